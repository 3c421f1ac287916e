/*
 * Tracks which kind of network is active, maps it to a CM_ProxyType, and brings up the mobile WAP
 * feature on request. updateProxyType reads the active network from ConnectivityManager.
 * MsgHandler updates the same proxyType and connected flag, plus HttpUtils' WAP-mode and connected
 * flags, when its listener reports a change. connect calls connectForMust, which asks
 * ConnectivityManager to start the enableWAP feature. If the feature is not up at once,
 * connectForMust polls connected for about two seconds, so the handler must set it from another
 * thread within that time. getInstance hands out one shared object.
 */
package com.renvilia.reader.service.http.connect;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkConnectivityListener;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.renvilia.reader.service.constant.ServiceConst;
import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.service.http.iinterface.CM_ProxyType;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.util.Date;

public class CM_HttpConnectivity
{

    /**
     * Source of network info for MsgHandler; while it is null, the handler ignores messages.
     */
    NetworkConnectivityListener connectivityListener;
    /**
     * Return code of the last startUsingNetworkFeature call.
     */
    private int lastStartResult;
    /**
     * Set by every constructor call, not only by getInstance, so constructing directly replaces
     * the shared object.
     */
    private static CM_HttpConnectivity instance = null;
    private ConnectivityManager connectivityManager;
    /**
     * Starts as WAP and changes only through updateProxyType or MsgHandler.
     */
    CM_ProxyType proxyType;
    private final String featureName = "enableWAP";
    /**
     * Set true by connectForMust when the feature starts at once, or by MsgHandler on a CONNECTED
     * report; connectForMust polls it.
     */
    boolean connected;
    /**
     * Cleared by connectForMust; connect only writes it to the log.
     */
    private boolean mustConnect;
    
    private Context context;  
    
    /**
     * Copied from ServiceConst.debugOn once, when the class loads, and gates most debug logging.
     */
    static final boolean debugEnabled;

    static 
    {
        debugEnabled = ServiceConst.debugOn;
    }

    public CM_HttpConnectivity(Context _context)
    {
        connected = false;
        mustConnect = true;
        context = null;
        proxyType = CM_ProxyType.PROXY_MOBILE_WAP;

        if(debugEnabled)
            NLog.debug("CM_HttpConnectivity", "create CM_HttpConnectivity Begin");

        context = _context;
        mustConnect = true;

        // The service is looked up by its name string, which is the value of
        // Context.CONNECTIVITY_SERVICE.
        if(connectivityManager == null)
            connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");

        if(debugEnabled)
            NLog.debug("CM_HttpConnectivity", "create CM_HttpConnectivity End");

        instance = this;
    }

    /**
     * Synchronized so that two threads cannot both create the first instance. Later calls ignore
     * the context argument.
     */
    public static synchronized CM_HttpConnectivity getInstance(Context _context)
    {
        if(debugEnabled)
            NLog.debug("CM_HttpConnectivity", "create Instance Begin");

        if(instance == null)
            instance = new CM_HttpConnectivity(_context);

        if(debugEnabled)
            NLog.debug("CM_HttpConnectivity", "create Instance End");

        return instance;
    }

    /**
     * Reads the first row of the preferred APN. Only when that row has a non-empty user and a
     * proxy equal to the fixed address does the address become the HTTP proxy host. Any exception,
     * such as from an empty cursor or a null proxy column, is swallowed and leaves the proxy host
     * unchanged.
     */
    private void checkPreferredApn()
    {
        try
        {
            Cursor cursor;
            cursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null, null);
            if(cursor != null)
            {
                cursor.moveToFirst();
                String user = cursor.getString(cursor.getColumnIndex("user"));
                if(!TextUtils.isEmpty(user))
                {
                    String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
                    if(proxy.equals("10.0.0.200"))
                        HttpUtils.setProxyHost("10.0.0.200");
                }
            }
            cursor.close();
        }
        catch(Exception exception) { }
    }
    
    /**
     * Synchronized, so concurrent callers wait for each other's poll of up to about two seconds.
     */
    private synchronized boolean connectForMust()
    {
        boolean result = true;
        if(debugEnabled)
            NLog.debug("CM_HttpConnectivity", "connectForMust Begin");
        
        mustConnect = false;
        connected = false;
        
        int attemps = 0;
        // Network type 0 is ConnectivityManager.TYPE_MOBILE. A return of 0 is treated as connected
        // at once, and any other value falls into the wait loop.
        lastStartResult = connectivityManager.startUsingNetworkFeature(0, featureName);
     
        if(0 == lastStartResult)
        {
            if(debugEnabled)
            {
                NLog.debug("CM_HttpConnectivity", "==================");
                NLog.debug("CM_HttpConnectivity", "Network : CMWAP Opened OK, Send out request!");
                NLog.debug("CM_HttpConnectivity", "==================");
            }
            connected = true;
        }
        else
        {
            // Wait for the message handler to report the connection.
            try
            {
                // Makes at most two one-second sleeps. If MsgHandler sets connected during the
                // first second, the check after attempt 1 ends the loop and the method returns
                // true. If it never does, attemps reaches 2 after about two seconds and the result
                // is false.
                while(!connected && attemps < 2)
                {
                    attemps++;
                    if(debugEnabled)
                    {
                        NLog.debug("CM_HttpConnectivity", "==================");
                        NLog.debug("CM_HttpConnectivity", (new StringBuilder()).append("Network : CMWAP not ready, wait CMWAP Opened for ").append(attemps).append(" seconds").toString());
                        NLog.debug("CM_HttpConnectivity", "==================");
                    }
                    Thread.sleep(1000L);
                }
                if(true == connected)
                {
                    DateFormat formatter = new DateFormat();
                    CharSequence time = DateFormat.format("hh:mm:ss", new Date());
                    NLog.error("tracking_connection", "connectForMust wait connection. " + time);
                }
                else
                {
                    result = false;
                }
            }
            catch(InterruptedException exception)
            {
                // An interrupted wait counts as a failed connection.
                NLog.error("CM_HttpConnectivity", (new StringBuilder()).append("CMWAP Open fail,error : ").append(exception.toString()).toString());
                result = false;
            }
           
        }
        
        if(debugEnabled)
            NLog.debug("CM_HttpConnectivity", "connectForMust End");
        
        return result;
        
    }

    
    public CM_ProxyType getProxyType()
    {
        return proxyType;
    }
    
    /**
     * Leaves proxyType unchanged when there is no active network or it is not CONNECTED. WIFI is
     * matched exactly, mobile ignoring case, and the cmnet and cmwap extra info exactly.
     */
    public void updateProxyType()
    {
           if(connectivityManager != null)
           {
                NetworkInfo infoNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if(infoNetworkInfo != null && NetworkInfo.State.CONNECTED == infoNetworkInfo.getState())
                {
                    String strTypeName = infoNetworkInfo.getTypeName();
                    if("WIFI".equals(strTypeName))
                    {
                        proxyType = CM_ProxyType.PROXY_WIFI;
                    }
                    else
                        if("mobile".equalsIgnoreCase(strTypeName))
                        {
                            String strExtraInfo = infoNetworkInfo.getExtraInfo();
                            if("cmnet".equals(strExtraInfo))
                                proxyType = CM_ProxyType.PROXY_MOBILE_NET;
                            else
                                if("cmwap".equals(strExtraInfo))
                                {
                                    proxyType = CM_ProxyType.PROXY_MOBILE_WAP;
                                }
                                else
                                {
                                    // Any other mobile APN sets the proxy type to PROXY_NONE.
                                    proxyType = CM_ProxyType.PROXY_NONE;
                                    // Checks the preferred APN only when
                                    // WlanAuthManager.getOperatorType(context) returns 3.
                                    if(3 == WlanAuthManager.getOperatorType(context))
                                        checkPreferredApn();
                                }
                        }
                }
            }
           else
        	{
	            NLog.debug("CM_HttpConnectivity", "connectivityManager is NULL");
        	}
    }
    
    /**
     * Calls connectForMust every time; mustConnect only appears in the log.
     */
    public boolean connect()
    {
        if(debugEnabled)
            NLog.debug("CM_HttpConnectivity", "connect Begin");
        
        if(debugEnabled)
            NLog.debug("CM_HttpConnectivity", (new StringBuilder()).append("connect Begin mMustConnect : ").append(mustConnect).toString());
        
        boolean result = connectForMust();
        if(debugEnabled)
            NLog.debug("CM_HttpConnectivity", "connect End");
        
        return result;
    }

    /**
     * Inner Handler, so it holds the outer object. The no-argument Handler constructor binds it to
     * the creating thread's Looper and throws if that thread has none.
     */
    class MsgHandler extends Handler
    {

        /**
         * The object whose flags this handler updates; every what==1 message dereferences it.
         */
        CM_HttpConnectivity connectivity;

        @Override
        public void handleMessage(Message message)
        {
            if(CM_HttpConnectivity.debugEnabled)
                NLog.debug("CM_HttpConnectivity", "handleMessage() ---> Enter");
            switch(message.what)
            {
	            default:
	                break;
	
	            // Message 1 reports a network change; all other what values are ignored.
	            case 1:
	                String strExtraInfo = null;
	                NetworkInfo infoNetInfo = null;
	                String strTypeName = null;
	                if(connectivity.connectivityListener == null)
	                {
	                    if(CM_HttpConnectivity.debugEnabled)
	                        NLog.debug("CM_HttpConnectivity", "ConnectivityListenter is null,return");
	                    return;
	                }
	                infoNetInfo = connectivity.connectivityListener.getNetworkInfo();
	                if(infoNetInfo == null)
	                {
	                    if(CM_HttpConnectivity.debugEnabled)
	                        NLog.debug("CM_HttpConnectivity", "Network Info is null ,return ");
	                    return;
	                }
	                // For any CONNECTED network, even one matching none of the names below,
	                // connected and HttpUtils' connected flag are set. proxyType changes only for
	                // WIFI, cmnet and cmwap.
	                if(infoNetInfo.getState() == NetworkInfo.State.CONNECTED)
	                {
	                    strTypeName = infoNetInfo.getTypeName();
	                    // Unlike updateProxyType, mobile is matched case-sensitively here, and an
	                    // unknown APN keeps the previous proxyType instead of PROXY_NONE.
	                    if("WIFI".equals(strTypeName))
	                    {
	                        connectivity.proxyType = CM_ProxyType.PROXY_WIFI;
	                        HttpUtils.setWapMode(false);
	                    }
	                    else
	                        if("mobile".equals(strTypeName))
	                        {
	                            strExtraInfo = infoNetInfo.getExtraInfo();
	                            if("cmnet".equals(strExtraInfo))
	                            {
	                                connectivity.proxyType = CM_ProxyType.PROXY_MOBILE_NET;
	                                HttpUtils.setWapMode(false);
	                            }
	                            if("cmwap".equals(strExtraInfo))
	                            {
	                                connectivity.proxyType = CM_ProxyType.PROXY_MOBILE_WAP;
	                                HttpUtils.setWapMode(true);
	                            }
	                        }
	                    
	                    if(CM_HttpConnectivity.debugEnabled)
	                    {
	                        NLog.debug("CM_HttpConnectivity", "==================");
	                        NLog.debug("CM_HttpConnectivity", "CMWAP Connected, Save interface!");
	                        NLog.debug("CM_HttpConnectivity", "==================");
	                    }
	                    connectivity.connected = true;
	                    HttpUtils.setNetworkConnected(true);
	                }
	                else
	                    if(infoNetInfo.getState() == NetworkInfo.State.DISCONNECTED)
	                    {
	                        // Disconnected and every other state clear connected but leave
	                        // HttpUtils' connected flag as it was.
	                        connectivity.connected = false;
	                        if(CM_HttpConnectivity.debugEnabled)
	                            NLog.debug("CM_HttpConnectivity", "Data Connection closed !");
	                    }
	                    else
	                    {
	                        connectivity.connected = false;
	                        if(CM_HttpConnectivity.debugEnabled)
	                            NLog.debug("CM_HttpConnectivity", (new StringBuilder()).append("UnHandle state: ").append(infoNetInfo.getState()).toString());
	                    }
	                break;
            }
            // The early returns above skip this exit log.
            NLog.debug("CM_HttpConnectivity", "handleMessage() ---> Exit");
        }

        public MsgHandler()
        {
        }
    }


}
