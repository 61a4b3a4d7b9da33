/*
 * Help screen that joins the four help string resources, one per line, into the single text view
 * of the ayuda layout.
 */
package com.branero.siesta;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AyudaActivity extends Activity {
	
	
	public static final String DEBUG_TAG= "AyudaActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ayuda);
		TextView tv = (TextView) findViewById(R.id.textoAyuda);		
		tv.setText(getResources().getString(R.string.ayuda_cuerpo0) + "\n" +
						getResources().getString(R.string.ayuda_cuerpo1) + "\n" +
						getResources().getString(R.string.ayuda_cuerpo2) + "\n" +
						getResources().getString(R.string.ayuda_cuerpo3));
	}
}
