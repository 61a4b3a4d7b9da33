/*
 * Drives the ringing screen under Robolectric: an expired count fires ReceptorAlarma, which opens
 * AlarmaSonando, and the tests then check sound, vibration, notification, volume and how the alarm
 * is ended by slide or snooze. Each test starts with the alarm stream at 2, so that restoring the
 * volume on destroy is visible, and with the system alarm tone known to the player shadow.
 */
package com.branero.siesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

public class AlarmaSonandoTest extends SiestaTestBase {
	private AudioManager audio;
	private SharedPreferences prefs;

	@Before
	public void tonoYVolumen() {
		// The host's part: the system alarm tone is a source the MediaPlayer shadow knows.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// 2 is the level each test expects back after the screen is destroyed, or when no sound is
		// played.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@Test
	public void laAlarmaSuenaYSeParaDeslizando() {
		long ahora = System.currentTimeMillis();
		// The count started one minute ago and targets now, so it is already due when the receiver
		// runs; the 7 is the snooze later shown as Aplazar 7 min.
		enCuenta(ahora - 60000, ahora, 7);
		app.sendBroadcast(new Intent(app, ReceptorAlarma.class));
		idle();
		// -1 in both fields means no count is running any more.
		assertEquals(-1, estado("initMS"));
		assertEquals(-1, estado("targetMS"));
		assertTrue(prefs.getBoolean("sonando", false));
		Intent abre = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmaSonando.class.getName(), abre.getComponent().getClassName());

		ActivityController<AlarmaSonando> c = Robolectric.buildActivity(AlarmaSonando.class, abre).setup();
		AlarmaSonando sonando = c.get();
		assertNotNull(shadowOf(notas()).getNotification(1));
		assertTrue(vibrador().isVibrating());
		// 80 is the default volume setting; with integer division, a stream maximum of 7 would
		// give 560 / 100 = 5.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM) * 80 / 100, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertTrue(sonando.mp.isPlaying());
		assertTrue(sonando.mp.isLooping());
		assertEquals("Aplazar 7 min", ((Button) sonando.findViewById(R.id.snooze)).getText().toString());
		// Back is swallowed while ringing, and Inicial itself redirects to the ringing screen for
		// as long as sonando is set.
		sonando.onBackPressed();
		assertFalse(sonando.isFinishing());
		Inicial inicial = Robolectric.buildActivity(Inicial.class).create().get();
		assertEquals(AlarmaSonando.class.getName(), shadowOf(inicial).getNextStartedActivity().getComponent().getClassName());

		desliza(sonando.findViewById(R.id.slideSwitcht));
		assertTrue(sonando.isFinishing());
		assertFalse(prefs.getBoolean("sonando", true));
		assertNull(shadowOf(notas()).getNotification(1));
		c.pause().stop().destroy();
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertFalse(vibrador().isVibrating());
	}

	@Test
	public void enSilencioSoloSuenaConSilencioPref() {
		prefs.edit().putBoolean("sonando", true).commit();
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// Silent ringer with silencioPref off: no player is made and the stream keeps its level of
		// 2.
		prefs.edit().putBoolean("silencioPref", false).commit();
		AlarmaSonando callada = Robolectric.buildActivity(AlarmaSonando.class).setup().get();
		assertNull(callada.mp);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		prefs.edit().putBoolean("silencioPref", true).commit();
		assertNotNull(Robolectric.buildActivity(AlarmaSonando.class).setup().get().mp);
	}

	@Test
	public void unTonoBorradoNoSeArrancaYElVolumenVuelve() {
		// As on a device, prepare() on a player with no data source throws.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		Uri borrado = Uri.parse("content://media/external/audio/media/99");
		// Setting this Uri as the data source throws IOException, as it would for a tone deleted
		// from storage.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, borrado), new IOException("borrado"));
		prefs.edit().putBoolean("sonando", true).putString("tonoPref", borrado.toString()).commit();
		ActivityController<AlarmaSonando> c = Robolectric.buildActivity(AlarmaSonando.class).setup();
		assertNull(c.get().mp);
		assertTrue(vibrador().isVibrating());
		c.pause().stop().destroy();
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
	}

	@Test
	public void sinVibracionNoVibra() {
		prefs.edit().putBoolean("sonando", true).putBoolean("vibracionPref", false).commit();
		Robolectric.buildActivity(AlarmaSonando.class).setup();
		assertFalse(vibrador().isVibrating());
	}

	@Test
	public void aplazarVuelveAPonerLaAlarma() {
		prefs.edit().putBoolean("sonando", true).commit();
		// -1 for start and target means no count is running when snooze is pressed; 7 minutes is
		// the snooze length.
		enCuenta(-1, -1, 7);
		AlarmaSonando sonando = Robolectric.buildActivity(AlarmaSonando.class).setup().get();
		sonando.findViewById(R.id.snooze).performClick();
		assertFalse(prefs.getBoolean("sonando", true));
		assertNull(shadowOf(notas()).getNotification(1));
		long inicio = estado("initMS");
		// Snooze starts a fresh count from now, with target = start + 7 × 60000 ms, and the
		// wake-up alarm is set for that same instant.
		assertEquals(inicio + 7 * 60000, estado("targetMS"));
		assertEquals(inicio + 7 * 60000, alarmas().peekNextScheduledAlarm().triggerAtTime);
		assertEquals(Cuenta.class.getName(), shadowOf(sonando).getNextStartedActivity().getComponent().getClassName());
		assertTrue(sonando.isFinishing());
	}

	/**
	 * Swipes from x = 5, across the middle, to 5 px before the right edge in 100 ms, with all
	 * events sharing one down time, as a finger sliding the switch would.
	 */
	private static void desliza(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, v.getWidth() / 2, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, v.getWidth() - 5, 5, 0));
	}

	private org.robolectric.shadows.ShadowVibrator vibrador() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
	}
}
