package com.cynolin.greenphone.clear;

import android.app.Application;

/**
 * Application class named in the manifest. getInstance gives the running instance to code that
 * has no Context of its own, such as worker threads.
 */
public class App extends Application {

	private static App instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static App getInstance() {
		return instance;
	}
}
