/*
 * Draws a battery widget whose single image is chosen from nine a-series drawables by the shared
 * BattService.level, and opens BatteryStatusDialog on a REFRESH broadcast. Drawing happens only in
 * the static updateAppWidget, since onUpdate is empty. onEnabled and onDisabled toggle a named
 * component as widgets of this kind come and go, and most steps swallow their exceptions.
 */
package com.beltera.gbatterywidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

public class AppWidgetProvider9 extends android.appwidget.AppWidgetProvider {
	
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
		    // Enables the component when the first widget of this kind appears; DONT_KILL_APP
		    // keeps the process running.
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
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider9);	    

		try{
			// The final plain else catches every level not above 0, so 0 or a negative value shows
			// a_0; a level of 30 passes >25 and shows a_37_5.
			if(BattService.level > 87)
				views.setImageViewResource(R.id.batt_img_status9, R.drawable.a_100);
			else if(BattService.level > 75)
				views.setImageViewResource(R.id.batt_img_status9, R.drawable.a_87_5);
			else if(BattService.level > 62)
				views.setImageViewResource(R.id.batt_img_status9, R.drawable.a_75);	
			else if(BattService.level > 50)
				views.setImageViewResource(R.id.batt_img_status9, R.drawable.a_62_5);
			else if(BattService.level > 37)
				views.setImageViewResource(R.id.batt_img_status9, R.drawable.a_50);
			else if(BattService.level > 25)
				views.setImageViewResource(R.id.batt_img_status9, R.drawable.a_37_5);
			else if(BattService.level > 12)
				views.setImageViewResource(R.id.batt_img_status9, R.drawable.a_25);
			else if(BattService.level > 0)
				views.setImageViewResource(R.id.batt_img_status9, R.drawable.a_12_5);
			else
				views.setImageViewResource(R.id.batt_img_status9, R.drawable.a_0);		
		}catch(Exception e){
		}	
        
			try{
      	     Intent intent = new Intent(context, AppWidgetProvider.class);
      	     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             intent.setAction(ACTION_REFRESH);
       	     // Shares one PendingIntent with the other providers here, as component, action and
       	     // request code 0 all match.
       	     PendingIntent activity = PendingIntent.getBroadcast(context,0,intent,0);
       	     views.setOnClickPendingIntent(R.id.contenido9, activity);   
		}catch(Exception e){
		}	
       	 
	    // Reached even if the image or click setup failed, since those have their own catch
	    // blocks.
	    appWidgetManager.updateAppWidget(appWidgetId, views);

        }catch(Exception e){
        }		
	}

	 @Override
	    public void onReceive(Context context, Intent intent) {
		 try{
	        // A null action throws and is swallowed; REFRESH launches the dialog in a new task.
	        if (intent.getAction().equals(ACTION_REFRESH)) 
	        {	  
	     	   Intent i = new Intent(context, BatteryStatusDialog.class);
	     	   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     	   context.startActivity(i);
	         }
		 }catch(Exception e){
		 }		

	        // Called after the check even when that check threw, so the framework's widget
	        // broadcasts still reach the lifecycle callbacks.
	        super.onReceive(context, intent); 
	    }	
}
