package com.branero.siesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InicialTest extends SiestaTestBase {

	@Test
	public void primeraVezListaLasSiestasPorDefecto() {
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		idle();
		ListView lv = (ListView) inicial.findViewById(R.id.list_alarmas);
		assertEquals(6, lv.getAdapter().getCount());
		String[] duraciones = { "15 min", "20 min", "30 min", "45 min", "1h", "1h 30 min" };
		for (int i = 0; i < 6; i++) {
			android.view.View fila = lv.getAdapter().getView(i, null, lv);
			assertEquals(duraciones[i], texto(fila, R.id.minutos_alarma));
			assertEquals("Aplazar 5 min", texto(fila, R.id.tiempo_repeticion));
		}
		long veinte = System.currentTimeMillis() + 20 * 60000;
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(veinte)),
				texto(lv.getAdapter().getView(1, null, lv), R.id.hora_alarma));
		assertTrue(lv.getChildCount() > 0);
	}
}
