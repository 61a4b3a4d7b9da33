/*
 * Keeps an int from 0 to 100 under the preference's key and shows it as a bar plus a number. The
 * value lives in valor and is persisted on each accepted change, and a fresh bar is built on each
 * bind.
 */
package com.branero.extra;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branero.siesta.R;

/**
 * A preference that shows a SeekBar from 0 to 100 and its value, stored as an int under its key.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	private static final int MAXIMO = 100;

	private int valor;
	private TextView textoValor;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.seek_bar_preference);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Used when the XML default is missing or not an int, so the bar then starts full at 100.
		return a.getInt(index, MAXIMO);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// On restore, valor still holds its field default of 0, which becomes the fallback if
		// nothing is stored.
		if (restorePersistedValue)
			valor = getPersistedInt(valor);
		else
			setValue((Integer) defaultValue);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		SeekBar barra = new SeekBar(getContext());
		barra.setMax(MAXIMO);
		barra.setProgress(valor);
		barra.setOnSeekBarChangeListener(this);
		ViewGroup contenedor = (ViewGroup) view.findViewById(R.id.seekBarPrefBarContainer);
		// Clears any bar a recycled view still holds, so repeated binds never stack bars.
		contenedor.removeAllViews();
		contenedor.addView(barra, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textoValor = (TextView) view.findViewById(R.id.seekBarPrefValue);
		textoValor.setText(String.valueOf(valor));
	}

	public void setValue(int valor) {
		this.valor = valor;
		persistInt(valor);
		notifyChanged();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set by code, including the snap-back below, arrives with fromUser false and is
		// ignored.
		if (!fromUser)
			return;
		if (callChangeListener(progress)) {
			valor = progress;
			persistInt(progress);
			textoValor.setText(String.valueOf(progress));
		} else {
			seekBar.setProgress(valor);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
