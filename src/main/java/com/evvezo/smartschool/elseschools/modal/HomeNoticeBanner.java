/*
 * Mirrors a banner response whose data.School_banner is a plain list of strings.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeNoticeBanner {

    public String api_version;

    public data data;

    public String status;

    public class data implements Serializable{

        public ArrayList<String> School_banner;

    }

}
