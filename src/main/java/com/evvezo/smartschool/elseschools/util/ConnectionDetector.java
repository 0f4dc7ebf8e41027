/*
 * Answers whether the device reports an active, connected network, and tells the user by dialog or
 * toast when it does not. isConnected and isNetworkAvailable give the same answer as
 * isConnectingToInternet, and showNoConnectionAlert shows the same dialog as showNoInternetAlert.
 */
package com.evvezo.smartschool.elseschools.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Tells whether the device has a network connection, and tells the user when it has none.
 */
public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as offline instead of throwing.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network (null) counts as offline, and so does a network that exists but has
		// not finished connecting.
		return info != null && info.isConnected();
	}

	public boolean isConnected() {
		return isConnectingToInternet();
	}

	public boolean isNetworkAvailable() {
		return isConnectingToInternet();
	}

	/**
	 * The context must be able to host a window, such as an Activity. The OK button has no
	 * listener, so it only dismisses.
	 */
	public void showAlertDialog(String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	public void showNoInternetAlert() {
		showAlertDialog("No Internet Connection", "Please check your internet connection and try again.");
	}

	public void showNoConnectionAlert() {
		showNoInternetAlert();
	}

	public void showNoConnectionMessage() {
		Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
	}
}
