/*
 * Mirrors an events response: data.Event lists events with a title, description, start and end
 * dates, location, image_url and map_url, all strings filled by Gson from keys of the same names.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class Events_pojo {

    public String api_version;

    public data data;

    public String status;

    public class data implements Serializable {

        public ArrayList<data.Event> Event;

        public class Event implements Serializable {

            public String description;

            public String end_date;

            public String id;

            public String image_url;

            public String location;

            public String map_url;

            public String start_date;

            public String title;

        }
    }
}
