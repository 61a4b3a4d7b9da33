/*
 * Full-screen activity for a ringing alarm. onCreate acquires a screen wake lock and disables the
 * keyguard, then plays nothing and finishes at once unless the "sonando" preference is true. When
 * it is true, it posts notification 1, starts vibration, picks a tone, raises the alarm stream
 * volume and loops the sound. It then wires a slider that stops the alarm and a button that
 * snoozes it. Both actions clear "sonando" and finish. onDestroy releases the player, restores the
 * volume, stops vibration and returns the locks, so all cleanup runs on that one path. The
 * activity also listens to ShopManager to show or hide a banner.
 */
package com.branero.siesta;

import RabiSoft.android.view.SlideSwitch;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.branero.siesta.shop.AdsBuyStatusListener;
import com.branero.siesta.shop.ShopManager;
import com.branero.util.Log;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;

import java.io.IOException;

public class AlarmaSonando extends Activity implements AdsBuyStatusListener{
	MediaPlayer mp;
	/**
	 * Stays at -1 unless onCreate changed the alarm volume; onDestroy restores the volume only
	 * when the value is 0 or more.
	 */
	int prevVol = -1;
	private static final String DEBUG_TAG = "AlarmaSonando";
	
	/**
	 * The wake lock and keyguard lock are taken in onCreate and given back in onDestroy.
	 */
	PowerManager.WakeLock wl;
	KeyguardManager km;
	KeyguardManager.KeyguardLock kl;
	protected void onResume() {
	    super.onResume();
	}
	
	protected static final String SCREEN_OFF = "screen_off";
	PowerManager pm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Adquirimos lock de pantalla
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		kl = km.newKeyguardLock("INFO");
		
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, instead of only
		// keeping an already-lit screen on.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "INFO");
		
		// Acquired before the "sonando" check, so it is held even when the activity finishes at
		// once; onDestroy releases it in both cases.
		wl.acquire();
		kl.disableKeyguard();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Comprobamos si la alarma sigue marcada como sonando
		Boolean sonandoBoolean = prefs.getBoolean("sonando", false);

		// parar and snooze set the flag to false, so a later launch of this activity finishes
		// without sound.
		if (!sonandoBoolean) {
			finish();

		} else {

			// Definimos las notas
			Intent myIntent = new Intent(this, Inicial.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.alarmclock,
					getResources().getString(
							R.string.titulo_notificacionSonando),
					System.currentTimeMillis());
			notification.setLatestEventInfo(this, getResources().getString(
					R.string.titulo_notificacionSonando), getResources()
					.getString(R.string.cuerpo_notificacionSonando),
					PendingIntent.getActivity(this, 0, myIntent, 0));
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			// Uses id 1, apart from AlarmHelper's id 0, so the ringing notice and the scheduled
			// notice are separate; parar and snooze cancel only id 1.
			nm.notify(1, notification);

			// Definimos el volumen
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// Comporbamos que se pueda sonar
			boolean sonar = false;

			// In silent and vibrate modes the alarm sounds only if silencioPref is true (the
			// default is true); in every other mode it always sounds. Vibration is decided
			// separately.
			switch (audio.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				if (prefs.getBoolean("silencioPref", true)) {
					sonar = true;
				}
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				if (prefs.getBoolean("silencioPref", true)) {
					sonar = true;
				}
				break;
			default:
				sonar = true;

			}

			// Vibración
			if (prefs.getBoolean("vibracionPref", true)) {
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// Waits 200 ms, then vibrates for 500 ms; repeat index 0 loops the pattern until
				// onDestroy cancels it.
				long[] patron = { 200, 500 };
				v.vibrate(patron, 0);
			}

			// Obtenemos la url de la alarma
			String tonoAlarma = prefs.getString("tonoPref", "DEFAULT_SOUND");
			Uri alarma;
			if (tonoAlarma.equals("DEFAULT_SOUND")) {

				// Obtenemos la alarma del sistema
				alarma = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);

				// Si es nula obtenemos el tono por defecto de
				// notificaciones
				if (alarma == null) {
					alarma = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

					// Si es nula obtenemos el timbre
					if (alarma == null) {
						alarma = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
					}
				}

			} else {
				alarma = Uri.parse(tonoAlarma);
			}

			// Cargamos la alarma
			if (sonar) {
				// The old volume is saved before it is changed, so onDestroy can restore it.
				int maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
				prevVol = audio.getStreamVolume(AudioManager.STREAM_ALARM);
				// Scales volumenPref as a percentage of the maximum with integer division, e.g.
				// max 7 at 80 gives 560/100 = 5. Flag 0 shows no volume UI.
				audio.setStreamVolume(AudioManager.STREAM_ALARM,
						(maxVol * prefs.getInt("volumenPref", 80)) / 100, 0);

				if (alarma != null) {
					mp = new MediaPlayer();
					// Errors here and in prepare() are printed. A player that could not be prepared
					// is released and not started; vibration still runs.
					try {
						mp.setDataSource(this, alarma);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mp.setAudioStreamType(AudioManager.STREAM_ALARM);
					mp.setLooping(true);
					boolean preparado = false;
					try {
						mp.prepare();
						preparado = true;
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (preparado) mp.start();
					else {
						mp.release();
						mp = null;
					}
				}
			}

			setContentView(R.layout.alarma_sonando);

			ShopManager.getInstance().addAdStatusListener(this);

			// Only moving the slider to checked stops the alarm; unchecking does nothing.
			SlideSwitch switchParar = (SlideSwitch) findViewById(R.id.slideSwitcht);
			switchParar.setOnCheckedChangeListener(new SlideSwitch.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final SlideSwitch view,
						final boolean checked) {

					if (checked)
						parar();

				}
			});

			Button bsnooze = (Button) findViewById(R.id.snooze);
			bsnooze.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					snooze();
				}

			});
			// Cambiar color boton
			bsnooze.getBackground().setColorFilter(
					getResources().getColor(R.color.mascara_botones),
					PorterDuff.Mode.MULTIPLY);

			// Poner texto dinamico en el snooze
			SharedPreferences settings = getSharedPreferences("estado", MODE_PRIVATE);
			// Reads the snooze minutes AlarmHelper saved, e.g. "… 10 min".
			bsnooze.setText(getResources().getString(R.string.aplazar) + " "
					+ settings.getInt("posposicion", -1) + " "
					+ getResources().getString(R.string.min));
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.d(DEBUG_TAG, "On destroy alarma sonando");
		// mp is null when no sound was chosen or the player could not be prepared.
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		// prevVol stays -1 unless onCreate changed the alarm volume.
		if (prevVol >= 0) {
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audio.setStreamVolume(AudioManager.STREAM_ALARM, prevVol, 0);
		}
		// Cancelled without a check, because onCreate does not record whether vibration started.
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.cancel();
		
		wl.release();
		kl.reenableKeyguard();
		
		Log.d(DEBUG_TAG, "Resursos liberados");
		
		// Pairs with the addAdStatusListener call in onCreate.
		ShopManager.getInstance().removeAdStatusListener(this);
	}

	/**
	 * Only clears state and finishes; the sound, vibration and locks are stopped by onDestroy.
	 */
	private void parar() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(1);

		// Marcamos en el estado que la alarma ha dejado de sonar
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sonando", false);
		editor.commit();
		finish();
	}

	private void snooze() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(1);

		// Marcamos en el estado que la alarma ha dejado de sonar
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sonando", false);
		editor.commit();

		// Reschedules from now, e.g. posposicion 10 gives targetMS = now + 600000 ms.
		Long initMS = System.currentTimeMillis();
		// Obtenemos el tiempo de posposicion y el tiempo objetivo
		SharedPreferences settings = getSharedPreferences("estado", MODE_PRIVATE);
		int posposicion = settings.getInt("posposicion", -1);
		Long targetMS = initMS + (60000 * posposicion);
		// setAlarm also opens Cuenta, which comes up before this activity finishes.
		AlarmHelper.setAlarm(this, initMS, targetMS, posposicion);

		finish();
	}
	@Override
	public void onBackPressed() {
		//do nothing
	}

	@Override
	public void showAd() {
		View adContainte = findViewById(R.id.bannerLayout); 
		adContainte.setVisibility(View.VISIBLE);
		//Show add
		MMAdView ad = (MMAdView)findViewById(R.id.ad);
		ad.setVisibility(View.VISIBLE);
		MMRequest request = new MMRequest();
		ad.setMMRequest(request);
		ad.getAd();
		ImageView iv = (ImageView) findViewById(R.id.bannerGga);
		//Listener for have a click
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(
						R.string.ggaUrl)));
				// If no app can open the link, the exception is swallowed and the tap does
				// nothing.
				try {
					startActivity(myIntent);
				} catch (Exception e) {

				}
			}
		});	
	}
	@Override
	public void hideAd() {
		View adContainte = findViewById(R.id.bannerLayout); 
		adContainte.setVisibility(View.GONE);
		//Hide ad
		MMAdView ad = (MMAdView)findViewById(R.id.ad);
		ad.setVisibility(View.GONE);
	}
}
