/*
 * Tests the home-screen widget through Robolectric's widget host. Creating a widget stores per-id
 * defaults, its Button opens ConfiguradorActivity, and its background opens
 * LanzadorCuentaActivity. The launcher starts or keeps the countdown kept in the "estado"
 * preferences, sets an alarm and opens Cuenta. pulsa clicks a widget view, runs the looper and
 * returns the activity that the click started.
 */
package com.branero.siesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.branero.siesta.widget.LanzadorCuentaActivity;
import com.branero.siesta.widget.SiestaWidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class WidgetTest extends SiestaTestBase {

	@Test
	public void elWidgetSeConfiguraYEmpiezaSuSiesta() {
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		int id = host.createWidget(SiestaWidgetProvider.class, R.layout.widget1);
		assertEquals("15 min", texto(host.getViewFor(id), R.id.widget1label));
		// A new widget stores 900000 ms (15 × 60000) under valorW_ and 1 under retrasoW_ plus its
		// id.
		assertEquals(900000, PreferenceManager.getDefaultSharedPreferences(app).getInt("valorW_" + id, 0));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("retrasoW_" + id, 0));

		// The configurator must open on the widget's stored 15 minutes and repetition 1. After 25
		// is set and accepted, the label must read "25 min".
		ConfiguradorActivity conf = Robolectric.buildActivity(ConfiguradorActivity.class, pulsa(host.getViewFor(id), R.id.Button)).setup().get();
		assertEquals(15, ConfiguradorTest.spinner(conf, R.id.minutos).getCurrentItem());
		assertEquals(1, ConfiguradorTest.spinner(conf, R.id.repeticion).getCurrentItem());
		ConfiguradorTest.spinner(conf, R.id.minutos).setCurrentItem(25);
		conf.findViewById(R.id.boton_aceptar).performClick();
		assertEquals("25 min", texto(host.getViewFor(id), R.id.widget1label));

		Intent lanza = pulsa(host.getViewFor(id), R.id.fondo);
		assertEquals(LanzadorCuentaActivity.class.getName(), lanza.getComponent().getClassName());
		LanzadorCuentaActivity lanzador = Robolectric.buildActivity(LanzadorCuentaActivity.class, lanza).create().get();
		long inicio = estado("initMS");
		// The launcher must store a target 25 × 60000 = 1500000 ms after initMS, with posposicion
		// 1 and an alarm set for that target.
		assertEquals(inicio + 25 * 60000, estado("targetMS"));
		assertEquals(1, app.getSharedPreferences("estado", 0).getInt("posposicion", 0));
		assertEquals(inicio + 25 * 60000, alarmas().peekNextScheduledAlarm().triggerAtTime);
		assertEquals(Cuenta.class.getName(), shadowOf(lanzador).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void conUnaCuentaEnMarchaSoloLaMuestra() {
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		int id = host.createWidget(SiestaWidgetProvider.class, R.layout.widget1);
		long ahora = System.currentTimeMillis();
		// A countdown that still has a minute to run is kept as it is. No alarm is scheduled and
		// Cuenta is shown.
		enCuenta(ahora, ahora + 60000, 5);
		LanzadorCuentaActivity lanzador = Robolectric.buildActivity(LanzadorCuentaActivity.class, pulsa(host.getViewFor(id), R.id.fondo)).create().get();
		assertEquals(ahora + 60000, estado("targetMS"));
		assertNull(alarmas().peekNextScheduledAlarm());
		assertEquals(Cuenta.class.getName(), shadowOf(lanzador).getNextStartedActivity().getComponent().getClassName());

		// A countdown that ended 1 ms ago is replaced by a new one taken from the widget's 15
		// minutes.
		enCuenta(ahora - 60000, ahora - 1, 5);
		Robolectric.buildActivity(LanzadorCuentaActivity.class, pulsa(host.getViewFor(id), R.id.fondo)).create();
		assertEquals(estado("initMS") + 15 * 60000, estado("targetMS"));
	}

	@Test
	public void cadaWidgetGuardaSuSiesta() {
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		int uno = host.createWidget(SiestaWidgetProvider.class, R.layout.widget1);
		int dos = host.createWidget(SiestaWidgetProvider.class, R.layout.widget1);
		ConfiguradorActivity conf = Robolectric.buildActivity(ConfiguradorActivity.class, pulsa(host.getViewFor(dos), R.id.Button)).setup().get();
		// Only the second widget gets 1 hour, so its label reads "1h 15 min". The first widget
		// keeps 15 min, both in its label and in the countdown it launches.
		ConfiguradorTest.spinner(conf, R.id.hora).setCurrentItem(1);
		conf.findViewById(R.id.boton_aceptar).performClick();
		assertEquals("1h 15 min", texto(host.getViewFor(dos), R.id.widget1label));
		assertEquals("15 min", texto(host.getViewFor(uno), R.id.widget1label));
		Robolectric.buildActivity(LanzadorCuentaActivity.class, pulsa(host.getViewFor(uno), R.id.fondo)).create();
		assertEquals(estado("initMS") + 15 * 60000, estado("targetMS"));
	}

	/** Taps a view of the widget; returns the activity its pending intent starts. */
	private Intent pulsa(View widget, int id) {
		widget.findViewById(id).performClick();
		idle();
		return shadowOf(app).getNextStartedActivity();
	}
}
