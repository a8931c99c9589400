/*
 * Asks for BattService in Application.onCreate, which Android runs before the process creates any
 * widget receiver, activity or service.
 */
package com.beltera.gbatterywidgets;

import android.app.Application;
import android.content.Intent;

/**
 * Starts BattService whenever the app's process comes up, whichever widget broadcast or screen
 * brought it up, so the widgets and BatteryStatusDialog get live readings.
 */
public class BatteryWidgetsApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		startService(new Intent(this, BattService.class));
	}
}
