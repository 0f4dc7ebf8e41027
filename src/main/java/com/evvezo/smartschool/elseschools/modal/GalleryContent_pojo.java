/*
 * Mirrors one album's contents: data.Gallery_album_details gives the album's id and name plus an
 * image_videos list, in which each item has an id, a media_type string and a media_url.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryContent_pojo {

    public String api_version;

    public data data;

    public String status;

    public class data implements Serializable {

        public data.Gallery_album_details Gallery_album_details;

        public class Gallery_album_details implements Serializable {

            public String album_name;

            public String id;

            public ArrayList<image_videos> image_videos;

            public class image_videos implements Serializable{

                public String id;

                public String media_type;

                public String media_url;

            }
        }
    }

}
