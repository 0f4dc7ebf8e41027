/*
 * Mirrors a downloads response: data.Downloads is a list of entries, each holding a title,
 * description, file_url, id and update time as strings.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class Downloads_pojo {

    public String api_version;

    public data data;

    public String status;

    public class data implements Serializable{

        public ArrayList<data.Downloads> Downloads;

        public class Downloads implements Serializable{

            public String description;

            public String file_url;

            public String id;

            public String title;

            public String updated;

        }
    }
}
