/*
 * Stand-in for the Arad framework's phone helper: opens the dialer with the number.
 */
package com.beanu.arad.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AndroidUtil {

	public static void dial(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
