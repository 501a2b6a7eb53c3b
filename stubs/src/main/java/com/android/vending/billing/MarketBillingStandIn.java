/*
 * Stand-in for the Android Market app's billing side (the service behind IMarketBillingService and
 * the broadcasts it sends back: RESPONSE_CODE, IN_APP_NOTIFY, PURCHASE_STATE_CHANGED).
 * By default it answers as the Market does for a user who has bought nothing: billing supported,
 * restore with no orders, a purchase request that ends cancelled, no state change.
 * Only test code may call setPaid(true); then a purchase request becomes an order, signed with this
 * stand-in Market's own key (made at run time), which the purchase server stand-in checks.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class MarketBillingStandIn extends IMarketBillingService.Stub {
	private static volatile boolean paid;
	private static KeyPair keys;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final AtomicLong ids = new AtomicLong();
	/** Orders of this user by notification id. */
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

	public MarketBillingStandIn(Context context) {
		this.context = context;
	}

	/** For test code only: the user pays for what is requested. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static boolean isPaid() {
		return paid;
	}

	/** The key the Market signs purchase data with. */
	public static synchronized PublicKey publicKey() throws Exception {
		return keys().getPublic();
	}

	private static synchronized KeyPair keys() throws Exception {
		if (keys == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			keys = generator.generateKeyPair();
		}
		return keys;
	}

	@Override
	public synchronized Bundle sendBillingRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		String packageName = request.getString("PACKAGE_NAME");
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", 0);
		if ("CHECK_BILLING_SUPPORTED".equals(method)) {
			return response;
		}
		long requestId = ids.incrementAndGet();
		response.putLong("REQUEST_ID", requestId);
		if ("REQUEST_PURCHASE".equals(method)) {
			Intent checkout = new Intent("com.android.vending.billing.CHECKOUT").putExtra("ITEM_ID", request.getString("ITEM_ID"));
			response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, (int) requestId, checkout, PendingIntent.FLAG_IMMUTABLE));
			if (paid) {
				JSONObject order = newOrder(requestId, packageName, request.getString("ITEM_ID"));
				answer(requestId, 0, packageName);
				broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", order.optString("notificationId")), packageName);
			} else {
				answer(requestId, 1, packageName); // RESULT_USER_CANCELED
			}
		} else if ("RESTORE_TRANSACTIONS".equals(method)) {
			if (!orders.isEmpty()) {
				stateChanged(request.getLong("NONCE"), orders.keySet().toArray(new String[0]), packageName);
			}
			answer(requestId, 0, packageName);
		} else if ("GET_PURCHASE_INFORMATION".equals(method)) {
			stateChanged(request.getLong("NONCE"), request.getStringArray("NOTIFY_IDS"), packageName);
			answer(requestId, 0, packageName);
		} else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
			answer(requestId, 0, packageName);
		} else {
			response.putInt("RESPONSE_CODE", 5); // RESULT_DEVELOPER_ERROR
		}
		return response;
	}

	private JSONObject newOrder(long requestId, String packageName, String productId) {
		JSONObject order = new JSONObject();
		try {
			order.put("notificationId", "notify-" + requestId).put("orderId", "order-" + requestId)
					.put("packageName", packageName).put("productId", productId)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		orders.put(order.optString("notificationId"), order);
		return order;
	}

	/** Sends the orders named by notifyIds, signed, with the caller's nonce. */
	private void stateChanged(long nonce, String[] notifyIds, String packageName) {
		try {
			JSONArray list = new JSONArray();
			for (int i = 0; notifyIds != null && i < notifyIds.length; i++) {
				if (orders.containsKey(notifyIds[i])) {
					list.put(orders.get(notifyIds[i]));
				}
			}
			String signedData = new JSONObject().put("nonce", nonce).put("orders", list).toString();
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(keys().getPrivate());
			signer.update(signedData.getBytes("UTF-8"));
			String signature = Base64.getEncoder().encodeToString(signer.sign());
			broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
					.putExtra("inapp_signed_data", signedData).putExtra("inapp_signature", signature), packageName);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void answer(long requestId, int responseCode, String packageName) {
		broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
				.putExtra("request_id", requestId).putExtra("response_code", responseCode), packageName);
	}

	/** The Market answers after the request has returned, on the main thread. */
	private void broadcast(final Intent intent, String packageName) {
		intent.setPackage(packageName);
		main.post(new Runnable() {
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}
}
