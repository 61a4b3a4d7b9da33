/*
 * Start screen that chooses where to go from saved state and otherwise lists the stored naps. On
 * creation it jumps to AlarmaSonando if the default preferences report a ringing alarm, or to
 * Cuenta if a future target time is stored, and it clears stale times otherwise. The list shows
 * Siestas through ListaArrayAdapter: a tap sets an alarm from the chosen nap and closes, and a
 * long press offers edit or delete. Results from ConfiguradorActivity trigger a redraw, as does a
 * background task every ten seconds. As an ad listener it shows or hides a banner and, at
 * intervals, a purchase dialog.
 */
package com.branero.siesta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.branero.about.AcercaDeActivity;
import com.branero.about.Traductor;
import com.branero.siesta.datos.Siestas;
import com.branero.siesta.dialogos.DialogoAlertaInicial;
import com.branero.siesta.shop.AdsBuyStatusListener;
import com.branero.siesta.shop.ShopManager;
import com.branero.util.Log;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;

import java.util.ArrayList;

/**
 * Pantalla que mostramos al iniciar la app.
 * aqui mostramos la lsita de alarmas y permitimos editar o seleccionar alguna.
 *
 * Para desplegar el dialogo con las opciones de editar y eliminar aprobechamos la llamda al lisener setOnItemLongClickListener
 *
 *
 */

public class Inicial extends Activity implements AdsBuyStatusListener
{
    /**
     * Key in the "estado" preferences that holds how many more ad displays remain before the
     * purchase dialog shows again.
     */
    public static final String MOSTRAR_DIALOGO_COMPRA = "aletraCompra";
    public static final String MOSTRAR_ALERTA_INICIAL ="alertInicial";
    /**
     * The dialog appears on the first ad display and then on every twelfth one.
     */
    public static final int N_APERTURAS_PARA_DIALOGO = 12;
    public static final String DEBUG_TAG = "Inicial";
    /**
     * Shared by the add and edit paths, so onActivityResult treats both alike.
     */
    public static final int EDITAR_SIESTA_REQUEST_CODE = 123456 ;
    public static final String PREFS_NAME = "preferencias";
    /**
     * Static, so the dialog check runs at most once per process and not once per activity
     * instance.
     */
    private static boolean mostradoDialodo = false;
    /**
     * Position of the long-pressed row, read later by editar and borrar.
     */
    int num_alarma = 0;
    Dialog dialog;
    ListView lv;
    AlertDialog alert;
    TareaContador tc;
    ListaArrayAdapter la;

    private DialogoAlertaInicial dialogoInicial = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean sonando = sp.getBoolean("sonando",false);

        // A ringing alarm takes priority over any stored countdown.
        if (sonando)
        {
            Intent i = new Intent(this,AlarmaSonando.class);
            // CLEAR_TOP reuses an AlarmaSonando already in the task and closes the activities
            // above it instead of stacking a new one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            // All remaining setup is in the else branch, so nothing else runs on this path.
            finish();
        }
        else
        {
            SharedPreferences settings = getSharedPreferences("estado", MODE_PRIVATE);
            Long initMS = settings.getLong("initMS", -1);
            Long targetMs = settings.getLong("targetMS", -1);
            if (initMS == -1 || targetMs == -1)
            {
                //si no estan fijados no hay nada que limpiar
            }
            else if(targetMs>System.currentTimeMillis())
            {
                Intent i = new Intent(this,Cuenta.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                return;
            }
            else
            {
                //Incoherentes (se fijaron hace mucho) asi que se borran
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong("initMS", -1);
                editor.putLong("targetMS", -1);
                editor.commit();
            }

            setContentView(R.layout.inicial);
            // Registered only on the path that builds the list.
            ShopManager.getInstance().addAdStatusListener(this);

            lv = (ListView) findViewById(R.id.list_alarmas);
            la = new ListaArrayAdapter(this, Siestas.getSiestas());
            lv.setAdapter(la);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    // The alarm runs from now for the nap's duration: tapping a nap of 1,200,000
                    // ms at time T gives a target of T + 1,200,000, and the nap's snooze time is
                    // passed along with it.
                    Long initMS = System.currentTimeMillis();

                    Long targetMS = initMS + Siestas.get(position).getDuracion();
                    int posposicion = Siestas.get(position).getTiempoPosposicion();
                    AlarmHelper.setAlarm(Inicial.this, initMS, targetMS, posposicion);
                    finish();
                }


            });


            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
                    // The order matters: index 0 is edit and index 1 is delete, matched in the
                    // click handler below.
                    final CharSequence[] items = {getResources().getString(R.string.editar_alarma), getResources().getString(R.string.borrar_alarma)};
                    num_alarma = position;

                    AlertDialog.Builder builder = new AlertDialog.Builder(Inicial.this);
                    builder.setTitle(R.string.opciones);

                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            // alert is assigned below before show, so when an item is clicked it
                            // refers to this same dialog.
                            alert.dismiss();

                            if(item==0)
                            {
                                editar();
                            }
                            else if (item==1)
                            {
                                borrar();
                            }
                        }
                    });
                    alert = builder.create();
                    alert.show();

                    // Returning true consumes the long press, so the plain click that sets an
                    // alarm does not also fire.
                    return true;
                }
            });


            //Listener boton ANYADIR
            ImageButton botonAdd = (ImageButton) findViewById(R.id.boton_add);
            botonAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Anyadir();
                }
            });


            ImageButton botonHelp = (ImageButton) findViewById(R.id.boton_help);
            botonHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ayuda();
                }
            });



            // Started after la exists, because every update of the task calls
            // la.notifyDataSetChanged.
            tc = new TareaContador();
            tc.execute();

        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws the rows when coming back to the screen.
        la.notifyDataSetChanged();
    }

        @Override
    protected void onDestroy()
    {
        // Stops the refresh loop at its next check and dismisses any open purchase dialog before
        // the activity goes away.
        if (tc != null)
        {
            tc.running = false;
            tc.cancel(true);
            tc = null;

        }
        if (dialogoInicial!=null)
        {
            dialogoInicial.dismiss();
            dialogoInicial = null;
        }
        ShopManager.getInstance().removeAdStatusListener(this);
        super.onDestroy();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_inicial, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Intent i = new Intent(this,PreferenciasActivity.class);
                i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity(i);
                return true;
            case R.id.menu_add:
                Anyadir();
                return true;
            case R.id.menu_help:
                ayuda();
                return true;
            case R.id.menu_about:
                about();
                return true;
            case R.id.menu_comprar:
                // buyNoAds receives this activity, and the purchase result that arrives in
                // onActivityResult under BUY_REQUEST_CODE is forwarded back to ShopManager.
                ShopManager.getInstance().buyNoAds(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void editar()
    {
        Intent i = new Intent(this,ConfiguradorActivity.class);
        // Editing passes the saved list position, while adding in Anyadir passes none.
        i.putExtra("posAlarma",	num_alarma);
        startActivityForResult(i, EDITAR_SIESTA_REQUEST_CODE);
    }

    private void borrar()
    {
        // Deletes by the position saved in the long-press handler, then redraws the list.
        Siestas.remove(num_alarma);
        la.notifyDataSetChanged();
    }

    private void Anyadir()
    {
        Intent i = new Intent(this,ConfiguradorActivity.class);
        startActivityForResult(i, EDITAR_SIESTA_REQUEST_CODE);
    }



    private void ayuda()
    {
        Intent i = new Intent(this,AyudaActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void about()
    {
        // The about screen is set up with credits, description, icon and share links only while it
        // reports that it is not prepared.
        if (!AcercaDeActivity.preparado())
        {
            ArrayList<Traductor> traductores = new ArrayList<Traductor>();
            traductores.add( new Traductor("Equipo Ejemplo", "http://www.equipo-ejemplo.example", "traducciones@equipo-ejemplo.example", 0));
            traductores.add(new Traductor("Equipo Ejemplo", "http://www.equipo-ejemplo.example", "traducciones@equipo-ejemplo.example", 1));
            traductores.add(new Traductor("Traductor Uno", null, "traducciones@equipo-ejemplo.example", 2));
            traductores.add(new Traductor("Traductora Dos", null, "traducciones@equipo-ejemplo.example", 3));
            traductores.add(new Traductor("Traductora Tres", null, "traducciones@equipo-ejemplo.example", 4));
            traductores.add(new Traductor("Traductora Cuatro", null, "traducciones@equipo-ejemplo.example", 5));

            AcercaDeActivity.prepara(
                traductores,
                getResources().getString(R.string.aboutApp),
                getResources().getDrawable(R.drawable.icono),
                getResources().getString(R.string.marketUrl),
                getResources().getString(R.string.urlCompartir)
            );
        }
        Intent i = new Intent(this, AcercaDeActivity.class);
        startActivity(i);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("requestCode"+requestCode);

        // Both add and edit return here, and the list is redrawn whatever the result code is.
        if (requestCode == EDITAR_SIESTA_REQUEST_CODE)
        {
            //es cuando se cierra confikuradoe al cual nos dirijiamos al darle pulsacion largo a una sietsa
            la.notifyDataSetChanged();
        }
        else if (requestCode == ShopManager.BUY_REQUEST_CODE)
        {
            ShopManager.getInstance().buyActivityResult(resultCode,data);
        }
    }

    /**
     * Keeps the list current by asking the UI thread to redraw it every ten seconds until running
     * is cleared.
     */
    private class TareaContador extends AsyncTask<Void, Void, Void>
    {
        public Boolean running = true;

        @Override
        protected Void doInBackground(Void... params) {
            while(running)
            {
                // Published before the first sleep, so the first redraw happens at once.
                publishProgress();
                SystemClock.sleep(10000);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);
            // Runs on the UI thread, where the adapter may be updated.
            la.notifyDataSetChanged();
        }

    }


    @Override
    public void showAd()
    {
        Log.d(DEBUG_TAG,"Mostrando banner");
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
                try
                {
                    startActivity(myIntent);
                }
                catch (Exception e)
                {
                }

            }
        });




        // Even after the first display, the counter in preferences is used only once per process.
        if (!mostradoDialodo)
        {
            mostradoDialodo = true;
            SharedPreferences settings = getSharedPreferences("estado", MODE_PRIVATE);
            int contador = settings.getInt(MOSTRAR_DIALOGO_COMPRA, 0);
            Log.d(DEBUG_TAG,"Contador anuncio "+contador);
            // A counter at 0, or the default for a missing key, shows the dialog and resets to 12.
            // The decrement then stores 11, so 11 later displays count it down to 0 and the next
            // display after those shows the dialog again.
            if (contador <= 0  )
            {
                dialogoInicial = new DialogoAlertaInicial(this,this);
                dialogoInicial.show();
                contador = N_APERTURAS_PARA_DIALOGO;
            }
            contador--;

            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(MOSTRAR_DIALOGO_COMPRA, contador);
            editor.commit();
        }

    }

    /**
     * Hides both views, and the purchase-dialog counter is left unchanged.
     */
    @Override public void hideAd()
    {
        Log.d(DEBUG_TAG,"Ocultando banner");
        View adContainte = findViewById(R.id.bannerLayout);
        adContainte.setVisibility(View.GONE);
        MMAdView ad = (MMAdView) findViewById(R.id.ad);
        ad.setVisibility(View.GONE);
    }

}
