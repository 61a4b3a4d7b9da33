/*
 * Edits an existing Siesta or creates a new one with hour, minute and repetition spinners. The
 * Siesta to edit comes from the intent extras: a list position under POS_ALARMA is checked first,
 * then a widget id under ID_WIDGET. Without either extra, accepting adds a new Siesta. Accept
 * rejects a zero duration with a toast and otherwise saves through Siestas, either as widget
 * config or as shared preferences, and closes the screen.
 */
package com.branero.siesta;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.branero.siesta.datos.Siestas;
import com.branero.spinner.Spinner;

public class ConfiguradorActivity extends Activity{
	
	public static final String POS_ALARMA = "posAlarma";
	public static final String ID_WIDGET = "widgetId";
	
	private Siesta actual = null; 
	
	/**
	 * Finishing on pause means leaving the screen drops any unsaved spinner changes.
	 */
	protected void onPause() {
		super.onPause();			
		 finish();
	}
	
	protected void  onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configurador_alarma);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {			
			if (extras.containsKey(POS_ALARMA)) {
				int pos = extras.getInt(POS_ALARMA);
				actual= Siestas.get(pos);				
			}else if (extras.containsKey(ID_WIDGET)) {
				int id = extras.getInt(ID_WIDGET);
				actual= Siestas.getWidgetConfig(id);				
			}
		}
		
		
		final Spinner hours = (Spinner) findViewById(R.id.hora);
		final Spinner mins = (Spinner) findViewById(R.id.minutos);
		final Spinner repeticion = (Spinner) findViewById(R.id.repeticion);
		
		if (actual!=null){
			// The spinner index is used as the value, so index n means n hours, n minutes or n
			// repetition minutes.
			hours.setCurrentItem(actual.getHoras());
			mins.setCurrentItem(actual.getMinutos());
			repeticion.setCurrentItem(actual.getTiempoPosposicion());
		}
		
		Button bAceptar = (Button)findViewById(R.id.boton_aceptar);
		bAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hours.getCurrentItem()+mins.getCurrentItem() == 0){
					Toast t = Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.error_alarma0), 				                    
			                    Toast.LENGTH_SHORT);
			        t.show();
				}else{
					// Converts to milliseconds, e.g. 1 hour and 30 minutes gives 3600000 + 1800000
					// = 5400000.
					long duracion = hours.getCurrentItem()*60*60*1000 + mins.getCurrentItem()*60*1000;

					if (actual!=null){
						actual.setTiempoPosposicion(repeticion.getCurrentItem());
						actual.setDuracion(duracion);
						// Widget-backed entries are saved on their own; list entries are saved by
						// writing all Siestas preferences.
						if (actual.isWidget()) Siestas.saveWidgetConfig(actual);
						else Siestas.guardarPreferencias();
					}else{
						Siestas.add(new Siesta(duracion, repeticion.getCurrentItem()));		
					}
				
					finish();
				
				}
			}
		});
		
		Button bCancel = (Button)findViewById(R.id.boton_cancelar);
		bCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
