/*
 * Robolectric tests of BatteryStatusDialog. open starts BattService and sends one reading before
 * it builds the activity, so the first draw already has live values. Later readings go through
 * Battery.send while the same activity stays open, which shows the screen redraws itself on each
 * new reading. The usage-button tests depend on what the package manager can resolve, which is set
 * up before the screen opens.
 */
package com.beltera.gbatterywidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatusDialogTest {

    private BatteryStatusDialog open(Intent battery) {
        Battery.startService();
        Battery.send(battery);
        // setup drives the activity through create, start and resume, so the views are filled as
        // after a real launch.
        return Robolectric.buildActivity(BatteryStatusDialog.class).setup().get();
    }

    private static String text(BatteryStatusDialog screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsReadingsAndRereadsOnReload() {
        // Scale 200 with level 57: the bar's maximum follows the scale and its progress the raw
        // level, not a percentage.
        BatteryStatusDialog screen = open(Battery.changed(57, 4123, 312).putExtra("scale", 200));

        assertEquals("57%", text(screen, R.id.batt_level));
        // 4123 mV shows as 4.123V, and the later 4000 shows as 4.0V, so volts are printed as a
        // float, not to a fixed number of decimals.
        assertEquals("4.123V", text(screen, R.id.batt_volt));
        assertEquals("31.2°C", text(screen, R.id.batt_temp));
        assertEquals("Good", text(screen, R.id.batt_health));
        assertEquals("Charging", text(screen, R.id.batt_status));
        assertEquals("Li-ion", text(screen, R.id.batt_tech));
        SeekBar bar = screen.findViewById(R.id.batt_bar);
        assertEquals(200, bar.getMax());
        assertEquals(57, bar.getProgress());
        // The banner sits as the first child of bottom_fixed.
        assertTrue(((LinearLayout) screen.findViewById(R.id.bottom_fixed)).getChildAt(0) instanceof AdView);

        // No new activity is built; the same screen shows 58% only because it redraws when the
        // service handles the new reading.
        Battery.send(Battery.changed(58, 4000, 300));
        assertEquals("58%", text(screen, R.id.batt_level));
        assertEquals("4.0V", text(screen, R.id.batt_volt));
    }

    @Test
    public void healthAndStatusCodesMapToWords() {
        BatteryStatusDialog screen = open(Battery.changed(50, 4000, 300));
        // Health and status are sent together in each row. 99 is no status code and COLD is not
        // among the mapped health codes, so both show "Unknown", the fallback for unmapped codes.
        int[][] codes = {
                {BatteryManager.BATTERY_HEALTH_DEAD, BatteryManager.BATTERY_STATUS_DISCHARGING},
                {BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, BatteryManager.BATTERY_STATUS_FULL},
                {BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, BatteryManager.BATTERY_STATUS_NOT_CHARGING},
                {BatteryManager.BATTERY_HEALTH_COLD, 99},
        };
        String[][] words = {
                {"Dead", "Discharging"}, {"Over Voltage", "Full"}, {"Failure", "Not charging"}, {"Unknown", "Unknown"},
        };
        for (int i = 0; i < codes.length; i++) {
            Battery.send(Battery.changed(50, 4000, 300).putExtra("health", codes[i][0]).putExtra("status", codes[i][1]));
            assertEquals(words[i][0], text(screen, R.id.batt_health));
            assertEquals(words[i][1], text(screen, R.id.batt_status));
        }
    }

    @Test
    public void noBatteryShowsOnlyTheMessage() {
        BatteryStatusDialog screen = open(Battery.changed(50, 4000, 300).putExtra("present", false));

        // With present false, every reading, the bar and both buttons are hidden.
        for (int id : new int[] {R.id.batt_level, R.id.batt_volt, R.id.batt_temp, R.id.batt_health, R.id.batt_tech,
                R.id.batt_status, R.id.batt_bar, R.id.batt_btn_close, R.id.batt_btn_use}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.batt_msg).getVisibility());
        assertEquals("Battery not present", text(screen, R.id.batt_msg));
    }

    @Test
    public void closeFinishesAndUsageIsHiddenWithNothingToOpen() {
        BatteryStatusDialog screen = open(Battery.changed(50, 4000, 300));
        // Robolectric's package manager resolves nothing for ACTION_POWER_USAGE_SUMMARY by
        // default, so the button starts hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.batt_btn_use).getVisibility());

        screen.findViewById(R.id.batt_btn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void usageOpensPowerSummaryAndFinishes() {
        ComponentName summary = new ComponentName("com.android.settings", "com.android.settings.PowerUsageSummary");
        // Both the activity and its intent filter are registered so that the summary action
        // resolves, which is what makes the usage button visible.
        shadowOf(Battery.app().getPackageManager()).addActivityIfNotPresent(summary);
        shadowOf(Battery.app().getPackageManager()).addIntentFilterForActivity(summary,
                new IntentFilter(Intent.ACTION_POWER_USAGE_SUMMARY));
        BatteryStatusDialog screen = open(Battery.changed(50, 4000, 300));
        View usage = screen.findViewById(R.id.batt_btn_use);
        assertEquals(View.VISIBLE, usage.getVisibility());

        usage.performClick();
        // Only the action is checked, not the component that handles it.
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }
}
