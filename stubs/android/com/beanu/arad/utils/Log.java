/*
 * Stand-in for the Arad framework's debug log.
 */
package com.beanu.arad.utils;

public class Log {

	public static void d(String message) {
		android.util.Log.d("arad", String.valueOf(message));
	}
}
