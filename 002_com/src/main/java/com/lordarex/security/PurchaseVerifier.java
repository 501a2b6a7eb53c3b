package com.lordarex.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.lordarex.command.SignedPurchase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The client side of the purchase check, and the encryption of the local purchase database.
 */
public final class PurchaseVerifier {
	private PurchaseVerifier() {
	}

	/**
	 * The device's ANDROID_ID; a device without one gets an id made once and kept in the
	 * preferences.
	 */
	public static synchronized String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
			id = preferences.getString("com.lordarex.security.DEVICE_ID", null);
			if (id == null) {
				id = Long.toHexString(new SecureRandom().nextLong());
				preferences.edit().putString("com.lordarex.security.DEVICE_ID", id).commit();
			}
		}
		return id;
	}

	/** Deterministic: the same key and text always give the same cipher text. */
	public static String encrypt(String key, String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String key, String cipherText) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
		return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	/**
	 * The orders of a purchase the server verified, as a JSON array, keeping only this app's
	 * orders; null when the server did not verify it or no order of this app is in it.
	 */
	public static String getValidatedOrders(Context context, SignedPurchase purchase) {
		if (purchase == null || !purchase.verified || purchase.signedData == null) {
			return null;
		}
		try {
			JSONArray orders = new JSONObject(purchase.signedData).getJSONArray("orders");
			JSONArray validated = new JSONArray();
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				if (context.getPackageName().equals(order.optString("packageName"))) {
					validated.put(order);
				}
			}
			return validated.length() == 0 ? null : validated.toString();
		} catch (Exception e) {
			Log.e("PurchaseVerifier", "Unreadable purchase data", e);
			return null;
		}
	}
}
