/*
 * Holds the drawing code shared by the three text widgets and the tap handler that every widget
 * uses. AppWidgetProvider2 and AppWidgetProvider3 call updateTextWidget with their own layout, ids
 * and text. Each push attaches the same REFRESH broadcast, so a tap always lands in onReceive
 * here, whichever widget sent it.
 */
package com.beltera.gbatterywidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Widget showing BattService.level as text, e.g. "87%". Every widget's tap is sent here,
 * and onReceive opens BatteryStatusDialog.
 */
public class AppWidgetProvider extends android.appwidget.AppWidgetProvider {

	public static String ACTION_REFRESH = "REFRESH";

	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// BattService.level is read at the moment of the call, so the widget shows the last stored
		// reading: 57 is drawn as "57%".
		updateTextWidget(context, appWidgetManager, appWidgetId, R.layout.appwidget_provider, R.id.contenido,
				R.id.batt_txt_status, BattService.level + "%");
	}

	/**
	 * Pushes a text widget: its one TextView shows text, and a tap on its root sends REFRESH here,
	 * like the other widgets' taps.
	 */
	static void updateTextWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
			int layout, int root, int textView, String text) {
		try {
			RemoteViews views = new RemoteViews(context.getPackageName(), layout);
			views.setTextViewText(textView, text);

			Intent intent = new Intent(context, AppWidgetProvider.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(ACTION_REFRESH);
			// Request code 0 and an identical intent give every widget the same broadcast. That is
			// enough because onReceive never asks which widget was tapped.
			PendingIntent activity = PendingIntent.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(root, activity);

			appWidgetManager.updateAppWidget(appWidgetId, views);
		} catch(Exception e) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A null action throws here and is swallowed, so the base class still receives the
			// broadcast.
			if (intent.getAction().equals(ACTION_REFRESH)) {
				Intent i = new Intent(context, BatteryStatusDialog.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} catch(Exception e) {
		}

		// Runs after the REFRESH check, so update, enable and disable broadcasts still reach the
		// base class's dispatch.
		super.onReceive(context, intent);
	}
}
