/*
 * Callbacks ShopManager uses to tell screens to show or hide ads.
 */
package com.branero.siesta.shop;

public interface AdsBuyStatusListener {
	public void showAd();
	public void hideAd();	
}
