/*
 * Wraps the private "prefMaster" preferences file. Each setter opens a fresh editor through
 * startEditing, writes one key and commits synchronously. Getters read the file directly and
 * return an empty string, or 0 for the app version, when a key is absent. The editor field is
 * shared state, and clearChildStandards uses it without opening one, so it depends on startEditing
 * having run first. Child standards are stored as indexed StdId_ and StdName_ keys plus a count,
 * which clearPreferences removes along with the other keys.
 */
package com.evvezo.smartschool.elseschools.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;

public class PrefsHelper {

	Context context;
	SharedPreferences preferences;

	SharedPreferences.Editor editor;

	public PrefsHelper(Context context) {

		this.context = context;
		preferences = context.getSharedPreferences("prefMaster",
				Context.MODE_PRIVATE);
	}

	/**
	 * Replaces the editor with a new one, so changes left uncommitted on the previous editor are
	 * dropped.
	 */
	public void startEditing() {
		editor = preferences.edit();
	}

	public String getFullName() {
		return preferences.getString("fullname", "");
	}

	public void setFullName(String value) {
		startEditing();
		editor.putString("fullname", value);
		editor.commit();
	}
	
	public String getMobileNo() {
		return preferences.getString("mobileno", "");
	}

	public void setMobileNo(String value) {
		startEditing();
		editor.putString("mobileno", value);
		editor.commit();
	}
	
	public void setAlternativeMobileNo(String value) {
		 startEditing();
		editor.putString("alternative_mobileno", value);
		editor.commit();
	}
	
	public void setVerified(String value) {
		 startEditing();
		editor.putString("isverified", value);
		editor.commit();
	}

	
	public String getParentsId() {
		return preferences.getString("ParentsId", "");
	}
	public void setParentsId(String value) {
		 startEditing();
		 editor.putString("ParentsId", value);
		 editor.commit();
	}
	
	public void setEmailId(String value) {
		 startEditing();
		editor.putString("EmailId", value);
		editor.commit();
	}
	
	public String getInquiryName() {
		return preferences.getString("inquiryName", "");
	}
	public void setInquiryName(String value) {
		 startEditing();
		 editor.putString("inquiryName", value);
		 editor.commit();
	}
	
	public String getInquiryEmailId() {
		return preferences.getString("inquiryEmailId", "");
	}
	public void setInquiryEmailId(String value) {
		 startEditing();
		 editor.putString("inquiryEmailId", value);
		 editor.commit();
	}
	
	public String getInquiryContactNo() {
		return preferences.getString("inquiryContactNo", "");
	}
	public void setInquiryContactNo(String value) {
		 startEditing();
		 editor.putString("inquiryContactNo", value);
		 editor.commit();
	}

	public String getGcmRegistrationId() {
		return preferences.getString("GCMRegistrationID", "");
	}

	public void setGcmRegistrationId(String value) {
		startEditing();
		editor.putString("GCMRegistrationID", value);
		editor.commit();
	}

	/**
	 * Takes an Integer, so passing null fails with a NullPointerException when it is unboxed for
	 * putInt.
	 */
	public void setAppVersion(Integer AppVersion) {
		 startEditing();
		 editor.putInt("AppVersion", AppVersion);
		 editor.commit();
	}
	public Integer getAppVersion() {
		 return
		 preferences.getInt("AppVersion", 0);

	}
	
	 public void setChildren(String value) {
		 startEditing();
		 editor.putString("children", value);
		 editor.commit();
	 }

	/**
	 * All removals go into one editor. clearChildStandards adds its own removals and commits them
	 * all, which leaves the final commit with nothing further to write.
	 */
	public void clearPreferences() {
		startEditing();
		editor.remove("ParentsId");
		editor.remove("EmailId");
		editor.remove("inquiryContactNo");
		editor.remove("inquiryEmailId");
		editor.remove("inquiryName");
		editor.remove("GCMRegistrationID");
		editor.remove("fullname");
		editor.remove("mobileno");
		editor.remove("alternative_mobileno");
		editor.remove("isverified");
		editor.remove("children");
		editor.remove("AppVersion");
		// Runs before any commit, so it still reads the stored count and knows how many indexed
		// keys to remove.
		clearChildStandards();
		editor.commit();
	}
	
	public String getAndroidId() {
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	   return android_id;
	}

	public void saveChildStandards(ArrayList<String> standards,ArrayList<String> std_name) {

        startEditing();
        // std_name must be at least as long as standards, or get(i) throws. Example: ids "4", "7"
        // with names "IV", "VII" give StdId_0=4, StdName_0=IV, StdId_1=7, StdName_1=VII and a
        // count of 2. Keys at higher indexes from an earlier, longer save stay in place.
        for (int i = 0; i < standards.size(); i++) {
            Log.e("set child std", standards.get(i));
            editor.remove("StdId_" + i);
            editor.putString("StdId_" + i, standards.get(i));
            editor.remove("StdName_" + i);
            editor.putString("StdName_" + i, std_name.get(i));
        }
        Log.e("set child size", standards.size() + "");

        editor.putInt("ChildrenStandardArray_size", standards.size());
        editor.commit();
    }

	/**
	 * Needs editor to be set already, as clearPreferences arranges; called before any
	 * startEditing, it fails on a null editor. With no stored count the loop is skipped and only
	 * the count key is removed.
	 */
	public void clearChildStandards() {

		 int array_size = preferences.getInt("ChildrenStandardArray_size", 0);
		 Log.e("getchild pref", array_size+"");
		 for(int i=0;i<array_size;i++)
		    {
			 editor.remove("StdId_" + i);
			 editor.remove("StdName_" + i);
		    }
		 editor.remove("ChildrenStandardArray_size");
		 editor.commit();
	}
}
