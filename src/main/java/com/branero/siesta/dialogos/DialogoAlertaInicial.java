/*
 * Dialog offering to remove ads. Its buy button starts the no-ads purchase through ShopManager on
 * behalf of the given activity, and the other button just closes it. The width is set to a
 * dimension resource unless the screen is too narrow for it.
 */
package com.branero.siesta.dialogos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.branero.siesta.R;
import com.branero.siesta.shop.ShopManager;

public class DialogoAlertaInicial extends Dialog{
	public final static String DEBUG_TAG="DialogoAlertaInicial";
	
	/**
	 * Activity that launches the purchase flow and therefore receives its result.
	 */
	private Activity padre;
	
	
	public DialogoAlertaInicial(Context context,Activity padre) {
		super(context);
		this.setContentView(R.layout.dialogo_alerta_inicial);
		this.padre=padre;
		
		
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		//Control tamaño diálogo
		float minimoDialogo = this.getContext().getResources().getDimensionPixelSize(R.dimen.minimoDialogo);
		float maximoDialogo = this.getContext().getResources().getDimensionPixelSize(R.dimen.maximoDialogo);
		DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
		// If either the minimum or the maximum size is wider than the screen, the dialog fills the
		// width; otherwise it uses the maximum size in pixels.
		if (   minimoDialogo>metrics.widthPixels || maximoDialogo>metrics.widthPixels) 
			params.width=ViewGroup.LayoutParams.MATCH_PARENT;
		else
			params.width=(int)maximoDialogo;		
		this.getWindow().setAttributes(params);
		this.setTitle(this.getContext().getResources().getString(R.string.quitarAnuncios));
		
		Button botonComprar = (Button)this.findViewById(R.id.dialogoComprar);
		botonComprar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShopManager.getInstance().buyNoAds(padre);
				// Dismissed straight after starting the purchase; the outcome arrives at the
				// activity, not here.
				dismiss();
				
			}
		});
		
		Button botonNoComprar = (Button)this.findViewById(R.id.dialogoNoComprar);
		botonNoComprar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				
			}
		});		

	}

}
