/*
 * Holds one nap alarm: a duration in milliseconds, a snooze value, and whether it belongs to a
 * home-screen widget, with that widget's id. It formats the duration for display and gives the
 * clock time it would ring if started now. Alarms are ordered by duration, which lets Siestas keep
 * its list sorted.
 */
package com.branero.siesta;

import android.content.Context;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class Siesta implements Serializable,Comparable<Siesta> {
	private int tiempoPosposicion;
	private long duracion;
	private boolean widget = false;
	private int idWidget;

	/**
	 * Plain list entry: not a widget, and idWidget is -1.
	 */
	public Siesta( long duracion, int tiempoPosposicon) {
		this.duracion = duracion;
		this.tiempoPosposicion = tiempoPosposicon;
		widget = false;
		idWidget = -1;
	}

	public Siesta( long duracion, int tiempoPosposicon, int idWidget){
		this.duracion = duracion;
		this.tiempoPosposicion = tiempoPosposicon;
		widget = true;
		this.idWidget = idWidget;
	}

	public long getDuracion() {
		return duracion;
	}

	public void setDuracion(long duracion) {
		this.duracion = duracion;
	}

	public int getTiempoPosposicion() {
		return tiempoPosposicion;
	}

	public void setTiempoPosposicion(int tiempoPosposicion) {
		this.tiempoPosposicion = tiempoPosposicion;
	}

	/**
	 * Adds the duration to the current time and formats the result in the device's time zone. For
	 * example, 14:50 now plus 1,800,000 ms gives 15:20.
	 */
	public String getHoraDisparo(){
		long ahora = System.currentTimeMillis();
		long sonara = ahora + duracion;

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(sonara));
	}	
	
	/**
	 * Works in whole minutes (duration/60000). 2,700,000 ms gives 45 and the min string. 7,200,000
	 * ms is 120 minutes, an exact multiple of 60, so it gives 2 and the h string. 5,400,000 ms is
	 * 90 minutes, giving 1, h, 30, min.
	 */
	public String getDuracionFormato(Context c){		
		return duracion<60*60*1000?(int)((duracion/(1000*60))%(60*60*1000))+" "+c.getResources().getString(R.string.min):
			(int)((duracion/(1000*60))%(60*60*1000))%60==0?(int)((duracion/(1000*60))%(60*60*1000))/60+c.getResources().getString(R.string.h):
				(int)((duracion/(1000*60))%(60*60*1000))/60+c.getResources().getString(R.string.h)+" "+((int)((duracion/(1000*60))%(60*60*1000)))%60+" "+c.getResources().getString(R.string.min);
	}

	
	@Override
	public int compareTo(Siesta o) {
		return duracion==o.duracion?0:duracion<o.duracion?-1:1;
	}
	
	public int getHoras(){
		return (int)((duracion/(1000*60))%(60*60*1000))/60;
	}
	
	/**
	 * Total minutes rather than the remainder after hours: 90 minutes returns 90.
	 */
	public int getMinutos(){
		return (int)((duracion/(1000*60))%(60*60*1000));
	}

	public boolean isWidget(){
		return widget;
	}

	public int getIdWidget(){
		return idWidget;
	}
}
