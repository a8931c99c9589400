/*
 * Pushes the voltage as text through AppWidgetProvider.updateTextWidget, so taps open the details
 * screen through AppWidgetProvider; the value is BattService's last stored reading.
 */
package com.beltera.gbatterywidgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/**
 * Widget showing BattService.voltage as text, e.g. "4.123V".
 */
public class AppWidgetProvider3 extends android.appwidget.AppWidgetProvider {

	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		AppWidgetProvider.updateTextWidget(context, appWidgetManager, appWidgetId, R.layout.appwidget_provider3,
				R.id.contenido3, R.id.volt_txt_status3, BattService.voltage + "V");
	}
}
