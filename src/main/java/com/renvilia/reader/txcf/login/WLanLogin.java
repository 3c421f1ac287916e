/*
 * Runs the login screen, which either checks an account and password typed into the form or starts
 * a SIM-based fast login, then sends authentication requests through CM_Utility and reacts to each
 * server result passed to handleResult. Account login and WAP login go through sendAuthRequest,
 * and token login goes through checkToken, requestToken, handleTokenResult and then
 * sendWlanAuthRequest. All of them are gated by the shared Authenticator state, which moves
 * between IDLE, AUTH_ing and GETTING_TOKEN. handleResult first drains the static pendingRequests
 * queue, then branches on the result code, and for a default account it sends a second auth with
 * the returned user id. A successful result stores the page, user and update data, starts bookmark
 * loading and requests user info, while update, error and cancel paths close the loading dialog
 * and may show other dialogs. The static currentInstance ties the token helpers and listener
 * classes to the one live screen.
 */
package com.renvilia.reader.txcf.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookAbstractLoadThread;
import com.renvilia.reader.data.BookCart;
import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.ReaderOpenHelper;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.drm.RegCodeService;
import com.renvilia.reader.fetch.callback.FetchErrorListener;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CommandType;
import com.renvilia.reader.midlayer.DownloadNotice;
import com.renvilia.reader.midlayer.DownloadNoticeWithInfo;
import com.renvilia.reader.midlayer.DownloadState;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.MobileUserRetrievePassword;
import com.renvilia.reader.myspace.NonMobileUserRetrievePassword;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.SettingCustomer;
import com.renvilia.reader.myspace.WLanRegister;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.common.BookShelfManager;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.NightSeekbarView;
import com.renvilia.reader.txcf.common.NotificationHelper;
import com.renvilia.reader.txcf.common.ReaderStateHolder;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;
import com.renvilia.reader.txcf.model.UserInfoParser;
import com.renvilia.reader.txcf.model.preview.ChapterPreview;
import com.renvilia.reader.myspace.testInnerService;
import com.renvilia.reader.wlan.CryptoUtil;
import com.renvilia.reader.wlan.TokenParser;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Login activity that is also registered as a FetchErrorListener, so fetch failures reach onError
 * and feed the 401 retry counter.
 */
public class WLanLogin extends Activity implements View.OnClickListener, FetchErrorListener {
    
    /**
     * 当前实例。
     */
    static WLanLogin currentInstance = null;

    /** Pending requests, one entry per request sent. */
    private static LinkedList pendingRequests = new LinkedList<>();

    /**
     * Log tag for the token and result traces in this screen.
     */
    static String TAG = "WLanLogin";
    
    /**
     * @return 当前实例
     */
    public static WLanLogin getCurrentInstance() {
        return currentInstance;
    }

    /**
     * Form fields and links are bound in initViews and are null until onCreate has run.
     */
    private EditText usernameEdit = null;

    EditText passwordEdit = null;

    CheckBox savePasswordBox = null;

    CheckBox autoLoginBox = null;

    private Button saveLoginButton = null;

    private Button cancelLoginButton = null;

    /**
     * Shown only for SIM fast login, and only under the login-type conditions in initViews.
     */
    private Button cmwapFastLoginButton = null;

    private TextView passwordLabel = null;

    private TextView usernameLabel = null;

    private TextView registerLink = null;

    private TextView resetLink = null;

    /**
     * Copied from ReaderPreferences2.isRememberPassword in initVariables. When true, the stored
     * encrypted account and password are decrypted back into the form.
     */
    private boolean rememberAccount = false;

    /**
     * Filled during the default-account auth path with the name of the page entry whose catalogId
     * matches the returned page id, then saved as the local page name. It stays "" when nothing
     * matches.
     */
    private String nickname = "";

    /**
     * Plain-text account taken from the validated form or from decrypted preferences.
     * saveAuthSetting encrypts it with the seed before storing it.
     */
    private String username = null;

    /**
     * Plain-text password, filled the same way as username and encrypted with the same seed when
     * saved.
     */
    private String password = null;

    /**
     * Set to 1 in onCreate and back to 0 in onDestroy, so getLoginState tells callers whether this
     * screen is alive.
     */
    private int loginState = 0;

    /**
     * Set only when the auth result's change-password flag is exactly "1". completeLogin then
     * shows the password-change toast instead of the success toast.
     */
    private boolean isPasswordChange = false;

    /** The user id returned by authentication. */
    String sessionId = null;

    /** The change password flag. */
    private String pendingUserId = null;

    /**
     * Counts 401 errors in onError. The first and second 401 re-request the registration code, and
     * the third falls through to the error toast.
     */
    private int authRetryCount = 0;

    ProgressBar loginProgressBar = null;

    /**
     * Created together with the size and percent labels in onCreateDialog case 2.
     * handleDownloadFeedback reads a null bar as "no download dialog" and deletes the download.
     */
    private ProgressBar downloadProgressBar = null;

    private TextView downloadSizeText = null;

    private TextView downloadPercentText = null;

    /**
     * Parser returned by CM_Utility.getAuthResult for the current auth result. The finally blocks
     * in handleResult clear it and set it to null after each use.
     */
    private AuthenticateXmlParser authResult = null;

    /**
     * LoadingProgressHandler started by startLogin. Every result path that ends the login calls
     * removeMessages(0) on it to stop its message loop.
     */
    Handler timeoutHandler = null;

    /**
     * Reset to 0 whenever the loading dialog is created in onCreateDialog.
     */
    int dialogStatus = 0;

    /**
     * A new TokenTimerHandler2 on the main looper is created for each token request.
     */
    Handler mainHandler;

    /**
     * Source of the stored account history that saveRecentAccounts turns into request 127.
     */
    private BookShelfManager userInfoStore;

    /**
     * Collects the ChapterPreview items that saveRecentAccounts sends. It is created once in
     * initVariables.
     */
    private List requestList;
    
    /**
     * Holds the page id from the default-account auth result, not a user id.
     */
    private String userId;

    /**
     * True when no user id is stored, which makes sendAuthRequest send "00000" and mark the next
     * auth as a new-user auth. The old-user path sets it true again when the session id differs
     * from the device identifier.
     */
    boolean isDefaultAccount = false;
    
    /**
     * Routes the next event-90 result into the new-user branch. That branch clears it first, so
     * the follow-up auth it sends is handled as an old user.
     */
    private boolean isNewUser;

    /**
     * Becomes true only at the end of a successful old-user auth, and is reset to false on every
     * failure path.
     */
    boolean loginSucceeded = false;

    /**
     * Set when the new-user branch has already handled client update info, so the follow-up
     * old-user result does not show update dialogs a second time.
     */
    private boolean updateChecked = false;

    /**
     * Taken from LoginManager in onCreate and cleared in onDestroy. It receives success, failure
     * and cancel notices from this screen.
     */
    LoginCallback loginCallback;

    /**
     * initVariables adds one action to this filter before onCreate registers loginReceiver, so the
     * call order in onCreate matters.
     */
    IntentFilter receiverFilter = new IntentFilter();

    private BroadcastReceiver loginReceiver = new LoginReceiver(this);

    /**
     * Integer download progress from 0 to 100, derived from byte counts in handleDownloadFeedback.
     */
    private int downloadPercent = 0;

    TextView statusText;

    Button actionButton;

    /**
     * Store position captured by getDownloadFile before it forces "sdcard". applyStorePosition
     * uses it to restore "phone" afterwards.
     */
    private String storagePath = "";

    /**
     * Cleared by startLogin. While true, handleResult returns true for a result without acting on
     * it.
     */
    public boolean isCancelled;

    /**
     * Update version read before the old-user update check. A mismatch with currentUpdateId shows
     * the optional update dialog even if "not prompt" was chosen.
     */
    private String previousUpdateId = "";

    private String currentUpdateId = "";

    /**
     * True means the weak-signal toast has not been shown yet. handleDownloadFeedback sets it
     * false after the first toast, so the warning appears at most once per screen.
     */
    private boolean weakSignalWarned = true;

    /**
     * Update URL from preferences, replaced by the final URL after getDownloadFile has followed
     * redirects.
     */
    String downloadUrl = null;

    /**
     * Read from the "clearEditText" intent extra. When true, stored credentials are still
     * decrypted but are not written into the edit fields.
     */
    private boolean clearEditText = false;

    /**
     * Set by fastLogin. completeLogin turns auto login off when it is set, and both completeLogin
     * and handleLoginError clear it.
     */
    private boolean smsLoginPending = false;

    /**
     * Created once and reused each time dialog id 1 is built.
     */
    LoadingDialog loadingDialog = null;

    private LinearLayout fastLoginLayout;

    /**
     * The last type passed to requestToken, initially 9.
     */
    int requestType = 9;

    /**
     * Plain token used to compute the stoken in sendWlanAuthRequest. It is "" when no token is
     * stored or decryption throws.
     */
    private String decryptedToken = "";

    /**
     * Counts consecutive failed token results. The second failure stops retrying and calls
     * onGetTokenFailed.
     */
    public int failCount = 0;
    
    /**
     * Attached to passwordEdit in initViews.
     */
    private TextWatcher passwordWatcher = new AlphanumericTextWatcher(this);

    protected View.OnClickListener cancelClickListener = new LoadingCancelClickListener(this);

    /**
     * Shows the stored update message with positive and negative buttons. It cannot be cancelled,
     * so the dialog stays until one of its listeners handles a button.
     */
    private void showOptionalUpdateDialog() {
        String message = ReaderPreferences2.getUpdateMessage();
        View layout = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        TextView textView = (TextView) layout.findViewById(R.id.dialog_text);
        if (message != null) {
            // Windows line breaks become "\n" and a trailing newline is added, e.g. "a\r\nb"
            // becomes "a\nb\n". A null message leaves the layout's own text in place.
            message = message.replace("\r\n", "\n") + "\n";

            textView.setText(message);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout).setPositiveButton(R.string.update_confirm,
                new FreeSpaceDialogListener(this)).setNegativeButton(R.string.not_prompt,
                new SyncConfirmListener(this)).setCancelable(false).show();
    }

    /**
     * Only Environment.MEDIA_MOUNTED counts as mounted, so a read-only or absent card returns
     * false.
     */
    final boolean isSdCardMounted() {

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Needs strictly more than 5 × 1024 × 1024 = 5,242,880 free bytes, so exactly 5 MiB returns
     * false. The free space is queried twice, once for the log and once for the test.
     */
    final boolean hasEnoughFreeSpace() {

        Logger.logDebug("zzh", "checkFreeSpace SD card size:" + getAvailableStorageBytes());
        if (getAvailableStorageBytes() > 5L * 1024 * 1024) {
            return true;
        }
        return false;
    }

    /**
     * Measures the fixed path "/sdcard/". The block count and block size are both longs, so the
     * product is computed in long, e.g. 2,000 blocks × 4,096 bytes = 8,192,000 bytes.
     */
    private long getAvailableStorageBytes() {
        String mountPoint = "/sdcard/";
        StatFs stat = new StatFs(mountPoint);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Undoes the "sdcard" switch made by getDownloadFile only when the saved position was "phone".
     * With the initial "" or any other value, the current setting is kept.
     */
    final void applyStorePosition() {
        Logger.logDebug("zzh", "changeStorePosition BookPath: " + CM_Utility.getBookPath());
        Logger.logDebug("zzh", "changeStorePosition mPath: " + storagePath);

        // Change store path.
        if (storagePath.equals("phone")) {
            ReaderPreferences2.setSettingStorePosition("phone");
            ReaderPreferences2.commitReader();
        }
    }

    /**
     * Tears the app down in order: stored bookmarks are cleared and the service is stopped first,
     * then the activity finishes, the package restart is requested, a ProcessKillHandler message
     * is queued for 300 ms later, and finally a signal is sent to this process.
     */
    final void restartApplication() {
        BookmarkDao.getInstance(this).clearAll();

        stopService(new Intent(this, testInnerService.class));
        finish();

        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(getPackageName());

        new ProcessKillHandler(this).sendMessageDelayed(new Message(), 300L);

        int MyPid = android.os.Process.myPid();
        android.os.Process.sendSignal(MyPid, 3);
    }

    /**
     * Sends request 127 only when the stored history has between 1 and 6 entries; an empty list, a
     * null list or 7 or more entries sends nothing. Items are appended from the last index down,
     * e.g. 3 entries are added in the order 2, 1, 0. userAgent maps to title, packageName to
     * content and lastState to length.
     */
    private void saveRecentAccounts() {
        ArrayList historyArray = userInfoStore.loadDefaultItems();
        if (historyArray != null && historyArray.size() > 0 && historyArray.size() < 7) {
            for (int i = historyArray.size() - 1; i >= 0; --i) {
                ChapterPreview item = new ChapterPreview();
                item.title = ((ReaderSettings) historyArray.get(i)).userAgent;
                item.content = ((ReaderSettings) historyArray.get(i)).packageName;
                item.length = ((ReaderSettings) historyArray.get(i)).lastState;
                requestList.add(item);
            }
            CM_Utility.sendRequest(127, ApiRequestBuilder.getInstance().buildStoreBookListXml(requestList),
                    ScreenType.WLAN_LOGIN);
        }
    }

    /**
     * Sends request 139 only for a non-empty cached cart. handleResult answers event 139 with true
     * without polling pendingRequests.
     */
    private void sendCachedDataRequest() {
        if (!BookCart.getCachedCart().isEmpty()) {
            CM_Utility.sendRequest(139, BookCart.buildAddToCartXml(BookCart.getCachedCart()), ScreenType.WLAN_LOGIN);
        }
    }

    /**
     * Builds the login toast text. With user permission it adds the name, a success phrase and
     * ticket balances, and without permission it adds the visitor phrase instead.
     */
    private void showLoginSuccessToast() {
        StringBuffer buff = new StringBuffer();

        String name = getString(R.string.toast_dear);
        String result = getString(R.string.toast_login_success);
        buff.append(name);
        // The name comes from CM_Utility. When that name starts with "8", the form's username is
        // shown instead of it.
        if (CM_Utility.hasUserPermission()) {
            String userName = CM_Utility.getUserName();
            if (userName != null) {
                if (userName.startsWith("8")) { // 内部的uid
                    buff.append(username);
                } else { // 手机号码
                    buff.append(userName);
                }
            }
            buff.append(result);

            AuthenticateXmlParser xmlDoc = CM_Utility.getAuthResult();
            String giftTicket = xmlDoc.ticket;
            String buyTicket = xmlDoc.purchaseTicket;
            // Balances are compared as strings against "0.00". For example, purchase "5.00" and
            // gift "0.00" adds the ticket header plus the purchase part only, while purchase
            // "0.00" and gift "2.00" takes the else branch with the free-only wording.
            if (!"0.00".equals(buyTicket) || !"0.00".equals(giftTicket)) {
                String ticketInfo = getString(R.string.toast_ticket_info);
                String ticketUnit = getString(R.string.toast_ticket_units);
                buff.append(ticketInfo);
                if (!"0.00".equals(buyTicket)) {
                    buff.append(getString(R.string.toast_ticket_purchase));
                    buff.append(buyTicket);
                    buff.append(ticketUnit);
                    if (!"0.00".equals(giftTicket)) {
                        buff.append(getString(R.string.toast_ticket_free_1));
                        buff.append(giftTicket);
                        buff.append(ticketUnit);
                    }
                } else {
                    buff.append(getString(R.string.toast_ticket_free_2));
                    buff.append(giftTicket);
                    buff.append(ticketUnit);
                }
            }
            // Clears the shared auth parser once its ticket fields have been read.
            xmlDoc.clear();
        } else {
            buff.append(getString(R.string.toast_visitor));
            buff.append(result);
        }
        Toast.makeText(this, buff.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Called by requestToken. Each call builds a new TokenTimerHandler2 and starts it with message
     * 0.
     */
    private void startLoginTimeout() {
        mainHandler = new TokenTimerHandler2(this, Looper.getMainLooper());
        mainHandler.sendEmptyMessage(0);
    }

    /**
     * Once response received, remove corresponding request.
     */
    public static void pollPendingRequest() {
        // The guard skips poll on an empty queue. Each call removes the oldest marker, matching
        // one answered request.
        if (pendingRequests != null && pendingRequests.size() > 0) {
            pendingRequests.poll();
        }
    }

    /**
     * Pops up a simple notice dialog.
     *
     * @param message
     *            the message
     */
    final void showNoticeDialog(String message) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.alert_dialog_no_title, null);

        TextView text = (TextView) layout.findViewById(R.id.alert_text);
        ImageView icon = (ImageView) layout.findViewById(R.id.alert_icon);
        text.setText(message);
        icon.setImageResource(R.drawable.cmcc_dialog_notice);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout).setPositiveButton(R.string.button_confirm,
                new NoSdCardConfirmListener(this)).setCancelable(false).show();
    }

    /**
     * Get user friendly error description.
     *
     * @param code
     *            the code
     * @return user friendly message
     */
    private String getErrorDescription(int code) {
        String des;
        switch (code) {
            case 1:
                des = getString(R.string.meb_sale_not_avaliable);
                break;
            case 2:
                des = getString(R.string.meb_reserve_not_avaliable);
                break;
            case 3:
                des = getString(R.string.meb_busy);
                break;
            case 8:
                des = getString(R.string.meb_parser_failed);
                break;
            case 90:
                des = getString(R.string.meb_network_failed);
                break;
            case 91:
                des = getString(R.string.meb_invoke_failed);
                break;
            case 92:
                des = getString(R.string.meb_invalid_invokecode);
                break;
            case 100:
            case 102:
                des = getString(R.string.meb_data_correct);
                break;
            case 101:
                des = getString(R.string.meb_access_not_permit);
                break;
            default:
                des = getString(R.string.meb_unknown_failed);
                break;
        }
        return des;
    }

    /**
     * Return login error.
     *
     * @param erroCode
     *            error code
     */
    private void handleLoginError(String erroCode) {
        if (smsLoginPending) {
            smsLoginPending = false;
        }
        // The string literals are the receivers, so a null code skips both token branches and
        // reaches the generic error handling. In login type 2, "9004" re-sends the WLAN auth with
        // the current token.
        if (CM_Utility.getPreferences().getLoginType() == 2 && "9004".equals(erroCode)) {
            sendWlanAuthRequest();
        } else if ("9002".equals(erroCode) || "9003".equals(erroCode)) {
            // "9002" and "9003" blank the saved number and ask for a fresh token, with the SMS
            // authorisation sent again.
            WlanAuthManager.getInstance(currentInstance).saveNumber("");
            requestToken(9, true);
        } else {
            // A failed account change restores the login type saved in initViews before the screen
            // closes.
            if (CM_Utility.getPreferences().isChangingAccount()) {
                CM_Utility.getPreferences().setChangingAccount(false);
                CM_Utility.getPreferences().setLoginType(CM_Utility.getPreferences().getPreviousLoginType());
                Toast.makeText(this, R.string.toast_change_account_failed, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                CM_Utility.getPreferences().setLoginType(4);
                LocalLoginUtil.getInstance(currentInstance).showLoginError(erroCode, this);
                if (loginCallback != null) {
                    loginCallback.onLoginFail(erroCode);
                }
            }
        }
    }

    /**
     * Handles the result of a get-token request.
     *
     * @param stateCode
     *            the state code
     * @return always true
     */
    private boolean handleTokenResult(String stateCode) {
        // State returns to IDLE first, so the retry through requestToken and the
        // sendWlanAuthRequest call below both pass their state guards.
        Authenticator.getInstance().setState(LoginState.IDLE);
        if (stateCode != null) {
            // The encrypted token is read from the stored response for request 153, the same event
            // that handleResult forwards here.
            ServerResponse dataString = CM_Utility.getResponse(153, "null");
            WlanAuthManager auth = WlanAuthManager.getInstance(currentInstance);
            TokenParser tokenParser = new TokenParser();
            String encryToken = tokenParser.getToken(dataString);
            // On success the encrypted token is stored and its decrypted form kept in
            // decryptedToken. Only login type 2 goes on to send the WLAN auth right away.
            if (stateCode.equals("0")) {
                failCount = 0;
                auth.saveNumber(encryToken);
                WlanAuthManager.saveAuthToken("0");
                Logger.logError(TAG, "save token");
                decryptedToken = CryptoUtil.decrypt(encryToken);
                Logger.logError(TAG, "decrypt Token");

                if (CM_Utility.getPreferences().getLoginType() == 2) {
                    CM_Utility.resetSession();
                    sendWlanAuthRequest();
                    Logger.logError(TAG, " get token sucess,sms login.");
                }
            } else {
                // Example trace: a first failure with "9002" raises failCount to 1 and retries
                // with requestToken(4, false), and a second failure raises it to 2, which is above
                // 1, so onGetTokenFailed runs and the count resets. A first failure with any other
                // code and a non-empty token gives up at once.
                failCount++;
                if (failCount > 1) {
                    onGetTokenFailed();
                    failCount = 0;
                } else {
                    if (encryToken.equals("") || stateCode.equalsIgnoreCase("9001")
                            || stateCode.equalsIgnoreCase("9002")
                            || stateCode.equalsIgnoreCase("9003")) {
                        Logger.logError(TAG, " get token failure try again.");
                        auth.saveNumber("");
                        requestToken(4, false);
                    } else {
                        onGetTokenFailed();
                        failCount = 0;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Init sub views.
     */
    private void initViews() {

        usernameEdit = (EditText) findViewById(R.id.usernametext);
        fastLoginLayout = (LinearLayout) findViewById(R.id.fast_login_layout);
        cmwapFastLoginButton = (Button) findViewById(R.id.cmwap_fast_login);

        // 快速登录
        String phoneNumber = WlanAuthManager.getInstance(this).getPhoneNumber();
        // The hint shows the stored phone number only when a SIM is present, its operator type is
        // 1 and the number is non-empty; otherwise it shows the generic hint.
        if (WlanAuthManager.hasSim(this) && (WlanAuthManager.getOperatorType(this) == 1)
                && (null != phoneNumber && !phoneNumber.equals(""))) {
            usernameEdit.setHint(phoneNumber);
        } else {
            usernameEdit.setHint(R.string.phone_number_hint);
        }

        if (WlanAuthManager.hasSim(this) && (WlanAuthManager.getOperatorType(this) == 1)) {

            // With such a SIM, every login type other than 4 counts as an account change, and the
            // current type is saved so a failure can restore it.
            if (CM_Utility.getPreferences().getLoginType() != 4) {
                CM_Utility.getPreferences().setChangingAccount(true);
                CM_Utility.getPreferences().setPreviousLoginType(CM_Utility.getPreferences().getLoginType());
            }

            // The fast-login button appears only when the current login type is none of 1, 2 or 4
            // and the stored phone number is null or differs from the current login number. For
            // example, type 3 with a different number shows it, and type 2 hides it.
            if (CM_Utility.getPreferences().getLoginType() != 2
                    && CM_Utility.getPreferences().getLoginType() != 1
                    && CM_Utility.getPreferences().getLoginType() != 4
                    && (phoneNumber == null || !phoneNumber.equals(CM_Utility.getLoginNumber()))) {
                fastLoginLayout.setVisibility(View.VISIBLE);
                cmwapFastLoginButton.setVisibility(View.VISIBLE);

                cmwapFastLoginButton.setOnClickListener(this);
            } else {
                fastLoginLayout.setVisibility(View.GONE);
                cmwapFastLoginButton.setVisibility(View.GONE);
            }

        } else {
            // Without a qualifying SIM, only login type 3 is recorded as an account change, and
            // fast login is always hidden.
            if (CM_Utility.getPreferences().getLoginType() == 3) {
                CM_Utility.getPreferences().setChangingAccount(true);
                CM_Utility.getPreferences().setPreviousLoginType(CM_Utility.getPreferences().getLoginType());
            }
            fastLoginLayout.setVisibility(View.GONE);
            cmwapFastLoginButton.setVisibility(View.GONE);
        }

        passwordEdit = (EditText) findViewById(R.id.passwordtext);
        passwordEdit.addTextChangedListener(passwordWatcher);
        savePasswordBox = (CheckBox) findViewById(R.id.savepwd_checkbox);
        autoLoginBox = (CheckBox) findViewById(R.id.autologin_checkbox);

        usernameLabel = (TextView) findViewById(R.id.username);
        passwordLabel = (TextView) findViewById(R.id.password);
        saveLoginButton = (Button) findViewById(R.id.savelogin);
        saveLoginButton.setOnClickListener(this);
        cancelLoginButton = (Button) findViewById(R.id.cancellogin);
        cancelLoginButton.setOnClickListener(this);

        registerLink = (TextView) findViewById(R.id.register_link);
        registerLink.setOnClickListener(this);

        resetLink = (TextView) findViewById(R.id.reset_link);
        resetLink.setOnClickListener(this);
    }

    /**
     * Inits the vari.
     */
    private void initVariables() {
        // mkdir creates only this last directory level and returns false if it cannot.
        File lastDirectory_1 = new File("/data/data/com.renvilia.reader.txcf/temp");
        if (!lastDirectory_1.exists()) {
            lastDirectory_1.mkdir();
        }
        userInfoStore = BookShelfManager.getInstance(this);
        requestList = new ArrayList<>();

        ReaderPreferences2.loadPreferences(this);
        // No stored user id means the default account, which sendAuthRequest later sends as
        // "00000".
        if (ReaderPreferences2.getUserId() == null) { // 默认账户
            isDefaultAccount = true;
        } else {
            isDefaultAccount = false;
        }
        ReaderPreferences2.setUserType(isDefaultAccount);

        if (ReaderOpenHelper.needsPasswordFix) {
            ReaderOpenHelper.fixUserEncrypted();
        }

        ReaderPreferences2.commitReader();

        receiverFilter.addAction("com.renvilia.reader.txcf.WLANRAPIDLOGIN.LOADING");
        usernameLabel.setText(getString(R.string.wlan_login_accountnumber1));
        passwordLabel.setText(getString(R.string.wlan_login_password1) + "    "
                + getString(R.string.wlan_login_password2));
        rememberAccount = ReaderPreferences2.isRememberPassword();

        // Both boxes are checked before their listeners are attached, so setting this default does
        // not fire the listeners.
        savePasswordBox.setChecked(true);
        autoLoginBox.setChecked(true);

        savePasswordBox.setOnCheckedChangeListener(new ToggleUncheckListener(this));
        autoLoginBox.setOnCheckedChangeListener(new CheckedChangeListener(this));

        // Both stored values must be non-empty before decryption. Both decrypted values must be
        // non-null, and clearEditText false, before they are shown.
        if (rememberAccount) {
            String accountNumber = ReaderPreferences2.getEptAccountNumber();
            String password = ReaderPreferences2.getEptPassword();

            if (!("".equals(accountNumber)) && !("".equals(password))) {
                username = CryptoUtil.decryptWithSeed(accountNumber, CM_Utility.getSeed().getBytes());
                this.password = CryptoUtil.decryptWithSeed(password, CM_Utility.getSeed().getBytes());
                if (username != null && this.password != null && !clearEditText) {
                    usernameEdit.setText(username);
                    passwordEdit.setText(this.password);
                }
            }
        }
    }

    /**
     * Local user log in.
     */
    private void accountLogin() {
        String emailaddr = usernameEdit.getText().toString().trim();
        String passwordaddr = passwordEdit.getText().toString().trim();

        if ((emailaddr == null || "".equals(emailaddr))) {
            Toast.makeText(this, R.string.wlan_error_message_empty_phonenumber, Toast.LENGTH_LONG).show();
            usernameEdit.setFocusable(true);
        } else if (emailaddr.length() < 5) {
            Toast.makeText(this, R.string.register_username_counterror, Toast.LENGTH_LONG).show();
            usernameEdit.setFocusable(true);
        } else if (emailaddr.length() > 20) {
            Toast.makeText(this, R.string.server_response_7119, Toast.LENGTH_LONG).show();
            usernameEdit.setFocusable(true);
        } else if (passwordaddr == null || "".equals(passwordaddr)) {
            Toast.makeText(this, R.string.wlan_error_message_empty_password, Toast.LENGTH_LONG).show();
            passwordEdit.setFocusable(true);
        } else if (passwordaddr.length() < 4) {
            Toast.makeText(this, R.string.wlan_error_message_password_length_less_than_four, Toast.LENGTH_LONG)
                    .show();
            passwordEdit.setFocusable(true);
        } else if (passwordaddr.length() > 14) {
            Toast.makeText(this, R.string.wlan_error_message_password_length_more_than_fourteen, Toast.LENGTH_LONG)
                    .show();
            passwordEdit.setFocusable(true);
        } else {
            username = emailaddr;
            this.password = passwordaddr;
            CM_Utility.resetSession();
            CM_Utility.setUserName(username, true);
            CM_Utility.setPassword(password);

            Logger.logDebug("cc", "wlanLogin setRememberPassword true");

            // Login type 3 is the value completeLogin checks before saving the checkbox and
            // credential settings, and the value initViews treats as an account change when there
            // is no qualifying SIM.
            CM_Utility.getPreferences().setLoginType(3);
            // The request is sent before the progress dialog is shown. If Authenticator is not
            // IDLE, nothing is sent but the dialog still appears.
            sendAuthRequest();
            startLogin();
        }
    }

    /**
     * Using cmwap fast but insecure login.
     */
    private void cmwapLogin() {
        CM_Utility.setProxyType(ProxyType.PROXY_MOBILE_WAP);
        CM_Utility.resetSession();
        sendAuthRequest();
        startLogin();
    }

    /**
     * Does nothing without a SIM of operator type 1. If the last login type was neither 1 nor 2 it
     * uses type 1 WAP auth, otherwise type 2 token auth. Both paths set smsLoginPending, so
     * completeLogin later turns auto login off.
     */
    private void fastLogin() {
        if (WlanAuthManager.hasSim(this) && (WlanAuthManager.getOperatorType(this) == 1)) {
            if (CM_Utility.getPreferences().getLastLoginType() != 1
                    && CM_Utility.getPreferences().getLastLoginType() != 2) {
                CM_Utility.getPreferences().setLoginType(1);
                cmwapLogin();
            } else {
                CM_Utility.getPreferences().setLoginType(2);
                checkToken();
                startLogin();
            }
            smsLoginPending = true;
        }
    }

    /**
     * Registers user account.
     */
    private void register() {
        Intent intent = new Intent(this, WLanRegister.class);
        startActivity(intent);
    }

    /**
     * Operator type 1 opens the mobile-user password screen, and any other type opens the
     * non-mobile one.
     */
    private void retrievePassword() {
        Intent intent;
        if (WlanAuthManager.getOperatorType(currentInstance) == 1) {
            intent = new Intent(this, MobileUserRetrievePassword.class);
            startActivity(intent);
        } else {
            intent = new Intent(this, NonMobileUserRetrievePassword.class);
            startActivity(intent);
        }
    }

    /**
     * Shows the login progress dialog.
     */
    final void startLogin() {
        CM_Utility.setUserPermission(true);

        isCancelled = false;

        // Dialog 1 comes from onCreateDialog, which reuses loadingDialog once it exists.
        WLanLogin.this.showDialog(1);
        startLoadingProgress();
    }

    /**
     * Starts the loading progress handler.
     */
    private void startLoadingProgress() {
        // A new handler replaces the field on each call, and its loop is started with message 0.
        timeoutHandler = new LoadingProgressHandler(this);

        timeoutHandler.sendEmptyMessage(0);
    }

    /**
     * Send auth request.
     */
    final void sendAuthRequest() {
        if (Authenticator.getInstance().getState() == LoginState.IDLE) {
            Authenticator.getInstance().setState(LoginState.AUTH_ing);
            // The marker pairs with the poll in handleResult, so this request's answer is the one
            // that empties the queue.
            pendingRequests.add("");
            if (CM_Utility.getProxyType() == ProxyType.PROXY_MOBILE_WAP) {
                // The default account sends "00000" and marks the answer for the new-user branch;
                // other accounts send the stored user id.
                if (isDefaultAccount) {
                    CM_Utility.setUserId("00000");
                    isNewUser = true;
                } else {
                    CM_Utility.setUserId(ReaderPreferences2.getUserId());
                }
                String registerCode = new String(RegCodeService.getInstance(this).buildSignature());
                String md5Token = CM_Utility.getMd5Token();
                CM_Utility.sendRequest(90, ApiRequestBuilder.getInstance().buildAuthXml(registerCode, true, true,
                        ReaderPreferences2.getTimestamp(), true, md5Token, "48"), ScreenType.WLAN_LOGIN);
            } else {
                if (isDefaultAccount) {
                    CM_Utility.setUserId("00000");
                    isNewUser = true;
                } else {
                    CM_Utility.setUserId(ReaderPreferences2.getUserId());
                }
                String registerCode = new String(RegCodeService.getInstance(this).buildSignature());
                String md5Token = CM_Utility.getMd5Token();
                CM_Utility.sendRequest(90, ApiRequestBuilder.getInstance().buildAuthXml(registerCode, true, true,
                        ReaderPreferences2.getTimestamp(), true, md5Token, "48"), ScreenType.WLAN_LOGIN);
            }
        }
    }

    /**
     * Save auth setting.
     */
    private void saveAuthSetting() {
        ReaderPreferences2.setRememberPassword(savePasswordBox.isChecked());

        if (savePasswordBox.isChecked()) {
            if (username != null && !username.equals("")) {
                ReaderPreferences2.setEptAccountNumber(CryptoUtil.encryptWithSeed(username, CM_Utility.getSeed()
                        .getBytes()));
            }
            if (password != null && !password.equals("")) {
                // Encrypt by seed.
                ReaderPreferences2.setEptPassword(CryptoUtil.encryptWithSeed(password, CM_Utility.getSeed().getBytes()));
            }
        } else {
            ReaderPreferences2.setEptAccountNumber("");
            ReaderPreferences2.setEptPassword("");
        }
        
        if (autoLoginBox.isChecked()) {
            ReaderPreferences2.setAutoLogin(true);
        } else {
            ReaderPreferences2.setAutoLogin(false);
        }
        ReaderPreferences2.commitReader();
    }

    /**
     * Finishes a successful login in a fixed order: broadcasts, cart request, preference updates,
     * cached cart, dialog removal, toast, callback, notification cleanup, finish. finish comes
     * last so the toast and callbacks run while the activity is still active.
     */
    final void completeLogin() {
        // notify account change.
        sendBroadcast(new Intent("USER_INDENTITY_SWITCH_ACTION"));
        // notify webview refresh.
        sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTION"));

        requestUserCart();

        LocalLoginUtil.loginInProgress = true;
        ReaderPreferences2.setLoginMode(false);
        // SMS fast login never leaves auto login switched on.
        if (smsLoginPending) {
            // Turn off auto login switch.
            ReaderPreferences2.setAutoLogin(false);
            smsLoginPending = false;
        }
        ReaderPreferences2.commitReader();
        // Set notification mode according to shared preference.
        if (ReaderPreferences2.isAsynchronousNotify()) {
            CM_Utility.setAsynchronousNotify(true);
        } else {
            CM_Utility.setAsynchronousNotify(false);
        }
        CM_Utility.applyNotifyMode();

        // Checkbox and credential settings are saved only for account login, type 3.
        if (CM_Utility.getPreferences().getLoginType() == 3) {
            saveAuthSetting();
        }
        sendCachedDataRequest();
        WLanLogin.this.removeDialog(1);
        if (isPasswordChange) {
            Toast.makeText(this, R.string.wlan_login_change_password, Toast.LENGTH_LONG).show();
        } else {
            showLoginSuccessToast();
        }

        // onLoginSuccess runs before execute, and both are skipped when no callback was
        // registered.
        if (loginCallback != null) {
            loginCallback.onLoginSuccess();
            loginCallback.execute();
        }

        // Reset presub count.
        ReaderPreferences2.setPresubCountValue("0");
        ReaderPreferences2.commitReader();
        NotificationHelper.cancelAllNotifications(this);
        finish();
    }

    /**
     * Show platform upgrade dialog.
     */
    private void showPlatformUpgradeDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.platform_upgrade_dialog, null);
        TextView textView = (TextView) layout.findViewById(R.id.DialogText);
        if (ReaderStateHolder.resultMessage != null) {
            textView.setText(ReaderStateHolder.resultMessage);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout).setPositiveButton(
                R.string.dialog_platform_upgrade_button_offline, new DialogThreeClickListener(this)).setNegativeButton(
                R.string.dialog_platform_upgrade_button_quit, new DialogTwoClickListener(this)).setCancelable(false)
                .show();
    }

    /**
     * Same notice layout as showNoticeDialog but with the fixed no-SD-card text and
     * NoSdCardOkListener.
     */
    final void showNoSdcardAlert() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.alert_dialog_no_title, null);

        TextView text = (TextView) layout.findViewById(R.id.alert_text);
        ImageView icon = (ImageView) layout.findViewById(R.id.alert_icon);
        text.setText(R.string.no_sccard_alert);
        icon.setImageResource(R.drawable.cmcc_dialog_notice);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout).setPositiveButton(R.string.button_confirm,
                new NoSdCardOkListener(this)).setCancelable(false).show();
    }

    /**
     * Rounds to two decimal places, half up.
     */
    public double roundTwoDecimals(double value) {
        BigDecimal v = new BigDecimal(value);
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void onError(int errorCode) {
        Logger.logError("MainScreen nofifyRes", "status: " + errorCode);
        if (errorCode != 0) {
            if (errorCode == 401) {
                authRetryCount++;
                if (authRetryCount < 3) {
                    RegCodeService.getInstance(this).getRegCode(this);
                    return;
                }
            }
            Toast.makeText(this, getErrorDescription(errorCode), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 发送获取令牌请求。
     *
     * @param type   请求类型
     * @param sendSms 是否需要发短信鉴权
     */
    public void requestToken(int type, boolean sendSms) {
        if (Authenticator.getInstance().getState() != LoginState.GETTING_TOKEN) {
            Authenticator.getInstance().setState(LoginState.GETTING_TOKEN);
            requestType = type;
            if (NetworkUtil.isNetworkAvailable(currentInstance)) {
                Logger.logDebug(TAG, "requestToken checkSimState");
                if (sendSms) {
                    WlanAuthManager.getInstance(currentInstance).sendAuthMessage();
                }
                WlanAuthManager.getInstance(currentInstance).saveSimHash();
                startLoginTimeout();
                Logger.logDebug(TAG, " send get Token request");
            }
        }
    }

    /**
     * 下载完成后自动升级
     *
     * @param path the path
     */
    public void startUpdateCMReader(String path) {
        Logger.logDebug("zzh", "startUpdateCMReader");
        CM_Utility.installUpdate(path);
        removeDialog(2);
        finish();
    }

    /**
     * Handles a download progress notice.
     *
     * @param event event handle
     * @return always true
     */
    public boolean handleDownloadFeedback(DownloadNotice event) {
        Logger.logDebug("zzh", "handleResult FeedBack");
        DownloadNoticeWithInfo mNotice = (DownloadNoticeWithInfo) event;
        long fileLength = mNotice.data.fileSize;
        long downLoadFileSize = mNotice.data.downloadedSize;

        // Sizes are converted to megabytes and rounded, e.g. 3,145,728 of 10,485,760 bytes shows
        // "3.0M/10.0M".
        double downMByte = Double.valueOf(String.valueOf(downLoadFileSize)) / (1024.0 * 1024.0);
        double fileMbyte = Double.valueOf(String.valueOf(fileLength)) / (1024.0 * 1024.0);
        downMByte = roundTwoDecimals(downMByte);
        fileMbyte = roundTwoDecimals(fileMbyte);

        Logger.logDebug("zzh", "handleResult FeedBack DownSize: " + downLoadFileSize);
        Logger.logDebug("zzh", "handleResult FeedBack FileSize: " + fileLength);

        // Integer percentage: 3,145,728 × 100 / 10,485,760 = 30. If either size is 0, progress
        // stays at 0.
        if (downLoadFileSize != 0 && fileLength != 0) {
            long percent = downLoadFileSize * 100 / fileLength;
            Logger.logDebug("zzh", "handleResult FeedBack ProgressBar Size is: " + percent);
            downloadPercent = (int) percent;
        } else {
            downloadPercent = 0;
        }

        // A null bar means dialog 2 is not showing, so the download is deleted and the storage
        // setting restored instead of updating the views.
        if (downloadProgressBar == null) {
            CM_Utility.sendDownloadCommand(CommandType.CM_DOWNLOAD_DELETE, mNotice.data.url, ScreenType.WLAN_LOGIN);
            removeDialog(2);
            applyStorePosition();
        } else {
            if (downloadPercent <= 100) {
                downloadProgressBar.setProgress(downloadPercent);
            }

            // The weak-signal warning fires only under 3% progress, while CM_Utility.busy is set,
            // and at most once.
            if (downloadPercent < 3 && weakSignalWarned && CM_Utility.busy) {
                Toast.makeText(this, R.string.show_weak_signal, Toast.LENGTH_LONG).show();
                weakSignalWarned = false;
            }

            String viewSize = downMByte + "M/" + fileMbyte + "M   ";
            downloadSizeText.setText(viewSize);

            String percentSize = downloadPercent + "%";
            downloadPercentText.setText(percentSize);

            Logger.logDebug("zzh", "handleResult FeedBack: " + mNotice.status);

            // On finish, the installer starts and this screen finishes, and applyStorePosition
            // then restores the storage choice.
            if (mNotice.status == DownloadState.CM_DOWNLOAD_FINISH) {
                try {
                    String path = mNotice.data.filePath;
                    removeDialog(2);
                    startUpdateCMReader(path);
                    applyStorePosition();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Connection errors and a full card both delete the partial download, show a toast,
            // close the dialog and restore the storage choice.
            if (mNotice.status == DownloadState.CM_DOWNLOAD_ERROR_CONNECT) {
                CM_Utility.sendDownloadCommand(CommandType.CM_DOWNLOAD_DELETE, mNotice.data.url, ScreenType.WLAN_LOGIN);
                Toast.makeText(this, getString(R.string.client_tip_message_6), Toast.LENGTH_SHORT).show();
                removeDialog(2);
                applyStorePosition();
            } else if (mNotice.status == DownloadState.CM_DOWNLOAD_ERROR_SDCARD_FULL) {
                CM_Utility.sendDownloadCommand(CommandType.CM_DOWNLOAD_DELETE, mNotice.data.url, ScreenType.WLAN_LOGIN);
                Toast.makeText(this, getString(R.string.no_free_space_alert), Toast.LENGTH_SHORT).show();
                removeDialog(2);
                applyStorePosition();
            }
        }

        return true;
    }

    /**
     * Handle different code.
     *
     * @param event event handle
     * @return true, if successful
     */
    public boolean handleResult(int event) {
        Logger.logDebug(TAG, "handleResult: " + event + "#: " + CM_Utility.getResultCode(event));
        boolean result = false;
        if (153 == event) {
            // Save token for future use
            handleTokenResult(CM_Utility.getResultCode(event));
        }

        // Resetting to IDLE lets the next sendAuthRequest or sendWlanAuthRequest pass its state
        // guard.
        Authenticator.getInstance().setState(LoginState.IDLE);
        if (139 == event) {
            result = true;
        } else {
            // Example trace: one auth sent adds one marker, this poll leaves size 0 and the result
            // is processed. With two markers queued, size 1 remains and this answer is skipped.
            pendingRequests.poll();
            if (pendingRequests.size() > 0) {
                Logger.logDebug("zzh", "handleResult request size: " + pendingRequests.size());
                result = true;
            } else if (isCancelled) {
                Logger.logDebug("zzh", "handleResult CancelAction");
                result = true;
            } else {
                String state = CM_Utility.getResultCode(event);
                // A missing or "-1" code ends the login through handleLoginError, and the return
                // value stays false.
                if (state == null || state.equalsIgnoreCase("-1")) {
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(0);
                        removeDialog(1);
                    }
                    handleLoginError(state);
                } else if (state.equals("-2")) {
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(0);
                        removeDialog(1);
                    }
                    Toast.makeText(this, CM_Utility.getErrorMessage(state), Toast.LENGTH_LONG).show();
                    Logger.logError("cc","wlanlogin handleResult !=CM_GETREQUEST_GET_CATALOGLIST setUserPermission(false)");
                    CM_Utility.setUserPermission(false);
                    CM_Utility.getPreferences().setLoginType(4);
                    result = true;
                } else if (state.equals("7070")) {
                    showPlatformUpgradeDialog();
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(0);
                        removeDialog(1);
                    }
                    result = true;
                } else if (event == 0) {
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(0);
                        removeDialog(1);
                    }
                    CM_Utility.getPreferences().setLoginType(4);
                    Toast.makeText(this, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
                    result = true;
                } else {
                    if (event == 90) {
                        // New-user answer to the "00000" auth. A non-"0" code clears the stored
                        // credentials and fails. Success stores page data and either handles
                        // update info or sends a second auth with the returned user id.
                        if (isNewUser) {
                            Logger.logDebug("zzh", "handleResult New User");   
                            isNewUser = false;
                            if (state == null || !state.equalsIgnoreCase("0")) {
                                Logger.logDebug("zzh", "handleResult New User Authenticate4 Failed Status: " + state);
                                if (timeoutHandler != null) {
                                    timeoutHandler.removeMessages(0);
                                    removeDialog(1);
                                }
                                loginSucceeded = false;
                                CM_Utility.setUserName("", true);
                                CM_Utility.setPassword("");
                                handleLoginError(state);
                                return result;
                            }
                            try {
                                Logger.logDebug("zzh", "Authenticate4 New User Success");
                                authResult = CM_Utility.getAuthResult();
                                userId = authResult.getPageId();

                                if (userId != null && !userId.equalsIgnoreCase("")) {

                                    List<BlockItemInfo> catalogNames = new ArrayList<BlockItemInfo>();
                                    catalogNames = authResult.getPages();

                                    if (catalogNames != null && catalogNames.size() > 0) {
                                        // The loop does not stop at the first match, so the last
                                        // page whose catalogId equals the page id supplies the
                                        // nickname.
                                        for (int i = 0; i < catalogNames.size(); i++) {
                                            BlockItemInfo tempName = catalogNames.get(i);
                                            if (tempName.catalogId.equalsIgnoreCase(userId)) {
                                                nickname = tempName.name;
                                            }
                                        }
                                    }
                                }
                                ReaderPreferences2.setLocalPageId(userId);
                                ReaderPreferences2.setLocalPageName(nickname);
                                ReaderPreferences2.commitReader();

                                sessionId = authResult.getUserId();
                                pendingUserId = authResult.getChangePasswordFlag();
                                if (pendingUserId != null) {
                                    if (pendingUserId.equals("1")) {
                                        isPasswordChange = true;
                                    } else {
                                        isPasswordChange = false;
                                    }
                                } else {
                                    isPasswordChange = false;
                                }

                                // With no user id, parsed client info is read as an update notice;
                                // anything else counts as a failed login.
                                if (sessionId == null) {
                                    Logger.logDebug("zzh", "handleResult New User userID == null");
                                    boolean updateInfo = authResult.isClientInfoParsed();
                                    Logger.logDebug("zzh", "handleResult New User updateInfo: " + updateInfo);
                                    if (updateInfo) {
                                        updateChecked = true;
                                        Logger.logDebug("zzh", "handleResult New User Update must:"
                                                + ReaderPreferences2.isUpdateMust());
                                        // A mandatory update stops the login here: its dialog is
                                        // shown, the loading dialog closed and the form settings
                                        // saved.
                                        if (ReaderPreferences2.isUpdateMust()) {
                                            showMandatoryUpdateDialog();
                                            if (timeoutHandler != null) {
                                                timeoutHandler.removeMessages(0);
                                                removeDialog(1);
                                            }
                                            saveAuthSetting();
                                            return true;
                                        } else {
                                            return true;
                                        }
                                    } else {
                                        if (timeoutHandler != null) {
                                            timeoutHandler.removeMessages(0);
                                            removeDialog(1);
                                        }
                                        loginSucceeded = false;
                                        handleLoginError("-1");
                                        return true;
                                    }
                                } else {
                                    // The returned id is used at once and persisted unless it is
                                    // "00001" or "00000".
                                    CM_Utility.setUserId(sessionId);

                                    if (!sessionId.equalsIgnoreCase("00001")
                                            && !sessionId.equalsIgnoreCase("00000")) {
                                        ReaderPreferences2.setUserId(sessionId);
                                        ReaderPreferences2.commitReader();
                                    }
                                    String registerCode = new String(RegCodeService.getInstance(this).buildSignature());
                                    String md5Token = CM_Utility.getMd5Token();
                                    // The second auth adds its own marker so the poll for its
                                    // answer leaves the queue empty; because isNewUser is already
                                    // false, that answer takes the old-user branch.
                                    pendingRequests.add("");
                                    CM_Utility.sendRequest(90, ApiRequestBuilder.getInstance().buildAuthXml(registerCode,
                                            true, true, ReaderPreferences2.getTimestamp(), true, md5Token, "48"),
                                            ScreenType.WLAN_LOGIN);
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (timeoutHandler != null) {
                                    timeoutHandler.removeMessages(0);
                                    removeDialog(1);
                                }
                                loginSucceeded = false;
                                handleLoginError("-1");
                                return true;
                            } finally {
                                // The finally block runs on every exit from the try, including the
                                // returns inside it, so the parser is cleared before the next
                                // result.
                                authResult.clear();
                                authResult = null;
                            }
                        } else {
                            // Old-user answer. A non-"0" code fails and returns false; "0" reads
                            // page, number and user data, may stop for an update dialog, and then
                            // completes the login data or fails on an empty user id.
                            Logger.logDebug("zzh", "handleResult Old User");
                            if (state == null || !state.equalsIgnoreCase("0")) {
                                Logger.logDebug("zzh", "handleResult Old User Authenticate4 Failed Status: " + state);
                                if (timeoutHandler != null) {
                                    timeoutHandler.removeMessages(0);
                                    removeDialog(1);
                                }
                                loginSucceeded = false;
                                handleLoginError(state);
                                return result;
                            }
                            if (CM_Utility.getResponse(event, "null") == null) {
                                Logger.logError("zw", "CatalogListDoc is null");
                            }
                            try {
                                Logger.logDebug("zzh", "Authenticate4 Old User Success");
                                // Captured before the update info is checked; currentUpdateId is
                                // read afterwards for comparison.
                                previousUpdateId = ReaderPreferences2.getUpdateVersion();
                                authResult = CM_Utility.getAuthResult();
                                String pageId = authResult.getPageId();
                                String pageName = "";

                                if (pageId != null && !pageId.equalsIgnoreCase("")) {

                                    List<BlockItemInfo> catalogNames = new ArrayList<BlockItemInfo>();
                                    catalogNames = authResult.getPages();

                                    if (catalogNames != null && catalogNames.size() > 0) {
                                        for (int i = 0; i < catalogNames.size(); i++) {
                                            BlockItemInfo tempName = catalogNames.get(i);
                                            if (tempName.catalogId.equalsIgnoreCase(pageId)) {
                                                pageName = tempName.name;
                                            }
                                        }
                                    }
                                }
                                ReaderPreferences2.setLocalPageId(pageId);
                                ReaderPreferences2.setLocalPageName(pageName);
                                ReaderPreferences2.commitReader();

                                CM_Utility.setUserNumber(authResult.getMsisdn());
                                sessionId = authResult.getUserId();
                                pendingUserId = authResult.getChangePasswordFlag();
                                if (pendingUserId != null) {
                                    if (pendingUserId.equals("1")) {
                                        isPasswordChange = true;
                                    } else {
                                        isPasswordChange = false;
                                    }
                                } else {
                                    isPasswordChange = false;
                                }
                                // Skipped when the new-user branch already handled update info for
                                // this login.
                                if (!updateChecked) {
                                    try {
                                        boolean updateInfo = authResult.isClientInfoParsed();
                                        Logger.logDebug("zzh", "handleResult Old User updateInfo: " + updateInfo);
                                        if (updateInfo) {
                                            Logger.logDebug("zzh", "handleResult Old User Update must:"
                                                    + ReaderPreferences2.isUpdateMust());
                                            if (ReaderPreferences2.isUpdateMust()) {
                                                showMandatoryUpdateDialog();
                                                if (timeoutHandler != null) {
                                                    timeoutHandler.removeMessages(0);
                                                    removeDialog(1);
                                                }
                                                saveAuthSetting();
                                                return true;
                                            }

                                            // The optional dialog is shown when the version
                                            // changed, e.g. "a" before and "b" after, or when the
                                            // version is the same but "not prompt" is unset. The
                                            // timer is stopped before the dialog appears.
                                            currentUpdateId = ReaderPreferences2.getUpdateVersion();
                                            if (!previousUpdateId.equals(currentUpdateId)) {
                                                timeoutHandler.removeMessages(0);
                                                showOptionalUpdateDialog();
                                                saveAuthSetting();
                                                return true;
                                            } else {
                                                if (!ReaderPreferences2.isNotPrompt()) {
                                                    timeoutHandler.removeMessages(0);
                                                    showOptionalUpdateDialog();
                                                    saveAuthSetting();
                                                    return true;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (timeoutHandler != null) {
                                            timeoutHandler.removeMessages(0);
                                            removeDialog(1);
                                        }
                                        loginSucceeded = false;
                                        handleLoginError("-1");
                                        return true;
                                    }
                                }

                                // An empty or missing user id after a "0" code still counts as a
                                // failed login.
                                if (sessionId == null || sessionId.length() <= 0) {
                                    if (timeoutHandler != null) {
                                        timeoutHandler.removeMessages(0);
                                        removeDialog(1);
                                    }
                                    loginSucceeded = false;
                                    handleLoginError("-1");
                                    return true;
                                } else {
                                    // When the returned id differs from the device identifier it
                                    // becomes the current user id, is persisted unless it is a
                                    // placeholder, and isDefaultAccount is set before the user
                                    // type is saved.
                                    if (!CM_Utility.getDeviceIdentifier().equals(sessionId)) {
                                        CM_Utility.setUserId(sessionId);
                                        isDefaultAccount = true;
                                        if (!sessionId.equalsIgnoreCase("00001")
                                                && !sessionId.equalsIgnoreCase("00000")) {
                                            ReaderPreferences2.setUserId(sessionId);
                                            ReaderPreferences2.commitReader();
                                        }
                                    }

                                    ReaderPreferences2.setUserType(isDefaultAccount);
                                    ReaderPreferences2.commitReader();

                                    // After success, recent accounts are sent, bookmarks load on a
                                    // background thread, and user info is requested as event 8.
                                    saveRecentAccounts();

                                    ItemList bookmarks = authResult.getBookmarks();
                                    BookAbstractLoadThread readerAbstractRequest = new BookAbstractLoadThread(
                                            this, bookmarks);

                                    readerAbstractRequest.start();

                                    loginSucceeded = true;

                                    requestUserInfo();
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (timeoutHandler != null) {
                                    timeoutHandler.removeMessages(0);
                                    removeDialog(1);
                                }
                                loginSucceeded = false;
                                handleLoginError("-1");
                            } finally {
                                authResult.clear();
                                authResult = null;
                            }
                            // Reached after a caught exception, so the result is still reported as
                            // handled.
                            result = true;
                        }
                    } else {
                        // A successful event 8, the user-info request, loads the parsed user
                        // information.
                        if (event == 8 && state != null && state.equals("0")) {
                            new UserInfoParser().load();
                        }
                        result = true;
                    }
                }
            }

        }
        return result;
    }

    /**
     * Return current state.
     *
     * @return int value of state
     */
    public int getLoginState() {
        return loginState;
    }

    /**
     * Shows mandatory update dialog with download.
     */
    public void showMandatoryUpdateDialog() {
        String message = ReaderPreferences2.getUpdateMessage();
        View layout = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        TextView textView = (TextView) layout.findViewById(R.id.dialog_text);
        if (message != null) {
            message = message.replace("\r\n", "\n") + "\n";
            textView.setText(message);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout).setPositiveButton(R.string.update_confirm,
                new UpdateDialogClickListener(this)).setNegativeButton(R.string.button_quit,
                new WLanLoginFinishListener(this)).setCancelable(false).show();
    }

    /**
     * Prepare for downloading the update.
     */
    public void getDownloadFile() {
        Logger.logDebug("zzh", "getDownloadFile Begin");

        downloadUrl = ReaderPreferences2.getUpdateUrl();
        if (downloadUrl == null) {
            Logger.logDebug("zzh", "getDownloadFile URL == null");
            Toast.makeText(WLanLogin.this, R.string.update_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Logger.logDebug("zzh", "getDownloadFile URL: " + downloadUrl);

        URL url = null;
        try {
            url = new URL(downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For WAP proxy, the JVM-wide http.proxyHost and http.proxyPort properties are set. They
        // apply to every later HttpURLConnection in the process, not only this download.
        ProxyType type = CM_Utility.getProxyType();
        switch (type) {
            case PROXY_MOBILE_WAP:
                String ip = CM_Utility.getProxyHost();
                Properties prop = System.getProperties();
                prop.setProperty("http.proxyHost", ip);
                prop.setProperty("http.proxyPort", "80");
                break;
            default:
                break;
        }
        try {
            // Follow redirects to get the final download URL.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // getResponseCode performs the request, and getURL then reports the address after
            // redirects, which replaces downloadUrl.
            Logger.logDebug("zzh", "getDownloadFile responseCode: " + conn.getResponseCode());
            Logger.logDebug("zzh", "getDownloadFile URL is: " + conn.getURL().toString());
            downloadUrl = conn.getURL().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens a second connection only to log its URL.
        try {
            Logger.logDebug("zzh",
                    "getDownloadFile " + ((HttpURLConnection) url.openConnection()).getURL().toString());
        } catch (Exception e) {
            Logger.logDebug("zzh", "getDownloadFile openURL error: " + e.toString());
            e.printStackTrace();
        }
        Logger.logDebug("zzh", "getDownloadFile CM_Utility.getBookPath(): " + CM_Utility.getBookPath());

        // The current store position is saved for applyStorePosition, and "sdcard" is forced
        // before the download starts.
        storagePath = ReaderPreferences2.getSettingStorePosition();
        if (!storagePath.equals("sdcard")) {
            ReaderPreferences2.setSettingStorePosition("sdcard");
            ReaderPreferences2.commitReader();
        }

        CM_Utility.sendDownloadCommand(CommandType.CM_DOWNLOAD_START, downloadUrl, ScreenType.WLAN_LOGIN);
    }

    /**
     * Sends request 85 with fixed paging arguments, and only when the session has user permission.
     */
    public void requestUserCart() {
        if (CM_Utility.hasUserPermission()) {
            CM_Utility.sendRequest(85, ApiRequestBuilder.getInstance().buildPageXml(0, 30, 0, 0), ScreenType.LOADING);
        }
    }

    /**
     * Posts request 8 under the AUTHENTICATE screen type, only with user permission.
     */
    public void requestUserInfo() {
        if (CM_Utility.hasUserPermission()) {
            CM_Utility.postRequest(8, null, ScreenType.AUTHENTICATE, false);
        }
    }

    /**
     * Check whether already has token, if not, get token.
     */
    public void checkToken() {
        if (!(WlanAuthManager.getStoredKey().equals(""))) {
            if (WlanAuthManager.getInstance(this).hasSimChanged()) {
                Logger.logDebug(TAG, "checkIsim changed requestToken");
                requestToken(9, true);
            } else {
                CM_Utility.resetSession();
                sendWlanAuthRequest();
                Logger.logError(TAG, " sms direct connect===");
            }
        } else {
            requestToken(9, true);
        }
    }

    /**
     * Sends the WLAN authentication request with the stored token.
     */
    public void sendWlanAuthRequest() {
        if (Authenticator.getInstance().getState() == LoginState.IDLE) {
            Authenticator.getInstance().setState(LoginState.AUTH_ing);

            if (ReaderPreferences2.getUserId() == null) {
                CM_Utility.setUserId("00000");
            } else {
                CM_Utility.setUserId(ReaderPreferences2.getUserId());
            }
            String registerCode = new String(RegCodeService.getInstance(this).buildSignature());
            // The shared counter is incremented on each send. The same value goes into the request
            // and into computeStoken, so both sides see the same count.
            WlanAuthManager.counter++;
            int authCount = WlanAuthManager.counter;

            // A blank stored token, or one that fails to decrypt, leaves decryptedToken as "" for
            // the stoken computation.
            String encryToken = ReaderPreferences2.getToken();
            if (encryToken.equals("")) {
                decryptedToken = "";
            } else {
                try {
                    decryptedToken = CryptoUtil.decrypt(encryToken);
                } catch (Exception e) {
                    decryptedToken = "";
                }
            }

            CM_Utility.sendRequest(90, ApiRequestBuilder.getInstance().buildWlanAuthXml(
                    registerCode,
                    true,
                    true,
                    ReaderPreferences2.getTimestamp(),
                    true,
                    null,
                    "48",
                    authCount,
                    WlanAuthManager.getInstance(this).getImsiHash(),
                    WlanAuthManager.computeStoken(decryptedToken, authCount)
                ), ScreenType.WLAN_LOGIN);
        }
    }

    /**
     * Fail to get Token, reset current state.
     */
    public void onGetTokenFailed() {
        Authenticator.getInstance().setState(LoginState.IDLE);
        if (CM_Utility.getPreferences().isChangingAccount()) {
            CM_Utility.getPreferences().setChangingAccount(false);
            CM_Utility.getPreferences().setLoginType(CM_Utility.getPreferences().getPreviousLoginType());
            Toast.makeText(currentInstance, R.string.toast_change_account_failed, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            CM_Utility.getPreferences().setLoginType(4);
            CM_Utility.resetSession();
            sendAuthRequest();
        }
        
    }

    @Override
    public void onClick(View v) {
        if (v.isEnabled()) {
            switch (v.getId()) {
            case R.id.savelogin:
                accountLogin();
                break;
            case R.id.cancellogin:
                // Cancel and the back key both notify the callback before the screen closes.
                if (loginCallback != null) {
                    loginCallback.onCancel();
                }
                finish();
                break;
            case R.id.register_link:
                register();
                break;
            case R.id.reset_link:
                retrievePassword();
                break;
            case R.id.cmwap_fast_login:
                fastLogin();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlan_login);
        // Only one login screen is kept: an earlier instance is finished before this one takes its
        // place.
        if (currentInstance != null) {
            if (currentInstance != this) {
                currentInstance.finish();
                currentInstance = null;
            }
        }
        Intent intent = getIntent();
        if (intent != null) {
            // Read before initVariables, which uses it to decide whether stored credentials fill
            // the form.
            clearEditText = intent.getBooleanExtra("clearEditText", false);
        }

        currentInstance = this;
        loginState = 1;

        // store LoginCallback
        loginCallback = LoginManager.getCallback();
        // initViews must precede initVariables, and registerReceiver must come after the filter
        // action that initVariables adds.
        initViews();
        initVariables();
        registerReceiver(loginReceiver, receiverFilter);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
        case 1:
            dialogStatus = 0;
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, this, R.style.WlanDialog, id);
                loadingDialog.setCancelable(true);
            }
            dialog = loadingDialog;
            break;
        case 2:
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.update, null);
            // The progress views are rebound each time dialog 2 is built, and
            // handleDownloadFeedback writes to them.
            downloadProgressBar = (ProgressBar) layout.findViewById(R.id.progress_update);
            downloadSizeText = (TextView) layout.findViewById(R.id.download_size);
            downloadPercentText = (TextView) layout.findViewById(R.id.download_percent);
            downloadProgressBar.setMax(100);
            downloadProgressBar.setProgress(0);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            dialog = builder.setView(layout).setPositiveButton(R.string.boutique_reserve_cancel,
                    new LoginDialogClickListener(this)).setCancelable(false).create();
            break;
        case 3:
            LayoutInflater inflater2 = LayoutInflater.from(this);
            View cancelLayout = inflater2.inflate(R.layout.error_dialog, null);
            TextView msg = (TextView) cancelLayout.findViewById(R.id.DialogText);
            msg.setText(R.string.cancel_update_dialog_msg);

            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            dialog = builder2.setView(cancelLayout).setPositiveButton(R.string.bookstore_reserve_confirm,
                    new WLanLoginOkListener(this)).setNegativeButton(R.string.bookstore_reserve_cancel,
                    new WLanLoginCancelListener(this)).setCancelable(false).create();
            break;
        default:
            break;
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        loginCallback = null;
        loginState = 0;
        unregisterReceiver(loginReceiver);
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (loginCallback != null) {
                loginCallback.onCancel();
            }
            finish();
            break;
        case KeyEvent.KEYCODE_MENU:
            break;
        default:
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        NightSeekbarView.setSystemBrightnessMode(this, ReaderPreferences2.getSystemScreenBrightnessMode());
        SettingCustomer.setScreenOffTime2(this, ReaderPreferences2.getSystemScreenOffTimeout());

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(usernameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromInputMethod(usernameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromInputMethod(passwordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onResume() {
        ReaderPreferences2.setSystemScreenBrightnessMode(NightSeekbarView.getSystemBrightnessMode(this));
        NightSeekbarView.setSystemBrightnessMode(this, 0);
        NightSeekbarView.setWindowBrightness(this, ReaderPreferences2.getSettingNight());

        ReaderPreferences2.setSystemScreenOffTimeout(SettingCustomer.getScreenOffTime2(this));
        ReaderPreferences2.commitReader();
        SettingCustomer.setScreenOffTime2(this, ReaderPreferences2.getScreenOffTimeout());
        super.onResume();
    }

}
