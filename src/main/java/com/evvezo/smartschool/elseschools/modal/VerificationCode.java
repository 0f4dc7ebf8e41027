/*
 * Holds a response with a status, message and API version, plus a nested data object carrying one
 * parent record whose fields, including verified and the created and updated stamps, are all kept
 * as strings.
 */
package com.evvezo.smartschool.elseschools.modal;

import java.io.Serializable;

public class VerificationCode {
	
		public String status;

		public String message;

		public String api_version;
		
		public data data;
		
		public class data implements Serializable
		{
			public Parents Parents;
			
			public class Parents implements Serializable
			{
				public String id;

				public String user_id;

				public String full_name;

				public String email;

				public String mobile_no;

				public String alternate_contact_no;
				
				public String verified;

				public String address;

				public String city;

				public String state;

				public String country;

				public String pincode;

				public String created;
				
				public String updated;
			}
		}
		

}
