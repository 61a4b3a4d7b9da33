/*
 * Runs when the siesta alarm broadcast arrives: it clears notification 0, marks the timer as
 * stopped, flags the alarm as ringing and opens the ringing screen.
 */
package com.branero.siesta;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class ReceptorAlarma extends BroadcastReceiver
{
	private static final String DEBUG_TAG="ReceptorAlarma";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		//borramos la notificación:
		NotificationManager nm= (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(0);
		
		//Y marcamos como off la temporización
		SharedPreferences settings = context.getSharedPreferences("estado", Context.MODE_PRIVATE);
	    SharedPreferences.Editor ed = settings.edit();
	    // Setting both timestamps to -1 records that no timer is running.
	    ed.putLong("initMS", -1);
	    ed.putLong("targetMS", -1);
	    ed.commit();
	    
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor=prefs.edit();
		editor.putBoolean("sonando", true);
		editor.commit();
		
		Intent i = new Intent(context,AlarmaSonando.class);
		// Needed because the receiver's context is not an activity, so the new screen must start
		// in its own task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
