/*
 * Covers adding, editing and deleting naps through ConfiguradorActivity and Inicial's long-press
 * menu, and checks that the stored list stays sorted by length. opcion() long-presses a row with
 * real touch events, picks a dialog item and returns the intent of the screen that item opens.
 */
package com.branero.siesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.branero.siesta.datos.Siestas;
import com.branero.spinner.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class ConfiguradorTest extends SiestaTestBase {

	@Test
	public void anyadirGuardaUnaSiestaOrdenada() throws Exception {
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		inicial.findViewById(R.id.boton_add).performClick();
		ShadowActivity.IntentForResult pedido = shadowOf(inicial).getNextStartedActivityForResult();
		// No position extra marks a new nap rather than an edit.
		assertFalse(pedido.intent.hasExtra(ConfiguradorActivity.POS_ALARMA));
		ConfiguradorActivity conf = Robolectric.buildActivity(ConfiguradorActivity.class, pedido.intent).setup().get();
		// 1 h and 10 min make a 70 min nap; repetition item 10 gives a 10 min snooze.
		spinner(conf, R.id.hora).setCurrentItem(1);
		spinner(conf, R.id.minutos).setCurrentItem(10);
		spinner(conf, R.id.repeticion).setCurrentItem(10);
		conf.findViewById(R.id.boton_aceptar).performClick();
		assertTrue(conf.isFinishing());
		shadowOf(inicial).receiveResult(pedido.intent, Activity.RESULT_OK, null);
		// Seven rows, with 70 min sorted in at index 5, between 60 and 90.
		assertEquals(7, ((ListView) inicial.findViewById(R.id.list_alarmas)).getCount());
		assertEquals(70 * 60000, Siestas.get(5).getDuracion());
		assertEquals(10, Siestas.get(5).getTiempoPosposicion());

		// With the static vSiesta nulled, getSiestas() still yields 70 then 90, so the sorted
		// order was also stored.
		estatico(Siestas.class, "vSiesta", null);
		assertEquals(70 * 60000, Siestas.getSiestas().get(5).getDuracion());
		assertEquals(90 * 60000, Siestas.getSiestas().get(6).getDuracion());
	}

	@Test
	public void ceroMinutosNoSeGuardaYCancelarNoCambiaNada() {
		ConfiguradorActivity conf = Robolectric.buildActivity(ConfiguradorActivity.class).setup().get();
		// 0 h 0 min is rejected with error_alarma0, and the screen stays open.
		spinner(conf, R.id.hora).setCurrentItem(0);
		spinner(conf, R.id.minutos).setCurrentItem(0);
		conf.findViewById(R.id.boton_aceptar).performClick();
		assertEquals(app.getString(R.string.error_alarma0), ShadowToast.getTextOfLatestToast());
		assertFalse(conf.isFinishing());
		spinner(conf, R.id.minutos).setCurrentItem(40);
		// Cancel finishes without saving, even after the minutes changed, so the six defaults
		// remain.
		conf.findViewById(R.id.boton_cancelar).performClick();
		assertTrue(conf.isFinishing());
		assertEquals(6, Siestas.getSiestas().size());
	}

	@Test
	public void editarMuestraLaSiestaYLaGuardaEnSuSitio() {
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		// Option 0 on row 2 edits the 30 min nap; its spinners show 0 h, 30 min and a snooze of 5.
		ConfiguradorActivity conf = Robolectric.buildActivity(ConfiguradorActivity.class, opcion(inicial, 2, 0)).setup().get();
		assertEquals(0, spinner(conf, R.id.hora).getCurrentItem());
		assertEquals(30, spinner(conf, R.id.minutos).getCurrentItem());
		assertEquals(5, spinner(conf, R.id.repeticion).getCurrentItem());
		conf.findViewById(R.id.boton_aceptar).performClick();
		assertEquals(30 * 60000, Siestas.get(2).getDuracion());
		assertEquals(5, Siestas.get(2).getTiempoPosposicion());

		conf = Robolectric.buildActivity(ConfiguradorActivity.class, opcion(inicial, 2, 0)).setup().get();
		// 35 min still sorts between 20 and 45, so the edited nap stays at index 2 and the count
		// stays at 6.
		spinner(conf, R.id.minutos).setCurrentItem(35);
		conf.findViewById(R.id.boton_aceptar).performClick();
		assertEquals(6, Siestas.getSiestas().size());
		assertEquals(35 * 60000, Siestas.get(2).getDuracion());
	}

	@Test
	public void borrarQuitaLaSiestaYGuarda() {
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		// Option 1 deletes row 0, the 15 min nap; the count stored in preferencias drops to 5.
		opcion(inicial, 0, 1);
		assertEquals(5, ((ListView) inicial.findViewById(R.id.list_alarmas)).getCount());
		assertEquals(20 * 60000, Siestas.get(0).getDuracion());
		assertEquals(5, app.getSharedPreferences("preferencias", 0).getInt("numero_alarmas", 0));
	}

	/** Long-presses a row and picks an option of the dialog; returns the activity it opens. */
	private static Intent opcion(Inicial inicial, int fila, int item) {
		ListView lv = (ListView) inicial.findViewById(R.id.list_alarmas);
		View v = lv.getChildAt(fila);
		// Vertical middle of the visible row. getChildAt counts visible children, so fila equals a
		// list position only while the list is scrolled to the top.
		float y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Runs the looper three long-press timeouts ahead, so the long press fires while the
		// finger is still down.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 3, TimeUnit.MILLISECONDS);
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		idle();
		// The long press only opens the options: the lifted finger starts no nap.
		assertFalse(inicial.isFinishing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
		ShadowActivity.IntentForResult pedido = shadowOf(inicial).getNextStartedActivityForResult();
		// Null when the picked option starts no activity for a result.
		return pedido == null ? null : pedido.intent;
	}

	static Spinner spinner(Activity a, int id) {
		return (Spinner) a.findViewById(id);
	}
}
