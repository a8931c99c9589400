/*
 * Draws a widget with two images, one for battery charge and one for temperature, each picked by
 * thresholds on the shared BattService.level and BattService.temperature fields, and opens
 * BatteryStatusDialog when a REFRESH broadcast arrives. onUpdate does nothing, so both images
 * change only when a caller runs the static updateAppWidget. Each image has its own try block, so
 * a failure in one still lets the other image, the click action and the push go through. onEnabled
 * and onDisabled toggle a named component as widgets of this kind appear and disappear.
 */
package com.beltera.gbatterywidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

public class AppWidgetProvider5 extends android.appwidget.AppWidgetProvider {
	
	public static String ACTION_REFRESH = "REFRESH";	

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
				
	}
	
	@Override  
	public void onDeleted(Context context, int[] appWidgetIds) {  
	} 
	
	@Override
	public void onEnabled(Context context) {
		try{
		    PackageManager pm  = context.getPackageManager();
		    // Enables the component for the first widget of this kind; DONT_KILL_APP avoids
		    // restarting the process, and errors are ignored.
		    pm.setComponentEnabledSetting(new ComponentName("com.example.gbatterywidgets", ".BroadcastReceiver"),
		    			PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      	}catch(Exception e){
      	}		
	}

	@Override  
	public void onDisabled(Context context) {  
		try{
		    PackageManager pm  = context.getPackageManager();
		    // Disables the receiver once the last widget is removed, undoing onEnabled.
		    pm.setComponentEnabledSetting(new ComponentName("com.example.gbatterywidgets", ".BroadcastReceiver"),
		    		PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP); 
		}catch(Exception e) 	{      
		}
	}	
		
	 public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {	
		 try{
	    // Get the layout for the App Widget and attach an on-click listener
	    // to its content
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider5);	    

		try{
			// Steps of 10 on a strict greater-than: level 55 passes >50 and shows
			// batt_im_status_60, level 91 shows the 100 image, and 0 or below shows the 0 image.
			if(BattService.level > 90)
				views.setImageViewResource(R.id.batt_img_status5, R.drawable.batt_im_status_100);
			else if(BattService.level > 80)
				views.setImageViewResource(R.id.batt_img_status5, R.drawable.batt_im_status_90);
			else if(BattService.level > 70)
				views.setImageViewResource(R.id.batt_img_status5, R.drawable.batt_im_status_80);	
			else if(BattService.level > 60)
				views.setImageViewResource(R.id.batt_img_status5, R.drawable.batt_im_status_70);
			else if(BattService.level > 50)
				views.setImageViewResource(R.id.batt_img_status5, R.drawable.batt_im_status_60);
			else if(BattService.level > 40)
				views.setImageViewResource(R.id.batt_img_status5, R.drawable.batt_im_status_50);
			else if(BattService.level > 30)
				views.setImageViewResource(R.id.batt_img_status5, R.drawable.batt_im_status_40);
			else if(BattService.level > 20)
				views.setImageViewResource(R.id.batt_img_status5, R.drawable.batt_im_status_30);
			else if(BattService.level > 10)
				views.setImageViewResource(R.id.batt_img_status5, R.drawable.batt_im_status_20);
			else if(BattService.level > 0)
				views.setImageViewResource(R.id.batt_img_status5, R.drawable.batt_im_status_10);
			else if(BattService.level <= 0)
				views.setImageViewResource(R.id.batt_img_status5, R.drawable.batt_im_status_0);
		}catch(Exception e){
		}
        	
		try{
			// Checked from hottest down with >=: a temperature of 42 fails 55 and 45, passes 40
			// and shows temp_im_status_60; anything under 35 gets the 20 image.
			if(BattService.temperature >= 55)
				views.setImageViewResource(R.id.temp_img_status5, R.drawable.temp_im_status_100);
            else if(BattService.temperature >= 45)
            	views.setImageViewResource(R.id.temp_img_status5, R.drawable.temp_im_status_80);
            else if(BattService.temperature >= 40)
            	views.setImageViewResource(R.id.temp_img_status5, R.drawable.temp_im_status_60);
            else if(BattService.temperature >= 35)
            	views.setImageViewResource(R.id.temp_img_status5, R.drawable.temp_im_status_40);
            else if(BattService.temperature < 35)
            	views.setImageViewResource(R.id.temp_img_status5, R.drawable.temp_im_status_20);
		}catch(Exception e){
		}	
		
			try{
      	     Intent intent = new Intent(context, AppWidgetProvider.class);
      	     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             intent.setAction(ACTION_REFRESH);
       	     // With request code 0 and the same component and action as the other providers here,
       	     // this resolves to one shared PendingIntent whatever the widget id.
       	     PendingIntent activity = PendingIntent.getBroadcast(context,0,intent,0);
       	     views.setOnClickPendingIntent(R.id.contenido5, activity);   
		}catch(Exception e){
		}	
       	 
	    appWidgetManager.updateAppWidget(appWidgetId, views);

        }catch(Exception e){
        }		
	}

	 @Override
	    public void onReceive(Context context, Intent intent) {
		 try{
	        // A broadcast with no action makes equals run on null and throw; the catch drops it
	        // and super.onReceive still runs.
	        if (intent.getAction().equals(ACTION_REFRESH)) 
	        {	  
	     	   Intent i = new Intent(context, BatteryStatusDialog.class);
	     	   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     	   context.startActivity(i);
	         }
		 }catch(Exception e){
		 }		

	        super.onReceive(context, intent); 
	    }	
}
