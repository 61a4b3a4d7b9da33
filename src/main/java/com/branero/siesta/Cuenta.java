/*
 * Shows a countdown to the alarm whose start and target times are stored as initMS and targetMS in
 * the "estado" preferences, and lets the user cancel that alarm through AlarmHelper. onCreate
 * reads both times and starts TareaContador only when both are set. The task polls the clock every
 * 100 ms on a background thread and hands each reading to the UI thread, which redraws the
 * remaining time and the progress bar. The screen closes itself when the target is reached, when
 * it is paused, or when both stored times are cleared. Registering with ShopManager lets showAd
 * and hideAd toggle the banner, and onDestroy unregisters and stops the task.
 */
package com.branero.siesta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branero.siesta.shop.AdsBuyStatusListener;
import com.branero.siesta.shop.ShopManager;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Pantalla que muestra una cuenta atras con el tiempo para que salte la alarma. Se organiza como un async task
 * para poder actualizar el tiempo periodicamente.
 * Se cancela la alarma desde esta pantalla actualizado su estado al cancelado y mostrando un dialogo de cofirmacion.
 *
 * Mostramos tb la publicidad
 *
 */

public class Cuenta extends Activity implements AdsBuyStatusListener
{
    public static final String DEBUG_TAG = "cuentaActivity";

    TextView textContador;
    TareaContador tarea;
    /**
     * Target and start of the alarm in epoch milliseconds, read from preferences, where -1 means
     * the value is not set.
     */
    Long targetMs;
    Long initMS;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cuenta);
        // Paired with the removal in onDestroy so that ad status callbacks stop once this screen
        // is gone.
        ShopManager.getInstance().addAdStatusListener(this);

        Button para = (Button) findViewById(R.id.Parar);
        para.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only cancels the alarm and does not call finish, unlike the Yes button of the
                // back dialog.
                AlarmHelper.cancelAlarm(Cuenta.this);
            }
        });

        // MULTIPLY tints the stock button drawable with the mask colour and keeps its shading.
        para.getBackground().setColorFilter(getResources().getColor(R.color.mascara_botones), PorterDuff.Mode.MULTIPLY);

        progressBar = (ProgressBar)findViewById(R.id.progress);
        progressBar.setProgress(0);
        // Progress is a percentage from 0 to 100, set by onProgressUpdate.
        progressBar.setMax(100);


        textContador = (TextView) findViewById(R.id.textContador);
        //recogemos las preferencias de InitTime y TargetTime del estado
        SharedPreferences settings = getSharedPreferences("estado", MODE_PRIVATE);
        // The Long values are unboxed for the -1 checks below, so the comparison is numeric and
        // not by reference.
        initMS = settings.getLong("initMS", -1);
        targetMs = settings.getLong("targetMS", -1);


        // si no hay tiempos fijados no hay nada que contar y cerramos
        if (tarea == null)
        {
            // Both times are needed, and a single missing value is enough to close the screen.
            if (initMS != -1 && targetMs != -1)
            {
                tarea = new TareaContador();
                // Only the target is passed in, and the task reads the start from the initMS
                // field.
                tarea.execute(targetMs);
            }
            else {
                textContador.setText("datos no fijados");
                // finish does not stop onCreate, so the accept button below is still wired.
                finish();
            }
        }

        Button aceptar = (Button) findViewById(R.id.aceptar);
        aceptar.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Leaves the screen without touching the alarm.
                finish();
            }
        });
        aceptar.getBackground().setColorFilter(getResources().getColor(R.color.mascara_botones), PorterDuff.Mode.MULTIPLY);



    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (tarea != null)
        {
            // Clearing running stops the polling loop at its next check, and cancel(false) does
            // not interrupt it, so it can take up to one 100 ms sleep to stop.
            tarea.running = false;
            tarea.cancel(false);
            tarea = null;
        }
        ShopManager.getInstance().removeAdStatusListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Leaving the foreground closes the countdown screen, and the task is stopped the same way
        // as in onDestroy.
        finish();
        if (tarea != null)
        {
            tarea.running = false;
            tarea.cancel(false);
            tarea = null;
        }
    }

    @Override
    protected void onResume()
    {
        SharedPreferences settings = getSharedPreferences("estado", MODE_PRIVATE);
        Long initMS = settings.getLong("initMS", -1);
        Long targetMs = settings.getLong("targetMS", -1);
        // Unlike onCreate, this closes only when both times are -1, and a single missing value
        // does not close the screen here.
        if (initMS == -1 && targetMs == -1)
        {
            finish();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        // Back never closes the screen directly: both answers close it, and only Yes also cancels
        // the alarm.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        //cancelamos la alarma y cerramos la actividad
                        AlarmHelper.cancelAlarm(Cuenta.this);
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //cerramos la actividad sin cancelar la alarma
                        finish();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.dialogo_cancelar_alarma))
                .setPositiveButton(getString(R.string.si), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    /**
     * Input is the target time in ms, each progress value is a clock reading in ms, and there is
     * no result.
     */
    private class TareaContador extends AsyncTask<Long, Long, Void>
    {
        public static final String DEBUG_TAG = "tareaContador";
        Long start;
        Long targettime;
        /**
         * Read by the background loop and cleared from the UI thread to stop it.
         */
        public Boolean running;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Set on the UI thread before doInBackground starts, so the loop sees true on its
            // first check.
            running = true;
        }

        @Override
        protected Void doInBackground(Long... params)
        {
            targettime = params[0];
            Long currentTtime = initMS;
            // start is the full span, used as the 100% base for the bar; a 20-minute nap gives
            // 1,200,000.
            start = targettime - currentTtime;

            // The loop ends once the clock reaches the target or running is cleared.
            while (currentTtime<targettime & running)
            {
                // The first value published is initMS, so the first frame shows the full span with
                // 0% progress before any real clock reading.
                publishProgress(currentTtime);
                SystemClock.sleep(100);
                currentTtime = System.currentTimeMillis();
            }

            // Reached both when the countdown ends and when it is stopped.
            finish();
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values)
        {
            super.onProgressUpdate(values);
            Long actualTime = values[0];
            // With the GMT zone, HH:mm:ss shows the difference as a duration with no local offset;
            // 5,025,000 ms shows 01:23:45, and spans of 24 hours or more wrap because HH is the
            // hour of the day.
            long timeleft = targettime - actualTime;
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String restanteString = sdf.format(new Date(timeleft));
            textContador.setText(restanteString);

            // The remaining share of the span, so 300,000 left of 1,200,000 gives 25 and the bar
            // shows 75.
            int percent = (int)(((float)timeleft/(float)(start))*100f);
            progressBar.setProgress(100-percent);


        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after the loop returns normally, and not after cancel.
            finish();
        }
    }

    /**
     * Called by ShopManager to show the banner container, request an ad, and make the house banner
     * image open the ggaUrl resource.
     */
    @Override public void showAd()
    {
        View adContainte = findViewById(R.id.bannerLayout);
        adContainte.setVisibility(View.VISIBLE);
        MMAdView ad = (MMAdView)findViewById(R.id.ad);
        ad.setVisibility(View.VISIBLE);
        MMRequest request = new MMRequest();
        ad.setMMRequest(request);
        ad.getAd();
        ImageView iv = (ImageView) findViewById(R.id.bannerGga);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.ggaUrl)));
                // Any failure to start the view intent, such as no app that handles it, is dropped
                // so the tap has no effect.
                try
                {
                    startActivity(myIntent);
                }
                catch (Exception e)
                {
                }

            }
        });

    }

    /**
     * Hides the container and the ad view without requesting anything.
     */
    @Override public void hideAd()
    {
        View adContainte = findViewById(R.id.bannerLayout);
        adContainte.setVisibility(View.GONE);
        MMAdView ad = (MMAdView) findViewById(R.id.ad);
        ad.setVisibility(View.GONE);
    }
}
