package handset;

import android.content.ContentResolver;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import config.AppConfig;

import com.garsafen.mobile.android.ui.ScreenProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides a class to represent the handset data.
 *
 */
public final class HandsetData {

	/**
     * Creates a MessageDisplay showing the given message.
     * 
     * @param context
     * @param message
     * @param screenProfile
     * @return
     */
    public static MessageDisplay create(Context context, String message, ScreenProfile screenProfile) {
        // Returns a new MessageLayout on every call. screenProfile must be non-null because the
        // constructor reads it.
        return new MessageLayout(context, message, screenProfile);
    }
	
    /** Handset data object.
     */
    private JSONObject json;

    /** Constructs an empty HandsetData object.
     */
    public HandsetData() {
        this.json = new JSONObject();
    }

    /** Gets the JSON representation of the handset data.
     *
     * @return the JSON representation of the handset data.
     */
    public String toJson() {
        // On an object built with the no-argument constructor this is the empty object.
        return this.json.toString();
    }

    /** Constructs a HandsetData object.
     *
     * @param resolver for device identifier.
     * @param activeNetwork for network information.
     */
    public HandsetData(final ContentResolver resolver,
        final NetworkInfo activeNetwork) {
        this.json = new JSONObject();
        // A JSONException is logged and swallowed here, so the object keeps whatever keys were
        // added before the failure.
        try {
        	// The configured version.
            this.json.put("version", AppConfig.getInstance().getVersion());
            // The SDK platform.
            this.json.put("sdk", "android");
            // The API version running on the handset.
            this.json.put("apiVersion", Build.VERSION.SDK);
            // The END user's device.
            this.json.put("device", Build.DEVICE);
            this.json.put("board", Build.BOARD);
            this.json.put("brand", Build.BRAND);
            this.json.put("model", Build.MODEL);
            // The device's Android ID.
            String id = null;
            // With no resolver the id key is simply left out.
            if (resolver != null) {
                id = Settings.Secure.getString(
                    resolver,
                    Settings.Secure.ANDROID_ID);
            }
            // id is added only when present, so consumers see a missing key rather than a null
            // value.
            if (id != null) {
                this.json.put("id", id);
            }
            // The connection type.
            if (activeNetwork != null) {
                if (activeNetwork.getTypeName() != null) {
                    this.json.put(
                        "connectionType",
                        activeNetwork.getTypeName());
                }
                // The network type.
                if (activeNetwork.getSubtypeName() != null) {
                    this.json.put(
                        "networkType",
                        activeNetwork.getSubtypeName());
                }
            }
        } catch (JSONException ex) {
            Log.e(
                "HandsetData",
                "JSON Exception while processing handset data",
                ex);
        }
    }
}
