/*
 * Holds a list of child records. Each record gives the child's names, birth date, blood group and
 * gender, plus the board, standard, academic year and division, each as both an id and a text
 * value.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class childrens {

	/**
	 * Null until assigned, since nothing here creates the list.
	 */
	public ArrayList<children> children;
	
	public class children implements Serializable {
		public String id;

		public String user_id;

		public String first_name;

		public String middle_name;

		public String last_name;

		public String date_of_birth;

		public String blood_group;

		public String gender;

		public String board_id;

		public String board;

		public String standard_id;

		public String standard;

		public String date_of_join;

		public String academic_year_id;

		public String academic_year;

		public String division_id;

		public String division;

		public String guardian_id;

		public String created;

		public String updated;
	}
	
	
}
