/*
 * Stand-in for the Arad framework's application class: sets up Arad's HTTP client and preferences.
 */
package com.beanu.arad;

import android.app.Application;

import com.beanu.arad.http.AradHttp;

public abstract class AradApplication extends Application {

	protected abstract AradApplicationConfig appConfig();

	@Override
	public void onCreate() {
		super.onCreate();
		appConfig();
		Arad.app = this;
		Arad.http = new AradHttp();
		Arad.preferences = new AradPreferences(this);
	}
}
