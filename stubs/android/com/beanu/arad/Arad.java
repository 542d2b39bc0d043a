/*
 * Stand-in for the Arad Android framework (com.beanu.arad), which no registry serves: only the
 * members this app calls. The application sets up these shared services in onCreate.
 */
package com.beanu.arad;

import android.content.Context;

import com.beanu.arad.http.AradHttp;

public class Arad {
	public static Context app;
	public static AradHttp http;
	public static AradPreferences preferences;
}
