/*
 * Holds app-wide Android handles in static fields, so other classes can reach resources,
 * preferences, notifications and the foreground screen without passing a Context around. init
 * fills the shared handles and must run before any of them is read. newSession records the current
 * screen and draws a random session number, which presenters compare against to drop responses
 * that arrive late.
 */
package com.ixrevik.guide;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Random;

public final class AppContext {
	public static Context appContext;
	public static Context currentContext;
	public static Resources resources;
	public static int sessionId;
	public static float density;
	public static NotificationManager notificationManager;
	public static SharedPreferences preferences;
	/** The server addresses, in a file of their own that the first-run update's clear does not reach. */
	public static SharedPreferences addresses;
	
	/**
	 * Throws ClassCastException if the context last passed to newSession is not an Activity, and
	 * returns null if newSession has not run.
	 */
	public static Activity getCurrentActivity() {
		return (Activity)currentContext;
	}
	
	public static void init(Context context) {
		// set common objects
		appContext = context;
	    resources = appContext.getResources();
	    density = resources.getDisplayMetrics().density;
        notificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        addresses = appContext.getSharedPreferences("addresses", Context.MODE_PRIVATE);
	}
	
	public static int newSession(Context context) {
		currentContext = context;
		sessionId = new Random().nextInt();
		return sessionId;
	}
}
