/*
 * Builds each home-screen widget from its stored Siesta: a label with the formatted duration, a
 * button that opens ConfiguradorActivity and a background that opens LanzadorCuentaActivity. Both
 * click intents carry the widget id. onUpdate passes every id it receives to updateAppWidget,
 * which is static and can refresh a single widget without a provider instance.
 */
package com.branero.siesta.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.branero.siesta.ConfiguradorActivity;
import com.branero.siesta.R;
import com.branero.siesta.Siesta;
import com.branero.siesta.datos.Siestas;

public class SiestaWidgetProvider extends AppWidgetProvider{
	private static final String DEBUG_TAG = "WidgetProvider";
	
	/**
	 * Key prefixes meant to have a widget id appended.
	 */
	public static final String VALOR_WIDGET_MS = "valorW_";
	public static final String VALOR_WIDGET_RETRASO = "retrasoW_"; //+id del widget
	public static final String WIDGET_ID_EXTRA = "widgetId";
	
	public static String CLOCK_WIDGET_UPDATE = "CLOCK_WIDGET_UPDATE";

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {

		} 
		
	}


	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetId, appWidgetManager);

		}

	}

	/**
	 * Pushes the RemoteViews twice. The first push carries only the label; the second, at the end,
	 * carries the label and both click handlers.
	 */
	public static void updateAppWidget(Context context,int appWidgetId,  AppWidgetManager appWidgetManager ) {

		AppWidgetManager man = AppWidgetManager.getInstance(context);
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget1);

		Siesta siesta = Siestas.getWidgetConfig(appWidgetId);
		
		
		updateViews.setTextViewText(R.id.widget1label, siesta.getDuracionFormato(context));
		
		man.updateAppWidget(appWidgetId, updateViews);
		

		Intent intentConfig = new Intent(context, ConfiguradorActivity.class);
		intentConfig.putExtra(WIDGET_ID_EXTRA, appWidgetId);
	
		Intent intentLanzar = new Intent(context, LanzadorCuentaActivity.class);
		intentLanzar.putExtra(WIDGET_ID_EXTRA, appWidgetId);
		
		// The request codes appWidgetId and appWidgetId + 1 keep the two PendingIntents of one
		// widget apart. FLAG_CANCEL_CURRENT replaces any earlier intent with the same code, so the
		// extra always holds the current id.
		PendingIntent pendingConfig = PendingIntent.getActivity(context, 
					appWidgetId + 0, intentConfig, PendingIntent.FLAG_CANCEL_CURRENT);
		
		PendingIntent pendingLanzar = PendingIntent.getActivity(context, 
				appWidgetId + 1, intentLanzar, PendingIntent.FLAG_CANCEL_CURRENT); 
				
		
		// The small button opens configuration, and a tap anywhere else on the background starts
		// the countdown.
		updateViews.setOnClickPendingIntent(R.id.Button, pendingConfig);
		updateViews.setOnClickPendingIntent(R.id.fondo, pendingLanzar);
	
		appWidgetManager.updateAppWidget(appWidgetId, updateViews);
		
		
	}
	

}
