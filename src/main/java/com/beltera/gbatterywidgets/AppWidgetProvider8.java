/*
 * Draws a widget with a battery image from thirteen p_1 drawables and a temperature image from
 * nine p_2 drawables, both picked by thresholds on the shared BattService.level and
 * BattService.temperature. The static updateAppWidget builds and pushes the views, while onUpdate
 * does nothing, so a caller must invoke it for the images to change. A REFRESH broadcast opens
 * BatteryStatusDialog, and onEnabled and onDisabled toggle a named component as widgets of this
 * kind come and go. Each image is set in its own try block, so one failing does not stop the other
 * or the push.
 */
package com.beltera.gbatterywidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

public class AppWidgetProvider8 extends android.appwidget.AppWidgetProvider {
	
	/**
	 * Public and not final, so any code can reassign it, which changes what onReceive matches.
	 */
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
		    // Enables the component when the first widget of this kind is placed, keeping the
		    // process alive; errors are dropped.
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
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider8);	    

		try{
			// Steps of roughly 8.3 on a strict greater-than: level 60 passes >58 and shows
			// p_1_66_6, level 4 passes >3 and shows p_1_8_3, and 3 or below shows p_1_0.
			if(BattService.level > 92)
				views.setImageViewResource(R.id.batt_img_status8, R.drawable.p_1_100);
			else if(BattService.level > 83)
				views.setImageViewResource(R.id.batt_img_status8, R.drawable.p_1_91_5);
			else if(BattService.level > 75)
				views.setImageViewResource(R.id.batt_img_status8, R.drawable.p_1_83_2);	
			else if(BattService.level > 67)
				views.setImageViewResource(R.id.batt_img_status8, R.drawable.p_1_74_9);
			else if(BattService.level > 58)
				views.setImageViewResource(R.id.batt_img_status8, R.drawable.p_1_66_6);
			else if(BattService.level > 50)
				views.setImageViewResource(R.id.batt_img_status8, R.drawable.p_1_58_3);
			else if(BattService.level > 42)
				views.setImageViewResource(R.id.batt_img_status8, R.drawable.p_1_50);
			else if(BattService.level > 33)
				views.setImageViewResource(R.id.batt_img_status8, R.drawable.p_1_41_5);
			else if(BattService.level > 25)
				views.setImageViewResource(R.id.batt_img_status8, R.drawable.p_1_33_2);
			else if(BattService.level > 17)
				views.setImageViewResource(R.id.batt_img_status8, R.drawable.p_1_24_9);
			else if(BattService.level > 8)
				views.setImageViewResource(R.id.batt_img_status8, R.drawable.p_1_16_6);
			else if(BattService.level > 3)
				views.setImageViewResource(R.id.batt_img_status8, R.drawable.p_1_8_3);
			else if(BattService.level <= 3)
				views.setImageViewResource(R.id.batt_img_status8, R.drawable.p_1_0);
		}catch(Exception e){
		}	
        
		try{
			// Steps of 5 from 60 down with >=: a temperature of 47 passes 45 and shows p_2_45; 60
			// and above share p_2_60, and anything below 25 shows p_2_20.
			if(BattService.temperature >= 60)
				views.setImageViewResource(R.id.temp_img_status8, R.drawable.p_2_60);
			else if(BattService.temperature >= 55)
				views.setImageViewResource(R.id.temp_img_status8, R.drawable.p_2_55);
			else if(BattService.temperature >= 50)
				views.setImageViewResource(R.id.temp_img_status8, R.drawable.p_2_50);
			else if(BattService.temperature >= 45)
				views.setImageViewResource(R.id.temp_img_status8, R.drawable.p_2_45);
			else if(BattService.temperature >= 40)
				views.setImageViewResource(R.id.temp_img_status8, R.drawable.p_2_40);
			else if(BattService.temperature >= 35)
				views.setImageViewResource(R.id.temp_img_status8, R.drawable.p_2_35);
			else if(BattService.temperature >= 30)
				views.setImageViewResource(R.id.temp_img_status8, R.drawable.p_2_30);
			else if(BattService.temperature >= 25)
				views.setImageViewResource(R.id.temp_img_status8, R.drawable.p_2_25);
			else if(BattService.temperature < 25)
				views.setImageViewResource(R.id.temp_img_status8, R.drawable.p_2_20);
		}catch(Exception e){
		}	
        
			try{
      	     // Resolves to the AppWidgetProvider class of this package, since the framework class
      	     // is only named fully qualified, so taps are broadcast to that class.
      	     Intent intent = new Intent(context, AppWidgetProvider.class);
      	     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             intent.setAction(ACTION_REFRESH);
       	     PendingIntent activity = PendingIntent.getBroadcast(context,0,intent,0);
       	     views.setOnClickPendingIntent(R.id.contenido8, activity);   
		}catch(Exception e){
		}	
       	 
	    // Sends the finished views for this one widget id; other widgets of the same kind are not
	    // touched by this call.
	    appWidgetManager.updateAppWidget(appWidgetId, views);

        }catch(Exception e){
        }		
	}

	 @Override
	    public void onReceive(Context context, Intent intent) {
		 try{
	        // A null action throws inside the try and is swallowed; REFRESH starts the dialog with
	        // FLAG_ACTIVITY_NEW_TASK, which starting an activity outside an activity needs.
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
