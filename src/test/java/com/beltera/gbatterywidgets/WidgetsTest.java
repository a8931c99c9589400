package com.beltera.gbatterywidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final AppWidgetManager manager = AppWidgetManager.getInstance(Battery.app());
    private final ShadowAppWidgetManager widgets = shadowOf(manager);

    /** Places a widget, lets BattService read the battery and redraw it, and returns its view. */
    private View placeAndRead(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout, Intent battery) {
        int id = widgets.createWidget(provider, layout);
        Battery.startService();
        Battery.send(battery);
        return widgets.getViewFor(id);
    }

    private static int icon(View widget, int imageId) {
        ImageView image = widget.findViewById(imageId);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String text(View widget, int textId) {
        return ((TextView) widget.findViewById(textId)).getText().toString();
    }

    @Test
    public void levelWidgetShowsPercent() {
        View widget = placeAndRead(AppWidgetProvider.class, R.layout.appwidget_provider, Battery.changed(83, 4000, 300));
        assertEquals("83%", text(widget, R.id.batt_txt_status));
    }

    @Test
    public void temperatureWidgetShowsCelsius() {
        View widget = placeAndRead(AppWidgetProvider2.class, R.layout.appwidget_provider2, Battery.changed(83, 4000, 312));
        assertEquals("31.2°C", text(widget, R.id.temp_txt_status2));
    }

    @Test
    public void voltageWidgetShowsVolts() {
        View widget = placeAndRead(AppWidgetProvider3.class, R.layout.appwidget_provider3, Battery.changed(83, 4123, 300));
        assertEquals("4.123V", text(widget, R.id.volt_txt_status3));
    }

    @Test
    public void widget4ShowsLevelIcon() {
        View widget = placeAndRead(AppWidgetProvider4.class, R.layout.appwidget_provider4, Battery.changed(60, 4000, 300));
        assertEquals(R.drawable.m62_5, icon(widget, R.id.batt_img_status4));
    }

    @Test
    public void widget5ShowsLevelAndTemperatureIcons() {
        View widget = placeAndRead(AppWidgetProvider5.class, R.layout.appwidget_provider5, Battery.changed(55, 4000, 420));
        assertEquals(R.drawable.batt_im_status_60, icon(widget, R.id.batt_img_status5));
        assertEquals(R.drawable.temp_im_status_60, icon(widget, R.id.temp_img_status5));
    }

    @Test
    public void widget6ShowsIconAndHidesText() {
        View widget = placeAndRead(AppWidgetProvider6.class, R.layout.appwidget_provider6, Battery.changed(30, 4000, 300));
        assertEquals(R.drawable.c37_5, icon(widget, R.id.batt_img_status6));
        assertEquals(View.GONE, widget.findViewById(R.id.batt_txt_status6).getVisibility());
    }

    @Test
    public void widget7ShowsIconAndBlackPercent() {
        View widget = placeAndRead(AppWidgetProvider7.class, R.layout.appwidget_provider6, Battery.changed(30, 4000, 300));
        assertEquals(R.drawable.c37_5, icon(widget, R.id.batt_img_status6));
        TextView percent = widget.findViewById(R.id.batt_txt_status6);
        assertEquals(View.VISIBLE, percent.getVisibility());
        assertEquals("30%", percent.getText().toString());
        assertEquals(Color.BLACK, percent.getCurrentTextColor());
    }

    @Test
    public void widget8ShowsFineLevelAndTemperatureIcons() {
        View widget = placeAndRead(AppWidgetProvider8.class, R.layout.appwidget_provider8, Battery.changed(70, 4000, 470));
        assertEquals(R.drawable.p_1_74_9, icon(widget, R.id.batt_img_status8));
        assertEquals(R.drawable.p_2_45, icon(widget, R.id.temp_img_status8));
    }

    @Test
    public void widget9ShowsLevelIcon() {
        View widget = placeAndRead(AppWidgetProvider9.class, R.layout.appwidget_provider9, Battery.changed(13, 4000, 300));
        assertEquals(R.drawable.a_25, icon(widget, R.id.batt_img_status9));
    }

    /** Each ladder at an exclusive bound, just above it, and at its lowest band. */
    @Test
    public void iconLaddersBandEdges() {
        int w4 = widgets.createWidget(AppWidgetProvider4.class, R.layout.appwidget_provider4);
        int w5 = widgets.createWidget(AppWidgetProvider5.class, R.layout.appwidget_provider5);
        int w6 = widgets.createWidget(AppWidgetProvider6.class, R.layout.appwidget_provider6);
        int w8 = widgets.createWidget(AppWidgetProvider8.class, R.layout.appwidget_provider8);
        int w9 = widgets.createWidget(AppWidgetProvider9.class, R.layout.appwidget_provider9);
        int[][] cases = {
                // level, tenths of °C, m, batt_im_status, c, p_1, a, temp_im_status, p_2
                {87, 450, R.drawable.m87_5, R.drawable.batt_im_status_90, R.drawable.c87_5, R.drawable.p_1_91_5, R.drawable.a_87_5, R.drawable.temp_im_status_80, R.drawable.p_2_45},
                {88, 449, R.drawable.m100, R.drawable.batt_im_status_90, R.drawable.c100, R.drawable.p_1_91_5, R.drawable.a_100, R.drawable.temp_im_status_60, R.drawable.p_2_40},
                {93, 600, R.drawable.m100, R.drawable.batt_im_status_100, R.drawable.c100, R.drawable.p_1_100, R.drawable.a_100, R.drawable.temp_im_status_100, R.drawable.p_2_60},
                {4, 249, R.drawable.m12_5, R.drawable.batt_im_status_10, R.drawable.c12_5, R.drawable.p_1_8_3, R.drawable.a_12_5, R.drawable.temp_im_status_20, R.drawable.p_2_20},
                {3, 350, R.drawable.m12_5, R.drawable.batt_im_status_10, R.drawable.c12_5, R.drawable.p_1_0, R.drawable.a_12_5, R.drawable.temp_im_status_40, R.drawable.p_2_35},
                {0, 250, R.drawable.m0, R.drawable.batt_im_status_0, R.drawable.c0, R.drawable.p_1_0, R.drawable.a_0, R.drawable.temp_im_status_20, R.drawable.p_2_25},
        };
        Battery.startService();
        for (int[] c : cases) {
            Battery.send(Battery.changed(c[0], 4000, c[1]));
            String at = "level " + c[0] + ", " + c[1] / 10.0 + "°C";
            assertEquals(at, c[2], icon(widgets.getViewFor(w4), R.id.batt_img_status4));
            assertEquals(at, c[3], icon(widgets.getViewFor(w5), R.id.batt_img_status5));
            assertEquals(at, c[4], icon(widgets.getViewFor(w6), R.id.batt_img_status6));
            assertEquals(at, c[5], icon(widgets.getViewFor(w8), R.id.batt_img_status8));
            assertEquals(at, c[6], icon(widgets.getViewFor(w9), R.id.batt_img_status9));
            assertEquals(at, c[7], icon(widgets.getViewFor(w5), R.id.temp_img_status5));
            assertEquals(at, c[8], icon(widgets.getViewFor(w8), R.id.temp_img_status8));
        }
    }

    @Test
    public void tapOnAnyWidgetOpensDetailsScreen() {
        int textWidget = widgets.createWidget(AppWidgetProvider.class, R.layout.appwidget_provider);
        int iconWidget = widgets.createWidget(AppWidgetProvider4.class, R.layout.appwidget_provider4);
        Battery.startService();
        Battery.send(Battery.changed(50, 4000, 300));

        for (int id : new int[] {textWidget, iconWidget}) {
            widgets.getViewFor(id).performClick();
            Battery.idle();
            Intent opened = shadowOf(Battery.app()).getNextStartedActivity();
            assertEquals(BatteryStatusDialog.class.getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void otherOrNoActionOpensNothing() {
        Battery.app().sendBroadcast(new Intent("OTHER").setClass(Battery.app(), AppWidgetProvider.class));
        Battery.app().sendBroadcast(new Intent().setClass(Battery.app(), AppWidgetProvider.class));
        Battery.idle();
        assertNull(shadowOf(Battery.app()).getNextStartedActivity());
    }
}
