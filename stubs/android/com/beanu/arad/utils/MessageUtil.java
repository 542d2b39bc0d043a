/*
 * Stand-in for the Arad framework's toast helper.
 */
package com.beanu.arad.utils;

import android.content.Context;
import android.widget.Toast;

public class MessageUtil {

	public static void showLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
