/*
 * Mirrors a guardian response in which each child carries an attendance summary. data.Parents
 * holds the guardian's contact fields and a childrenAttendance list, and each ChildrenAttendance
 * adds an AttedanceReport. No @SerializedName is used, so field names are the JSON keys and names
 * such as AttedanceReport and presentdays_tilldayte must stay as written for Gson to fill them.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendanceStatus_pojo {

    public String api_version;

    public Data data;

    public String message;

    public String status;

    public class Data {

        public Data.Parents Parents;

        public class Parents  {

            public String address;

            public String alternate_contact_no;

            /**
             * A missing key leaves this list null and an empty array gives an empty list, so both
             * cases need checking before indexing.
             */
            public ArrayList<ChildrenAttendance> childrenAttendance;

            public String city;

            public String country;

            public String created;

            public String email;

            public String full_name;

            public String id;

            public String mobile_no;

            public String pincode;

            public String state;

            public String updated;

            public String user_id;

            public String verified;

            /**
             * Carries the same student fields as the children classes in UserInfo and
             * ParentChildren, plus photo, roll_no and the attendance report.
             */
            public class ChildrenAttendance implements Serializable {

                public AttedanceReport AttedanceReport;

                public String academic_year;

                public String academic_year_id;

                public String blood_group;

                public String board;

                public String board_id;

                public String created;

                public String date_of_birth;

                public String date_of_join;

                public String division;

                public String division_id;

                public String first_name;

                public String gender;

                public String guardian_id;

                public String id;

                public String last_name;

                public String middle_name;

                public String photo;

                public String roll_no;

                public String standard;

                public String standard_id;

                public String updated;

                public String user_id;

                /**
                 * The totals use Integer and isHoliday uses Boolean, so absent values arrive as
                 * null, not as 0 or false.
                 */
                public class AttedanceReport {

                    public String dateofattendance;

                    public Boolean isHoliday;

                    public Integer absentdays_tilldate;

                    public Integer presentdays_tilldayte;

                    public String remark;

                    public String todayAttedanceStatus;

                    public Integer totalworkingdays_tilldate;

                }
            }
        }
    }
}
