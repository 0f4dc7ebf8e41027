/*
 * Mirrors a monthly attendance response: an envelope of api_version, message and status wraps
 * data, whose monthlyattendancereport holds the month's totals and a per-day list. Gson matches
 * fields to keys by their exact names.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendanceStatusMonthwise_pojo {

    public String api_version;

    public data data;

    public String message;

    public String status;

    public class data{

        public data.monthlyattendancereport monthlyattendancereport;


        /**
         * The counts are Integer, so a missing count is null rather than 0 and has to be checked
         * before unboxing.
         */
        public class monthlyattendancereport {

            public Integer absentdays;

            public String studentId;

            public ArrayList<data.monthlyattendancereport.datewisereport> datewisereport;

            public String month;

            public Integer presentdays;

            public Integer totalworkingdays;

            public String year;


            /**
             * One entry per date; isHoliday is a Boolean and is null when the key is absent.
             */
            public class datewisereport implements Serializable {

                public String date;

                public String remark;

                public String standard_id;

                public Boolean isHoliday;

                public String status;

            }
        }
    }
}
