/*
 * Shows an about screen whose icon, text, store link, share text and translator list all come from
 * static fields that prepara() fills. onCreate reads those fields, so prepara() must run before
 * the activity starts, and preparado() lets callers check that it has. The rate button and
 * translator rows go through abre(), which turns a missing handler into a short toast. The share
 * button always goes through a system chooser.
 */
package com.branero.about;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * About screen: the app's icon and text, rate and share buttons and the translators. The app
 * hands its data in once per process with prepara().
 */
public class AcercaDeActivity extends Activity {

	/** Language names, indexed by Traductor's language. */
	private static final int[] IDIOMAS = { R.string.espanyol, R.string.ingles, R.string.checo, R.string.turco,
			R.string.portugues, R.string.frances, R.string.italiano, R.string.japones };

	/**
	 * Shared by every instance for the life of the process; a later prepara() call replaces all
	 * five at once.
	 */
	private static ArrayList<Traductor> traductores;
	private static String texto;
	private static Drawable icono;
	private static String marketUrl;
	private static String urlCompartir;

	public static void prepara(ArrayList<Traductor> traductores, String texto, Drawable icono,
			String marketUrl, String urlCompartir) {
		AcercaDeActivity.traductores = traductores;
		AcercaDeActivity.texto = texto;
		AcercaDeActivity.icono = icono;
		AcercaDeActivity.marketUrl = marketUrl;
		AcercaDeActivity.urlCompartir = urlCompartir;
	}

	/**
	 * Only the translator list is checked, so a call that passed a null list counts as not
	 * prepared.
	 */
	public static boolean preparado() {
		return traductores != null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((ImageView) findViewById(R.id.iconoApp)).setImageDrawable(icono);
		((TextView) findViewById(R.id.descripcionApp)).setText(texto);

		findViewById(R.id.botonValorar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// marketUrl is parsed as given; if no installed app handles it, abre() shows
				// errNoMarket instead of letting the exception escape.
				abre(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)), R.string.errNoMarket);
			}
		});
		findViewById(R.id.botonCompartir).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.asuntoCompartir));
				i.putExtra(Intent.EXTRA_TEXT, urlCompartir);
				// The chooser wraps the send intent, so the started intent carries it under
				// EXTRA_INTENT rather than holding the subject and text directly.
				startActivity(Intent.createChooser(i, getString(R.string.compartir)));
			}
		});

		ListView lista = (ListView) findViewById(R.id.listaTraductores);
		lista.setAdapter(new ArrayAdapter<Traductor>(this, R.layout.about_fila_traductor, traductores) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused as they are; both text views are set again below, so no
				// stale value survives.
				View fila = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.about_fila_traductor, parent, false);
				// The row's language is IDIOMAS[t.idioma], so idioma must be 0 to 7; for example 7
				// shows R.string.japones.
				Traductor t = getItem(position);
				((TextView) fila.findViewById(R.id.traductor)).setText(t.nombre);
				((TextView) fila.findViewById(R.id.idioma)).setText(IDIOMAS[t.idioma]);
				return fila;
			}
		});
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Traductor t = traductores.get(position);
				// A translator without a web is written to instead.
				abre(t.web != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(t.web))
						: new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + t.mail)), R.string.errNoActivity);
			}
		});
	}

	private void abre(Intent i, int error) {
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		}
	}
}
