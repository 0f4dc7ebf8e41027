package com.evvezo.smartschool.elseschools.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Date text, app version, dialog and keyboard helpers shared by the screens. Its formatDate takes
 * (output format, value, input format); DateUtil's takes another order.
 */
public class DateUtils {

	/** Rewrites value from inFormat to outFormat; a value that does not parse comes back as it is. */
	public static String formatDate(String outFormat, String value, String inFormat) {
		return DateUtil.formatDate(inFormat, outFormat, value);
	}

	/** Like formatDate, but a value that does not parse gives "". */
	public static String changeDateFormat(String inFormat, String outFormat, String value) {
		return DateUtil.formatDate(inFormat, outFormat, value, "");
	}

	public static String convertDate(String inFormat, String outFormat, String value) {
		return changeDateFormat(inFormat, outFormat, value);
	}

	public static String getCurrentDate(String format) {
		return DateUtil.fromDateByOffset(format, 0);
	}

	public static String getDateAfterDays(String format, int days) {
		return DateUtil.fromDateByOffset(format, days);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static void logMessage(String message, String tag) {
		Log.i(tag, "" + message);
	}

	public static void showAlertDialog(Activity activity, String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	public static void showAlert(Activity activity, String title, String message) {
		showAlertDialog(activity, title, message);
	}

	public static void showNoInternetDialog(Activity activity) {
		new ConnectionDetector(activity).showNoInternetAlert();
	}

	public static void showNoInternetAlert(Activity activity) {
		showNoInternetDialog(activity);
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void onHomeSelected(Activity activity) {
		hideKeyboard(activity);
	}
}
