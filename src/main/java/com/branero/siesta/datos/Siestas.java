/*
 * Keeps the alarm list in a static Vector, loaded lazily from the private preferences file
 * "preferencias" as a count plus duracionN/repeticionN pairs. On first use, six default alarms are
 * written. Every add or remove sorts the list by duration and rewrites it. Widget alarms are
 * stored separately in the default preferences, with one pair of keys per widget id.
 */
package com.branero.siesta.datos;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.branero.siesta.ApplicationContextProvider;
import com.branero.siesta.Siesta;
import com.branero.siesta.widget.SiestaWidgetProvider;

import java.util.Collections;
import java.util.Vector;

/**
 * Esta clase contiene las siestas
 *
 */
public class Siestas {
	
	/**
	 * Null until getSiestas runs; get, add, remove and guardarPreferencias assume it is already
	 * loaded.
	 */
	private static Vector<Siesta> vSiesta = null;
	
	/**
	 * Default durations in minutes, converted to milliseconds by restoreDefaults.
	 */
	public static final int[] alarmas_predefinidas={15,20,30,45,60,90};
	
	public static final int repeticion_predefinida=5;
	
	
	public static Vector<Siesta> getSiestas(){
		if (vSiesta == null)
			cargarSiestas();
		return vSiesta;		
	}
	
	private static void cargarSiestas(){
		SharedPreferences settings = ApplicationContextProvider.getContext().getSharedPreferences("preferencias",Context.MODE_PRIVATE);
		// "inicial" defaults to true, so the first load seeds the defaults. vSiesta is still null
		// at this point, so restoreDefaults only writes preferences here.
		if (settings.getBoolean("inicial", true))
			restoreDefaults();
		vSiesta = new Vector<Siesta>();
		// numero_alarmas bounds the loop, so keys left over from a longer earlier list are never
		// read.
		for(int i=0;i<settings.getInt("numero_alarmas", 0);i++)
			vSiesta.add(new Siesta(settings.getLong("duracion"+i, 15*60*1000),settings.getInt("repeticion"+i, repeticion_predefinida)));	
	}
	
	public static Siesta get(int position){
		return vSiesta.elementAt(position);
	}
	
	public static void guardarPreferencias(){
		// Sorting in place reorders vSiesta, so a position a caller holds may point elsewhere
		// after add.
		Collections.sort(vSiesta);
		SharedPreferences settings = ApplicationContextProvider.getContext().getSharedPreferences("preferencias",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("numero_alarmas", vSiesta.size());
		for(int i=0;i<vSiesta.size();i++){
			editor.putLong("duracion"+i, vSiesta.elementAt(i).getDuracion());
			editor.putInt("repeticion"+i, vSiesta.elementAt(i).getTiempoPosposicion());				
		}
		editor.commit();
		
	}
	
	public static void remove(int num_alarma){
		vSiesta.remove(num_alarma);
		guardarPreferencias();
	}
	
	public static void add(Siesta n){
		vSiesta.add(n);
		guardarPreferencias();		
	}

	
	public static void restoreDefaults(){
		SharedPreferences settings = ApplicationContextProvider.getContext().getSharedPreferences("preferencias",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("numero_alarmas", alarmas_predefinidas.length);
		for(int i=0;i<alarmas_predefinidas.length;i++){
			// Computed in int: 90*60*1000 = 5,400,000 ms, well inside int range.
			editor.putLong("duracion"+i, alarmas_predefinidas[i]*60*1000);
			editor.putInt("repeticion"+i, repeticion_predefinida);				
		}
		editor.putBoolean("inicial", false);
		editor.commit();	
		// The list already loaded is the one on screen: it takes the defaults too.
		if (vSiesta != null) {
			vSiesta.clear();
			for(int i=0;i<alarmas_predefinidas.length;i++)
				vSiesta.add(new Siesta(alarmas_predefinidas[i]*60*1000, repeticion_predefinida));
		}

	}

	/**
	 * Uses the default preferences, not "preferencias". If either key is missing, both are reset
	 * to 900000 ms (15 minutes) and 1 before being read back.
	 */
	public static Siesta getWidgetConfig(int idWidget){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext());
		//Si no existen los resetamos
		if(!prefs.contains("valorW_"+idWidget) || !prefs.contains("retrasoW_"+idWidget)){
			SharedPreferences.Editor ed = prefs.edit();
			ed.putInt("valorW_"+idWidget, 900000);
			ed.putInt("retrasoW_"+idWidget, 1);
			ed.commit();
		}
		int ms = prefs.getInt("valorW_"+idWidget,0);
		int rep = prefs.getInt("retrasoW_"+idWidget,0);

		return new Siesta(ms,rep,idWidget);
	}

	public static void saveWidgetConfig(Siesta widget){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext());
		SharedPreferences.Editor editor = prefs.edit();
		// The duration is stored as an int to match getInt in getWidgetConfig, so durations above
		// Integer.MAX_VALUE ms would wrap.
		editor.putInt("valorW_"+widget.getIdWidget(), (int)widget.getDuracion());
		editor.putInt("retrasoW_"+widget.getIdWidget(), widget.getTiempoPosposicion());
		editor.commit();

		// Runs after the commit, so the new values are already saved when the widget provider is
		// called.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ApplicationContextProvider.getContext());
		SiestaWidgetProvider.updateAppWidget(ApplicationContextProvider.getContext(), widget.getIdWidget(), appWidgetManager);
	}
}
