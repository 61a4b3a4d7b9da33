package com.branero.siesta;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. Siestas and ShopManager reach the application context through
 * getContext(), set here when the process starts.
 */
public class ApplicationContextProvider extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
