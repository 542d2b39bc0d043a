/*
 * Stand-in for the Arad framework's page transitions, using the platform's animations.
 */
package com.beanu.arad.utils;

import android.app.Activity;

public class AnimUtil {

	public static void pageChangeInAnim(Activity activity) {
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}

	public static void pageChangeOutAnim(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}
}
