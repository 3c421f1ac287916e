/*
 * Holds the device-side pieces of the WLAN authentication flow: SIM and operator checks, an MD5
 * hex hash of the IMSI, a random hex token, the SMS that carries the hash plus the token, and the
 * key and counter stored in ReaderPreferences2. The singleton keeps the first context it receives
 * in a static field and uses it for later SMS and IMSI calls. The SMS outcome comes back through
 * AuthSmsCallback into smsSent. The stored key is decrypted with CryptoUtil.decrypt, and
 * signatures are Base64 MD5 digests of a base string, the sign salt and a counter. The class also
 * reports Wi-Fi state and judges whether the configured proxy type fits it.
 */
package com.renvilia.reader.wlan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import unnamed.Base64Codec;
import com.renvilia.reader.myspace.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

public final class WlanAuthManager {

	private static WlanAuthManager instance = null;
	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;
	/**
	 * Written by AuthSmsCallback when a send succeeds or fails; it stays false until a result
	 * arrives.
	 */
	boolean smsSent;
	private String ssid = null;
	private static Context appContext;
	private boolean sendPending;
  
	/**
	 * Lowercase hex MD5 of the IMSI, overwritten by every computeImsiHash call; empty until the
	 * first such call.
	 */
	private String imsiHash = "";
	public static int counter = 0;
	/**
	 * Last value made by generateRandomToken; null before the first call.
	 */
	private String randomToken;


	private WlanAuthManager(Context context)
	{
		appContext = context;
		wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The hash is computed up front only when the SIM reports ready.
		if(WlanAuthManager.isSimReady(appContext))
		{
			computeImsiHash();
		}
	}

	public static WlanAuthManager getInstance(Context context)
	{
		// The first context passed creates the instance; later calls return it and ignore their
		// argument.
		if (instance == null)
		{
			instance = new WlanAuthManager(context);
		}

		return instance;
	}

	//auth related function


	public static String computeStoken(String baseStr, int counter) {  
		Logger.logError("Authenticate", " CM_Wlan get Stoken");
		// The digest input is baseStr, then the salt, then the counter's decimal text; for
		// example, base "abc" with counter 3 hashes "abc" + salt + "3". The 16-byte result is then
		// Base64-encoded.
		byte [] uniqueStr = md5Digest(baseStr + CM_Utility.getSignSalt()+counter);

		String authEncode = Base64Codec.encode(uniqueStr, 0, uniqueStr.length);
		
		Logger.logError("Authenticate", " CM_Wlan get Stoken + counter");

        return authEncode;  
    }
	
	public static void saveCounter(String counter){
		 ReaderPreferences2.setCounter(counter);
		 ReaderPreferences2.commitReader();
		 
	 }
	
	
	public static boolean isSimReady(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (tm == null) {
			return false;
		}
		
		int state = tm.getSimState();
		Logger.logError("CM_Wlan", "getSimState :"+state);
		// Only SIM_STATE_READY counts, so this is stricter than hasSim.
		boolean isReady = state == TelephonyManager.SIM_STATE_READY;

		return isReady;

	}

	public static boolean hasSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (tm == null) {
			return false;
		}

		int state = tm.getSimState();
		Logger.logError("CM_Wlan", "getSimState :"+state);
		// Every state except ABSENT counts as present, including locked and unknown states.
		boolean isReady = (state != TelephonyManager.SIM_STATE_ABSENT);

		return isReady;

	}
	
	private static byte[] md5Digest(String s) {  

        if (s == null) {  

            return null;   

        }  

        MessageDigest digest = null;  

        try {  

            digest = MessageDigest.getInstance("MD5");  

        } catch (NoSuchAlgorithmException nsae) {  

        	nsae.printStackTrace();
        }  

        digest.update(s.getBytes());  

        byte[] data = digest.digest();  

		return data;

    }
	
	
	 public static int getOperatorType( Context context ) {
	    	TelephonyManager tm = (TelephonyManager) context
	    			.getSystemService(Context.TELEPHONY_SERVICE);
	    	String imsi = tm.getSimOperator();

	    	if (imsi != null) {
				// Maps the SIM operator code to 1, 2 or 3, or to 0 for any other code. An empty or
				// null code falls back to 1. NetworkHandler reads the proxy from the APN for type
				// 3.
				if(imsi.equals("46000") ||
				   imsi.equals("46002") ||
				   imsi.equals("46007")
					){
	    			return 1;
	    		}else if(imsi.equals("46001")){
					return 2;
				}else if(imsi.equals("46003")){
					return 3;
				}
				else if("".equals(imsi)) {
					return 1;
				}else return 0;
			}
			else return 1;
		}
	
public static String getStoredHash(){
	
	return ReaderPreferences2.getIsim();
	
}
	
public static String getStoredKey(){
		
	return ReaderPreferences2.getToken();
		
	}

public static String getImsi(Context context) {
	    TelephonyManager tm = (TelephonyManager) context
	            .getSystemService(Context.TELEPHONY_SERVICE);

	    if (tm == null) {
	        return "";
	    } else {
	        return tm.getSubscriberId();
	    }
	
}


/**
 * Starts as true and can turn false only once the instance exists. PROXY_NET and PROXY_MOBILE_WAP
 * are unavailable while Wi-Fi is enabled and connected; PROXY_WIFI is unavailable unless both
 * hold. Any other proxy type, or no instance yet, reports available.
 */
public static boolean isProxyAvailable(){
	boolean available=true;
	
	if(instance!=null){
		switch(CM_Utility.getProxyType()){
		case PROXY_NET:
			if(instance.isWifiEnabled() && instance.isWifiConnected())
			available=false;
			break;
		case PROXY_WIFI:
			if(!(instance.isWifiEnabled()&&instance.isWifiConnected()))
			available=false;
			break;
		case PROXY_MOBILE_WAP:
			if(instance.isWifiEnabled() && instance.isWifiConnected())
			available=false;
			break;
		}
		
	}
	
	return available;
}

	
	private String readImsi() {
        String imsi = getImsi(appContext);
        Logger.logError("CM_Wlan", "getIsim :"+imsi);
        return imsi;
    }
    private String computeImsiHash() {
        String result = "";
        try {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(readImsi().getBytes());
        byte[] digest = messageDigest.digest();
        StringBuffer hexString = new StringBuffer("");
        // Each byte becomes two lowercase hex digits: negatives are shifted into 0–255 and values
        // below 16 get a leading zero. For example, byte -1 becomes 255 and prints "ff", and byte
        // 10 prints "0a"; 16 bytes give 32 characters.
        for (int i = 0; i < digest.length; i++) {
            int number = digest[i];
            if (number < 0) {
                number += 256;
            }
            if (number < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(number));
        }
                result = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the empty result still overwrites imsiHash.
        imsiHash = result;
        return result;
    }
    
    public String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getLine1Number();
    }
    
    public void sendAuthSms(Context context, String smsText) {
        AuthSmsCallback callback = new AuthSmsCallback(this, context);
        // The outcome of the send reaches smsSent only through the callback.
        SmsSender.sendSms(context, smsText, callback);
    }
    public void saveNumber(String key)
	{
	 // Stores the key under the token preference, which getStoredKey and getDecryptedKey read
	 // back; the change is committed at once.
	 ReaderPreferences2.setToken(key);
	 ReaderPreferences2.commitReader();
	
	}
    /**
     * Recomputes the hash from the current IMSI and compares it with the hash saved by
     * saveSimHash; any difference counts as a change.
     */
    public boolean hasSimChanged() {
        boolean simChange = true;
        String storedImsiHash = getStoredHash();
        compute: {
            String imsiHash = computeImsiHash();
            if (imsiHash.equals(storedImsiHash)) {
                simChange = false;
                Logger.logError("CM_Wlan", "the sim card has not change");
                break compute;
            }
            Logger.logError("CM_Wlan", "the sim card has changed");
        }
        return simChange;
    }
    
    public void saveSimHash() {
        // Nothing is saved unless the SIM is ready, so hasSimChanged keeps comparing against the
        // older stored hash.
        if(isSimReady(appContext)){
            ReaderPreferences2.setIsim(computeImsiHash());
            ReaderPreferences2.commitReader();
        }
        
    }
    
    public String generateRandomToken() {
        UUID uuid = UUID.randomUUID();
        // Removing the dashes leaves 32 hex characters.
        randomToken = uuid.toString().replaceAll("-", "");
        Logger.logError("CM_Wlan", "getRandom : "+randomToken);
        return randomToken;
    }
    
    public String getRandomToken() {
        return randomToken;
    }
    
    public void sendAuthMessage() {
        sendPending = true;
        // The SMS text is the 32-character IMSI hash followed by the 32-character token, 64
        // characters in all. The token stays in randomToken, and getAccount returns it later.
        String text = computeImsiHash()+generateRandomToken();
        sendAuthSms(appContext, text);
        Logger.logInfo("Authenticate", "send message ,info :"+ computeImsiHash()+ getRandomToken());
        Logger.logError("CM_Wlan"," send message info :" +  computeImsiHash()+ getRandomToken());
    }

	public String getDecryptedKey() 
	{
		String decryptedKey = "";
		String encryptedKey = ReaderPreferences2.getToken();
		 // An empty stored token skips decryption and gives the empty string; decrypt itself also
		 // returns the empty string on failure.
		 if (!encryptedKey.equals("")) {
			 try {
				decryptedKey = CryptoUtil.decrypt(encryptedKey);
			}catch(Exception e) {
				decryptedKey = "";
			}
         }
		
		return decryptedKey;
	}
	
	public String getImsiHash() {
    	// Recomputed on every call, so the result reflects the current SIM.
    	computeImsiHash();
    	return imsiHash;
    }

	public boolean isWifiEnabled()
	{
		return wifiManager.isWifiEnabled();
	}

	public boolean isWifiConnected()
	{
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null)
		{
			if (wifiInfo.getState() == NetworkInfo.State.CONNECTED)
			{
				WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();
				if (currentWifiInfo != null)
				{
					String SSID = currentWifiInfo.getSSID();
					// Every check also caches the current SSID in ssid.
					ssid = SSID;

					// Wi-Fi counts as connected only when the state is CONNECTED and the SSID is
					// not null.
					if (SSID != null)
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	public void removeConfiguredNetworks()
	{
		List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();

		// getConfiguredNetworks() may return null.
		if (configurations != null)
		{
			// Every saved network is removed, the configuration is saved after each removal, and
			// it is saved once more at the end.
			for (WifiConfiguration configuration : configurations)
			{
				int networkId = configuration.networkId;
				wifiManager.removeNetwork(networkId);
				wifiManager.saveConfiguration();
			}

			wifiManager.saveConfiguration();
		}
	}

	public static String buildSignature(String baseStr, int counter) {
		return computeStoken(baseStr, counter);
	}

	/**
	 * Only the counter is stored here; no token is written.
	 */
	public static void saveAuthToken(String counter) {
		saveCounter(counter);
	}

	public static String getEptAccountNumberStored() {
		return ReaderPreferences2.getEptAccountNumber();
	}

	/**
	 * The account is the random token, and both the password and the user id are the IMSI hash, so
	 * generateRandomToken must run first or the account is null.
	 */
	public String getAccount() {
		return getRandomToken();
	}

	public String getPassword() {
		return getImsiHash();
	}

	public String getUserId() {
		return getImsiHash();
	}

	public String getAuthKey() {
		return getDecryptedKey();
	}

}
