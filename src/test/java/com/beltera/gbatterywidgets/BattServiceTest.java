/*
 * Robolectric tests of BattService as the app starts it. The app's queued start request is checked
 * first. Battery.startService then builds the service from that request and Battery.send feeds it
 * an ACTION_BATTERY_CHANGED broadcast. The results are read back through BattService's static
 * fields, the DataHelper history, the level widget's drawn text and the ACTION_RELOAD broadcast.
 */
package com.beltera.gbatterywidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BattServiceTest {

    @Test
    public void appStartStartsBattService() {
        // Robolectric creates the Application before each test, so the startService call in its
        // onCreate is already queued here.
        Intent started = shadowOf(Battery.app()).getNextStartedService();
        assertEquals(BattService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void batteryChangeIsReadLoggedDrawnAndAnnounced() {
        int widget = shadowOf(AppWidgetManager.getInstance(Battery.app()))
                .createWidget(AppWidgetProvider.class, R.layout.appwidget_provider);
        List<String> reloads = new ArrayList<>();
        Battery.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloads.add(intent.getAction());
            }
        }, new IntentFilter(BattService.ACTION_RELOAD));

        Battery.startService();
        // Scale 200 replaces the helper's 100, and the other extras replace its defaults, so each
        // field is checked against a value the helper does not set.
        Battery.send(Battery.changed(57, 4123, 312).putExtra("scale", 200)
                .putExtra("status", BatteryManager.BATTERY_STATUS_FULL)
                .putExtra("health", BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra("present", false));

        assertEquals(57, BattService.level);
        assertEquals(200, BattService.scale);
        // 4123 millivolts reads back as 4.123 volts and 312 tenths of a degree as 31.2, so the
        // service divides by 1000 and by 10.
        assertEquals(4.123f, BattService.voltage, 0.0001f);
        assertEquals(31.2f, BattService.temperature, 0.0001f);
        assertEquals(BatteryManager.BATTERY_STATUS_FULL, BattService.status);
        assertEquals(BatteryManager.BATTERY_HEALTH_OVERHEAT, BattService.healt);
        assertEquals("Li-ion", BattService.tech);
        assertEquals(BatteryManager.BATTERY_PLUGGED_AC, BattService.plugged);
        assertEquals(false, BattService.present);

        // All-null arguments select the whole history; exactly one row means one broadcast logged
        // one reading.
        List<HashMap<String, String>> rows = new DataHelper(Battery.app()).select(null, null, null, null, null);
        assertEquals(1, rows.size());
        assertEquals("57", rows.get(0).get("level"));
        // The time is stored as two-digit hours and minutes, for example 09:05.
        assertTrue(rows.get(0).get("ftime").matches("\\d\\d:\\d\\d"));

        TextView text = shadowOf(AppWidgetManager.getInstance(Battery.app())).getViewFor(widget)
                .findViewById(R.id.batt_txt_status);
        assertEquals("57%", text.getText().toString());
        // One ACTION_RELOAD arrives for the single battery change the service read.
        assertEquals(1, reloads.size());
    }

    @Test
    public void saveOffLogsNoRowAndMissingTechnologyReadsUnknown() {
        // commit writes synchronously, so the service already sees save=false when it handles the
        // broadcast below.
        PreferenceManager.getDefaultSharedPreferences(Battery.app()).edit().putBoolean("save", false).commit();
        Battery.startService();
        Intent noTech = Battery.changed(40, 3900, 250);
        // With the technology extra gone, the service falls back to "Unknown".
        noTech.removeExtra("technology");
        Battery.send(noTech);

        assertEquals(40, BattService.level);
        assertEquals("Unknown", BattService.tech);
        assertEquals(0, new DataHelper(Battery.app()).select(null, null, null, null, null).size());
    }

    @Test
    public void destroyedServiceStopsReading() {
        BattService service = Battery.startService();
        Battery.send(Battery.changed(57, 4000, 300));
        // Called directly; the level staying 57 after a 33 broadcast shows the destroyed service
        // no longer receives battery changes.
        service.onDestroy();
        Battery.send(Battery.changed(33, 4000, 300));
        assertEquals(57, BattService.level);
    }
}
