/*
 * Mirrors an exam list response: data.Exams holds one entry per exam with ids, names, dates and
 * status fields, all strings filled by Gson from keys with the same names.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class Examlist_pojo {

    public String api_version;

    public data data;

    public String message;

    public String status;

    public class data implements Serializable {

        public ArrayList<data.Exams> Exams;

        public class Exams implements Serializable{

            public String created;

            public String division_id;

            public String end_date;

            public String exam_type_id;

            public String id;

            /**
             * The publication flags are Strings, not booleans, so they are tested by their value.
             */
            public String is_date_published;

            public String is_result_published;

            public String marking_system;

            public String name;

            public String short_name;

            public String standard_id;

            public String start_date;

            public String status;

            public String updated;

            public String user_id;

        }
    }
}
