/*
 * Stores, shows and schedules one pending alarm, and later undoes all of it. setAlarm writes the
 * start time, target time and snooze minutes to the "estado" preferences, posts an ongoing
 * notification with the target time, schedules a wake-up broadcast to ReceptorAlarma and opens
 * Cuenta. cancelAlarm reverses each step, which only works because both methods use the same
 * preference keys, notification id 0 and broadcast request code 1. It writes -1 into the keys and
 * returns to Inicial.
 */
package com.branero.siesta;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmHelper {
	public static void setAlarm(Context context, Long initMS, Long targetMS,
			int posposicion) {

		// Guardamos el tiempo de inicio, el tiempo objetivo y los minutos de
		// posposicion
		SharedPreferences settings = context.getSharedPreferences("estado", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();
		ed.putLong("initMS", initMS);
		ed.putLong("targetMS", targetMS);
		ed.putInt("posposicion", posposicion);
		// commit() blocks until the values are written, so they are in place before the alarm
		// fires or Cuenta starts below.
		ed.commit();

		// Guardamos la hora
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// Formats the target in the device's default time zone with a 24-hour clock, e.g. a target
		// at 2:05 pm gives "14:05".
		String horaDestino = sdf.format(new Date(targetMS));

		// Creamos la nota
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.alarmclock,
				context.getResources().getString(R.string.titulo_notificacion),
				System.currentTimeMillis());
		notification.setLatestEventInfo(context, context.getResources()
				.getString(R.string.titulo_notificacion), context
				.getResources().getString(R.string.cuerpo_notificacion)
				+ " " + horaDestino, PendingIntent.getActivity(context, 0,
				new Intent(context, Cuenta.class), 0));
		// Ongoing notifications cannot be swiped away, so this one stays until cancelAlarm removes
		// id 0.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// A fixed id means a repeated call, such as a snooze, replaces the notification instead of
		// adding a second one.
		nm.notify(0, notification);

		// Preparamos la alarma
		AlarmManager manager = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);
		Intent intent = new Intent(context, ReceptorAlarma.class);
		// Request code 1 and this intent are what cancelAlarm rebuilds to match;
		// FLAG_CANCEL_CURRENT drops any earlier pending intent, so only the latest target is
		// scheduled.
		PendingIntent pIntent = PendingIntent.getBroadcast(context,
				1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// targetMS is wall-clock epoch milliseconds, and RTC_WAKEUP wakes the device if it is
		// asleep.
		manager.set(AlarmManager.RTC_WAKEUP, targetMS, pIntent);

		// Abrimos la cuenta atras
		Intent i = new Intent(context, Cuenta.class);
		// If Cuenta is already in the task, the activities above it are closed rather than a
		// second copy being stacked.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
	
	
	/**
	 * Takes an Activity, not just a Context, because it finishes the calling screen at the end.
	 */
	public static void cancelAlarm(Activity act) {
		   
	    // Borrar la alarma
	    AlarmManager manager = (AlarmManager) act
	            .getSystemService(act.ALARM_SERVICE);
	    Intent intent = new Intent(act, ReceptorAlarma.class);
	    // Must match setAlarm's request code and target class, otherwise manager.cancel would find
	    // no alarm to remove.
	    PendingIntent pIntent = PendingIntent.getBroadcast(act, 1,
	            intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    manager.cancel(pIntent);

	    // Quitar la nota
	    NotificationManager nm = (NotificationManager) act
	            .getSystemService(act.NOTIFICATION_SERVICE);
	    nm.cancel(0);

	    // Eliminar shared preferences
	    SharedPreferences settings = act.getSharedPreferences("estado", Context.MODE_PRIVATE);
	    SharedPreferences.Editor ed = settings.edit();
	    // -1 marks "no alarm"; AlarmaSonando shows this value on its snooze button when no state
	    // was saved.
	    ed.putLong("initMS", -1);
	    ed.putLong("targetMS", -1);
	    ed.putInt("posposicion", -1);
	    ed.commit();

	    // Salimos al inicio
	    Intent i = new Intent(act, Inicial.class);
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    act.startActivity(i);
	    act.finish();

	}
}
