/*
 * Checks the help and about screens reached from Inicial. It covers the help text, the about
 * screen's icon, text and translator rows, the rate and share intents, what each row opens, and
 * the toast shown when no app can handle a link. abreAcercaDe() opens the about screen through the
 * menu, which must have prepared it first.
 */
package com.branero.siesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branero.about.AcercaDeActivity;
import com.branero.about.Traductor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class AyudaAcercaDeTest extends SiestaTestBase {

	@Test
	public void elBotonDeAyudaMuestraLaAyuda() {
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		inicial.findViewById(R.id.boton_help).performClick();
		Intent abre = shadowOf(inicial).getNextStartedActivity();
		AyudaActivity ayuda = Robolectric.buildActivity(AyudaActivity.class, abre).setup().get();
		// The help text is the four help strings joined with newlines, in order 0 to 3.
		assertEquals(app.getString(R.string.ayuda_cuerpo0) + "\n" + app.getString(R.string.ayuda_cuerpo1) + "\n"
				+ app.getString(R.string.ayuda_cuerpo2) + "\n" + app.getString(R.string.ayuda_cuerpo3),
				((TextView) ayuda.findViewById(R.id.textoAyuda)).getText().toString());
	}

	@Test
	public void acercaDeMuestraLaAppYSusTraductores() {
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		AcercaDeActivity acerca = abreAcercaDe(inicial);
		assertNotNull(((ImageView) acerca.findViewById(R.id.iconoApp)).getDrawable());
		assertEquals(app.getString(R.string.aboutApp), ((TextView) acerca.findViewById(R.id.descripcionApp)).getText().toString());
		ListView lista = (ListView) acerca.findViewById(R.id.listaTraductores);
		// Inicial hands in six translators; row 2 is built fresh from the adapter, not taken from
		// the laid-out list.
		assertEquals(6, lista.getCount());
		assertEquals("Traductor Uno", texto(lista.getAdapter().getView(2, null, lista), R.id.traductor));

		acerca.findViewById(R.id.botonValorar).performClick();
		Intent valorar = shadowOf(acerca).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, valorar.getAction());
		assertEquals("market://details?id=com.branero.siesta", valorar.getDataString());
		acerca.findViewById(R.id.botonCompartir).performClick();
		// Share goes through a chooser, so the send intent is read from the chooser's
		// EXTRA_INTENT.
		Intent compartir = shadowOf(acerca).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.asuntoCompartir), compartir.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.urlCompartir), compartir.getStringExtra(Intent.EXTRA_TEXT));

		// Prepared once: a second opening keeps what the first handed in.
		ArrayList<Traductor> uno = new ArrayList<Traductor>();
		uno.add(new Traductor("Otro", null, "otro@equipo-ejemplo.example", 7));
		AcercaDeActivity.prepara(uno, "texto", null, "market://x", "http://x");
		acerca = abreAcercaDe(inicial);
		// One row: the list handed in just above is the one shown, because the menu path does not
		// prepare again.
		assertEquals(1, ((ListView) acerca.findViewById(R.id.listaTraductores)).getCount());
	}

	@Test
	public void cadaFilaDiceSuIdiomaYAbreSuWebOSuCorreo() {
		AcercaDeActivity acerca = abreAcercaDe(Robolectric.buildActivity(Inicial.class).setup().get());
		ListView lista = (ListView) acerca.findViewById(R.id.listaTraductores);
		// Rows 0 to 5 show the first six language names, in the order of AcercaDeActivity's table.
		String[] idiomas = { "Español", "Inglés", "Checo", "Turco", "Portugués", "Francés" };
		for (int i = 0; i < idiomas.length; i++)
			assertEquals(idiomas[i], texto(lista.getAdapter().getView(i, null, lista), R.id.idioma));

		shadowOf(lista).performItemClick(0);
		// Row 0 has a web, so tapping it views that page.
		assertEquals("http://www.equipo-ejemplo.example", shadowOf(acerca).getNextStartedActivity().getDataString());
		shadowOf(lista).performItemClick(2);
		Intent correo = shadowOf(acerca).getNextStartedActivity();
		// Row 2 has no web, so tapping it writes to its mail address instead.
		assertEquals(Intent.ACTION_SENDTO, correo.getAction());
		assertEquals("mailto:traducciones@equipo-ejemplo.example", correo.getDataString());

		// From here on, startActivity throws ActivityNotFoundException when nothing resolves the
		// intent, so abre() shows its toast.
		shadowOf(app).checkActivities(true);
		acerca.findViewById(R.id.botonValorar).performClick();
		assertEquals(app.getString(R.string.errNoMarket), ShadowToast.getTextOfLatestToast());
	}

	private static AcercaDeActivity abreAcercaDe(Inicial inicial) {
		shadowOf(inicial).clickMenuItem(R.id.menu_about);
		Intent abre = shadowOf(inicial).getNextStartedActivity();
		// The menu click must have run prepara() before the activity is built, or onCreate would
		// read null fields.
		assertTrue(AcercaDeActivity.preparado());
		return Robolectric.buildActivity(AcercaDeActivity.class, abre).setup().get();
	}
}
