/*
 * Tests the nap list and the countdown flow: the default rows, starting a nap by tap, what Inicial
 * does when a count is running or already past, and how Cuenta's stop, back and accept buttons end
 * or keep the alarm. State is read back through the estado preferences, the alarm shadow and the
 * notification shadow.
 */
package com.branero.siesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InicialTest extends SiestaTestBase {

	@Test
	public void primeraVezListaLasSiestasPorDefecto() {
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		ListView lv = (ListView) inicial.findViewById(R.id.list_alarmas);
		assertEquals(6, lv.getCount());
		// The six defaults, shortest first, each with a 5 min snooze; 60 min shows as 1h and 90
		// min as 1h 30 min.
		String[] duraciones = { "15 min", "20 min", "30 min", "45 min", "1h", "1h 30 min" };
		for (int i = 0; i < 6; i++) {
			View fila = lv.getAdapter().getView(i, null, lv);
			assertEquals(duraciones[i], texto(fila, R.id.minutos_alarma));
			assertEquals("Aplazar 5 min", texto(fila, R.id.tiempo_repeticion));
		}
		// Row 1 shows when a 20 min nap started now would end, in 24-hour HH:mm.
		long veinte = System.currentTimeMillis() + 20 * 60000;
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(veinte)),
				texto(lv.getAdapter().getView(1, null, lv), R.id.hora_alarma));
	}

	@Test
	public void tocarUnaSiestaEmpiezaLaCuenta() throws Exception {
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		long ahora = System.currentTimeMillis();
		shadowOf((ListView) inicial.findViewById(R.id.list_alarmas)).performItemClick(1);

		ahora = estado("initMS");
		// initMS is set from the clock at the tap, so it lies within the last second.
		assertTrue(ahora >= System.currentTimeMillis() - 1000);
		assertEquals(ahora + 20 * 60000, estado("targetMS"));
		assertEquals(5, app.getSharedPreferences("estado", 0).getInt("posposicion", -1));
		assertTrue(shadowOf(notas()).getNotification(0) != null);
		ShadowAlarmManager.ScheduledAlarm alarma = alarmas().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarma.type);
		// The wake-up alarm fires exactly at targetMS, 20 × 60000 ms after the start, and its
		// PendingIntent targets ReceptorAlarma.
		assertEquals(ahora + 20 * 60000, alarma.triggerAtTime);
		assertEquals(ReceptorAlarma.class.getName(),
				shadowOf(alarma.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(inicial.isFinishing());

		Intent siguiente = shadowOf(inicial).getNextStartedActivity();
		assertEquals(Cuenta.class.getName(), siguiente.getComponent().getClassName());
		ActivityController<Cuenta> controlador = Robolectric.buildActivity(Cuenta.class, siguiente).setup();
		TextView contador = (TextView) controlador.get().findViewById(R.id.textContador);
		// The main looper is then run one task at a time until the counter shows its first text:
		// 00:20:00, with the bar at 0.
		Thread tarea = arrancaUltimaTarea();
		while (contador.getText().length() == 0)
			ShadowLooper.runMainLooperOneTask();
		assertEquals("00:20:00", contador.getText().toString());
		assertEquals(0, ((ProgressBar) controlador.get().findViewById(R.id.progress)).getProgress());
		controlador.pause();
		// After pause, the thread is given up to 10 s to end, and queued UI work is drained before
		// checking that Cuenta finished.
		tarea.join(10000);
		idle();
		assertTrue(controlador.get().isFinishing());

		Cuenta otra = Robolectric.buildActivity(Cuenta.class).setup().get();
		// Accept only closes the screen; the alarm stays scheduled.
		otra.findViewById(R.id.aceptar).performClick();
		assertTrue(otra.isFinishing());
		assertTrue(alarmas().peekNextScheduledAlarm() != null);
	}

	@Test
	public void conUnaCuentaEnMarchaAbreLaCuenta() {
		long ahora = System.currentTimeMillis();
		// A count running from now to one minute ahead makes Inicial finish in onCreate and open
		// Cuenta.
		enCuenta(ahora, ahora + 60000, 5);
		Inicial inicial = Robolectric.buildActivity(Inicial.class).create().get();
		assertTrue(inicial.isFinishing());
		assertEquals(Cuenta.class.getName(), shadowOf(inicial).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void losTiemposPasadosSeBorran() {
		long ahora = System.currentTimeMillis();
		// With the target 1 ms in the past, Inicial clears both fields to -1 and stays open.
		enCuenta(ahora - 60000, ahora - 1, 5);
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		assertFalse(inicial.isFinishing());
		assertEquals(-1, estado("initMS"));
		assertEquals(-1, estado("targetMS"));
	}

	@Test
	public void pararCancelaLaAlarmaYVuelveALaLista() {
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		shadowOf((ListView) inicial.findViewById(R.id.list_alarmas)).performItemClick(0);
		Cuenta cuenta = Robolectric.buildActivity(Cuenta.class).setup().get();
		// Stop cancels the alarm and notification 0, clears the fields and returns to Inicial.
		cuenta.findViewById(R.id.Parar).performClick();
		assertNull(alarmas().peekNextScheduledAlarm());
		assertNull(shadowOf(notas()).getNotification(0));
		assertEquals(-1, estado("initMS"));
		assertEquals(-1, estado("targetMS"));
		assertTrue(cuenta.isFinishing());
		assertEquals(Inicial.class.getName(), shadowOf(cuenta).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void atrasPreguntaAntesDeCancelar() {
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		shadowOf((ListView) inicial.findViewById(R.id.list_alarmas)).performItemClick(0);

		Cuenta cuenta = Robolectric.buildActivity(Cuenta.class).setup().get();
		cuenta.onBackPressed();
		AlertDialog pregunta = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialogo_cancelar_alarma), shadowOf(pregunta).getMessage().toString());
		// The negative answer only closes the screen and keeps the alarm; the positive one below
		// cancels it and clears targetMS.
		pregunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(cuenta.isFinishing());
		assertTrue(alarmas().peekNextScheduledAlarm() != null);

		cuenta = Robolectric.buildActivity(Cuenta.class).setup().get();
		cuenta.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(cuenta.isFinishing());
		assertNull(alarmas().peekNextScheduledAlarm());
		assertEquals(-1, estado("targetMS"));
	}
}
