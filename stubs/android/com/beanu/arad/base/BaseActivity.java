/*
 * Stand-in for the Arad framework's base screen: a platform Activity whose action bar is the
 * platform one.
 */
package com.beanu.arad.base;

import android.app.ActionBar;
import android.app.Activity;

public class BaseActivity extends Activity {

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
