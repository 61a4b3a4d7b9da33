package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.app.PendingIntent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the store's billing service, which is not available here. It answers unpaid: it
 * lists no purchase, and a purchase it starts ends without buying (StandInPurchaseActivity). Only
 * a test's own call to own() makes it list an item as bought.
 */
public class StandInStore extends IInAppBillingService.Stub {
	private final Context context;
	private final ArrayList<String> owned = new ArrayList<String>();

	public StandInStore(Context context) {
		this.context = context;
	}

	public void own(String sku) {
		owned.add(sku);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
				new Intent(context, StandInPurchaseActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
		return answer;
	}
}
