/*
 * Runs the reader's login flow. detectLoginType picks a mode from network state, SIM and saved
 * credentials: 3 for a saved account, 1 for WAP, 2 for token or SMS, 4 for guest and -1 for no
 * network; dispatchLogin then routes to the matching request method, and every authentication
 * request goes out as command 90. Responses come back through handleRequest by command id, which
 * hands 90 to handleCatalogResult and 153 to handleTokenResult. The state field guards against
 * overlapping requests: the authenticate senders only run from IDLE, and the response handlers
 * return it to IDLE. Outcomes reach callbackListener as numeric codes.
 */
package com.renvilia.reader.txcf.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.drm.RegCodeService;
import com.renvilia.reader.fetch.ChapterFetchTask;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.common.NetworkTypeUtils;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.model.UserInfoParser;
import com.renvilia.reader.wlan.CryptoUtil;
import com.renvilia.reader.wlan.NetworkMonitor;
import com.renvilia.reader.wlan.StateCallback;
import com.renvilia.reader.wlan.TokenParser;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.io.File;
import java.util.ArrayList;

public class Authenticator {
	
	static String logTag = "Authenticate";
	private String userId;
	private String pageId;
	private String groupId = "";
	
	/**
	 * Set by initUserId when no user id is stored yet, so that the first successful command 90
	 * response triggers a second request carrying the new id.
	 */
	private boolean userIdMissing;
	
	private ResultCallback callbackListener;
	
	private Context context;
	
	private boolean cancelled;
	
	/**
	 * Set when a response has no user id but its client info was parsed; while set, the update
	 * prompts in handleCatalogResult are skipped.
	 */
	private boolean needsRelogin;
	private boolean userIdChanged;
	/**
	 * After a successful response this holds the update version read back from preferences, which
	 * is compared with the version captured before parsing.
	 */
	private String savedAccountId = "";
	
	/**
	 * Parsed login cache for the response being handled; it is fetched per response and cleared
	 * and nulled in each finally block.
	 */
	private AuthenticateXmlParser session;
		
	/**
	 * Image key taken from the last response; isLoginPageImageExists and renameLoginPage resolve
	 * the file name from it.
	 */
	public String loginPageKey = "";
	
	/**
	 * Holds the most recently constructed Authenticator, since every constructor call overwrites
	 * it.
	 */
	private static Authenticator instance;
	
	WlanAuthManager wlanHelper;
	Handler handler;
	/**
	 * Together with wapToNetLogin, makes reLogin show a progress dialog; success or failure
	 * dismisses it and clears the flag.
	 */
	public static boolean smsLoginPending = false;
	
	public LoginState state = LoginState.IDLE;
	/**
	 * Bookmarks taken from the session in the finally blocks of handleCatalogResult, so it is
	 * filled even when the method returned early.
	 */
	public ItemList lastResult;
	
	public static boolean wapToNetLogin = false;
	private ProgressDialogHelper progressDialog = null;
	
	/**
	 * Registers itself as the shared instance; getInstance passes null for the callback.
	 */
	public Authenticator(Context clientContext , ResultCallback callback)
	{
		context = clientContext;
		callbackListener = callback;
		instance = this;
		NetworkMonitor.getInstance(clientContext);
		
		Logger.logInfo(logTag, "new Authenticate()");
	
		wlanHelper = WlanAuthManager.getInstance(clientContext);
	}
	
	public static Authenticator getInstance()
	{
		// Creates an instance from the first available context (Loading, then ScreenManager, then
		// the top activity); if none exists and no instance was made, null is returned.
		if(instance == null){
			if(Loading.getInstance() != null){
				Context clientContext = Loading.getInstance();
				return new Authenticator(clientContext,null);
			}else if(ScreenManager.getClientContext()!=null){
				return new Authenticator(ScreenManager.getClientContext(),null);
			}else if(SuperAbstractActivity.getTopContext()!=null){
				Context clientContext = SuperAbstractActivity.getTopContext();
				return new Authenticator(clientContext,null);
			}
		}
		return instance;
	}
	
	// handles the authenticate response (command 90)
	private boolean handleCatalogResult(String responseCode) 
	{
		
		// Any authenticate response ends the in-flight request, which also clears loginPending.
		// Branches by status: "0" success, "7070" notifies code 4, in login type 2 "9004" and
		// "9002"/"9003" go back to the token flow, and anything else falls back.
		setState(LoginState.IDLE);
		
		String catalogStatus = responseCode ;
		
		if(catalogStatus != null)
		{
			if(catalogStatus.equals("0"))
			{
					// First-login case: the response only supplies the user id, so a second
					// command 90 request is sent with it, and its response re-enters this method
					// with userIdMissing already false.
					if(userIdMissing && CM_Utility.isMobileNetwork())
					{
						
						userIdMissing = false;
						try {
							session = CM_Utility.getLoginCacheHandler();
							
							pageId = session.getPageId();
							if (pageId != null && !pageId.equalsIgnoreCase(""))
							{
								ArrayList<BlockItemInfo> pages = new ArrayList<BlockItemInfo>();
								pages = session.getPages();
								if (pages != null && pages.size()>0)
								{
									// No break, so the last page whose id matches
									// case-insensitively wins; for example, pageId "a" with a page
									// {id "A", name "Home"} gives groupId "Home". With no match,
									// groupId keeps its previous value.
									for (int i=0; i<pages.size(); i++)
									{
										if (pages.get(i).id.equalsIgnoreCase(pageId))
										{
											groupId = pages.get(i).name;
										}
									}
								}								
							}
							
							//save reading home page id to preferences
							ReaderPreferences2.setLocalPageId(pageId);
							ReaderPreferences2.setLocalPageName(groupId);
							ReaderPreferences2.commitReader();
							
							userId = session.getUserId();
							
							
							// Without a user id no second request is sent; only a parsed client
							// info marks needsRelogin and, for a mandatory update, notifies code
							// 2.
							if ( userId == null )
							{
								if(session.isClientInfoParsed())
								{
									needsRelogin = true;
									if(ReaderPreferences2.isUpdateMust()){
										callbackListener.notifyResult(2,responseCode);
									}
									
								}
								
								return true;
							}
							
							CM_Utility.setDeviceIdentifier(userId);
							
							// The default id "00000" and the guest id "00001" are never written to
							// preferences.
							if ( !(userId.equalsIgnoreCase(guestUserId) || userId.equalsIgnoreCase(defaultUserId)) )
							{
								ReaderPreferences2.setUserId(userId);
								ReaderPreferences2.commitReader();
							}

							String registCode = new String(RegCodeService.getInstance(context).buildSignature());
							// Type 2 signs the request: the shared counter is incremented into a
							// session id, which is saved, and the decrypted stored token is
							// combined with it into stoken.
							if(getLoginType() == 2){
								int sessionId = ++WlanAuthManager.counter;
								WlanAuthManager.saveAuthToken(String.valueOf(sessionId));
								String tempToken = CryptoUtil.decrypt(ReaderPreferences2.getToken());
								String msisdn = wlanHelper.getImsiHash();
								String stoken = WlanAuthManager.computeStoken(tempToken, sessionId);
								int accessType2Sms = 48 ;
								CM_Utility.sendRequest(90,ApiRequestBuilder.getInstance().buildTokenAuthRequest(registCode, true, true,ReaderPreferences2.getTimestamp(), true, null, String.valueOf(accessType2Sms) ,sessionId , msisdn , stoken), ScreenType.AUTHENTICATE);
								
							}else{
								CM_Utility.sendRequest(90, ApiRequestBuilder.getInstance().buildAuthRequest(registCode, true, true,ReaderPreferences2.getTimestamp(), true, null, "48"), ScreenType.AUTHENTICATE);
							}
							
							return true;
							
						} catch (Exception e) {
							callbackListener.notifyResult(6,responseCode);
							e.printStackTrace();
							
						}finally{
							
							// The finally block runs after the return as well, so the cache is
							// always cleared after the second request is sent.
							lastResult = session.getBookmarks();
							session.clear();
							session = null;
						}
					}
					else
					{
						if(!catalogStatus.equalsIgnoreCase("0"))
						{
							Logger.logError(logTag, "GetCatalogListRsp failed");
						}
						try {
							// The version is captured before the cache is parsed so that a change
							// made by this response can be detected below.
							String version1 = ReaderPreferences2.getUpdateVersion();
							session = CM_Utility.getLoginCacheHandler();
							
							pageId = session.getPageId();
							if (pageId != null && !pageId.equalsIgnoreCase(""))
							{
								ArrayList<BlockItemInfo> pages = new ArrayList<BlockItemInfo>();
								pages = session.getPages();
								if (pages != null && pages.size()>0)
								{
									for (int i=0; i<pages.size(); i++)
									{
										if (pages.get(i).id.equalsIgnoreCase(pageId))
										{
											groupId = pages.get(i).name;
										}
									}
								}								
							}									
							
							//save reading home page id to preferences
							ReaderPreferences2.setLocalPageId(pageId);
							ReaderPreferences2.setLocalPageName(groupId);
							ReaderPreferences2.commitReader();
							
							userId = session.getUserId();
							
							// Only a real user id is persisted; it also starts a chapter fetch.
							if ( !(userId == null || userId.equalsIgnoreCase(guestUserId) || userId.equalsIgnoreCase(defaultUserId)) )
							{
								ReaderPreferences2.setUserId(userId);
								ReaderPreferences2.commitReader();
								
								new ChapterFetchTask(null, null, context).run();
							}
							
							CM_Utility.setUserIdentity(session.getMsisdn());
							
							if(!needsRelogin)
							{	
								try
								{
									// Each prompt case returns early, so the success code 1 is not
									// sent: a mandatory update gives 2, a changed version gives 3,
									// and a version that isn't marked "not prompt" also gives 3.
									if(session.isClientInfoParsed())
									{
										if(ReaderPreferences2.isUpdateMust()){
											callbackListener.notifyResult(2,responseCode);
											
											return true;
											
										}else{
											savedAccountId = ReaderPreferences2.getUpdateVersion();	
											if(!version1.equals(savedAccountId)){
												callbackListener.notifyResult(3,responseCode);
												return true;
											}
										}
										if(!ReaderPreferences2.isNotPrompt()){
											callbackListener.notifyResult(3,responseCode);
											return true;										
										}
									}
								}
								catch (Exception e) 
								{
									callbackListener.notifyResult(6,responseCode);
									e.printStackTrace();
								}
							}
							
							// On a mobile network, an empty user id stops the flow before success.
							// An id that differs from the current device identifier replaces it
							// and records userIdChanged through setUserType.
							if(CM_Utility.isMobileNetwork() == true)
							{
								if (userId == null || userId.length() <= 0)
								{
									return true;
								}
								if ( !CM_Utility.getDeviceIdentifier().equals(userId) )
								{
									CM_Utility.setDeviceIdentifier(userId);
									userIdChanged = true;
								}
								ReaderPreferences2.setUserType(userIdChanged);
								ReaderPreferences2.commitReader();
							}
							
							ReaderPreferences2.setOfflineReadLogin(false);
							
							ReaderPreferences2.setLoginMode(false);
							
							ReaderPreferences2.commitReader();
							
							callbackListener.notifyResult(1,responseCode);
							
							// Logins started by reLogin end here: its dialog is dismissed and
							// authCallback gets true. Other logins send the command 8 keep-alive
							// instead.
							if(wapToNetLogin || smsLoginPending) {
								if(progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								wapToNetLogin = false;
								smsLoginPending = false;
								if(authCallback!=null){
									authCallback.onResult(true);
								}
							}else{
								sendKeepAlive();
							}
							return true;
							
						} catch (Exception e) {
							callbackListener.notifyResult(6,responseCode);
							e.printStackTrace();
							
						}finally{
							// Whatever the outcome, this requests the login page image (command
							// 30) keyed by the response; that response is handled in handleRequest
							// by running AuthTask.
							loginPageKey = session.getLoginImage();
							CM_Utility.sendRequestWithRetry(30, ApiRequestBuilder.getInstance().buildLoginPageRequest(loginPageKey), ScreenType.AUTHENTICATE, false, null, 5);
							lastResult = session.getBookmarks();
							session.clear();
							session = null;
						}
					}
				
			}
			else if(catalogStatus.equals("7070"))
			{
				callbackListener.notifyResult(4,responseCode);
			}
			else if(CM_Utility.getInstance().getLoginType() == 2)
			{
				// "9004" retries with the stored token. "9002"/"9003" clear the saved number and
				// fetch a fresh token under command 9 with an auth message.
				if(catalogStatus.equals("9004")) {
					sendSmsAuthRequest();
				}else if(catalogStatus.equals("9002") || catalogStatus.equals("9003")) {
					WlanAuthManager.getInstance(context).saveNumber("");
					requestToken(9, true);
				}
			}
			else
			{
					if(wapToNetLogin) {
						wapToNetLogin = false;
					}
					// While initialized, a failure restores the previous login type and shows a
					// toast; otherwise the login falls back to guest type 4 and notifies code 5.
					if(CM_Utility.getInstance().isInitialized()) {
						CM_Utility.getInstance().setInitialized(false);
						CM_Utility.getInstance().setLoginType(CM_Utility.getInstance().getPreviousLoginType());
						Toast.makeText(context, R.string.toast_change_account_failed, Toast.LENGTH_SHORT).show();
					}else{
							CM_Utility.getInstance().setLoginType(4);
							callbackListener.notifyResult(5,responseCode);
					}
			}
		}
		return true;
	}
	
	// handles the token response (command 153)
	private boolean handleTokenResult(String responseCode)
	{
		// Handles the command 153 token response. The token is read from the cached 153 response
		// regardless of status.
		setState(LoginState.IDLE);
		String tokenStatus = responseCode;
		if( null != tokenStatus )
		{
			ServerResponse res;
			res = CM_Utility.loadConfig(153, "null");
			
			WlanAuthManager tempHelper = WlanAuthManager.getInstance(context);
			
			String localToken = null;
			localToken = new TokenParser().getToken(res);
			
			if( tokenStatus.equals("0"))
			{
				// On success the token is saved and decrypted into the token field, and "0" is
				// saved as the auth token; type 2 then continues straight into sendSmsAuthRequest.
				tokenFailCount = 0;
				tempHelper.saveNumber(localToken);
				WlanAuthManager.saveAuthToken("0");
				Logger.logError(logTag, "save token");
				token = CryptoUtil.decrypt(localToken);
				Logger.logError(logTag, "decrypt Token");
				
				if( getLoginType() == 2)
				{
					CM_Utility.resetFlags();
					sendSmsAuthRequest();
					Logger.logError(logTag, " get token sucess,sms login.");
				}
			}
			else
			{
				// Two failures in a row give up. For example, a first failure makes the count 1
				// and the token is requested again; a second failure makes it 2, runs
				// handleLoginFailure and resets the count to 0.
				tokenFailCount++;
				
				if(tokenFailCount > 1)
				{
					handleLoginFailure();
					tokenFailCount = 0;
				}
				else if( !localToken.equals("") && !tokenStatus.equalsIgnoreCase("9001") )
				{
					requestToken(4, false);
				}
				else
				{
					if( getLoginType() == 1)
					{
						CM_Utility.resetFlags();
						postWapAuthenticateRequest2();
						Logger.logError(logTag, " get token failure ,but network change to wap ,wap login.");
					}
					else
					{
						Logger.logError(logTag, " get token failure try again.");
						requestToken(4, false);
						
					}
				}
			}			
		}
		
		return true;
		
	}
	public static void handleExpiredLogin()
	{
		// Posts the error toast on the Loading activity's UI thread.
		Loading.getInstance().runOnUiThread(new WapErrorToastRunnable());
		
	}
	
	
	private String defaultUserId = "00000";
	private String guestUserId = "00001"; 
	/**
	 * Loads preferences and picks the device identifier: "00000" with userIdMissing set when no id
	 * is stored, "00001" for guest type 4, and otherwise the stored id.
	 */
	private void initUserId()
	{
		ReaderPreferences2.loadPreferences(context);
		
		if (ReaderPreferences2.getUserId() == null)
		{
			CM_Utility.setDeviceIdentifier(defaultUserId);
			userIdMissing = true;
		}
        else
        {
        	if ( getLoginType() == 4 )
        		CM_Utility.setDeviceIdentifier(guestUserId);
        	else
        		CM_Utility.setDeviceIdentifier(ReaderPreferences2.getUserId());
        }
        Logger.logInfo(logTag, "ReaderPreferences.getUserID()=" + ReaderPreferences2.getUserId());
        Logger.logInfo(logTag, "CM_Utility.getUserID()=" + CM_Utility.getDeviceIdentifier());
	}
	
	/**
	 * Returns -1 when the network type is -1, a proxy is active or the network is unavailable; in
	 * that case the stored login type is left alone. Auto-login with a saved account and password
	 * gives 3. Otherwise a SIM of operator type 1 gives 1 on network type 3 and 2 on network type
	 * 1 or 2, and everything else gives 4. Every result except -1 is stored in CM_Utility together
	 * with the mobile flag.
	 */
	public int detectLoginType() {


		int type = -1;
		if (NetworkTypeUtils.getNetworkType( context ) != -1 ) {

			if (!NetworkUtil.isProxyActive(context)
					&& NetworkUtil.isNetworkAvailable(context)) {
				if (ReaderPreferences2.isAutoLogin()
						&& !PriceFormatter.isEmpty(ReaderPreferences2
								.getEptAccountNumber())
						&& !PriceFormatter.isEmpty(ReaderPreferences2
								.getEptPassword())) {
					type = 3;
					CM_Utility.setMobileFlag(true);
					CM_Utility.getInstance().setLoginType(type);
					Logger.logError("Jiayu", "getCurrentLoginType record user name/password " + type);
				} else {
					if (WlanAuthManager.hasSim(context)
							&& WlanAuthManager.getOperatorType(context) == 1) {
						if (NetworkTypeUtils.getNetworkType(context) == 3) {
							type = 1; // cmwap
							CM_Utility.setMobileFlag(true);
						} else if (NetworkTypeUtils.getNetworkType(context) == 2
								|| NetworkTypeUtils.getNetworkType(context) == 1) {
							type = 2;
							CM_Utility.setMobileFlag(true);
						}else{
							type = 4;
							CM_Utility.setMobileFlag(false);
						}
						
					} else {
						type = 4;
						CM_Utility.setMobileFlag(false);
					}
					
					Logger.logError(logTag,"getCurrentLoginType " + type);
					CM_Utility.getInstance().setLoginType(type);
				}
			}else{
				type = -1;
				Logger.logError("Jiayu", "getCurrentLoginType Network did not connect" + type);
			}

		} else {
			type = -1;
			Logger.logError("Jiayu", "getCurrentLoginType Network did not connect" + type);
		}
		

		return type;
	}
	
	
	/**
	 * Decrypts the saved account and password with the client id as the seed and applies them only
	 * when both decrypt to non-empty values; initUserId runs in every case.
	 */
	private void setLoginPassword() {
		String eptAccountNumber = ReaderPreferences2.getEptAccountNumber();
		String eptPassword = ReaderPreferences2.getEptPassword();
		Logger.logDebug(
				CC,
				"setLoginPassword2PhoneNumber");

		if (!PriceFormatter.isEmpty(eptAccountNumber)
				&& !PriceFormatter.isEmpty(eptPassword)) {
			String account = CryptoUtil.decryptWithSeed(eptAccountNumber, CM_Utility.getClientId().getBytes());
			String password = CryptoUtil.decryptWithSeed(eptPassword, CM_Utility.getClientId().getBytes());
			if (!PriceFormatter.isEmpty(account)
					&& !PriceFormatter.isEmpty(password)) {
				CM_Utility.setLoginPhoneNumber(account,true);
				CM_Utility.setLoginPassword(password);
			}
		}
		initUserId();
	}
	private void startTimer()
	{
		
		// A new handler on the main looper is created on each call, and message 0 is sent at once
		// to start it.
		handler = new TokenTimerHandler(this ,Looper.getMainLooper());
        handler.sendEmptyMessage(0);     
		
	}
	
	/**
	 * True only when the key maps to a file name and that file exists in the images directory.
	 */
	private boolean isLoginPageImageExists()
	{
		String fileName = CM_Utility.getImageFileName(loginPageKey);
		if (fileName != null)
		{
			String filePathName = CM_Utility.getImagesDir() + fileName;
			File file = new File(filePathName);
			
			return file.exists();
		}
		else
		{
			return false;
		}
	}
	
	final void renameLoginPage()
	{
		if(isLoginPageImageExists())
		{
			String fileName = CM_Utility.getImageFileName(loginPageKey);
			String filePathName = CM_Utility.getImagesDir() + fileName;
			File file = new File(filePathName);
			
			String dstFileName = CM_Utility.getImagesDir() + "LoginPage.png";

			// Moves the cached image to the fixed name LoginPage.png in the images directory.
			file.renameTo(new File(dstFileName));
		}
		
	}
	
	/**
	 * The command id is recorded even when nothing is sent. A request starts only with a network
	 * available and no token fetch already running; requestAuth adds an auth message before the
	 * SIM hash is saved and the timer is started.
	 */
	public void requestToken(int commandId,boolean requestAuth)
	{
		pendingRequest = commandId ;
		if(NetworkUtil.isNetworkAvailable(context) && getState() != LoginState.GETTING_TOKEN) {
			setState(LoginState.GETTING_TOKEN);
			Logger.logInfo(logTag, "requestToken checkSimState");
			if(requestAuth) {wlanHelper.sendAuthMessage();}
			wlanHelper.saveSimHash();
			startTimer();
			Logger.logInfo(logTag, " send get Token request");
		}
		
	}
	
	/**
	 * With a stored account number the saved token is reused unless the SIM has changed; without
	 * one, a fresh token is fetched.
	 */
	public void reLogin(Context context) {
		if(wapToNetLogin || smsLoginPending) {
			progressDialog = new ProgressDialogHelper(context, false);
			progressDialog.show();
		}
		if(!WlanAuthManager.getEptAccountNumberStored().equals("")) {
			if(wlanHelper!=null && wlanHelper.hasSimChanged()) {
				Logger.logInfo(logTag, "checkIsim changed requestToken");
				requestToken(9, true);
			}else{
				CM_Utility.resetFlags();
				sendSmsAuthRequest();
				Logger.logError( logTag, " sms direct connect===");
			}
		}else {
			requestToken(9, true);
		}
	}
	
	public void setState(LoginState state){
		this.state = state;
		// loginPending is true exactly while the state is AUTH_ing.
		loginPending = state == LoginState.AUTH_ing;
	}

	/** True while an authentication runs; other requests wait for its end. */
	public static boolean loginPending = false;
	/**
	 * Last command id passed to requestToken; 9 before any call.
	 */
	int pendingRequest = 9;
	private String token = "";
	public int tokenFailCount = 0;
	private static final String CC = "cc" ; 
	private boolean forceRelogin = false ;
	private StateCallback authCallback = null;
	public void setAuthCallback(StateCallback callback ){
		authCallback = callback ;
	}
	/**
	 * Empty input is ignored. The request uses the current login type, which is not switched to 3
	 * here.
	 */
	public void loginWithCredentials(String username,String password)
	{
		if(PriceFormatter.isEmpty(username) || PriceFormatter.isEmpty(password)){
			return;
		}
		initUserId();
		cancelled = false;
		CM_Utility.setLoginPhoneNumber(username,true);
		CM_Utility.setLoginPassword(password);
		sendAuthenticateRequest();
		Logger.logInfo(logTag, "postNonWapAuthenticateRequest()");
	}
	public void setForceRelogin(boolean force){
		forceRelogin = force ;
	}
	public boolean handleRequest(int cmdId)
	{
		boolean result = true;
		String payLoad = CM_Utility.readResponseCode(cmdId);
		// A missing response code, or a cancelled login, makes this return false without handling,
		// except for command 30. Unknown commands notify code 6.
		if( (payLoad == null || cancelled) && cmdId != 30)
			return false;
		switch (cmdId) 
		{
		case 30:
			new AuthTask(this).execute();
			break ;
		case 90:
			result = handleCatalogResult(payLoad);
			break;
		case 8:
			if(payLoad != null && payLoad.equals("0")){
				new UserInfoParser().load();
			}
			break;
		case 153:
				result = handleTokenResult(payLoad);
		    break;	
		default:
			callbackListener.notifyResult(6, payLoad);
			break;
		}
		return result;
	}
	public String getUserId(){
		return userId;
	}

	public void cancelAuthenticate2(){
		setState(LoginState.IDLE);
		// Later responses are ignored until one of the request methods clears this flag.
		cancelled=true;
		Logger.logInfo(logTag, "cancelAuthenticate()");
	}

	public void postWapAuthenticateRequest2(){
		
		// Does nothing unless the state is IDLE.
		if(getState() != LoginState.IDLE) {return ;}
		
		Logger.logInfo("sms", "OMS postWapAuthenticateRequest requestid =90");
		initUserId();
		cancelled=false;
		sendAuthenticateRequest();
		Logger.logInfo(logTag, "postWapAuthenticateRequest()");
	}

	public void postAutoAuthenticateRequest2(){
		String accountNumber = ReaderPreferences2.getEptAccountNumber();
		String password = ReaderPreferences2.getEptPassword();
		// Sends nothing when either saved value is empty.
		if ( !PriceFormatter.isEmpty(accountNumber) && !PriceFormatter.isEmpty(password) ) {
			String eptAccountNumber = CryptoUtil.decryptWithSeed(accountNumber, CM_Utility.getClientId().getBytes());
			String eptPassword = CryptoUtil.decryptWithSeed(password, CM_Utility.getClientId().getBytes());
			loginWithCredentials(eptAccountNumber, eptPassword);
			Logger.logInfo(logTag, "postAutoAuthenticateRequest()");
		}
	}

	public void sendAuthenticateRequest(){
		// Runs only from IDLE. The request depends on the login type: type 1 adds an MD5 token
		// when bookmarks are loaded, type 2 signs with the stored token like sendSmsAuthRequest,
		// type 3 applies the saved credentials first, and type 4 uses the guest id.
		if(getState() != LoginState.IDLE) {return ;}
		setState(LoginState.AUTH_ing);
		Logger.logError(logTag, "sendAuthenticateRequest ");
		cancelled=false;
		initUserId();
		Authenticator authenticateClass = getInstance();
		int loginType = authenticateClass.getLoginType();
		if(authenticateClass != null)
		{
			String registCode = new String(RegCodeService.getInstance(context).buildSignature());
			if( loginType == 1)
			{
				// cmwap
				CM_Utility.resetFlags();

				if(CM_Utility.isBookmarkLoaded()){
					String MD5Token = CM_Utility.buildMd5Token();
					CM_Utility.sendRequest(90 ,ApiRequestBuilder.getInstance().buildAuthRequest(registCode, true, true,ReaderPreferences2.getTimestamp(), true, MD5Token, "48"), ScreenType.AUTHENTICATE);
				}else{
					CM_Utility.sendRequest(90 ,ApiRequestBuilder.getInstance().buildAuthRequest(registCode, true, true,ReaderPreferences2.getTimestamp(), true, null, "48"), ScreenType.AUTHENTICATE);
				}

			}
			else if( loginType == 2){
				CM_Utility.resetFlags();
				int sessionId = ++WlanAuthManager.counter;
				WlanAuthManager temp;
				temp = WlanAuthManager.getInstance(context);
				WlanAuthManager.saveAuthToken(String.valueOf(sessionId));
				String tempToken;
				tempToken = CryptoUtil.decrypt(ReaderPreferences2.getToken());
				Logger.logError(logTag, "sendAuthenticateRequest get parse Token");
				String imsi = temp.getImsiHash();
				String stoken = WlanAuthManager.computeStoken(tempToken, sessionId);
				int accessType = 48 ;
				CM_Utility.sendRequest(90,ApiRequestBuilder.getInstance().buildTokenAuthRequest(registCode, true, true,ReaderPreferences2.getTimestamp(), true, null, String.valueOf(accessType) ,sessionId , imsi , stoken), ScreenType.AUTHENTICATE);
			}
			else if(loginType == 3 )
			{
				setLoginPassword();
				CM_Utility.resetFlags();
				String MD5Token = CM_Utility.buildMd5Token();
				CM_Utility.sendRequest(90,ApiRequestBuilder.getInstance().buildAuthRequest(registCode, true, true,ReaderPreferences2.getTimestamp(), true, MD5Token, "48"), ScreenType.AUTHENTICATE);
				Logger.logInfo("m", "showReAuthenticateDialog USER_PASSWORD_LOGIN_TYPE");
			} else if(loginType == 4 ){
				CM_Utility.setDeviceIdentifier(guestUserId);
				CM_Utility.resetFlags();
				CM_Utility.sendRequest(90,ApiRequestBuilder.getInstance().buildAuthRequest(registCode, true, true,ReaderPreferences2.getTimestamp(), true, null, "48"), ScreenType.AUTHENTICATE);
			}
		}
	}
	public int getLoginType(){
		return CM_Utility.getInstance().getLoginType();
	}
	
	private int authRetryCount = -1;
	private int retryCount = -1;
	public void resetRetryCount()
	{
		retryCount = -1 ;
	}
	
	/**
	 * Maps the network type to a proxy: 1 gives Wi-Fi, 2 gives WAP when the network mode is 3 and
	 * NET otherwise, 3, 4 and 6 give WAP, and 5, 7 and 100 give NET. Any other type leaves the
	 * proxy unchanged.
	 */
	public void applyProxySettings() 
	{	
		switch(NetworkTypeUtils.getNetworkType(context)) 
		{
		case 1:
			CM_Utility.setProxyType(ProxyType.PROXY_WIFI);
			break;
		case 2:
			if(CM_Utility.getNetworkMode() == 3)
			{
				CM_Utility.setProxyType(ProxyType.PROXY_MOBILE_WAP);
			}
			else 
			{
				CM_Utility.setProxyType(ProxyType.PROXY_NET);
			}
			break;
			
		case 3:
			CM_Utility.setProxyType(ProxyType.PROXY_MOBILE_WAP);
			break;

		case 4:
		case 6:
			CM_Utility.setProxyType(ProxyType.PROXY_MOBILE_WAP);
			break;
			
		case 5:
		case 7:
		case 100:
			Logger.logInfo(logTag, "The current network model is some type we dont know");
			CM_Utility.setProxyType(ProxyType.PROXY_NET);
			break;
		
		default:
			break;	
		}
		
	}

	// authenticates with the stored token
	public void sendSmsAuthRequest() {
		// Runs only from IDLE. A stored token that is empty, or that fails to decrypt, is signed
		// as "" instead of aborting the request.
		if(getState() != LoginState.IDLE) {return ;}
		setState(LoginState.AUTH_ing);
		if(ReaderPreferences2.getUserId() == null)
		{
			CM_Utility.setDeviceIdentifier(defaultUserId);
		}
		else
		{
			CM_Utility.setDeviceIdentifier(ReaderPreferences2.getUserId());
		}
		String registCode = new String(RegCodeService.getInstance(context).buildSignature());
		int sessionId = ++WlanAuthManager.counter;
		WlanAuthManager.saveAuthToken(String.valueOf(sessionId));
		String storedToken = ReaderPreferences2.getToken();
		if(storedToken.equals(""))
			token = ""; 
		else {
			try {
				token = CryptoUtil.decrypt(storedToken);
			} catch (Exception e) {
				token = "";
			}
			
		}
		String imsi = wlanHelper.getImsiHash();
		String stoken = WlanAuthManager.computeStoken(token, sessionId);
		int accessType = 48 ;
		CM_Utility.sendRequest(90,ApiRequestBuilder.getInstance().buildTokenAuthRequest(registCode, true, true,ReaderPreferences2.getTimestamp(), true, null, String.valueOf(accessType) ,sessionId , imsi , stoken), ScreenType.AUTHENTICATE);
	}
	
	public LoginState getState() {
		return state;
	}
	
	/**
	 * Sets forceRelogin. While initialized, the previous login type is restored and a toast is
	 * shown; otherwise the login drops to guest type 4 and is sent again.
	 */
	public void handleLoginFailure() {
		
			setState(LoginState.IDLE);
			if(wapToNetLogin || smsLoginPending) {
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
					smsLoginPending = false;
			}
			setForceRelogin(true);
			if(CM_Utility.getInstance().isInitialized()) {
				CM_Utility.getInstance().setInitialized(false);
				CM_Utility.getInstance().setLoginType(CM_Utility.getInstance().getPreviousLoginType());
				if(wapToNetLogin) {
					wapToNetLogin = false;
					Toast.makeText(context, R.string.wap_to_net_login_fail, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, R.string.toast_change_account_failed, Toast.LENGTH_SHORT).show();
				}
			}else{
			
				CM_Utility.getInstance().setLoginType(4);
				CM_Utility.resetFlags();
				sendAuthenticateRequest();
		}
	}
	
	public void dispatchLogin() {
		int localTypeCurrent;
		// While LocalLoginUtil is connecting, the stored type is used and auto-login is skipped.
		if(LocalLoginUtil.getConnecting()){
			localTypeCurrent = CM_Utility.getInstance().getLoginType();
		}else{
			localTypeCurrent = detectLoginType();
		}
		switch (localTypeCurrent) {
		
			case 3:
				setLoginPassword();
				if(ReaderPreferences2.isAutoLogin() && !LocalLoginUtil.getConnecting()){
					CM_Utility.resetFlags();
					postAutoAuthenticateRequest2();
					Logger.logInfo(logTag, "Automatic login mode for wlan or cmnet");
				}
				break;
			case 2:
				// Type 2 needs SEND_SMS permission; without it the login is downgraded to a guest
				// request.
				if(context.checkCallingOrSelfPermission("android.permission.SEND_SMS") == PackageManager.PERMISSION_GRANTED) {	
					reLogin(context);
				}else{
					CM_Utility.getInstance().setLoginType(4);
					sendAuthenticateRequest();
				}
				break;
			case 1:
				CM_Utility.resetFlags();
				postWapAuthenticateRequest2();
				Logger.logInfo(logTag, "Automatic login mode for cmwap");
				break;
			case -1:
				LocalLoginUtil.getInstance(context).loadingStatus = -1 ;
				break;
				
			default:
				sendAuthenticateRequest();
				break;
			
		}
	}
	public void sendKeepAlive(){
		// Sent uncached, and only on a mobile network; handleRequest loads user info when it
		// answers "0".
		if(CM_Utility.isMobileNetwork()){
			CM_Utility.sendRequestUncached(8, null, ScreenType.AUTHENTICATE,false);
		}
	}
}
