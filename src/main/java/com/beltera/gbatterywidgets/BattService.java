/*
 * Keeps the latest battery readings in public static fields that other classes, such as the status
 * dialog, read directly. On creation the service registers a receiver for the system
 * battery-changed broadcast. Each broadcast overwrites those fields, appends a history row through
 * DataHelper when the "save" preference is on, redraws the placed widgets of the nine provider
 * classes, and then sends ACTION_RELOAD so open screens refresh. The receiver lives from onCreate
 * to onDestroy, and the service offers no binding.
 */
package com.beltera.gbatterywidgets;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class BattService extends Service {
	// Vars
    public static int level = 100;
    public static int scale = 100;
    public static int plugged = 1;
    /**
     * status and healt stay 0 until the first broadcast, which matches none of the dialog's switch
     * cases, so it shows "Unknown" for both.
     */
    public static int status;
    public static int healt;
    /**
     * Held in volts and degrees Celsius after the receiver converts them, not in the raw units of
     * the broadcast.
     */
    public static float voltage = 0.0f;
    public static float temperature = 0.0f;
    public static String tech = "";
    public static boolean present = true;

	private SharedPreferences prefs;
	//database
	private DataHelper db = null;

	/**
	 * Action broadcast after each battery update; BatteryStatusDialog listens for it to redraw.
	 */
	public final static String ACTION_RELOAD = "com.beltera.gbatterywidgets.RELOAD";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }
    
    @Override
    public void onCreate() {
	    db = new DataHelper(getBaseContext());
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);

	    // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state right away
	    // and the fields fill without waiting for the next change.
	    IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	    registerReceiver(myBatteryReceiver, ifilter);

    }

	/**
	 * Order matters here: the fields are set first, the history row and the widgets then read
	 * them, and the reload broadcast goes last so listeners see the new values.
	 */
	private BroadcastReceiver myBatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {

				// Re-creates the helper and the preferences if either is unset, so the steps below
				// never reach a null db or prefs.
				if (db == null)
				    db  = new DataHelper(getBaseContext());

				if (prefs == null)
				    prefs = PreferenceManager.getDefaultSharedPreferences(context);

			    level = intent.getIntExtra("level", 0);
			    // The broadcast gives millivolts and tenths of a degree, so 4123 becomes 4.123 V
			    // and 287 becomes 28.7 °C.
			    voltage = intent.getIntExtra("voltage", 0)/1000.0f;
			    temperature = intent.getIntExtra("temperature", 0)/10.0f;
			    status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
			    healt = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
			    scale = intent.getIntExtra("scale", 100);
			    // The technology extra may be absent; "Unknown" keeps the dialog text non-null.
			    tech = intent.getStringExtra("technology");
			    if (tech == null)
			        tech = "Unknown";

				plugged = intent.getIntExtra("plugged", 0);
			    present = intent.getBooleanExtra("present", true);

				// History is recorded unless the user turned "save" off; a preference that was
				// never set counts as on.
				if (prefs.getBoolean("save",true)) {
				    try {
				        Calendar c = Calendar.getInstance();
				        int year = c.get(Calendar.YEAR);
				        // Calendar months are zero-based
				        String mes = (c.get(Calendar.MONTH) + 1)<10 ? "0"+(c.get(Calendar.MONTH) + 1) : (c.get(Calendar.MONTH) + 1)+"";
				        // Each part is zero-padded to two digits, so month index 2 gives "03", day
				        // 5 gives "05", and hour 9 with minute 7 gives "09:07". The fixed width
				        // makes text order match time order for DataHelper's GROUP BY and ORDER
				        // BY, and the HH:MM form is what SQLite's time() parses in the hourly
				        // queries.
				        String dia = (c.get(Calendar.DATE))<10 ? "0"+(c.get(Calendar.DATE)) : (c.get(Calendar.DATE)+"");
				        String fdate = year+"/"+mes+"/"+dia;
				        String ftime = (c.get(Calendar.HOUR_OF_DAY))<10 ? "0"+(c.get(Calendar.HOUR_OF_DAY)) : (c.get(Calendar.HOUR_OF_DAY)+"");
				        String fminuto = (c.get(Calendar.MINUTE))<10 ? "0"+(c.get(Calendar.MINUTE)) : (c.get(Calendar.MINUTE)+"");			
				        ftime = ftime+":"+fminuto;

				        // Every value is passed as a string, and SQLite converts numeric text to
				        // the column's type. A failure here is caught, so the widget refresh and
				        // the reload broadcast below still run.
				        db.insert(String.valueOf(level), String.valueOf(voltage), String.valueOf(temperature), String.valueOf(status), String.valueOf(healt), fdate, ftime);
				    
				    } catch(Exception e) {
				    }
				}

				// Kept in its own try so a widget error cannot stop the reload broadcast.
				try {
				    updateWidget();
				} catch(Exception e) {
	    		}

				Intent i = new Intent();
				i.setAction(ACTION_RELOAD);
				context.sendBroadcast(i);
			}
		}
	};
	
	/**
	 * Repeats one block per provider class: it looks up the ids of that provider's placed widgets
	 * and calls its static updateAppWidget for each. A provider with no placed widgets gives an
	 * empty array, so its loop does nothing. Each block has its own try, so a failure with one
	 * provider does not skip the later ones.
	 */
	private void updateWidget() {
		try {
        	ComponentName componentName = new ComponentName("com.beltera.gbatterywidgets", "com.beltera.gbatterywidgets.AppWidgetProvider");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            int [] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            int n = appWidgetIds.length;
	        for (int i = 0; i < n; i++) {
	            int appWidgetId = appWidgetIds[i];
	            AppWidgetProvider.updateAppWidget(getBaseContext(), appWidgetManager, appWidgetId);
	        }
    	} catch(Exception e) {
    	}

    	try {
        	ComponentName componentName = new ComponentName("com.beltera.gbatterywidgets", "com.beltera.gbatterywidgets.AppWidgetProvider2");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            int [] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            int n = appWidgetIds.length;
	        for (int i = 0; i < n; i++) {
	            int appWidgetId = appWidgetIds[i];
	            AppWidgetProvider2.updateAppWidget(getBaseContext(), appWidgetManager, appWidgetId);
	        }
    	} catch(Exception e) {
    	}

    	try {
        	ComponentName componentName = new ComponentName("com.beltera.gbatterywidgets", "com.beltera.gbatterywidgets.AppWidgetProvider3");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            int [] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            int n = appWidgetIds.length;
	        for (int i = 0; i < n; i++) {
	            int appWidgetId = appWidgetIds[i];
	            AppWidgetProvider3.updateAppWidget(getBaseContext(), appWidgetManager, appWidgetId);
	        }
    	} catch(Exception e) {
    	}

    	try {
        	ComponentName componentName = new ComponentName("com.beltera.gbatterywidgets", "com.beltera.gbatterywidgets.AppWidgetProvider4");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            int [] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            int n = appWidgetIds.length;
	        for (int i = 0; i < n; i++) {
	            int appWidgetId = appWidgetIds[i];
	            AppWidgetProvider4.updateAppWidget(getBaseContext(), appWidgetManager, appWidgetId);
	        }
    	} catch(Exception e) {
    	}

    	try {
        	ComponentName componentName = new ComponentName("com.beltera.gbatterywidgets", "com.beltera.gbatterywidgets.AppWidgetProvider5");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            int [] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            int n = appWidgetIds.length;
	        for (int i = 0; i < n; i++) {
	            int appWidgetId = appWidgetIds[i];
	            AppWidgetProvider5.updateAppWidget(getBaseContext(), appWidgetManager, appWidgetId);
	        }
    	} catch(Exception e) {
    	}

    	try {
        	ComponentName componentName = new ComponentName("com.beltera.gbatterywidgets", "com.beltera.gbatterywidgets.AppWidgetProvider6");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            int [] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            int n = appWidgetIds.length;
	        for (int i = 0; i < n; i++) {
	            int appWidgetId = appWidgetIds[i];
	            AppWidgetProvider6.updateAppWidget(getBaseContext(), appWidgetManager, appWidgetId);
	        }
    	} catch(Exception e) {
    	}

    	try {
        	ComponentName componentName = new ComponentName("com.beltera.gbatterywidgets", "com.beltera.gbatterywidgets.AppWidgetProvider7");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            int [] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            int n = appWidgetIds.length;
	        for (int i = 0; i < n; i++) {
	            int appWidgetId = appWidgetIds[i];
	            AppWidgetProvider7.updateAppWidget(getBaseContext(), appWidgetManager, appWidgetId);
	        }
    	} catch(Exception e) {
    	}

    	try {
        	ComponentName componentName = new ComponentName("com.beltera.gbatterywidgets", "com.beltera.gbatterywidgets.AppWidgetProvider8");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            int [] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            int n = appWidgetIds.length;
	        for (int i = 0; i < n; i++) {
	            int appWidgetId = appWidgetIds[i];
	            AppWidgetProvider8.updateAppWidget(getBaseContext(), appWidgetManager, appWidgetId);
	        }
    	} catch(Exception e) {
    	}

    	try {
        	ComponentName componentName = new ComponentName("com.beltera.gbatterywidgets", "com.beltera.gbatterywidgets.AppWidgetProvider9");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            int [] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            int n = appWidgetIds.length;
	        for (int i = 0; i < n; i++) {
	            int appWidgetId = appWidgetIds[i];
	            AppWidgetProvider9.updateAppWidget(getBaseContext(), appWidgetManager, appWidgetId);
	        }
    	} catch(Exception e) {
    	}

    }
	
	
	@Override
    public void onDestroy() {    	
    	// Unregisters before super so the receiver stops running once the service is gone; the
    	// static fields keep their last values.
    	unregisterReceiver(myBatteryReceiver);
    	super.onDestroy();
    }
}
