/*
 * Robolectric tests of all nine widget providers, drawn after real battery broadcasts and read
 * back from the views ShadowAppWidgetManager inflates. place creates the widget before starting
 * BattService, so the widget already exists when the first reading arrives. Icons are compared by
 * the drawable resource each view was made from. The last tests cover taps on text and icon
 * widgets, other broadcast actions, and the enable and disable broadcasts that switch a receiver
 * component on and off.
 */
package com.beltera.gbatterywidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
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
        int id = place(provider, layout);
        Battery.send(battery);
        // getViewFor inflates the latest RemoteViews pushed for that id.
        return widgets.getViewFor(id);
    }

    private static int icon(View widget, int imageId) {
        ImageView image = widget.findViewById(imageId);
        // getCreatedFromResId gives the drawable's resource id, so icons compare as R.drawable
        // constants rather than pixels.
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
        // 312 tenths of a degree is drawn as 31.2°C.
        assertEquals("31.2°C", text(widget, R.id.temp_txt_status2));
    }

    @Test
    public void voltageWidgetShowsVolts() {
        View widget = placeAndRead(AppWidgetProvider3.class, R.layout.appwidget_provider3, Battery.changed(83, 4123, 300));
        assertEquals("4.123V", text(widget, R.id.volt_txt_status3));
    }

    /**
     * Sends each reading (a level, or tenths of °C) through BattService and checks the icon that the
     * placed widget then shows: each ladder at an exclusive bound, above it, and at its lowest band.
     */
    private void assertLadder(int widget, int image, boolean temperature, int... readingAndIcon) {
        // readingAndIcon alternates a reading and its expected drawable, so it must have an even
        // length.
        for (int i = 0; i < readingAndIcon.length; i += 2) {
            int reading = readingAndIcon[i];
            // Temperature ladders hold the level at 50 and vary the tenths; level ladders hold the
            // temperature at 300.
            Battery.send(temperature ? Battery.changed(50, 4000, reading) : Battery.changed(reading, 4000, 300));
            assertEquals("reading " + reading, readingAndIcon[i + 1], icon(widgets.getViewFor(widget), image));
        }
    }

    private int place(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        int id = widgets.createWidget(provider, layout);
        Battery.startService();
        return id;
    }

    @Test
    public void widget4ShowsLevelIcon() {
        int id = place(AppWidgetProvider4.class, R.layout.appwidget_provider4);
        // Bands step by 12.5. 88 is past 87.5 and shows the full icon, while 87 shows the 87.5
        // one; 1 still shows 12.5 and 0 shows empty.
        assertLadder(id, R.id.batt_img_status4, false,
                88, R.drawable.m100, 87, R.drawable.m87_5, 1, R.drawable.m12_5, 0, R.drawable.m0);
    }

    @Test
    public void widget5ShowsLevelAndTemperatureIcons() {
        int id = place(AppWidgetProvider5.class, R.layout.appwidget_provider5);
        // The level steps by 10: 91 shows full and 90 shows the 90 icon. The temperature switches
        // at 45.0°C: 450 shows the 80 icon, 449 the 60 one, and 349 already shows the lowest band.
        assertLadder(id, R.id.batt_img_status5, false,
                91, R.drawable.batt_im_status_100, 90, R.drawable.batt_im_status_90, 0, R.drawable.batt_im_status_0);
        assertLadder(id, R.id.temp_img_status5, true,
                450, R.drawable.temp_im_status_80, 449, R.drawable.temp_im_status_60, 349, R.drawable.temp_im_status_20);
    }

    @Test
    public void widget6ShowsIconAndHidesText() {
        int id = place(AppWidgetProvider6.class, R.layout.appwidget_provider6);
        assertLadder(id, R.id.batt_img_status6, false, 88, R.drawable.c100, 87, R.drawable.c87_5, 0, R.drawable.c0);
        // Widget 6 uses the same 12.5 ladder with c drawables and hides its percent text.
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.batt_txt_status6).getVisibility());
    }

    @Test
    public void widget7ShowsIconAndBlackPercent() {
        // Widget 7 draws into widget 6's layout. Level 30 lies in the band above 25 up to 37.5, so
        // it shows c37_5.
        View widget = placeAndRead(AppWidgetProvider7.class, R.layout.appwidget_provider6, Battery.changed(30, 4000, 300));
        assertEquals(R.drawable.c37_5, icon(widget, R.id.batt_img_status6));
        TextView percent = widget.findViewById(R.id.batt_txt_status6);
        assertEquals(View.VISIBLE, percent.getVisibility());
        assertEquals("30%", percent.getText().toString());
        assertEquals(Color.BLACK, percent.getCurrentTextColor());
    }

    @Test
    public void widget8ShowsFineLevelAndTemperatureIcons() {
        int id = place(AppWidgetProvider8.class, R.layout.appwidget_provider8);
        // 93 shows full and 92 the 91.5 icon; 4 is the lowest level still shown with charge, and 3
        // shows empty. The temperature icon switches at 60.0°C, and 249 shows the lowest band.
        assertLadder(id, R.id.batt_img_status8, false,
                93, R.drawable.p_1_100, 92, R.drawable.p_1_91_5, 4, R.drawable.p_1_8_3, 3, R.drawable.p_1_0);
        assertLadder(id, R.id.temp_img_status8, true,
                600, R.drawable.p_2_60, 599, R.drawable.p_2_55, 249, R.drawable.p_2_20);
    }

    @Test
    public void widget9ShowsLevelIcon() {
        int id = place(AppWidgetProvider9.class, R.layout.appwidget_provider9);
        // 13 is past 12.5 and shows a_25; 12 shows a_12_5.
        assertLadder(id, R.id.batt_img_status9, false, 13, R.drawable.a_25, 12, R.drawable.a_12_5, 0, R.drawable.a_0);
    }

    @Test
    public void tapOnAnyWidgetOpensDetailsScreen() {
        // Created without place, because place on the next line starts the one BattService for
        // both widgets.
        int textWidget = widgets.createWidget(AppWidgetProvider.class, R.layout.appwidget_provider);
        int iconWidget = place(AppWidgetProvider4.class, R.layout.appwidget_provider4);
        Battery.send(Battery.changed(50, 4000, 300));

        for (int id : new int[] {textWidget, iconWidget}) {
            // The click fires the root's broadcast PendingIntent; idle delivers it to
            // AppWidgetProvider, which starts the details screen.
            widgets.getViewFor(id).performClick();
            Battery.idle();
            Intent opened = shadowOf(Battery.app()).getNextStartedActivity();
            assertEquals(BatteryStatusDialog.class.getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void otherOrNoActionOpensNothing() {
        // One broadcast has an action other than REFRESH and the other has none; both reach the
        // provider by class, and neither may start an activity.
        Battery.app().sendBroadcast(new Intent("OTHER").setClass(Battery.app(), AppWidgetProvider.class));
        Battery.app().sendBroadcast(new Intent().setClass(Battery.app(), AppWidgetProvider.class));
        Battery.idle();
        assertNull(shadowOf(Battery.app()).getNextStartedActivity());
    }

    @Test
    public void firstWidgetEnablesAndLastRemovedDisablesReceiver() {
        PackageManager pm = Battery.app().getPackageManager();
        ComponentName receiver = new ComponentName("com.example.gbatterywidgets", ".BroadcastReceiver");
        for (Class<?> provider : new Class<?>[] {AppWidgetProvider4.class, AppWidgetProvider5.class, AppWidgetProvider6.class,
                AppWidgetProvider7.class, AppWidgetProvider8.class, AppWidgetProvider9.class}) {
            // The system sends ENABLED when a provider's first widget is added and DISABLED when
            // its last one goes; here both are sent straight to each provider.
            Battery.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(Battery.app(), provider));
            Battery.idle();
            assertEquals(provider.getSimpleName(), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
            Battery.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(Battery.app(), provider));
            Battery.idle();
            // Checked after each pair, so one provider's disable cannot hide another provider's
            // failed enable.
            assertEquals(provider.getSimpleName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
        }
    }
}
