/*
 * Mirrors a diary response: api_version and status wrap data, whose Diary list holds one entry per
 * diary item. Gson fills the fields by their exact names.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class Diary_pojo {

    public String api_version;

    public data data;

    public String status;

    public class data implements Serializable{

        public ArrayList<data.Diary> Diary;

        /**
         * Every field is a String, dates and is_completed included, so callers must parse or
         * compare them as text.
         */
        public class Diary implements Serializable{

            public String additional_info;

            public String completed_date;

            public String created;

            public String diary_type;

            public String diary_type_color;

            public String division;

            public String due_date;

            public String first_name;

            public String id;

            public String is_completed;

            public String last_name;

            public String middle_name;

            public String modified;

            public String standard;

            public String status;

            public String subject;

            public String title;

        }
    }
}
