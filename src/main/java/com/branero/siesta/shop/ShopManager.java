/*
 * Decides whether ads are shown by asking the Play in-app billing service whether the "no_adds"
 * item is owned, then pushes that decision to registered listeners. A single instance binds to the
 * service when created. Once connected, it checks purchases and retries every 5 seconds on
 * failure, while a 10-second timer shows ads if no answer has arrived. Purchases are started with
 * buyNoAds and completed through buyActivityResult. Removing the last listener unbinds and clears
 * the instance, so the next getInstance binds again.
 */
package com.branero.siesta.shop;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.branero.siesta.ApplicationContextProvider;
import com.branero.util.Log;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopManager {
	public static final int BUY_REQUEST_CODE = 1001;
	private static ShopManager instance;		
	
	private static final String DEBUG_TAG="ShopManager";
	
	IInAppBillingService mService = null;
	ServiceConnection mServiceConn=null;
	
	/**
	 * These are static, so they survive destroy and a new instance starts with the last known
	 * state. datosCorrectos becomes true only after a successful check or purchase.
	 */
	private static boolean ads = true;
	private static boolean datosCorrectos=false;
	
	Vector<AdsBuyStatusListener> listeners=null;
	
	/**
	 * Fallback timer; destroy cancels its pending message.
	 */
	ComprobadorConexionCorrecta handler=null;
	
	public static ShopManager getInstance(){
		if(instance==null)
			instance = new ShopManager();
		return instance;
	}
	public ShopManager() {
		init();
	}
	
	public void destroy(){
		Log.d(DEBUG_TAG,"Destruyendo shopManager");
		if(mServiceConn!=null)
			ApplicationContextProvider.getContext().unbindService(mServiceConn);		
		if(handler!=null)
			handler.removeCallbacksAndMessages(null);
		
		listeners=null;
		instance = null;
	}
	
	private void init(){
		Log.d(DEBUG_TAG,"Iniciando shopManager");
		listeners=new Vector<AdsBuyStatusListener>();
		handler = new ComprobadorConexionCorrecta();		
		// 1*10*1000 = 10,000 ms before the fallback check runs.
		handler.sendMessageDelayed(new Message(), 1*10*1000);
		
		mServiceConn = new ServiceConnection() {
		   @Override
		   public void onServiceDisconnected(ComponentName name) {			  
			  Log.d(DEBUG_TAG,"Servicio desconectado!!");
		      mService = null;
		   }

		   @Override
		   public void onServiceConnected(ComponentName name, 
		      IBinder service) {
			  Log.d(DEBUG_TAG,"onServiceConnected");
		      mService = IInAppBillingService.Stub.asInterface(service);
		      if(mService==null )
		    	  Log.d(DEBUG_TAG,"El servicio es nulo!!!!");
		      else
		    	  compruebaCompra();
		   }
		};
		
		// The explicit package makes the intent resolve only to the Play Store's billing service;
		// the connection result arrives in mServiceConn.
		ApplicationContextProvider.getContext().bindService(new 
		   Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
		   mServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	public void addAdStatusListener(AdsBuyStatusListener toAdd){
		synchronized (listeners) {
			// A new listener is told the current state at once, and ads stay hidden until
			// purchases are verified.
			if(!datosCorrectos)
				toAdd.hideAd();
			else if(ads)
				toAdd.showAd();
			else
				toAdd.hideAd();
		listeners.add(toAdd);
		}
	}
	
	public void removeAdStatusListener(AdsBuyStatusListener toAdd){
		synchronized (listeners) {
			listeners.remove(toAdd);
			// When the last listener leaves, the manager is torn down.
			if(listeners.size()==0)
				destroy();
		}
	}
	
	
	private void publicaQuitarPubli(){
		Log.d(DEBUG_TAG,"mandar quitar publi");
		synchronized (listeners) {
			for(AdsBuyStatusListener l:listeners)
				l.hideAd();
		}
	}
	

	private void publicaPonerPubli(){
		Log.d(DEBUG_TAG,"Mandar poner publi");
		synchronized (listeners) {
			for(AdsBuyStatusListener l:listeners)
				l.showAd();
		}
	}
	
	public void buyNoAds(Activity padre){	
		Log.d(DEBUG_TAG,"Comprando");
	  try {
	      // Without a connected service, the purchase is only logged, not started.
	      if(mService == null)           
	    	  Log.d(DEBUG_TAG,"Servicio nulo");   
	      else{
	      // API version 3, product "no_adds" of type "inapp"; the last argument is sent as the
	      // developer payload.
	      Bundle buyIntentBundle = mService.getBuyIntent(3, ApplicationContextProvider.getContext().getPackageName(), 
	         "no_adds", "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
	      PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
	      
	      // The result comes back to the activity's onActivityResult with BUY_REQUEST_CODE and has
	      // to be passed on to buyActivityResult.
	      padre.startIntentSenderForResult(pendingIntent.getIntentSender(),
	         BUY_REQUEST_CODE, new Intent(),Integer.valueOf(0),
	         Integer.valueOf(0), Integer.valueOf(0));	      
	      }
	   } catch (RemoteException e) {
	         e.printStackTrace();
	         Log.d(DEBUG_TAG,"Excepcion 1");
	      } catch (IntentSender.SendIntentException e) {
	         e.printStackTrace();   
	         Log.d(DEBUG_TAG,"Excepcion 2");
	      }catch (Exception e){
	    	  e.printStackTrace();
	    	  Log.d(DEBUG_TAG,"Excepcion 3");
	      }
	}
	
	/**
	 * Only RESULT_OK purchase data whose productId is "no_adds" changes state: it marks the data
	 * as validated, turns ads off and tells listeners to hide them. Other results leave everything
	 * as it was, and malformed JSON is only logged.
	 */
	public void buyActivityResult(int resultCode, Intent data){
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode == Activity.RESULT_OK) {
	      try {
	         JSONObject jo = new JSONObject(purchaseData);
	         String sku = jo.getString("productId");
	         String developerPayload = jo.getString("developerPayload");
	         Log.d(DEBUG_TAG,"Se ha comprado el item:"+sku);
	         Log.d(DEBUG_TAG,"developerPayload:"+developerPayload);	        
	         
	         if(sku.equals("no_adds")){	        	
	        	 datosCorrectos=true;
	        	 ads=false;
	        	 publicaQuitarPubli();
	         }
	        
	      }
	      catch (JSONException e) {
	         Log.d(DEBUG_TAG,"Error en la compra !!!!!");
	         e.printStackTrace();
	      }
	   }		
	}
	
	private void compruebaCompra(){
		try{
		      // Asks the service, API version 3, for the owned "inapp" items of this package.
		      Bundle ownedItems = mService.getPurchases(3, ApplicationContextProvider.getContext().getPackageName(),"inapp", null);
		      int response = ownedItems.getInt("RESPONSE_CODE");
		      if (response == 0) { //respuesta correcta
		    	  Log.d(DEBUG_TAG,"respuesta de compras correcta");
		         ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		         for(int i=0;i<ownedSkus.size();i++){
		             if(ownedSkus!=null && ownedSkus.size()>i){
			            String sku = ownedSkus.get(i);
			            Log.d(DEBUG_TAG,"sku: "+sku);
			            if(sku.equals("no_adds")){
			            	Log.d(DEBUG_TAG,"Ha comprado!!!");
			            	// Only ever cleared here: finding the item once is enough, and nothing
			            	// in this method sets ads back to true.
			            	ads=false;
			            }
		             }
		         }
		         if(ads)
		        	 publicaPonerPubli();
		         else
		        	 publicaQuitarPubli();
		         Log.d(DEBUG_TAG,"datosValidados");
		         // From here on, addAdStatusListener reports ads according to the result, and the
		         // fallback timer does nothing.
		         datosCorrectos=true;
		      }
		      else{	
		    	  //Respuesta incorrecta, se vuelve a pedir en 5 segundos
		    	  Log.d(DEBUG_TAG,"Respuesta de compras incorrecta programando otra peticion");
		    	  RecompruebaCompras handler = new RecompruebaCompras();
		    	  // 1*5*1000 = 5,000 ms; the retry repeats until a success response, with no
		    	  // limit.
		    	  handler.sendMessageDelayed(new Message(), 1*5*1000);
		      }		      
		}catch (Exception e) {
			e.printStackTrace();
			  //Excepción, lo volvemos a probar
			  Log.d(DEBUG_TAG,"Excepcion en la comprobacion de compra , progamando otra peticion");
	    	  RecompruebaCompras handler = new RecompruebaCompras();
	    	  handler.sendMessageDelayed(new Message(), 1*5*1000);
		}
	}
	
	/**
	 * Handler() binds to the Looper of the creating thread, so each retry runs compruebaCompra on
	 * that thread.
	 */
	private class RecompruebaCompras extends Handler {
		public void handleMessage(Message msg){
			compruebaCompra();
		}		
	}
	
	private class ComprobadorConexionCorrecta extends Handler {
		public void handleMessage(Message msg){
			// Shows ads only if neither a purchase check nor a purchase has succeeded within the
			// 10 seconds.
			if(!datosCorrectos){
				Log.d(DEBUG_TAG,"forzando publi por error (el servicio no se conecta)");
				publicaPonerPubli();
			}
		}		
	}


	
}
