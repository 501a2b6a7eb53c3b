package request;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import config.AppConfig;

/**
 * Handles the signature logic when calling the webservices/
 * 
 */
public final class RequestSigner implements Serializable {
    /**
     * The secret for signing requests for this SDK.
     */
    private String secret;
    private String key;

    /**
     * Creates a new signer with the given key and secret.
     * 
     * @param    key    the key for this SDK
     * @param    secret    the secret for signing requests for this SDK
     */
    public RequestSigner(String key, String secret){
        this.key=key;
        this.secret=secret;
    }

    public RequestSigner(){}

    /**
     * Generates MD5 hash for input bytes
     * 
     * @param    bytes    the bytes to hash
     */
    public static String md5Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuffer sb=new StringBuffer();
        try {
            MessageDigest md=MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] digest=md.digest();
            for (int i=0; i<digest.length; i++) {
                String hex=Integer.toHexString(0xff & digest[i]);
                while (hex.length()<2) {
                    hex="0" + hex;
                }
                sb.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns the URL String, signed and ready to use
     */
    public static String signUrl(String urlWithoutParams, Map<String, String> params, String secret) {
        UrlBuilder url=new UrlBuilder(urlWithoutParams);
        if(null==params){
            params=new HashMap<String,String>();
        }
        params.put("client-type", "android");
        params.put("client-version", AppConfig.getInstance().getClientVersion());

        // Add timestamp into the map with params
        params.put("timestamp", ""+System.currentTimeMillis()/1000);


        Map<String,String> params2 = new TreeMap<String,String>(); //This map will keep the parameters in order
        for (Map.Entry<String, String> e : params.entrySet()) {
            String key=e.getKey();
            if(key.equals("sig")){
                //Do not add sig before signing it (which has not happened yet)
                continue;
            }

            String value=e.getValue();
            if(value==null){
                value="";
            }

            // If the value is empty then don't add it to the string used for signing
            // Otherwise the sig will not match up
            if (!value.trim().equals("")) {
                params2.put(key, value);
            }
            url.appendParam(key, value);
        }

        StringBuilder signableUrl=new StringBuilder();
        for(Map.Entry<String,String> e : params2.entrySet()){
            String key=e.getKey();
            String value=e.getValue();
            signableUrl.append(key).append(value);
        }
        signableUrl.append(secret);
        String signature=md5Hex(signableUrl.toString().getBytes());
        url.appendParam("sig", signature);

        return url.toString();

    }

    /**
     * Returns the key for this SDK.
     */
    public final String getKey() {
        return key;
    }

    /**
     * Returns the secret for signing requests for this SDK.
     */
    public final String getSecret() {
        return secret;
    }

    /**
     * Sets the secret for signing requests for this SDK.
     * 
     * @param    secret    the new secret
     */
    public final void setSecret(String secret) {
        this.secret=secret;
    }



}
