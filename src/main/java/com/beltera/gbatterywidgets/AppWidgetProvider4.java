/*
 * Draws a battery widget whose single image is picked from nine drawables by the shared
 * BattService.level, and opens BatteryStatusDialog when a REFRESH broadcast arrives. onUpdate and
 * onDeleted do nothing, so the picture changes only when a caller runs the static updateAppWidget
 * with a manager and a widget id. onEnabled and onDisabled switch a named component on and off as
 * widgets of this kind come and go. Exceptions are caught and dropped at each step, so a failure
 * leaves the widget as it was instead of crashing the receiver.
 */
package com.beltera.gbatterywidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

public class AppWidgetProvider4 extends android.appwidget.AppWidgetProvider {
	
	/**
	 * Matched against the incoming action in onReceive; the other numbered providers use the same
	 * literal, so each of them reacts to the same REFRESH broadcast.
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
		    // Turns the named component on when the first widget of this kind is placed;
		    // DONT_KILL_APP keeps the process running through the change.
		    pm.setComponentEnabledSetting(new ComponentName("com.example.gbatterywidgets", ".BroadcastReceiver"),
		    			PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      	}catch(Exception e){
      	}		
	}

	@Override  
	public void onDisabled(Context context) {  
		try{
		    PackageManager pm  = context.getPackageManager();
		    // Turns the receiver off again once the last widget is removed, undoing onEnabled.
		    // Any failure is swallowed.
		    pm.setComponentEnabledSetting(new ComponentName("com.example.gbatterywidgets", ".BroadcastReceiver"),
		    		PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP); 
		}catch(Exception e) 	{      
		}
	}	
		
	 public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {	
		 try{
	    // Get the layout for the App Widget and attach an on-click listener
	    // to its content
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider4);	    

		try{		
		     // Steps of about 12.5 on a strict greater-than: a level of 80 fails >87, passes >75
		     // and shows m87_5; exactly 87 also gets m87_5, and 0 or below falls to m0.
		     if(BattService.level > 87)
		         views.setImageViewResource(R.id.batt_img_status4, R.drawable.m100);	      
		     else if(BattService.level > 75)
		    	 views.setImageViewResource(R.id.batt_img_status4, R.drawable.m87_5);
		     else if(BattService.level > 62)
		    	 views.setImageViewResource(R.id.batt_img_status4, R.drawable.m75);	
		     else if(BattService.level > 50)
		    	 views.setImageViewResource(R.id.batt_img_status4, R.drawable.m62_5);	
		     else if(BattService.level > 37)
		    	 views.setImageViewResource(R.id.batt_img_status4, R.drawable.m50);	      	 
		     else if(BattService.level > 25)
		    	 views.setImageViewResource(R.id.batt_img_status4, R.drawable.m37_5);
		     else if(BattService.level > 12)
		    	 views.setImageViewResource(R.id.batt_img_status4, R.drawable.m25);	      
		     else if(BattService.level > 0)
		    	 views.setImageViewResource(R.id.batt_img_status4, R.drawable.m12_5);	
		     else
		    	 views.setImageViewResource(R.id.batt_img_status4, R.drawable.m0);	

		}catch(Exception e){
		}	
		
			try{
      	     // AppWidgetProvider is not imported from android.appwidget, so this names the class
      	     // of this package, and the tap broadcast goes there, not to this provider.
      	     Intent intent = new Intent(context, AppWidgetProvider.class);
      	     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             intent.setAction(ACTION_REFRESH);
       	     PendingIntent activity = PendingIntent.getBroadcast(context,0,intent,0);
       	     views.setOnClickPendingIntent(R.id.contenido4, activity);   
		}catch(Exception e){
		}	
       	 
	    appWidgetManager.updateAppWidget(appWidgetId, views);

        }catch(Exception e){
        }		
	}

	 @Override
	    public void onReceive(Context context, Intent intent) {
		 try{
	        if (intent.getAction().equals(ACTION_REFRESH)) 
	        {	  
	     	   Intent i = new Intent(context, BatteryStatusDialog.class);
	     	   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     	   context.startActivity(i);
	         }
		 }catch(Exception e){
		 }		

	        // Runs after the REFRESH check even when that check threw, so framework widget
	        // broadcasts still reach the lifecycle callbacks.
	        super.onReceive(context, intent); 
	    }	
}
