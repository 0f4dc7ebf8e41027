/*
 * Passes an activity, the app name string, the given message and the light_pink color resource
 * through a single chained call.
 */
package com.evvezo.smartschool.elseschools.util;

import android.app.Activity;

import com.evvezo.smartschool.shivsagar.R;

public class MessageHelper {

	public static void show(Activity activity, String message) {
        com.e.a.b.d(activity)
                .aR(R.string.app_name)
                .aG(message)
                .aS(R.color.light_pink)
                .lm();
	}
}
