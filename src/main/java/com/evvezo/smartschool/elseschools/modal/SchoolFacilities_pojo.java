/*
 * Mirrors a school facilities response: data.SchoolFacility lists facilities, each with an id,
 * title, description and image string.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolFacilities_pojo {

    public String api_version;

    public data data;

    public String status;

    public class data implements Serializable{

        public ArrayList<data.SchoolFacility> SchoolFacility;

        public class SchoolFacility {

            public String description;

            public String id;

            public String image;

            public String title;

        }
    }
}
