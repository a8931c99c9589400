/*
 * Pushes the temperature as text through AppWidgetProvider.updateTextWidget, so its taps go to
 * AppWidgetProvider's REFRESH handler; the value is whatever BattService last stored.
 */
package com.beltera.gbatterywidgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/**
 * Widget showing BattService.temperature as text, e.g. "31.2°C".
 */
public class AppWidgetProvider2 extends android.appwidget.AppWidgetProvider {

	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		AppWidgetProvider.updateTextWidget(context, appWidgetManager, appWidgetId, R.layout.appwidget_provider2,
				R.id.contenido2, R.id.temp_txt_status2, BattService.temperature + "°C");
	}
}
