/*
 * Adapter that turns each Siesta in a vector into a fila_alarma row showing its formatted
 * duration, its fire time and its snooze minutes. The same vector goes to ArrayAdapter, which uses
 * it for the row count, and is kept in a field that getView reads by position.
 */
package com.branero.siesta;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Vector;

public class ListaArrayAdapter extends ArrayAdapter
{
    /**
     * Replaced by the constructor argument, so the base adapter and getView read the same vector.
     */
    Vector<Siesta> vSiesta = new Vector<Siesta>();

    public ListaArrayAdapter(Context context, Vector<Siesta> vSiesta)
    {
        super(context, R.layout.fila_alarma, vSiesta);
        this.vSiesta = vSiesta;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, parent only supplies layout parameters, and the ListView adds
        // the returned row itself.
        View rowView = inflater.inflate(R.layout.fila_alarma, parent,
                false);

        TextView textMinutos = (TextView) rowView
                .findViewById(R.id.minutos_alarma);

        textMinutos.setText(vSiesta.elementAt(position).getDuracionFormato(getContext()));


        TextView textHora = (TextView) rowView
                .findViewById(R.id.hora_alarma);

        textHora.setText(vSiesta.elementAt(position).getHoraDisparo());

        TextView textRepeticion = (TextView) rowView.findViewById(R.id.tiempo_repeticion);

        // A snooze of 5 gives the repeticion label, then 5, then the min label, separated by
        // spaces.
        textRepeticion.setText(getContext().getResources().getString(R.string.repeticion)+" "+vSiesta.elementAt(position).getTiempoPosposicion()+" "+getContext().getResources().getString(R.string.min));

        return rowView;
    }
}
