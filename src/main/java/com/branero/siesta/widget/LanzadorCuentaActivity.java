/*
 * Runs when the widget is tapped and shows no screen of its own. It reads the saved start and
 * target times from the "estado" preferences. If the target is still ahead it opens the Cuenta
 * countdown; if it has passed, it resets both times before going on. It then schedules a new alarm
 * from the tapped widget's stored Siesta and closes.
 */
package com.branero.siesta.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.branero.siesta.AlarmHelper;
import com.branero.siesta.Cuenta;
import com.branero.siesta.Siesta;
import com.branero.siesta.datos.Siestas;
import com.branero.util.Log;

public class LanzadorCuentaActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences settings = getSharedPreferences("estado", MODE_PRIVATE);
		Long initMS = settings.getLong("initMS", -1);
	    Long targetMs = settings.getLong("targetMS", -1);
	   
	    // Both values default to -1 when the key is absent, so -1 means no countdown has been
	    // saved.
	    if (initMS != -1 && targetMs != -1){
	    	//si la alarma sigue activa mostramos la cuenta; si ha terminado, limpiamos las preferencias
	    	if (targetMs > System.currentTimeMillis()){
	    		Intent intent  = new Intent(this, Cuenta.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            finish();
	            return;
	    		
	    	}else {
	    		// Writing -1 back makes the next launch treat the state as idle instead of finding
	    		// an expired target again.
	    		SharedPreferences.Editor editor = settings.edit();
				editor.putLong("initMS", -1);
				editor.putLong("targetMS", -1);
				editor.commit();
	    	}
	    	
	    }
		
		if (getIntent().getExtras()!=null){
			// The id comes from the extra that SiestaWidgetProvider puts on the launch intent.
			int idWidget = getIntent().getExtras().getInt("widgetId");

			Siesta s = Siestas.getWidgetConfig(idWidget);
			int duracion = (int) s.getDuracion();
			int  repetirCada = s.getTiempoPosposicion();
			long now = System.currentTimeMillis();

			// The alarm runs from now to now plus the configured duration. For example, a duracion
			// of 1200000 added to the millisecond clock gives a target twenty minutes ahead.
			AlarmHelper.setAlarm(this, now, now + duracion, repetirCada);
		}
		else Log.d("lanzadorCuenta", "ALGO RARO HA PASADO!!!!!!");
	    		
		finish();
	}

}
