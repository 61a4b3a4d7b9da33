/*
 * Tests the Spinner wheel by sending it touch events on a fixed 120×302 layout. Drags are measured
 * in boxes, where a positive number means down. A fling's animation is queued as a background
 * task, and the test starts it on its own thread while it keeps running the looper and drawing.
 */
package com.branero.siesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.branero.spinner.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SpinnerTest extends SiestaTestBase {

	@Test
	public void arrastrarYLanzarRuedanElValor() throws Exception {
		Spinner minutos = ConfiguradorTest.spinner(Robolectric.buildActivity(ConfiguradorActivity.class).setup().get(), R.id.minutos);
		mide(minutos);
		minutos.setCurrentItem(30);
		// Releasing 0.9 boxes below the start leaves a fling, and its animation is the newest task
		// in tareas.
		arrastra(minutos, 0.9f);
		Thread lanzamiento = arrancaUltimaTarea();
		// While the fling thread runs, the test runs the main looper and draws. It expects the
		// value to stop between 19 and 29, below the starting 30.
		while (lanzamiento.isAlive()) {
			idle();
			dibuja(minutos);
			Thread.sleep(5);
		}
		idle();
		dibuja(minutos);
		assertTrue(minutos.getCurrentItem() < 30 && minutos.getCurrentItem() > 18);
	}

	@Test
	public void daLaVueltaEnRangoYEnLista() {
		Spinner minutos = ConfiguradorTest.spinner(Robolectric.buildActivity(ConfiguradorActivity.class).setup().get(), R.id.minutos);
		mide(minutos);
		minutos.setCurrentItem(0);
		// Starting at 0, a drag of 1.2 boxes down wraps to 59. The drag back returns to 0, and 2.2
		// boxes up gives 2.
		arrastra(minutos, 1.2f);
		assertEquals(59, minutos.getCurrentItem());
		arrastra(minutos, -1.2f);
		assertEquals(0, minutos.getCurrentItem());
		arrastra(minutos, -2.2f);
		assertEquals(2, minutos.getCurrentItem());

		// A range spinner from 1 to 12 with selectedIndex 1 is expected to read 12 after the drag
		// down and 1 after the drag back.
		daLaVuelta(new Spinner(app, Robolectric.buildAttributeSet().addAttribute(R.attr.valuesSource, "range")
				.addAttribute(R.attr.min, "1").addAttribute(R.attr.max, "12").addAttribute(R.attr.selectedIndex, "1").build()), 12, 1);
		// A spinner built with no attributes is expected to read 6 and then 0.
		daLaVuelta(new Spinner(app), 6, 0);
	}

	/** Places a spinner, drags it a box down and then a box back up, checking the value after each. */
	private static void daLaVuelta(Spinner s, int abajo, int arriba) {
		new FrameLayout(s.getContext()).addView(s);
		mide(s);
		arrastra(s, 1.2f);
		assertEquals(abajo, s.getCurrentItem());
		arrastra(s, -1.2f);
		assertEquals(arriba, s.getCurrentItem());
	}

	/** Drags by a number of boxes (down is positive) over 50 ms, then draws. */
	private static void arrastra(Spinner s, float cajas) {
		// With the 302 px height from mide, a box is (302 − 2) / 3 = 100 px. A drag of 1.2 boxes
		// therefore goes from y = 151 to 271.
		float caja = (s.getHeight() - 2) / 3f;
		float y0 = s.getHeight() / 2f, y1 = y0 + cajas * caja;
		long t = SystemClock.uptimeMillis();
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y1, 0));
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y1, 0));
		dibuja(s);
	}

	/** Robolectric measures no text, so the boxes get a size of 100 px here. */
	private static void mide(Spinner s) {
		// The height of 302 px gives three boxes of 100 px plus 2 px.
		s.layout(0, 0, 120, 302);
	}

	private static void dibuja(Spinner s) {
		s.draw(new Canvas(Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
