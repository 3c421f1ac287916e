/*
 * Sends one HTTP GET or POST at a time through a single Apache DefaultHttpClient, choosing headers
 * and proxy routing from the network type reported by the APN helper. Callers set per-request
 * headers with setHeaders and a body with setPostData, then call sendRequest. sendRequest prepares
 * the APN, resolves the proxy host, builds a fresh request, runs executeGet or executePost, and
 * finally clears the per-request state. The result stays in httpResponse for getResponseStream and
 * getResponseHeader until the next sendRequest clears it. Failures are only logged, so a failed
 * request shows up to callers as a null response.
 */
package com.renvilia.reader.service.http.connect;

import android.net.Uri;
import android.util.Log;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.service.http.iinterface.CM_ProxyType;
import com.renvilia.reader.service.http.iinterface.ICM_ApnOperation;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation;
import com.renvilia.reader.service.util.NLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CM_ClientManager
{

    /**
     * Holds the value of HttpUtils.getProxyHost(), the same call resolveHost uses as a fallback
     * host.
     */
    private static final String defaultUserAgent = HttpUtils.getProxyHost();

    /**
     * Timeouts are in milliseconds, and 0 selects the 12000 ms default in setupParams. Nothing in
     * this class assigns another value, so the default always applies.
     */
    private int connectTimeout;
    private int soTimeout;

    /**
     * Hold the last GET and POST built, so the next sendRequest of the same type can abort one
     * that is still live.
     */
    private HttpGet httpGet;
    private HttpPost httpPost;

    private DefaultHttpClient httpClient;
    /**
     * Holds the response of the last request. It is cleared at the start of each sendRequest and
     * stays null when execution throws.
     */
    private HttpResponse httpResponse;
    
    /**
     * Optional proxy host and port override read by resolveHost; resetState clears both after
     * every request.
     */
    private String host;
    private int port;
    /**
     * Attached to the request params as the route proxy only for the WAP and multi-APN proxy
     * types.
     */
    private HttpHost proxyHost;
    private ICM_HttpConnectOperation.CM_HttpRequestType requestType;
    private CM_ProxyType proxyType;
    private HttpParams httpParams;

    private  Uri requestUri;
    /**
     * Per-request extra headers. addHeaders casts each key and value to String, so entries of any
     * other type throw ClassCastException.
     */
    private Map extraHeaders;

    /**
     * Stored by setPostData, while attachPostEntity builds the body from postData alone.
     */
    private ICM_HttpConnectOperation.CM_PostEntityType postEntityType;
    private Object postData;

    private boolean useProxyHeaders;
    /**
     * Supplies the proxy type for each request and, for multi-APN, the availability check made
     * before sending.
     */
    private ICM_ApnOperation apnOperation;

    public CM_ClientManager()
    {
        connectTimeout = 0;
        soTimeout = 0;
        httpClient = new DefaultHttpClient();

        // The factory ignores the 0 and returns CM_ApnFacade.getInstance for the app context.
        apnOperation = CM_HttpConnectFactory.createApnOperation(0, HttpUtils.getContext());
    }

    /**
     * newnet debug
     * @param tag log tag
     * @param httpRequest request to print
     */
    public static void logRequest(String tag, HttpRequest httpRequest) {
        NLog.info(tag, "Print Reques ###");
        NLog.info(tag, "Print Reques RequestLine_Method : " + httpRequest.getRequestLine().getMethod());
        NLog.info(tag, "Print Reques RequestLine_Uri : " + httpRequest.getRequestLine().getUri());
        // header
        Header headers[] = httpRequest.getAllHeaders();
        for (Header header : headers) {
            NLog.info(tag, "Print Reques header Name : " + header.getName() + " : " + header.getValue());
        }
        NLog.info(tag, "Print Reques ProtocolVersion : " + String.valueOf(httpRequest.getProtocolVersion()));
        // HttpParams
        HttpParams httpParams = httpRequest.getParams();
        // Route settings are read from the request's own params, where executeGet and executePost
        // store the default proxy. Each prints none when it is unset.
        if (httpParams != null) {
            HttpHost httpRouteProxy = (HttpHost) httpParams.getParameter("http.route.default-proxy");
            InetAddress localAddress = ConnRouteParams.getLocalAddress(httpParams);
            
            NLog.info(tag, "Print Reques http.route.default-proxy : "
                    + (null == httpRouteProxy ? "none" : httpRouteProxy.toHostString()));
            NLog.info(tag, "Print Reques http.route.local-address : "
                    + (null == localAddress ? "none" : localAddress.toString()));
        }
        NLog.info(tag, "###");
    }

    /**
     * newnet debug
     * @param tag log tag
     * @param httpResponse response to print
     */
    public static void logResponse(String tag, HttpResponse httpResponse) {
        Log.w(tag, "Print response ###");
        // Any failure while printing, such as from a null response, is caught here so logging
        // cannot break the caller.
        try {
            // header
            Header headers[] = httpResponse.getAllHeaders();
            for (Header header : headers) {
                Log.w(tag, "Print response header Name : " + header.getName() + " : " + header.getValue());
            }
            Log.w(tag, "Print response ProtocolVersion : " + String.valueOf(httpResponse.getProtocolVersion()));
            // HttpParams
            HttpParams httpParams = httpResponse.getParams();
            if (httpParams != null) {
                HttpHost httpRouteProxy = (HttpHost) httpParams.getParameter("http.route.default-proxy");
                InetAddress localAddress = ConnRouteParams.getLocalAddress(httpParams);
                
                Log.w(tag, "Print response http.route.default-proxy : "
                        + (null == httpRouteProxy ? "none" : httpRouteProxy.toHostString()));
                Log.w(tag, "Print response http.route.local-address : "
                        + (null == localAddress ? "none" : localAddress.toString()));
            }
            Log.w(tag, "Print response StatusLine : " + httpResponse.getStatusLine().toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "Print response error.");
        }
        Log.w(tag, "###");
    }

    /**
     * Adds each entry to the current GET or POST, chosen by requestType. addHeader appends, so a
     * name already set among the protocol headers is sent twice rather than replaced.
     */
    private void addHeaders(Map headers)
    {
        String key = "";
        String value = "";

        Iterator iter = headers.keySet().iterator();
        while (iter.hasNext())
        {
            key = (String) iter.next();
            value = (String) headers.get(key);
            // A null requestType would throw here; sendRequest sets it before any headers are
            // added.
            switch (requestType)
            {
                default:
                    break;
                case HTTP_GET:
                    httpGet.addHeader(key, value);
                    break;
                case HTTP_POST:
                    httpPost.addHeader(key, value);
                    break;
            }
        }
    }

    private void addGetHeaders()
    {
        // Protocol headers are added only when the caller asked for them. Extra headers are added
        // in either case, after these.
        if(useProxyHeaders)
        {
            switch (proxyType)
            {
                case PROXY_MOBILE_NET:
                    httpGet.addHeader("x-up-bear-type", "CMNET");
                    break;
                case PROXY_MOBILE_WAP:
                    // The WAP type gets a fixed Host header instead of a bearer-type header.
                    httpGet.addHeader("Host", "10.0.0.172");
                    break;

                case PROXY_WIFI:
                    httpGet.addHeader("x-up-bear-type", "WLAN");
                    break;
                default:
            }
            // Client-Agent joins two version strings and a fixed suffix with slashes; for example,
            // versions 2.1 and 3.0 give 2.1/3.0/xxxxxxxx.
            httpGet.addHeader("Client-Agent", (new StringBuilder()).append(HttpUtils.getClientVersion()).append("/").append(CM_Utility.getClientVersion()).append("/").append("xxxxxxxx").toString());
            httpGet.addHeader("APIVersion", "1.0.0");
            httpGet.addHeader("Content-Type", "application/xml");
            httpGet.addHeader("encoding-type", "gzip");
        }
        if(extraHeaders != null)
            addHeaders(extraHeaders);
    }
    

    private void addPostHeaders()
    {
        if(useProxyHeaders)
        {
            // Runs before the Client-Agent value below is read from HttpUtils.
            HttpUtils.prepareClientInfo();
            
            // Unlike GET, POST has no WAP case, so on WAP only the common headers below are added.
            switch (proxyType)
            {
	            case PROXY_MOBILE_NET:
	                httpPost.addHeader("x-up-bear-type", "CMNET");
	                break;
	            case PROXY_WIFI:
	                httpPost.addHeader("x-up-bear-type", "WLAN");
	                break;
                default:
            }

            httpPost.addHeader("Client-Agent", (new StringBuilder()).append(HttpUtils.getClientVersion()).append("/").append(CM_Utility.getClientVersion()).append("/").append("xxxxxxxx").toString());
            httpPost.addHeader("APIVersion", "1.0.0");
            httpPost.addHeader("Content-Type", "application/xml");
            httpPost.addHeader("encoding-type", "gzip");
        }

        if(extraHeaders != null)
            addHeaders(extraHeaders);
    }

    /**
     * With no post data, the POST goes out without an entity. Otherwise the body is
     * postData.toString() encoded with the platform default charset, and the whole body is written
     * to the error log first.
     */
    private void attachPostEntity()
    {
    	if(postData != null)
        {
            NLog.error("CM_ClientManager", postData.toString());
            
            byte[] requestBody = postData.toString().getBytes();
            ByteArrayEntity entity = new ByteArrayEntity(requestBody);

            httpPost.setEntity(entity);
        }
        
    }

    /**
     * Falls back to the APN's proxy host on port 80 only when both host and port are unset. resetState
     * nulls host and zeroes port after every request, so in this class the fallback is always
     * taken.
     */
    private void resolveHost()
    {
    	if(host == null && port == 0)
            proxyHost = new HttpHost(HttpUtils.getProxyHost(), 80);
        else
            proxyHost = new HttpHost(host, port);
    }

    /**
     * Request types other than GET and POST add no headers.
     */
    private void addRequestHeaders()
    {
        switch (requestType)
        {
	        default:
	            break;
	        case HTTP_GET:
	            addGetHeaders();
	            break;
	        case HTTP_POST:
	            addPostHeaders();
	            break;
        }
    }

    /**
     * A new params object replaces the client's params on every request, so no setting carries
     * over between requests.
     */
    private void setupParams()
    {
    	httpParams = new BasicHttpParams();
        if(connectTimeout != 0)
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
        else
            HttpConnectionParams.setConnectionTimeout(httpParams, 12000);
        
        if(soTimeout != 0)
            HttpConnectionParams.setSoTimeout(httpParams, soTimeout);
        else
            HttpConnectionParams.setSoTimeout(httpParams, 12000);
        httpClient.setParams(httpParams);
    }

    /**
     * Asks the APN helper up to three times back to back with no delay, stops at the first true,
     * and returns the last answer.
     */
    private boolean connectApnWithRetry()
    {
    	boolean available = false;

        for(int i = 0; i < 3; i++)
        {
            available = apnOperation.isApnAvailable();
            if(available)
                break;
        }

        return available;
    }

    /**
     * Clears what belongs to one request, so headers, body and proxy override must be set again
     * before each sendRequest. The response is kept so it can still be read.
     */
    private void resetState()
    {
        extraHeaders = null;
        postData = null;
        host = null;
        port = 0;
    }

    /**
     * Returns the value of the first header with that name in the last response, or null when
     * there is no response or no such header.
     */
    public String getResponseHeader(String name)
    {
        if(httpResponse != null && httpResponse.getFirstHeader(name) != null)
            return httpResponse.getFirstHeader(name).getValue();
        else
            return null;
    }

    /**
     * sendRequest must already have built httpGet and set proxyType and proxyHost.
     */
    public void executeGet()
    {
    	setupParams();
        addRequestHeaders();
        // Only WAP and multi-APN route through proxyHost; every other type connects straight to
        // the URL's host.
        if(proxyType == CM_ProxyType.PROXY_MOBILE_WAP || proxyType == CM_ProxyType.PROXY_MULTI_APN)
            httpGet.getParams().setParameter("http.route.default-proxy", proxyHost);
        try
        {
            if(httpGet == null)
                NLog.debug("CM_ClientManager", (new StringBuilder()).append("mHttpGet is NULL ").append(Thread.currentThread().getName()).toString());

            NLog.debug("CM_ClientManager", (new StringBuilder()).append("Send Request of the thread is ").append(Thread.currentThread().getName()).toString());
            /**
             * newnet debug , print httpRequest and then, print httpResponse .
             */
            logRequest("newnet", httpGet);
            // If execute throws, httpResponse stays null, and callers then see no stream and no
            // headers.
            httpResponse = httpClient.execute(httpGet);
            logResponse("newnet", httpResponse);
        }
        catch(ClientProtocolException exception)
        {
	        NLog.error("CM_ClientManager", (new StringBuilder()).append("sendGetRequest method exception message is ").append(exception.toString()).toString());
        }catch(IOException exception)
        {
	        NLog.error("CM_ClientManager", (new StringBuilder()).append("sendGetRequest method exception message is ").append(exception.toString()).toString());
        }
    }

    /**
     * Runs the full cycle for one request: APN preparation, proxy resolution, request build and
     * execution, then resetState. An unrecognised request type sends nothing but still resets
     * state.
     */
    public void sendRequest(ICM_HttpConnectOperation.CM_HttpRequestType RequestType, String url, boolean useProxyHeaders)
    {
    	NLog.error("CM_ClientManager", "request url = " + url);
    	requestUri = Uri.parse(url);
        
        apnOperation.prepare();
        // The proxy type is read again for every request and drives both the headers and the
        // routing.
        proxyType = apnOperation.getProxyType();
        
        this.useProxyHeaders = useProxyHeaders;
        requestType = RequestType;
        resolveHost();

        if(httpResponse != null)
            httpResponse = null;

        // For multi-APN, APN availability is polled before sending.
        if(proxyType == CM_ProxyType.PROXY_MULTI_APN)
            connectApnWithRetry();

        switch (requestType)
        {
	        case HTTP_GET:
	            // A previous GET that is still live is aborted, then a fresh HttpGet replaces it.
	            if(httpGet != null)
	                if(!httpGet.isAborted())
	                {
	                    httpGet.abort();
	                    httpGet.setURI(URI.create(url));
	                }
	
	            httpGet = new HttpGet(url);
	            executeGet();
	            break;
	
	        case HTTP_POST:
	            if(httpPost != null)
	                if(!httpPost.isAborted())
	                {
	                    httpPost.abort();
	                    httpPost.setURI(URI.create(url));
	                }
	
	            httpPost = new HttpPost(url);
	            executePost();
	            break;
        
	        default:
	            break;
        }
        // Reached even when execution failed, because executeGet and executePost catch their own
        // IO and protocol errors.
        resetState();
    }

    /**
     * Must be called before sendRequest; the data is cleared once that request finishes.
     */
    public void setPostData(ICM_HttpConnectOperation.CM_PostEntityType entityType, Object data)
    {
    	postEntityType = entityType;
        postData = data;
    }

    /**
     * The map is kept by reference and dropped after the next request.
     */
    public void setHeaders(Map headers)
    {
    	extraHeaders = headers;
    }

    /**
     * Works like executeGet, but attaches the body after the headers and before the proxy route is
     * set.
     */
    public void executePost()
    {
    	setupParams();
        addRequestHeaders();
        attachPostEntity();
        if(proxyType == CM_ProxyType.PROXY_MOBILE_WAP || proxyType == CM_ProxyType.PROXY_MULTI_APN)
            httpPost.getParams().setParameter("http.route.default-proxy", proxyHost);
        try
        {
            logRequest("newnet", httpPost);
            httpResponse = httpClient.execute(httpPost);
            logResponse("newnet", httpResponse);

            NLog.error("CM_ClientManager", "send request success");
        }
        catch(ClientProtocolException exception)
        {
	        NLog.error("CM_ClientManager", (new StringBuilder()).append("sendPostRequest method exception message is ").append(exception.toString()).toString());
        }
        catch(IOException exception)
        {
	        NLog.error("CM_ClientManager", (new StringBuilder()).append("sendPostRequest method exception message is ").append(exception.toString()).toString());
        }
    }

    /**
     * Returns null if there is no response or reading the content fails. A response with no entity
     * also yields null.
     */
    public InputStream getResponseStream()
    {
    	InputStream ret = null;
        if(httpResponse != null && httpResponse.getEntity() != null)
            try
            {
            	ret = httpResponse.getEntity().getContent();
            }
            catch(IllegalStateException illegalstateexception)
            {
            }
            catch(IOException ioexception) { }
        return ret;
    }

}
