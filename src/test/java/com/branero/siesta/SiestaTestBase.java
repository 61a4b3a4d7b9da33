package com.branero.siesta;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StandInStore;
import com.branero.about.AcercaDeActivity;
import com.branero.siesta.datos.Siestas;
import com.branero.siesta.shop.ShopManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Each test starts as a new process would: the app's static state is empty, the stand-in store is
 * the billing service (the host's part), and background tasks wait in {@link #tareas} until a test
 * runs them, since their sleeps would run Robolectric's clock on at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiestaTestBase {
	protected Application app;
	protected StandInStore tienda;
	protected final List<Runnable> tareas = new ArrayList<Runnable>();

	@Before
	public void nuevoProceso() throws Exception {
		estatico(Siestas.class, "vSiesta", null);
		estatico(ShopManager.class, "instance", null);
		estatico(ShopManager.class, "ads", true);
		estatico(ShopManager.class, "datosCorrectos", false);
		estatico(Inicial.class, "mostradoDialodo", false);
		estatico(AcercaDeActivity.class, "traductores", null);
		ShadowPausedAsyncTask.overrideExecutor(tareas::add);
		app = RuntimeEnvironment.getApplication();
		tienda = new StandInStore(app);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "StandInStore"), tienda);
	}

	static void estatico(Class<?> c, String campo, Object valor) throws Exception {
		Field f = c.getDeclaredField(campo);
		f.setAccessible(true);
		f.set(null, valor);
	}

	/** Stores a countdown as AlarmHelper does. */
	void enCuenta(long initMS, long targetMS, int posposicion) {
		app.getSharedPreferences("estado", 0).edit().putLong("initMS", initMS)
				.putLong("targetMS", targetMS).putInt("posposicion", posposicion).commit();
	}

	long estado(String clave) {
		return app.getSharedPreferences("estado", 0).getLong(clave, -2);
	}

	/** Starts the newest background task on a thread of its own, as AsyncTask does. */
	Thread arrancaUltimaTarea() {
		Thread t = new Thread(tareas.remove(tareas.size() - 1));
		t.start();
		return t;
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	NotificationManager notas() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	ShadowAlarmManager alarmas() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
