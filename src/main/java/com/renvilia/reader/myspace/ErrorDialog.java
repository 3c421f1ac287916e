/*
 * Recovers from failed network logins by showing an error alert or a connecting progress dialog,
 * re-sending authentication and handling the reply. Its state is static and shared by all
 * instances and the listener classes: the context, both dialogs, their showing flags, the result
 * listener and dialogAllowed. A retry runs onLoginError, then showErrorAlert or
 * showConnectingDialog, then sendAuthRequest. handleResult, given the request code, acts on the
 * reply only after showConnectingDialog has cleared dialogAllowed. After a successful re-auth it
 * stores the page, user id and bookmarks, sends a cart request and reports through netListener.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookCart;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.BookAbstractLoadThread;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.drm.RegCodeService;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.common.NetworkTypeUtils;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.login.AuthenticateXmlParser;
import com.renvilia.reader.txcf.login.LoginState;
import com.renvilia.reader.wlan.CryptoUtil;
import com.renvilia.reader.wlan.StateCallback;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.util.ArrayList;

public class ErrorDialog {

    /**
     * Code used to pick the message; the one-argument constructor uses 406, which maps to the
     * server-busy text.
     */
    private int		errorCode;
    /**
     * Built by showErrorAlert and kept static so DisconnectCancelListener and dismissDialogs can
     * reach it.
     */
    static KeyBackDialog 	alertDialog;
    private static ProgressDialogHelper 	progressDialog;
    /**
     * Every constructor overwrites this and releaseContext sets it to null, so all static methods
     * work on the context of the last instance created.
     */
    static Context 			appContext;
    /**
     * Outcome listener for a retry, set by onLoginError and read by handleResult and
     * DisconnectCancelListener, which check it for null before calling it.
     */
    static StateCallback	netListener;
    // 保留的userId
    private static String 			reservedUserId1 = "00001";
    /**
     * Either reserved value still replaces the device identifier in handleResult but is never
     * saved as the user id in preferences.
     */
    private static String 			reservedUserId2 = "00000";
    
    /**
     * dismissDialogs reads these flags. Showing a dialog sets them, and the listeners or
     * handleResult clear them; a plain dismiss does not.
     */
    static boolean			alertDialogShowing = false;
    static boolean			progressDialogShowing = false;
    /**
     * While this is true, handleResult ignores replies. showConnectingDialog clears it, and
     * ReauthCancelListener or setDialogAllowed set it back.
     */
    static boolean			dialogAllowed = true;
    /**
     * Only login types 1 and 2 set this in sendAuthRequest; handleResult then runs the post-login
     * steps once and clears it.
     */
    private static boolean			awaitingReauth = false;

    /**
     * Network the retry targets. onLoginError sets it on a 7071 timeout. Any value other than
     * PROXY_WIFI makes showConnectingDialog remove saved Wi-Fi networks while Wi-Fi is on and
     * connected.
     */
    private static ProxyType		newProxyType = ProxyType.PROXY_MOBILE_WAP;
    
    /**
     * A result listener that tells a login success from a cancel.
     */
    public interface Callback extends StateCallback {
        void onCancel(boolean isCreate);

        void onLoginSuccess();

        void onServerRequestSuccess();

        /**
         * Maps a boolean result onto the callbacks: true calls onLoginSuccess and false calls
         * onCancel(false). onServerRequestSuccess is not called from here.
         */
        @Override
        default void onResult(boolean success) {
            if (success) {
                onLoginSuccess();
            } else {
                onCancel(false);
            }
        }
    }

    public ErrorDialog(Context activity) {
        appContext = activity;
        errorCode = 406;
    }

    public ErrorDialog(Context activity, int code) {
        appContext = activity;
        errorCode  = code;
    }
    
    /**
     * Codes 406, 600 and 401 have their own text. Any other code gets the generic text with the
     * number appended; for example, 500 gives that text followed by "500".
     */
    private String getErrorMessage(int errorCode) {
        String errorMsg;
        switch (errorCode) {
            case 406:
                errorMsg = appContext.getString(R.string.server_busy);
                break;
            case 600:
                errorMsg = appContext.getString(R.string.error_dialog_msg_600);
                break;
            case 401:
                errorMsg = appContext.getString(R.string.error_dialog_msg_401);
                break;
            default:
                errorMsg = appContext.getString(R.string.error_dialog_msg_other) + errorCode;
                break;
        }
        return errorMsg;
    }
    
    private void showErrorAlert(String msg) {
    	// The dialog is stored in the static field so the cancel listener and dismissDialogs can
    	// close it later.
    	alertDialog = new KeyBackDialog(appContext);
        View layout = LayoutInflater.from(appContext).inflate(R.layout.error_dialog, null);
        TextView tv = (TextView) layout.findViewById(R.id.DialogText);
      
        tv.setText(msg);
        
        alertDialog.setView(layout);
    	// Confirm starts a retry through RetryClickListener, which opens the connecting dialog and
    	// re-sends authentication.
    	alertDialog.setButton(DialogInterface.BUTTON1, appContext.getString(R.string.wlan_error_dialog_confirm_button), new RetryClickListener(this));
		alertDialog.setCancelable(true);
		
		// Cancelling the alert goes to DisconnectCancelListener, which dismisses it and reports
		// failure to netListener.
		alertDialog.setCancelable(new DisconnectCancelListener(this));
		
		// The flag stays true until a listener clears it.
		alertDialogShowing = true;
        alertDialog.show();
    }
    
    final void showConnectingDialog(Context context) {
    	// Clearing the flag makes handleResult process the next auth reply instead of ignoring it.
    	dialogAllowed = false;
    	progressDialog = new ProgressDialogHelper(context, false);
		progressDialog.setMessage(context.getString(R.string.alert_connect_netwrok));
		// Made non-cancelable so the progress stays up until handleResult dismisses it.
		progressDialog.getDialog().setCancelable(false);

		progressDialog.setCancelListener(new ReauthCancelListener(this));
		
		progressDialogShowing = true;
		progressDialog.show();
		Logger.logInfo("zzh", "ErrorDialog newProxyType: " + newProxyType);
		// When the retry targets a network other than Wi-Fi, saved Wi-Fi networks are removed, but
		// only if Wi-Fi is on and connected.
		if (newProxyType != ProxyType.PROXY_WIFI) {
			if (WlanAuthManager.getInstance(appContext).isWifiEnabled() && WlanAuthManager.getInstance(appContext).isWifiConnected()) {
				WlanAuthManager.getInstance(appContext).removeConfiguredNetworks();
			}			
		}
		
		// Flags are reset before sending; sendAuthRequest resets them again for each login type it
		// handles.
		CM_Utility.resetFlags();
	    sendAuthRequest();
    }
    
    /**
     * Reads the reply for requestCode and finishes a retry. The Authenticator goes back to IDLE
     * first so a later sendAuthRequest can run. If dialogAllowed is set, nothing else happens.
     * Otherwise the progress dialog is closed. A "0" reply runs the post-login steps when a
     * re-auth is pending and then reports success. Any other reply reports failure and may show a
     * message or start a new login. Every path returns true.
     */
    public static boolean handleResult(int requestCode) {
    	Authenticator.getInstance().setState(LoginState.IDLE);
    	if (dialogAllowed) {
			Logger.logInfo("zzh", "ErrorDialog handleResult Cancel");
			return true;
    	} else {
    		// The flag is cleared and the dialog closed before the reply is read, whatever the
    		// outcome.
    		progressDialogShowing = false;
    		
    		if (progressDialog!=null && progressDialog.isShowing()){
	        	progressDialog.dismiss();
	        	progressDialog = null;
    		}
    		
	        // A null code skips the success branch and is reported as a failure without a
	        // message.
	        String responseCode = CM_Utility.readResponseCode(requestCode);
	        Logger.logInfo("zzh", "ErrorDialog handleResult status: " + responseCode);
	        if (responseCode != null && responseCode.equalsIgnoreCase("0")) {
	            if(awaitingReauth == true){
	            	awaitingReauth = false;
	            	AuthenticateXmlParser slp = null;
	            	
	            	try {
		            	slp = CM_Utility.getLoginCacheHandler();
			    		String userId = slp.getUserId();
		            	String pageId = slp.getPageId();
		            	String pageName = "";
		            	// An empty page id leaves the name empty. Otherwise the loop keeps the
		            	// name of the last page whose id matches case-insensitively; for example,
		            	// pages a/Home and b/News with page id "B" give "News".
		            	if(!pageId.equalsIgnoreCase("")){
		            		ArrayList<BlockItemInfo> itemList = new ArrayList<BlockItemInfo>();
		                    itemList = slp.getPages();
		                    if(itemList!=null&&itemList.size()>0){
			                    for(int i = 0; i < itemList.size(); i++){
			                        pageName = itemList.get(i).id.equalsIgnoreCase(pageId) ? itemList.get(i).name :pageName;
			                    }
		                    }
		            	}
						ItemList bookList = slp.getBookmarks();
						// Bookmarks load on a background thread while the preferences below are
						// written.
						new BookAbstractLoadThread(appContext, bookList).start();
			    		// Preferences are loaded before the page fields are set and committed.
			    		ReaderPreferences2.loadPreferences(appContext);
			    		ReaderPreferences2.setLocalPageId(pageId);
			    		ReaderPreferences2.setLocalPageName(pageName);
			            // Only a non-null id that differs from the device identifier replaces it.
			            // Reserved ids change the identifier but are not stored as the user id.
			            if (userId != null && CM_Utility.getDeviceIdentifier().equals(userId) == false) {
			                Logger.logInfo("zzh", "new userId: " + userId);
							CM_Utility.setDeviceIdentifier(userId);
			                if (userId.equalsIgnoreCase(reservedUserId1) == false && userId.equalsIgnoreCase(reservedUserId2) == false) {
			                	ReaderPreferences2.setUserId(userId);
			                	ReaderPreferences2.commitReader();
			                }
			            }
			            // Commits the page fields even when the user id is unchanged.
			            ReaderPreferences2.commitReader();
			            // Once the re-auth succeeds, the cached cart is sent as a login request.
			            sendLoginRequest();
		            } catch (Exception e) {
		            	e.printStackTrace();
		            	// 处理解析userId流程异常
		            } finally {
		            	// The parsed login cache is cleared in every case once it has been read.
		            	if (slp != null) {
		            		slp.clear();
		            	}
		            }
	            }
	            
	            // Success is reported and web views are refreshed even when no re-auth was
	            // pending.
	            if (netListener!=null){
					netListener.onResult(true);
				}
	            appContext.sendBroadcast(new Intent ("WEB_VIEW_REFRESH_ACTION"));
	        } else {
	        	if (netListener!=null){
					netListener.onResult(false);
				}
	        	if (responseCode == null) {
	        		// no code to show a message for
	        	} else if (responseCode.equalsIgnoreCase("7073")) {
		            Toast.makeText(appContext, R.string.wlan_error_message_7073_registered_notyet, Toast.LENGTH_LONG).show();
		        } else if (responseCode.equalsIgnoreCase("7075")) {
		            Toast.makeText(appContext, R.string.wlan_error_message_7075_accountnumber_locked, Toast.LENGTH_LONG).show();
		        } else if (responseCode.equalsIgnoreCase("7076")) {
		            	// For 7076, the local login helper shows its own error.
		            	LocalLoginUtil.getInstance(appContext).showLoginError(responseCode,appContext);
		        } else if (responseCode.equalsIgnoreCase("7087") || responseCode.equalsIgnoreCase("7088") || responseCode.equalsIgnoreCase("7089") || responseCode.equalsIgnoreCase("7090")) {
		        	Toast.makeText(appContext, R.string.wlan_error_message_accountnumber_anomal, Toast.LENGTH_LONG).show();
		        }else if(responseCode.equalsIgnoreCase("9002") || responseCode.equalsIgnoreCase("9003")){
					// An expired token (9002 or 9003) clears the saved number, marks an SMS login
					// as pending and starts a new login that reports to the same listener.
					WlanAuthManager.getInstance(appContext).saveNumber("");
					Authenticator.smsLoginPending = true;
					Authenticator.getInstance().setAuthCallback(netListener);				
					Authenticator.getInstance().reLogin(appContext);
				}
	        }
	        
    	}
    	return true;
    }
    
    /**
     * Builds XML from the cached cart and sends it as request 139 for the WLAN login screen.
     */
    private static void sendLoginRequest() {
        String xmlstr = BookCart.buildAddToCartXml(BookCart.getCachedCart());
        CM_Utility.sendRequest(139, xmlstr, ScreenType.WLAN_LOGIN);
    }

    /**
     * Returns -1 with no manager or no active network and 0 when not connected. Wi-Fi gives 1.
     * Mobile gives 3 for cmwap, 2 for cmnet, 4 for 3gwap and 5 for 3gnet. Any other mobile name or
     * network type gives 100.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // a failed lookup counts as not connected
        int netType = 0;
        try {
            if(connectMgr == null){
                return -1;
            }
            
            NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
            if (netInfo == null) {
                return -1;
            }
            NetworkInfo.State network = netInfo.getState();

            if (network != NetworkInfo.State.CONNECTED) {
                netType = 0;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = netInfo.getExtraInfo();
                if (extraInfo.equals("cmwap"))
                    netType = 3;
                else if (extraInfo.equals("cmnet"))
                    netType = 2;
                else if (extraInfo.equals("3gwap"))
                    netType = 4;
                else if (extraInfo.equals("3gnet"))
                    netType = 5;
                else
                    netType = 100;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else {
                netType = 100;
            }
        } catch (Exception e) {
        	
        }
        return netType;
    }
    
    /**
     * Compares the current network code with the code for the current proxy type, using the codes
     * from getNetworkType: WAP 3, Wi-Fi 1, NET 2, NEU 100; any other proxy type keeps -1. For
     * example, PROXY_WIFI on Wi-Fi gives 1 and 1, so false, while on cmnet it gives 1 and 2, so
     * true. An unmapped proxy with no active network gives -1 and -1, so false.
     */
    public static boolean isNetChanged(Context context){
    	boolean isNetChanged = true;
    	int newType = getNetworkType(context);
    	int oldType = -1;
    	ProxyType type = CM_Utility.getProxyType();
    	switch(type){

    		case PROXY_MOBILE_WAP:
    			oldType = 3;
    			break;
    		case PROXY_WIFI:
    			oldType = 1;
    			break;
    		case PROXY_NET:
    			oldType = 2;
    			break;
    		case PROXY_NEU:
    			oldType = 100;
    			break;
    	}
    	Log.e("cc","isNetChanged oldType="+oldType + "newType="+newType);
    	if(oldType == newType){
    		isNetChanged = false;
    	}
    	
    	return isNetChanged;
    }
    
    /**
     * ReauthCancelListener uses this to re-enable dialogs after a cancel.
     */
    public static void setDialogAllowed(boolean isAllowed) {
    	dialogAllowed = isAllowed;
    }
    
    /**
     * Sends one authentication request (code 90, error-dialog screen) for the Authenticator's
     * login type, but only when its state is IDLE. The state moves to AUTH_ing, so later calls do
     * nothing until handleResult sets IDLE again.
     */
    public void sendAuthRequest() {
		if (Authenticator.getInstance().state == LoginState.IDLE) {
			Authenticator.getInstance().state = LoginState.AUTH_ing;
			
			Authenticator authenticator = Authenticator.getInstance();
			
			int	loginType = authenticator.getLoginType();
			
			if (authenticator!=null) {
				// Every branch signs its request with this registration signature.
				String signature = new String(RegCodeService.getInstance(appContext).buildSignature());
			       // Type 1 sends the MD5 token as the password only once bookmarks are loaded,
			       // and no password otherwise.
			       if(loginType ==1){
		                awaitingReauth = true;
		                CM_Utility.resetFlags();
		                if(CM_Utility.isBookmarkLoaded()){
		                	String password = CM_Utility.buildMd5Token();
		                    String authenXml = ApiRequestBuilder.getInstance().buildAuthenticate4Xml(signature,
		                            true, true, ReaderPreferences2.getTimestamp(), false, password, "48");
		                    CM_Utility.sendRequest(90, authenXml, ScreenType.WLAN_ERROR_DIALOG);
		                }else{
		                    
		                    String authenXml = ApiRequestBuilder.getInstance().buildAuthenticate4Xml(signature,
		                            true, true, ReaderPreferences2.getTimestamp(), false, null, "48");
		                    CM_Utility.sendRequest(90, authenXml, ScreenType.WLAN_ERROR_DIALOG);
		                }
	                }else if(loginType ==2){
		    			awaitingReauth = true;
		    	        CM_Utility.resetFlags();
		    	        
		    	        // The shared counter is increased before use, so the request and the
		    	        // stoken built from the decrypted stored token carry the same new value;
		    	        // for example, 4 becomes 5 for both.
		    	        WlanAuthManager.counter++;
						WlanAuthManager wlanAuthManager = WlanAuthManager.getInstance(appContext);
						String token = CryptoUtil.decrypt(ReaderPreferences2.getToken());
						
		    	        // wapToNetLogin changes only the fourth boolean argument; the rest of the
		    	        // request is the same.
		    	        if (Authenticator.wapToNetLogin) {
		    	        	String authenXml = ApiRequestBuilder.getInstance().buildAuthenticate4XmlWithCounter(signature,
                                     true, true, ReaderPreferences2.getTimestamp(), true, null, "48", WlanAuthManager.counter, wlanAuthManager.getImsiHash(),WlanAuthManager.computeStoken(token,WlanAuthManager.counter));
								CM_Utility.sendRequest(90, authenXml, ScreenType.WLAN_ERROR_DIALOG);
						} else {
							String authenXml = ApiRequestBuilder.getInstance().buildAuthenticate4XmlWithCounter(signature,
                                     true, true, ReaderPreferences2.getTimestamp(), false, null, "48", WlanAuthManager.counter, wlanAuthManager.getImsiHash(),WlanAuthManager.computeStoken(token,WlanAuthManager.counter));
								CM_Utility.sendRequest(90, authenXml, ScreenType.WLAN_ERROR_DIALOG);
						}
	                }else if(loginType ==3){
	                	
	                	// Types 3 and 4 do not set awaitingReauth, so they do not start the
	                	// post-login steps in handleResult.
	                	CM_Utility.resetFlags();
	                	
                    	// Type 3 always sends the MD5 token as the password; type 4 sends none.
                    	String password = CM_Utility.buildMd5Token();
                    	
                        String authenXml = ApiRequestBuilder.getInstance().buildAuthenticate4Xml(signature,
                                true, true, ReaderPreferences2.getTimestamp(), false, password, "48");
                        CM_Utility.sendRequest(90, authenXml, ScreenType.WLAN_ERROR_DIALOG);
                        Logger.logInfo("m", "showReAuthenticateDialog USER_PASSWORD_LOGIN_TYPE");
	                }else if(loginType ==4){
	                	
	                	CM_Utility.resetFlags();
	                    
	                    String authenXml = ApiRequestBuilder.getInstance().buildAuthenticate4Xml(signature,
                                    true, true, ReaderPreferences2.getTimestamp(), false, null, "48");
                        CM_Utility.sendRequest(90, authenXml, ScreenType.WLAN_ERROR_DIALOG);
	                }
			}
			
		}
	}
    
    /**
     * Decides how to recover from a login error, and does so only when result is true. The
     * listener is stored in the static field first. With wapToNetLogin set, it marks the utility
     * initialized, sets the access code to the login type and starts a new login. Otherwise it
     * branches on the network code. An expired token (9002 or 9003) on Wi-Fi or NET starts a new
     * login. A 7071 session timeout on Wi-Fi, NET or WAP records the target proxy. Any other code
     * shows a toast and reports failure.
     */
    public void onLoginError(boolean result, String errRespCode ,StateCallback netListener) {
    	this.netListener = netListener;
        Context context = appContext;
        String errorMsg = getErrorMessage(errorCode);
        if(result){
        	int	netType = NetworkTypeUtils.getNetworkType(appContext);
        	if(Authenticator.wapToNetLogin){
        		CM_Utility.getInstance().setInitialized(true);
        		CM_Utility.getInstance().setApCode(CM_Utility.getInstance().getLoginType());
				Authenticator.getInstance().setAuthCallback(netListener);
				Toast.makeText(context, R.string.wap_login_change_net, Toast.LENGTH_LONG).show();
				Authenticator.getInstance().reLogin(appContext);
        		return;
        	}else if(netType == 1){
	        	if(errRespCode.equalsIgnoreCase("9002") || errRespCode.equalsIgnoreCase("9003")){
					Logger.logError("ErrorDialog", "token out of dat");
					WlanAuthManager.getInstance(appContext).saveNumber("");
					Authenticator.getInstance().setAuthCallback(netListener);
					Authenticator.smsLoginPending = true;
					Authenticator.getInstance().reLogin(appContext);
					return;
				}else if(errRespCode.equalsIgnoreCase("7071")){
					Logger.logError("ErrorDialog", "wifi SESSION_TIMEOUT");
					errorMsg = appContext.getString(R.string.wlan_error_message_7071_session_timeout);
					newProxyType = ProxyType.PROXY_WIFI;
				}else{
					Toast.makeText(context, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
			        if (netListener!=null){
	                    netListener.onResult(false);
	                }
			        return;
				}
        	}else if(netType==2){
        		if(errRespCode.equalsIgnoreCase("7071")){
					Logger.logError("ErrorDialog", "net SESSION_TIMEOUT");
					errorMsg = appContext.getString(R.string.wlan_error_message_7071_session_timeout);
					newProxyType = ProxyType.PROXY_NET;
				}else if(errRespCode.equalsIgnoreCase("9002") || errRespCode.equalsIgnoreCase("9003")){
					Logger.logError("ErrorDialog", "token out of dat");
					WlanAuthManager.getInstance(appContext).saveNumber("");
					Authenticator.getInstance().setAuthCallback(netListener);
					Authenticator.smsLoginPending = true;
					Authenticator.getInstance().reLogin(appContext);
					return;
				}else{
					Toast.makeText(context, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
			        if (netListener!=null){
	                    netListener.onResult(false);
	                }
			        return;
				}
        		
        	}else if(netType ==3){
        		if(errRespCode.equalsIgnoreCase("7071")){
					Logger.logError("ErrorDialog", "wap SESSION_TIMEOUT");
					errorMsg = appContext.getString(R.string.wlan_error_message_7071_session_timeout);
					newProxyType = ProxyType.PROXY_MOBILE_WAP;
				}else{
					Toast.makeText(context, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
			        if (netListener!=null){
	                    netListener.onResult(false);
	                }
			        return;
				}
        	}else if(errRespCode != null && !errRespCode.equalsIgnoreCase("7071")){
        		Toast.makeText(context, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
		        if (netListener!=null){
                    netListener.onResult(false);
                }
		        return;
        	}
        	// A 7071 timeout retries at once through the connecting dialog. The only other case
        	// that reaches here, a null code on another network type, shows the error alert for
        	// errorCode.
        	if(errRespCode != null && errRespCode.equals("7071")){
        		alertDialogShowing = false;
            	showConnectingDialog(context);
        	}else{
                showErrorAlert(errorMsg);
        	}
        }

    }
    
    /**
     * Shows the message for errorCode as a confirm/cancel dialog, or as a long toast when
     * popDialog is false.
     */
    public void showErrorMessage(boolean popDialog) {
        Context context = appContext;
        String errorMsg = getErrorMessage(errorCode);
        if (popDialog) {
            View layout = LayoutInflater.from(context).inflate(R.layout.error_dialog, null);
            TextView dialogContent = (TextView) layout.findViewById(R.id.DialogText);
            dialogContent.setText(errorMsg);

            new AlertDialog.Builder(context).setView(layout).setPositiveButton(R.string.bookstore_reserve_confirm,
                    new ErrorDialogConfirmClickListener(this)).setNegativeButton(R.string.bookstore_reserve_cancel, new ErrorDialogCancelClickListener(this))
                    .show();
        } else {
            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * showError and showFailure both just call showErrorMessage.
     */
    public void showError(boolean popDialog) {
        showErrorMessage(popDialog);
    }

    /**
     * showWithRetry, showRetry and showStatusDialog all pass their arguments to onLoginError
     * unchanged.
     */
    public void showWithRetry(boolean result, String errRespCode, StateCallback netListener) {
        onLoginError(result, errRespCode, netListener);
    }

    public void showFailure(boolean popDialog) {
        showErrorMessage(popDialog);
    }

    public void showRetry(boolean result, String errRespCode, StateCallback netListener) {
        onLoginError(result, errRespCode, netListener);
    }

    public void showStatusDialog(boolean result, String errRespCode, StateCallback netListener) {
        onLoginError(result, errRespCode, netListener);
    }

    /**
     * Drops the shared context that every instance and the static methods use.
     */
    public void releaseContext() {
        appContext = null;
    }

    /**
     * Like showErrorMessage, but adds the notice image and offers only a confirm button.
     */
    public void showNoticeDialog(boolean popDialog) {
        Context context = appContext;
        String errorMsg = getErrorMessage(errorCode);
        if (popDialog) {
            View layout = LayoutInflater.from(context).inflate(R.layout.error_dialog, null);
            TextView dialogContent = (TextView) layout.findViewById(R.id.DialogText);
            dialogContent.setText(errorMsg);
            ImageView imageView = (ImageView) layout.findViewById(R.id.DialogImage);
            imageView.setImageResource(R.drawable.cmcc_dialog_notice);

            new AlertDialog.Builder(context).setView(layout).setPositiveButton(R.string.bookstore_reserve_confirm,
                    new NoticeClickListener(this)).show();
        } else {
            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * With a context other than the stored one, dismisses any showing dialog and returns false
     * without clearing the flags. With null or the stored context, it only reports whether either
     * flag is set.
     */
    public static boolean dismissDialogs(Context context){		
		Logger.logInfo("zzh","AlertDialogShowing: "+ alertDialogShowing);
		Logger.logInfo("zzh","ProgressDialogShowing: "+ progressDialogShowing);
		if (context!=null && context != appContext) {
			if (progressDialog!=null && progressDialog.isShowing()){
	    		progressDialog.dismiss();
	    	}
	    	if (alertDialog!=null && alertDialog.isShowing()){
	    		alertDialog.dismiss();
			} 
		} else {
			if (alertDialogShowing||progressDialogShowing) {
				return true;
			}
		}
    	return false;
    }

    /**
     * isShowing, isDialogShowing and isPending all call dismissDialogs, so with a different
     * context they also dismiss the dialogs.
     */
    public static boolean isShowing(Context context) {
        return dismissDialogs(context);
    }

    public static boolean isDialogShowing(Context context) {
        return dismissDialogs(context);
    }

    public static boolean isPending(Context context) {
        return dismissDialogs(context);
    }

    /**
     * True as soon as any network from getAllNetworkInfo reports CONNECTED. False when there is no
     * manager, no list or no connected network.
     */
    public static boolean isNetworkAvailable(Context context){
        boolean isNetworkAvailable = false;      
        ConnectivityManager cm = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);     
        if (cm == null)
        { 
        	return isNetworkAvailable; 
        }
        else
        {          
        	NetworkInfo[] info = cm.getAllNetworkInfo();    
        	if (info != null)
        	{               
        		for (int i = 0; i < info.length; i++)
        		{         
        			if (info[i].getState() == NetworkInfo.State.CONNECTED)
        			{   
        				Log.e("cc","isNetworkAvailable true");
        				isNetworkAvailable = true;          
        				return isNetworkAvailable;      
        			}    
        		}
        		return isNetworkAvailable;
            }else{
            	return isNetworkAvailable; 
            }
        }
    		
    }
    
}
