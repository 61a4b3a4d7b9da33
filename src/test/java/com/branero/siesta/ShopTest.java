package com.branero.siesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.StandInPurchaseActivity;
import com.branero.siesta.dialogos.DialogoAlertaInicial;
import com.branero.siesta.shop.ShopManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class ShopTest extends SiestaTestBase {

	@Test
	public void conLaTiendaSinCompraSeVeElBannerYSePuedeComprar() {
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		idle();
		assertTrue(banner(inicial));
		assertEquals(View.VISIBLE, inicial.findViewById(R.id.ad).getVisibility());
		inicial.findViewById(R.id.bannerGga).performClick();
		// Clicking bannerGga must start an activity whose data is the ggaUrl string.
		assertEquals(app.getString(R.string.ggaUrl), shadowOf(inicial).getNextStartedActivity().getDataString());

		// With nothing bought and the static dialog flag reset by the base class, the first start
		// is expected to show DialogoAlertaInicial.
		DialogoAlertaInicial dialogo = (DialogoAlertaInicial) ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		dialogo.findViewById(R.id.dialogoComprar).performClick();
		assertFalse(dialogo.isShowing());
		assertEquals(ShopManager.BUY_REQUEST_CODE, shadowOf(inicial).getLastIntentSenderRequest().requestCode);
		Intent compra = shadowOf(app).getNextStartedActivity();
		Activity tienda = Robolectric.buildActivity(StandInPurchaseActivity.class, compra).setup().get();
		inicial.onActivityResult(ShopManager.BUY_REQUEST_CODE, shadowOf(tienda).getResultCode(), shadowOf(tienda).getResultIntent());
		// A cancelled purchase must leave the banner showing.
		assertTrue(banner(inicial));
	}

	@Test
	public void sinRespuestaDeLaTiendaElBannerSaleALos10s() {
		// The store's name is bound to a null service, so it never answers. The banner is still
		// hidden at 9 s and shows once the 10th second has passed.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "StandInStore"), null);
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		idle();
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertFalse(banner(inicial));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(banner(inicial));
	}

	@Test
	public void conNoAddsCompradoNoHayBanner() {
		// The store lists no_adds as bought, so neither the 10 s timeout nor the start dialog may
		// show anything.
		tienda.own("no_adds");
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		idle();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertFalse(banner(inicial));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void elDialogoSaleUnaVezCada12Arranques() throws Exception {
		// The counter starts at 1. The first start lowers it to 0 without a dialog, the next start
		// shows the dialog and resets it to 11, and a third start that keeps the static flag
		// leaves it at 11.
		app.getSharedPreferences("estado", 0).edit().putInt(Inicial.MOSTRAR_DIALOGO_COMPRA, 1).commit();
		Robolectric.buildActivity(Inicial.class).setup();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, app.getSharedPreferences("estado", 0).getInt(Inicial.MOSTRAR_DIALOGO_COMPRA, -1));

		// Clearing the static flag stands for a new process, so the dialog may show again.
		estatico(Inicial.class, "mostradoDialodo", false);
		Robolectric.buildActivity(Inicial.class).setup();
		idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogoAlertaInicial);
		assertEquals(11, app.getSharedPreferences("estado", 0).getInt(Inicial.MOSTRAR_DIALOGO_COMPRA, -1));

		Robolectric.buildActivity(Inicial.class).setup();
		idle();
		assertEquals(11, app.getSharedPreferences("estado", 0).getInt(Inicial.MOSTRAR_DIALOGO_COMPRA, -1));
	}

	@Test
	public void comprarNoAddsQuitaElBannerDeTodasLasPantallas() {
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		long ahora = System.currentTimeMillis();
		// A countdown a minute long is stored so that Cuenta opens with a running count.
		enCuenta(ahora, ahora + 60000, 5);
		Cuenta cuenta = Robolectric.buildActivity(Cuenta.class).setup().get();
		idle();
		assertTrue(banner(inicial) && banner(cuenta));
		shadowOf(inicial).clickMenuItem(R.id.menu_comprar);
		assertEquals(ShopManager.BUY_REQUEST_CODE, shadowOf(inicial).getLastIntentSenderRequest().requestCode);

		// A RESULT_OK intent whose purchase data names no_adds stands for a completed purchase.
		Intent comprado = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"no_adds\",\"developerPayload\":\"p\"}");
		inicial.onActivityResult(ShopManager.BUY_REQUEST_CODE, Activity.RESULT_OK, comprado);
		assertFalse(banner(inicial));
		// Cuenta was already open, so this checks that the purchase also reaches screens other
		// than the one that bought it.
		assertFalse(banner(cuenta));
		assertEquals(View.GONE, cuenta.findViewById(R.id.ad).getVisibility());
	}

	private static boolean banner(Activity a) {
		return a.findViewById(R.id.bannerLayout).getVisibility() == View.VISIBLE;
	}
}
