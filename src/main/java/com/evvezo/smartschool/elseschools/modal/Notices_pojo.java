/*
 * Mirrors a notices response: data.Notices lists notices with an id, title, description, image_url
 * and created value, all strings matched to JSON keys by field name.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class Notices_pojo {

    public String api_version;

    public data data;

    public String status;

    public class data implements Serializable{

        public ArrayList<data.Notices> Notices;

        public class Notices implements Serializable{

            public String created;

            public String description;

            public String id;

            public String image_url;

            public String title;

        }
    }

}
