/*
 * Mirrors a gallery album list: data.Gallery_album holds each album's id, name and cover image as
 * strings.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryAlbum {

    public String api_version;

    public data data;

    public String status;

    public class data implements Serializable{

        public ArrayList<data.Gallery_album> Gallery_album;

        public class Gallery_album {

            public String album_name;

            public String cover_image;

            public String id;

        }

    }
}
