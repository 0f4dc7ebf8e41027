/*
 * Opens storeUrl in whichever app handles ACTION_VIEW for it.
 */
package com.evvezo.smartschool.elseschools.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page.
 */
public class StoreUtil {

	public static void openStore(String storeUrl, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
		// NEW_TASK lets a non-Activity context start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
