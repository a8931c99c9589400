/*
 * Shows the battery readings held in BattService's static fields in a full-window screen without a
 * title, with a banner ad at the bottom. reload fills the views once in onCreate and again on
 * every ACTION_RELOAD broadcast. It receives these through a receiver registered in onCreate and
 * removed in onDestroy. The close button ends the screen, and the usage button opens the system
 * power usage summary when one exists.
 */
package com.beltera.gbatterywidgets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

public class BatteryStatusDialog extends Activity implements View.OnClickListener {
    /**
     * Created in onCreate and passed the resume, pause and destroy lifecycle calls so the ad
     * follows the activity.
     */
    private com.google.android.gms.ads.AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_status);
        // Set after the content so the window fills the screen instead of wrapping the layout.
        getWindow().setLayout(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

        //ADS
        adView = new com.google.android.gms.ads.AdView(BatteryStatusDialog.this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        LinearLayout bottom_fixed = (LinearLayout) findViewById(R.id.bottom_fixed);
        bottom_fixed.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        //END

        reload();

        // Registered after the first reload, so the views are already filled; later battery
        // updates redraw them for as long as the activity exists, including while it is paused.
        registerReceiver(battUpdatedReceiver, new IntentFilter(BattService.ACTION_RELOAD));
    }
    
    @Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
		    adView.resume();
		}
	}

	@Override
	public void onPause() {
		// Pauses the ad before super, mirroring onResume, which resumes it after super.
		if (adView != null) {
		    adView.pause();
		}
		super.onPause();
	}
    
	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(battUpdatedReceiver);
		if (adView != null) {
		    adView.destroy();
		}
		super.onDestroy();
	}
		  
	private BroadcastReceiver battUpdatedReceiver = new BroadcastReceiver() {
		@Override
       	public void onReceive(Context context, Intent intent) {    	   
			String action = intent.getAction();
			if (action.equals(BattService.ACTION_RELOAD)) {
				reload();
			}
		}
	};  
	
	/**
	 * Reads the stored static values rather than querying the battery, so it shows whatever
	 * BattService last saved or its defaults. Views are looked up and button listeners set on
	 * every call, and each new listener replaces the previous one.
	 */
	private void reload() {
		TextView batt_level = (TextView) this.findViewById(R.id.batt_level);
		TextView batt_volt = (TextView) this.findViewById(R.id.batt_volt);
		TextView batt_temp = (TextView) this.findViewById(R.id.batt_temp);
		TextView batt_health = (TextView) this.findViewById(R.id.batt_health);
		TextView batt_tech = (TextView) this.findViewById(R.id.batt_tech);
		TextView batt_status = (TextView) this.findViewById(R.id.batt_status);

        SeekBar batt_bar = (SeekBar) this.findViewById(R.id.batt_bar);

        Button batt_btn_close = (Button) this.findViewById(R.id.batt_btn_close);
        Button batt_btn_use = (Button) this.findViewById(R.id.batt_btn_use);
        batt_btn_close.setOnClickListener(this);
        batt_btn_use.setOnClickListener(this);

        // With a battery present the bar is display-only: the touch listener consumes every event,
        // and the bar can't be clicked or focused, so the user can't drag it. Max is scale and
        // progress is level, so a level of 45 out of 100 fills under half.
        if (BattService.present) {
	        batt_bar.setOnTouchListener(new OnTouchListener() {

	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	               return true;
	            }
	        });
	        batt_bar.setClickable(false);
	        batt_bar.setFocusable(false);
	        batt_bar.setFocusableInTouchMode(false);

			batt_bar.setMax(BattService.scale);
			batt_bar.setProgress(BattService.level);
			batt_level.setText(BattService.level+"%");
			batt_volt.setText(BattService.voltage+"V");
			batt_temp.setText(BattService.temperature+"°C");
			batt_tech.setText(BattService.tech);

			String str_health = "Unknown";
			// Codes with no case, including the 0 left before the first broadcast, keep the
			// "Unknown" default.
			switch (BattService.healt) {
				case BatteryManager.BATTERY_HEALTH_DEAD : str_health = "Dead";
					break;
				case BatteryManager.BATTERY_HEALTH_GOOD : str_health = "Good";
					break;
				case BatteryManager.BATTERY_HEALTH_OVERHEAT : str_health = "Overheat";
					break;
				case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE : str_health = "Over Voltage";
					break;
				case BatteryManager.BATTERY_HEALTH_UNKNOWN : str_health = "Unknown";
					break;
				case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE : str_health = "Failure";
					break;
			}
			batt_health.setText(str_health);

			String str_status = "Unknown";
			switch (BattService.status) {
				case BatteryManager.BATTERY_STATUS_CHARGING: str_status = "Charging";
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING : str_status = "Discharging";
					break;
				case BatteryManager.BATTERY_STATUS_FULL : str_status = "Full";
					break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING : str_status = "Not charging";
					break;
				case BatteryManager.BATTERY_STATUS_UNKNOWN : str_status = "Unknown";
					break;
			}
			batt_status.setText(str_status);
		} else {
			batt_level.setVisibility(View.GONE);
			batt_volt.setVisibility(View.GONE);
			batt_temp.setVisibility(View.GONE);
			batt_health.setVisibility(View.GONE);
			batt_tech.setVisibility(View.GONE);
			batt_status.setVisibility(View.GONE);
			batt_bar.setVisibility(View.GONE);
			batt_btn_close.setVisibility(View.GONE);
			batt_btn_use.setVisibility(View.GONE);
			
			TextView batt_msg = (TextView) this.findViewById(R.id.batt_msg);
			batt_msg.setVisibility(View.VISIBLE);
			batt_msg.setText("Battery not present");
		}
		
		// Runs after either branch, so the usage button is hidden whenever no activity handles the
		// power usage summary intent.
		Intent powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		final ResolveInfo resolveInfo = getPackageManager().resolveActivity(powerUsageIntent, 0);
    	if (resolveInfo == null) {
    		batt_btn_use.setVisibility(View.GONE);
    	}
	}

	@Override
	public void onClick(View v) {		
		switch(v.getId()) {		
			// close dialog
			case R.id.batt_btn_close: 
				finish();
				break;

			// use usage statistics
			case R.id.batt_btn_use:
				Intent powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
				// Resolved again at click time instead of relying on the check in reload; the
				// dialog closes only after the summary screen has been started.
				final ResolveInfo resolveInfo = getPackageManager().resolveActivity(powerUsageIntent, 0);
		    	if (resolveInfo != null) { // make sure it resolves
		    		startActivity(powerUsageIntent);
					finish();
		    	}				
				break;
				
			default:
				break;
		}
	}
		
}
