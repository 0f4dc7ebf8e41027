/*
 * Mirrors the guardian-children response that StudentListFragment parses. data.Parents carries the
 * guardian's contact fields and a children list, and the fragment reads standard_id, division_id,
 * standard, id, first_name, last_name and division from each child.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Nothing is annotated, so Gson fills fields by exact name; renaming any field the fragment reads
 * would leave that field null after parsing.
 */
public class UserInfo {

    public String api_version;

    public data data;

    public String message;

    public String status;

    public class data implements Serializable{

        public data.Parents Parents;

        public class Parents implements Serializable{

            public String address;

            public String alternate_contact_no;

            /**
             * StudentListFragment treats a null list and an empty list the same way, showing "No
             * data available.", and indexes this list by the tapped row position.
             */
            public ArrayList<children> children;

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

            public class children implements Serializable{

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

                public String standard;

                public String standard_id;

                public String updated;

                public String user_id;

            }
        }
    }

}
