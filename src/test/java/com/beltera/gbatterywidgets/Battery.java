/*
 * Stands in for the system during tests. startService builds BattService from the very start
 * request the app queued. send posts a battery broadcast and then drains the main looper, so every
 * receiver, and every redraw or reload it triggers, has run before the caller asserts.
 */
package com.beltera.gbatterywidgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays the host's part: runs the service the app's start asked for and sends battery broadcasts. */
final class Battery {
    private Battery() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates BattService from the very intent that the app's own start sent. */
    static BattService startService() {
        // Consumes the queued start request and passes its intent to the service, as the system
        // would.
        Intent started = shadowOf(app()).getNextStartedService();
        return Robolectric.buildService(BattService.class, started).create().get();
    }

    /**
     * Defaults are scale 100, charging, good health, Li-ion, USB power and present; callers
     * override single extras with putExtra.
     */
    static Intent changed(int level, int millivolts, int tenthsCelsius) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level)
                .putExtra("scale", 100)
                .putExtra("voltage", millivolts)
                .putExtra("temperature", tenthsCelsius)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra("technology", "Li-ion")
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra("present", true);
    }

    static void send(Intent batteryChanged) {
        // Sticky, so a receiver registered after this call still gets the last reading.
        app().sendStickyBroadcast(batteryChanged);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
