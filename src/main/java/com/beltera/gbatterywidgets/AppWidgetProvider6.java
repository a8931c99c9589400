/*
 * Draws a battery widget with a single image chosen from nine c-series drawables by the shared
 * BattService.level, hides the layout's text view, and opens BatteryStatusDialog on a REFRESH
 * broadcast. The static updateAppWidget does all drawing, while onUpdate leaves widgets untouched.
 * onEnabled and onDisabled toggle a named component as widgets of this kind come and go,
 * swallowing errors.
 */
package com.beltera.gbatterywidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RemoteViews;

public class AppWidgetProvider6 extends android.appwidget.AppWidgetProvider {
	
	/**
	 * Same literal as in the other numbered providers, so the one REFRESH broadcast is recognised
	 * by each.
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
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider6);	    

		try{
			// A level of 63 passes >62 and shows c75; 12 passes only >0 and shows c12_5; 0 or
			// below shows c0.
			if(BattService.level > 87)
				views.setImageViewResource(R.id.batt_img_status6, R.drawable.c100);
			else if(BattService.level > 75)
				views.setImageViewResource(R.id.batt_img_status6, R.drawable.c87_5);
			else if(BattService.level > 62)
				views.setImageViewResource(R.id.batt_img_status6, R.drawable.c75);	
			else if(BattService.level > 50)
				views.setImageViewResource(R.id.batt_img_status6, R.drawable.c62_5);
			else if(BattService.level > 37)
				views.setImageViewResource(R.id.batt_img_status6, R.drawable.c50);
			else if(BattService.level > 25)
				views.setImageViewResource(R.id.batt_img_status6, R.drawable.c37_5);
			else if(BattService.level > 12)
				views.setImageViewResource(R.id.batt_img_status6, R.drawable.c25);
			else if(BattService.level > 0)
				views.setImageViewResource(R.id.batt_img_status6, R.drawable.c12_5);
			else if(BattService.level <= 0)
				views.setImageViewResource(R.id.batt_img_status6, R.drawable.c0);
		}catch(Exception e){
		}
		// Sits outside the inner try blocks, so an exception here skips the click setup and the
		// push and lands in the outer catch; GONE also removes the text from the layout so it
		// takes no space.
		views.setViewVisibility(R.id.batt_txt_status6, View.GONE);   	
		
			try{
      	     // Resolves to the AppWidgetProvider class of this package, not the framework base
      	     // class, because the latter is only named fully qualified above.
      	     Intent intent = new Intent(context, AppWidgetProvider.class);
      	     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             intent.setAction(ACTION_REFRESH);
       	     PendingIntent activity = PendingIntent.getBroadcast(context,0,intent,0);
       	     views.setOnClickPendingIntent(R.id.contenido6, activity);   
		}catch(Exception e){
		}	
       	 
	    appWidgetManager.updateAppWidget(appWidgetId, views);

        }catch(Exception e){
        }		
	}

	 @Override
	    public void onReceive(Context context, Intent intent) {
		 try{
	        // FLAG_ACTIVITY_NEW_TASK lets the dialog start from the receiver's non-activity
	        // context.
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
