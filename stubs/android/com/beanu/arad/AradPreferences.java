/*
 * Stand-in for the Arad framework's preferences, kept in the app's SharedPreferences. Values are
 * written on flush().
 */
package com.beanu.arad;

import android.content.Context;
import android.content.SharedPreferences;

public class AradPreferences {
	private final SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public AradPreferences(Context context) {
		prefs = context.getSharedPreferences("arad", Context.MODE_PRIVATE);
	}

	/** The saved text, or "" when nothing is saved under the key. */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public int getInteger(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putString(String key, String value) {
		edit().putString(key, value);
	}

	public void putInteger(String key, int value) {
		edit().putInt(key, value);
	}

	public void flush() {
		edit().commit();
		editor = null;
	}

	private SharedPreferences.Editor edit() {
		if (editor == null) {
			editor = prefs.edit();
		}
		return editor;
	}
}
