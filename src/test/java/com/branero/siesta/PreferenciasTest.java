/*
 * Tests the settings screen. It covers which preferences the tone category holds for each tone
 * type, how picked tones and songs are stored, the volume bar from SeekBarPreference, and the
 * restore-defaults dialog, which resets both the settings and the nap list. All values are read
 * back from the default shared preferences through prefs().
 */
package com.branero.siesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branero.extra.SeekBarPreference;
import com.branero.siesta.datos.Siestas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PreferenciasTest extends SiestaTestBase {

	@Test
	public void elMenuAbreLosAjustes() {
		Inicial inicial = Robolectric.buildActivity(Inicial.class).setup().get();
		shadowOf(inicial).clickMenuItem(R.id.menu_settings);
		Intent abre = shadowOf(inicial).getNextStartedActivity();
		assertEquals(PreferenciasActivity.class.getName(), abre.getComponent().getClassName());
		PreferenciasActivity pa = Robolectric.buildActivity(PreferenciasActivity.class, abre).setup().get();
		PreferenceCategory tono = (PreferenceCategory) pa.findPreference("categoryTono");
		assertNotNull(tono.findPreference("tipotonoPref"));
		assertNotNull(tono.findPreference("tonoPref"));
		// With the default tone type, only the ringtone preference is in the category; the song
		// one is removed.
		assertNull(tono.findPreference("musicaPref"));
		assertTrue(((CheckBoxPreference) pa.findPreference("vibracionPref")).isChecked());
		assertTrue(((CheckBoxPreference) pa.findPreference("silencioPref")).isChecked());
		// 80 comes from the volume preference's default, which is written to storage on first
		// load.
		assertEquals(80, prefs().getInt("volumenPref", 0));
		assertNotNull(pa.findPreference("defaultsPref"));
	}

	@Test
	public void elTipoDeTonoDejaSoloSuEleccion() {
		PreferenciasActivity pa = Robolectric.buildActivity(PreferenciasActivity.class).setup().get();
		PreferenceCategory tono = (PreferenceCategory) pa.findPreference("categoryTono");
		((ListPreference) pa.findPreference("tipotonoPref")).setValue("1");
		assertNull(tono.findPreference("tonoPref"));
		assertNotNull(tono.findPreference("musicaPref"));
		((ListPreference) pa.findPreference("tipotonoPref")).setValue("0");
		assertNotNull(tono.findPreference("tonoPref"));
		assertNull(tono.findPreference("musicaPref"));
	}

	@Test
	public void elTonoOLaCancionElegidosSeGuardan() {
		PreferenciasActivity pa = Robolectric.buildActivity(PreferenciasActivity.class).setup().get();
		// Clicking the tone preference asks the system ringtone picker for a result.
		pa.findPreference("tonoPref").performClick(pa.getPreferenceScreen());
		ShadowActivity.IntentForResult pedido = shadowOf(pa).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pedido.intent.getAction());
		Uri tono = Uri.parse("content://media/internal/audio/media/3");
		// The picked Uri comes back in EXTRA_RINGTONE_PICKED_URI and is stored in its string form.
		shadowOf(pa).receiveResult(pedido.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tono));
		assertEquals(tono.toString(), prefs().getString("tonoPref", null));

		((ListPreference) pa.findPreference("tipotonoPref")).setValue("1");
		Preference musica = pa.findPreference("musicaPref");
		musica.getOnPreferenceClickListener().onPreferenceClick(musica);
		pedido = shadowOf(pa).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pedido.intent.getAction());
		Uri cancion = Uri.parse("content://media/external/audio/media/7");
		// A song comes back as the result's data Uri and is stored under the same tonoPref key as
		// a ringtone.
		shadowOf(pa).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().setData(cancion));
		assertEquals(cancion.toString(), prefs().getString("tonoPref", null));

		shadowOf(app).checkActivities(true);
		musica.getOnPreferenceClickListener().onPreferenceClick(musica);
		// With no app able to pick music, the click shows errNoActivity instead of failing.
		assertEquals(app.getString(R.string.errNoActivity), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void elVolumenSeGuardaComoEntero() {
		PreferenciasActivity pa = Robolectric.buildActivity(PreferenciasActivity.class).setup().get();
		SeekBarPreference volumen = (SeekBarPreference) pa.findPreference("volumenPref");
		// getView binds the preference into a fresh row, which places a new bar in the container
		// as child 0.
		View vista = volumen.getView(null, new FrameLayout(pa));
		SeekBar barra = (SeekBar) ((ViewGroup) vista.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
		assertEquals(80, barra.getProgress());
		// fromUser must be true; with false, the change would be ignored and nothing stored.
		volumen.onProgressChanged(barra, 55, true);
		assertEquals(55, prefs().getInt("volumenPref", 0));
		assertEquals("55", ((TextView) vista.findViewById(R.id.seekBarPrefValue)).getText().toString());
		// setValue persists at once, without any bar involved.
		volumen.setValue(30);
		assertEquals(30, prefs().getInt("volumenPref", 0));
	}

	@Test
	public void restaurarPreguntaYDevuelveAjustesYSiestas() {
		// Loading the list first lets remove(0) work on the six defaults, leaving five.
		Siestas.getSiestas();
		Siestas.remove(0);
		// Every setting is moved off its default, so the restore below visibly changes each one.
		prefs().edit().putString("tipotonoPref", "1").putString("tonoPref", "content://x").putBoolean("vibracionPref", false)
				.putBoolean("silencioPref", false).putInt("volumenPref", 20).commit();
		PreferenciasActivity pa = Robolectric.buildActivity(PreferenciasActivity.class).setup().get();
		Preference defaults = pa.findPreference("defaultsPref");

		defaults.getOnPreferenceClickListener().onPreferenceClick(defaults);
		AlertDialog pregunta = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.pregunta_defaults), shadowOf(pregunta).getMessage().toString());
		// The negative answer changes nothing: the volume stays at 20 and the list keeps five
		// naps.
		pregunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(20, prefs().getInt("volumenPref", 0));
		assertEquals(5, Siestas.getSiestas().size());

		defaults.getOnPreferenceClickListener().onPreferenceClick(defaults);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("0", prefs().getString("tipotonoPref", null));
		// Restore writes the default values back: type 0, the DEFAULT_SOUND tone, vibration and
		// silence on, and volume 80.
		assertEquals("DEFAULT_SOUND", prefs().getString("tonoPref", null));
		assertTrue(prefs().getBoolean("vibracionPref", false));
		assertTrue(prefs().getBoolean("silencioPref", false));
		assertEquals(80, prefs().getInt("volumenPref", 0));
		// The checkbox on screen reflects the restored value, not only the stored one.
		assertTrue(((CheckBoxPreference) pa.findPreference("vibracionPref")).isChecked());
		assertEquals(6, Siestas.getSiestas().size());
		// The nap list is back to the six defaults with 15 min first, and the screen stays open.
		assertEquals(15 * 60000, Siestas.get(0).getDuracion());
		assertFalse(pa.isFinishing());
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}
}
