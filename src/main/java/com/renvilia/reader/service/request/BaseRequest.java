/*
 * Runs one server request from building it to the client callback. initialize stores the request,
 * callback and handler. processRequest then builds the URL, headers and XML entity through
 * overridable steps and sends with up to three attempts. It maps the result-code header to a
 * NextOperation. On NEED_CACHE it saves the body to a cache file, parses it into responseData and
 * lets cacheResponse keep parts of it. Cookies, token, error codes and results are shared through
 * static HttpUtils calls keyed by the command name. Requests are ordered by priority through
 * compareTo.
 */
package com.renvilia.reader.service.request;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.renvilia.reader.service.aidl.BlockParcel;
import com.renvilia.reader.service.aidl.Request;
import com.renvilia.reader.service.aidl.iCallback;
import com.renvilia.reader.service.block.parser.Dom4jParser;
import com.renvilia.reader.service.constant.BaseRequestConst;
import com.renvilia.reader.service.constant.BaseRequestConst.NextOperation;
import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.service.http.connect.CM_HttpConnectFactory;
import com.renvilia.reader.service.http.iinterface.CM_ProxyType;
import com.renvilia.reader.service.http.iinterface.ICM_ApnOperation;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation.CM_PostEntityType;
import com.renvilia.reader.service.util.GsonUtil;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.service.util.ReaderUtil;
import com.renvilia.reader.service.util.StringUtil;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.conn.ConnectTimeoutException;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * compareTo casts its argument to BaseRequest, so comparing against any other type throws
 * ClassCastException.
 */
public abstract class BaseRequest implements Comparable{

	protected CM_HttpRequestType httpRequestType;
	protected Boolean secure ;
	protected BaseRequestConst.ContentType contentType; 
	protected String requestEntity;
	
	protected ICM_HttpConnectOperation httpConnection ;
	protected ICM_ApnOperation apnOperation;
	protected CM_ProxyType proxyType;
	protected iCallback callback;
	protected Handler handler;
	protected int priority;
	
	protected String url;
	/**
	 * Set by processRequest and checkResponseCode; it is returned to the caller and decides
	 * whether the client gets a callback.
	 */
	protected NextOperation nextOperation;
	/**
	 * Passed to the body savers in saveResponseHeaders and, in parseResponse, as the postfix for
	 * ReaderUtil.buildCachePath.
	 */
	protected String cachePath;
	
	protected Request request;
	protected Map requestHeaders;
	protected Map requestParams;
	protected Map responseData;
	protected boolean resetPassword;
	/**
	 * Holds whether the last sendRequestToServer got a request out; false makes processRequest
	 * record -1 and stop.
	 */
	private boolean requestSent;
	private Lock lock = new ReentrantLock();
	
	public BaseRequest()
	{
		// Both factory calls use type 0. The proxy type is read once here and also pushed into
		// HttpUtils, where other code shares it.
		this.httpConnection =  CM_HttpConnectFactory.createConnectOperation(0, null);
		this.apnOperation = CM_HttpConnectFactory.createApnOperation(0, HttpUtils.getContext());
		this.proxyType = this.apnOperation.getProxyType();
		// Default priority; initialize sets 3 again.
		this.priority = 3;
		HttpUtils.setProxyType(proxyType);
	}
	
	/**
	 * Returns 1 when this priority is higher, 0 when equal and -1 when lower; for example 5
	 * against 3 gives 1, and 3 against 3 gives 0.
	 */
	public int comparePriority(BaseRequest newMission)
	{
		if(this.priority > newMission.priority)
		{
			return 1;
		}
		else if(this.priority >= newMission.priority)
		{
			return 0;
		}
		else
		{
			return -1;
		}
	}

	public NextOperation processRequest()
	{
		// Starts as NEED_CACHE, so a failure before checkResponseCode still ends with NEED_CACHE
		// and a client callback.
		this.nextOperation = NextOperation.NEED_CACHE;
        NLog.debug("newnet", "ProcessRequest.#nextAction: " + nextOperation.name());
        
        try
        {
            buildRequest();
            // Set before sending, then overwritten by sendRequestToServer with whether a send
            // succeeded.
            this.requestSent = true;
        	// 发送请求给服务器
        	sendRequestToServer();
        	if(!this.requestSent)
        	{
        		// A failed send records -1 as the command's result. The IOException thrown next
        		// skips the response steps and lands in the catch below.
        		HttpUtils.putResponseResult(this.request.getCommand(), "-1");
        		throw new IOException("request not sent");
        	}
    
        	// 检测返回的响应码，决定nextOperation
        	checkResponseCode();
            if(this.nextOperation ==  NextOperation.NEED_CACHE)
            {
                processResponse();
            }
        }
        catch (InterruptedException | IOException | DocumentException e)
        {
            // Any send, parse or sleep failure records -1 for the command; nextOperation keeps
            // whatever value it had reached.
            HttpUtils.setErrorCode(this.request.getCommand(), "-1");
        }
 	    NLog.info("BaseRequest", "ProcessRequest m_nextOperation=" + this.nextOperation);
 	    // NEED_AUTHENTICATE returns without answering the client; every other outcome, failures
 	    // included, sends the callback.
 	    if(this.nextOperation != NextOperation.NEED_AUTHENTICATE)
 	    {
 	    	sendResponseToClient();
 	    }
 	    return this.nextOperation;
	}
	
	protected Map parseCachedXml (String cachedPostfix) throws DocumentException, IOException 
	{
		Map map = null;
		// The cache file path is built from the command name and the given postfix.
		String strCachedPath = ReaderUtil.buildCachePath(this.request.getCommand(), cachedPostfix);
		SAXReader sr = new SAXReader();
		// 不解析外部实体
		sr.setEntityResolver(new EntityResolver()
		{
			@Override
			public InputSource resolveEntity(String publicId, String systemId)
			{
				return new InputSource(new StringReader(""));
			}
		});
		
		Document doc = null;
		InputStream in = null;
		
		try
		{
			in = new FileInputStream(new File(strCachedPath));
			doc = sr.read(in);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(in != null)
			{
				in.close();
			}
		}
		try
		{
			map = Dom4jParser.parseDocument(doc);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return map;
	}
	
	public void initialize(Request request, iCallback miCallback_callback,Handler handler)
	{
		// Must run before processRequest, because buildHeaders and buildEntity read requestParams
		// and the error-code steps use request.getCommand().
		this.request = request;
		this.requestParams = this.request.getParams();
		this.callback = miCallback_callback;
		this.handler = handler;
		this.priority = 3;
	}
	
	protected void buildRequest() 
	{
		// authenticate4 sends no stored cookie; every other request loads it first.
		if(!(this instanceof authenticate4))
		{
			HttpUtils.loadCookie();
		}

	    // url must start as the portal URL because buildUrl appends to it.
	    this.url = HttpUtils.getPortalUrl();
	    NLog.error("newnet", "buildRequest.mRequest_Url: " + this.url);
	    
		buildUrl();

		// Common headers come first, and buildHeaders then adds to this same map.
		this.requestHeaders = HttpUtils.buildHeaders();

		buildHeaders();

		buildEntity();
		
		// APN preparation is the last build step, right before sending.
		apnOperation.prepare();
	}
	
	@Override
	public int compareTo(Object arg0) {
		BaseRequest another = (BaseRequest)arg0;
		return comparePriority(another);
	}

	public abstract void buildUrl();
	
	public abstract void buildEntity();

	protected void buildHeaders()
	{
		// resetPwd counts as true only when it is present and equals "true" ignoring case; a
		// missing key gives false.
		resetPassword = this.requestParams.get("resetPwd") == null ? false : Boolean.parseBoolean((String)this.requestParams.get("resetPwd"));
		this.requestHeaders.put("Action", this.request.getCommand());
		
		String encodingCode = HttpUtils.buildSignature(false);
		NLog.error("HttpUtils", encodingCode);
		this.requestHeaders.put("ClientHash",  encodingCode);
		
		// authenticate4 gets no tokenId header; other requests send the stored one.
		if(!(this instanceof authenticate4))
		{
			NLog.info("tag", "getToken");
			this.requestHeaders.put("tokenId", HttpUtils.getTokenId());	
		}
	}
	
	protected void sendRequestToServer() throws InterruptedException
	{
		NLog.debug("newnet", "sendRequestToServer");
		this.httpConnection.setRequestHeaders(this.requestHeaders);
		// The entity is set even for GET requests; a null entity is logged as length 0.
		this.httpConnection.setPostEntity(CM_PostEntityType.APPLICATION_XML, this.requestEntity);
		NLog.debug("newnet", "Request_Entity length: " + (this.requestEntity == null ? 0 : this.requestEntity.length()));
		boolean isConnected = false;
		// Allows up to three attempts. Timeouts wait 4 s before the next try, and any other
		// exception retries at once. For example, three socket timeouts give about 12 s of
		// sleeping and leave requestSent false.
		int connectionTime = 3;
		while(connectionTime > 0)
		{
			try
			{
				NLog.error("BaseRequest", "ProxyType is " + this.proxyType);
				// Marked true before the call so that a normal return breaks out; each catch
				// resets it.
				isConnected = true;
                this.httpConnection.sendRequest(this.url, this.httpRequestType ,this.secure);
                break;
                
			} 
			catch (SocketTimeoutException e)
			{
				NLog.error("newnet", "sendRequestToServer SocketTimeoutException");
				HttpUtils.setErrorCode(this.request.getCommand(), "-1");
				e.printStackTrace();
            	// 休眠4秒后重试
            	Thread.sleep(4000);
				isConnected = false;
			}
			catch (ConnectTimeoutException e)
			{
				NLog.error("newnet", "sendRequestToServer ConnectTimeoutException");
				HttpUtils.setErrorCode(this.request.getCommand(), "-1");
				e.printStackTrace();
            	// 休眠4秒后重试
            	Thread.sleep(4000);
				isConnected = false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				isConnected = false;
			}
			
			if(isConnected)
			{
				break;
			}
			connectionTime--;
		}
		this.requestSent = isConnected;
	}
	
	protected void processResponse() throws IOException, DocumentException
	{
		// Order matters: saveResponseHeaders writes the body to the cache before parseResponse
		// reads it back, and cacheResponse uses the parsed responseData.
		saveResponseHeaders();
		NLog.info("BaseRequest", "BaseRequest before parseCachedXml=" + System.currentTimeMillis());
		parseResponse();
		cacheResponse();
	}
	
	protected NextOperation checkResponseCode()
	{
		// A missing or empty result-code header, or a code not listed below, leaves NEED_CACHE.
		this.nextOperation = NextOperation.NEED_CACHE;
		String responseCode = this.httpConnection.getHeader("result-code");
		NLog.info("BaseRequest","checkResponseCode errorCode=" + responseCode);
		if(!StringUtil.isEmpty(responseCode))
		{
			int mResponseCode = Integer.parseInt(responseCode);
		    
			switch (mResponseCode)
		    {
		    case 0://成功
				{
					this.nextOperation = NextOperation.NEED_CACHE;
					break;
				}
				case -2:
				{
					this.nextOperation = NextOperation.NEED_RESEND;
					break;
				}
				case 9002:
				{
                    // 9002 and 9003 both mark the stored login invalid in HttpUtils before asking
                    // for authentication.
                    HttpUtils.setValidFlag(false);
					this.nextOperation = NextOperation.NEED_AUTHENTICATE;
					break;
				}
				case 9003:
                {
                    HttpUtils.setValidFlag(false);
                    this.nextOperation = NextOperation.NEED_AUTHENTICATE;
                    break;
                }
				case 9004:
				{
					this.nextOperation = NextOperation.NEED_GO_AHEAD;
					// For 9004, the server counter from x-cmread-counter is stored in
					// WlanAuthManager.counter.
					WlanAuthManager.counter = Integer.valueOf(this.httpConnection.getHeader("x-cmread-counter"));
					break;
				}
				// 7071 asks for authentication without clearing the valid flag.
				case 7071 :
				{
					this.nextOperation = NextOperation.NEED_AUTHENTICATE;
					break;
				}
		    }
		}
		NLog.info("BaseRequest", "checkResponseCode m_nextOperation=" + this.nextOperation);
		return this.nextOperation;
	}
	
	protected void saveResponseHeaders() throws IOException
	{
	    String strCommand = this.request.getCommand();
		String errorCode = this.httpConnection.getHeader("result-code");
		String requestId = this.request.getCommand();
		
		HttpUtils.setErrorCode(strCommand, errorCode);
		HttpUtils.putResponseTime(strCommand, this.httpConnection.getHeader("TimeStamp"));
		String strContentLength = this.httpConnection.getHeader("Content-Length");
		NLog.info("BaseRequest", "BaseRequest contentLength=" + strContentLength);
		String readToken = this.httpConnection.getHeader("tokenId");
		// A non-empty tokenId from the server that differs from the stored one replaces it; an
		// empty or missing header keeps the old one.
		if(!StringUtil.isEmpty(readToken))
		{
			if(!readToken.equals(HttpUtils.getTokenId()))
			{
				HttpUtils.setTokenId(readToken);
			}
		}
		
		HttpUtils.putResponseResult(requestId, errorCode);
		// GET_CONTENT saves the body through saveGzipContent. GET_PART_CONTENT splits a multipart
		// body using the Content-Type header. Other content types leave the body unread.
		switch (contentType)
		{
			case GET_CONTENT:
			{
			    HttpUtils.saveGzipContent(this.httpConnection.getResponseStream(), strCommand, this.cachePath);
				break;
			}
			case GET_PART_CONTENT:
			{
                String httpContnetType = this.httpConnection.getHeader("Content-Type");
                HttpUtils.parseMultipart(this.httpConnection.getResponseStream(), httpContnetType,requestId, this.cachePath);
				break;

			}
			default :
			{
				break;
			}
		}
	}
	
	protected void parseResponse() throws IOException, DocumentException
	{
	    // cachePath is the postfix handed to buildCachePath when the cached file is opened.
	    this.responseData = parseCachedXml(this.cachePath);
	}
	
	public void sendResponseToClient()
	{
		NLog.info("BaseRequest", "sendResponseToClient in");
		String errorCode = HttpUtils.readResponseResult(this.request.getCommand());
		String jsonMapStr = "";
		// Data goes out only when a result is recorded, that result is not 9004, and responseData
		// exists; otherwise the client receives an empty string. For example, result 9004 sends ""
		// with errorCode 9004.
		if(errorCode != null && !errorCode.equalsIgnoreCase("9004"))
		{
			if(this.responseData != null)
			{
				jsonMapStr = GsonUtil.toJson(this.responseData);
			}
		}
		
		BlockParcel mBp = new BlockParcel(jsonMapStr);
		// A RemoteException from the callback is caught and dropped.
		try
		{
		    if(this.callback != null)
		    {
		        this.callback.onResult(mBp, errorCode);
		    }
            else
            {
                NLog.info("BaseRequest", "not call miCallback_callback");
            }
		} catch (RemoteException e)
		{
		}
		NLog.info("", "sendResponseToClient leave");
	}
	
	/**
	 * Does nothing here; authenticate4 overrides it to store parts of responseData after parsing.
	 */
	public void cacheResponse()
	{
	}

	public Request getRequest()
	{
		return this.request;
	}
	
	public void informReauthenticate()
	{
		NLog.error("newnet", "informMainServiceToReauthenticate.");
		Message msg = new Message();
		// Message code 0 goes to the handler given in initialize; with no handler, nothing is
		// sent.
		msg.what = 0;
		if(this.handler == null)
		{
			NLog.info("BaseRequest", "mHandler_BaseRequest is null");
		}
		else
		{
			NLog.info("BaseRequest", "mHandler_BaseRequest is not null");
			this.handler.sendMessage(msg);
		}
	}		
}
