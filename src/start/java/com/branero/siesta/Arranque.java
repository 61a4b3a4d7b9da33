package com.branero.siesta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.StandInStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start under Robolectric: the launcher's intent opens the manifest's MAIN/LAUNCHER
 * activity, with the stand-in store as the billing service, and the first screen's rows are
 * printed. Run with: mvn -q test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {
	@Test
	public void arranca() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "StandInStore"), new StandInStore(app));
		// The list's 10 s redraw loop sleeps on Robolectric's clock, which would race ahead: it is
		// not run for this one look at the screen.
		ShadowPausedAsyncTask.overrideExecutor(tarea -> { });
		Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity pantalla = Robolectric.buildActivity(
				Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class), lanzador)
				.setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println(pantalla.getTitle());
		ListView lista = (ListView) pantalla.findViewById(R.id.list_alarmas);
		for (int i = 0; i < lista.getCount(); i++) {
			View fila = lista.getAdapter().getView(i, null, lista);
			System.out.println(SiestaTestBase.texto(fila, R.id.minutos_alarma) + " | "
					+ SiestaTestBase.texto(fila, R.id.hora_alarma) + " | " + SiestaTestBase.texto(fila, R.id.tiempo_repeticion));
		}
	}
}
