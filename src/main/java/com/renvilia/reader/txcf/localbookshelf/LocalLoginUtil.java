/*
 * Central login coordinator for the reader. A single lazily created instance prepares preferences,
 * services and local data on construction, then drives authentication and the dialogs around it. A
 * flow starts through setCallback, restartLoginWithIntent, startLoginFlow or startLoginWithIntent.
 * The first two route through handleLoadingStatus, which either completes at once, retries with
 * the loading dialog and timeout handler, or dispatches authentication. Outside callers report
 * results through package methods such as onUserSwitch, onRetryRequested, onServerUnavailable and
 * onPlatformUpgrade. The int loadingStatus is the shared state: while it is 0 those results are
 * only recorded as a status code for the next handleLoadingStatus. Completion launches the pending
 * Intent or calls the bookshelf callback's startScan; failure shows a dialog chosen by error code.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookAbstractLoadThread;
import com.renvilia.reader.data.CatalogDao;
import com.renvilia.reader.data.ReaderOpenHelper;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.memoryresident.ReaderResidentMemoryService;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.SMS_wakeup;
import com.renvilia.reader.myspace.UpgradeDialog;
import com.renvilia.reader.myspace.PresetBookImporter;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.txcf.common.BookShelfManager;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PinyinIndexer;
import com.renvilia.reader.txcf.common.ReaderStateHolder;
import com.renvilia.reader.txcf.component.NoContextAlertDialog;
import com.renvilia.reader.txcf.login.AuthenticateXmlParser;
import com.renvilia.reader.txcf.login.WLanLogin;
import com.renvilia.reader.myspace.testInnerService;
import com.renvilia.reader.wlan.CryptoUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 集中式登录管理器
 * 负责登录以及和登录密切相关的一些初始化工作
 */
public class LocalLoginUtil {

	/**
	 * Static, so it is shared across the process. It is cleared by resetLoginState, by a cancelled
	 * upgrade result, and by the clear-login-state listener and task.
	 */
	public static boolean loginInProgress = false;

	/**
	 * Reset to false by onLoginComplete and exposed through getConnecting.
	 */
	private static boolean connecting = false;

	/**
	 * Starts true. It is turned off by onUserSwitch and onServerUnavailable, and nothing in this
	 * class turns it back on.
	 */
	private static boolean autoLoginEnabled = true;

	/**
	 * Strong reference to the authenticator. Several methods null it after one request, leaving
	 * only loginManagerRef, and getLoginManager rebuilds it if the soft reference was cleared.
	 */
	private com.renvilia.reader.txcf.login.Authenticator loginManager;

	/**
	 * Bookshelf target for the current flow. setCallback sets it while nulling pendingIntent, and
	 * restartLoginWithIntent does the reverse, so at most one of the two completion targets is
	 * active.
	 */
	BookshelfActions callback;

	/**
	 * Set by startTimeoutHandler. Many paths call removeMessages(0) on it to stop pending ticks,
	 * and onActivityResult posts a delayed tick on it.
	 */
	Handler timeoutHandler;

	Intent pendingIntent;

	private ProgressDialogHelper connectDialog;

	private SoftReference loginManagerRef = null;

	private boolean firstLogin;

	/**
	 * Device identifier used when no user id is stored. onActivityResult never persists it as a
	 * user id.
	 */
	private String defaultUserId = "00000";

	/**
	 * Created by the first getInstance call. That call's context is kept for every later use.
	 */
	private static LocalLoginUtil instance;

	public Context context;

	/** 加载进度条状态 */
	public int loadingStatus = -1;

	/** 保存最新登陆失败的错误码 */
	String lastErrorCode = null;

	ProgressBar progressBar;

	Button actionButton;

	private LoadingDialog loadingDialog = null;

	TextView messageView;

	/** 加载进度 */
	int progressValue = 0;

	/**
	 * Class name checked by isServiceRunning before ReaderResidentMemoryService is started.
	 */
	private String residentServiceName = "com.renvilia.reader.memoryresident.ReaderResidentMemoryService";

	AlertDialog alertDialog;

	/**
	 * Lets showLoginSuccessToast show its toast at most once per instance.
	 */
	private boolean welcomeShown = false;

	/**
	 * Set when completion must wait for the showing loading dialog or the timeout handler's
	 * delayed tick. resetRetryState clears it.
	 */
	boolean pendingRestart = false;

	View.OnClickListener cancelListener = new LoadingCancelClickListener(this);

	public static boolean getConnecting() {
		return connecting;
	}

	public static boolean getAutoLoginEnabled() {
		return autoLoginEnabled;
	}

	private LocalLoginUtil(Context context) {
		this.context = context;
		initialize();
	}

	/**
	 * Later calls ignore their context argument and return the existing instance.
	 */
	public static LocalLoginUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LocalLoginUtil(context);
		}
		return instance;
	}

	private void initialize() {

		// Field initializers such as loginCallback run before the constructor body, so the
		// authenticator is built with a non-null result callback.
		createLoginManager();

		this.initServices();

		// 更新版本初次运行数据
		if (ReaderOpenHelper.includeVersionData)
			new com.renvilia.reader.myspace.VersionDataInitializer(context);

		runAclCheck();
	}

	/**
	 * Order matters: preferences are loaded before anything reads them, the connectivity manager
	 * is set before the services that rely on CM_Utility start, and the user id check runs before
	 * setUserType stores its result.
	 */
	private void initServices() {
		NLog.error("LocalLoginUtil", "initService");
		ReaderPreferences2.loadPreferences(context);
		// Stores this process's pid so that later code can read which process is running the
		// reader.
		ReaderPreferences2.setMyProgressId(android.os.Process.myPid());
		ReaderPreferences2.commitReader();

		NLog.deleteLogFile();

		// 获得连接管理器
		CM_Utility.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 创建缓存目录
		File file = new File("/data/data/com.renvilia.reader.txcf/temp");
		// mkdir creates only the last directory level, so the parent data directory must already
		// exist.
		if (!file.exists()) {
			file.mkdir();
		}

		// Preferences are reloaded before login mode is set true, the same load, set and commit
		// pattern used elsewhere in this class.
		ReaderPreferences2.loadPreferences(context);
		ReaderPreferences2.setLoginMode(true);
		ReaderPreferences2.commitReader();

		// 判断是否加载ReaderResidentMemoryService
		if (ReaderPreferences2.isMemoryAlwaysSetting() && !CM_Utility.isServiceRunning(context, residentServiceName)) {
			// Started only when the always-resident setting is on and the service is not already
			// running, to avoid a second start request.
			Intent residentMemoryIntent = new Intent(context, ReaderResidentMemoryService.class);
			context.startService(residentMemoryIntent);
		}

		// 启动CM_Utility
		Intent service = new Intent(context, CM_Utility.class);
		context.startService(service);

		Intent testIntentservice = new Intent(context, testInnerService.class);
		context.startService(testIntentservice);

		// A null stored user id marks a first login and gets the default identifier, for example
		// "00000".
		if (ReaderPreferences2.getUserId() == null) {
			firstLogin = true;
			CM_Utility.setDeviceIdentifier(defaultUserId);
		} else {
			firstLogin = false;
		}

		ReaderPreferences2.setUserType(firstLogin);
		ReaderPreferences2.commitReader();

		CM_Utility.initDisplay(context);
		PinyinIndexer.ensureDataFile();

		// 初始化书架管理器
		BookShelfManager.getInstance(context).fillMissingInitials();

		// 删除可能存在的空的account记录
		clearEmptyAccount();
	}

	/** 如果没有书籍，就需要清空时间戳的值 */
	private void clearEmptyAccount() {
		// A count of zero (or a negative value) clears the stored timestamp.
		int bookCount = CatalogDao.getInstance(context).getCount();
		if (bookCount <= 0) {
			ReaderPreferences2.setTimestamp("");
			ReaderPreferences2.commitReader();
		}
	}

	private void runAclCheck() {
		new PresetBookImporter(context).scanPresetAssets();
	}

	private void createLoginManager() {
		loginManager = new com.renvilia.reader.txcf.login.Authenticator(context, loginCallback);
		// 使用软引用引用login
		loginManagerRef = new SoftReference(loginManager);
	}

	/**
	 * Returns the cached instance while the soft reference still holds it. Otherwise
	 * createLoginManager builds a new one and resets both references, so the result is never null.
	 */
	final com.renvilia.reader.txcf.login.Authenticator getLoginManager() {
		// 从软引用中得到实例，如果实例存在，用该实例，否则重新生成实例
		com.renvilia.reader.txcf.login.Authenticator login = (com.renvilia.reader.txcf.login.Authenticator) loginManagerRef.get();

		if (login != null) {
			loginManager = login;
			return loginManager;
		} else {
			this.createLoginManager();
			return loginManager;
		}

	}

	private com.renvilia.reader.txcf.login.ResultCallback loginCallback = new LoginResultHandler(this);

	/**
	 * 显示加载条
	 */
	private void showLoadingDialog() {

		// Progress restarts at 0 on every show. The dialog is built once and reused, and can be
		// closed with back but not by touching outside it.
		progressValue = 0;

		if (loadingDialog == null) {
			// 只有在第一次进入时创建
			loadingDialog = new LoadingDialog(LocalLoginUtil.this, context, R.style.WlanDialog);

			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);

			loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
		}

		loadingDialog.show();
	}

	/**
	 * 刷新用户设置
	 */
	private void refreshUserSettings() {
		// 移动网络用户
		if (CM_Utility.isMobileNetwork()) {
			// Runs only on a mobile network, where the asynchronous-notify setting is copied into
			// CM_Utility.setEnabled before the cache timer starts.
			if (ReaderPreferences2.isAsynchronousNotify())
				CM_Utility.setEnabled(true);
			else
				CM_Utility.setEnabled(false);
			CM_Utility.startCacheTimer();
		}
	}

	/**
	 * 关闭暗黑登陆框
	 */
	private void dismissConnectDialog() {
		if (connectDialog != null && connectDialog.isShowing()) {
			connectDialog.dismiss();
		}
	}

	/**
	 * 判断是否有暗黑登陆框
	 */
	private boolean isConnectDialogShowing() {
		if (connectDialog != null && connectDialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 显示登陆成功的Toast
	 */
	final void showLoginSuccessToast() {
		// Builds the greeting, the user label, the success text and the ticket details in that
		// order. Outside a mobile network the label is the visitor string.
		if (!welcomeShown) {
			StringBuffer sb = new StringBuffer();
			String dear = context.getString(R.string.toast_dear);
			String loginSuccess = context.getString(R.string.toast_login_success);

			sb.append(dear);

			if (CM_Utility.isMobileNetwork()) {
				String phoneNumber = CM_Utility.getEncodedPhoneNumber();

				if (phoneNumber != null) {
					// A stored number beginning with "8" is not shown as is; the decrypted client
					// id from the encrypt seed is shown in its place.
					if (phoneNumber.startsWith("8")) {
						// 以"8"开头的号码需要解码后显示
						sb.append(CryptoUtil.decryptWithSeed(ReaderPreferences2.getEncryptSeed(), CM_Utility.getClientId().getBytes()));
					} else {
						sb.append(phoneNumber);
					}
				}
				sb.append(loginSuccess);

				AuthenticateXmlParser ph = CM_Utility.getLoginCacheHandler();
				String free = ph.ticket;
				String purchase = ph.purchaseTicket;

				// Ticket details are added only when at least one amount differs from "0.00". For
				// example, purchase "5.00" and free "0.00" give info, purchase label, "5.00",
				// units; with free "2.00" as well, the free-1 label, "2.00" and units follow.
				if ((!"0.00".equals(purchase)) || (!"0.00".equals(free))) {
					String info = context.getString(R.string.toast_ticket_info);
					String units = context.getString(R.string.toast_ticket_units);
					sb.append(info);
					if (!"0.00".equals(purchase)) {
						// 购月包用户 (可能还有赠送流量月包剩余流量)
						String p = context.getString(R.string.toast_ticket_purchase);
						sb.append(p);
						sb.append(purchase);
						sb.append(units);
						if (!"0.00".equals(free)) {
							String f = context.getString(R.string.toast_ticket_free_1);
							sb.append(f);
							sb.append(free);
							sb.append(units);
						}
					} else {
						// 赠送流量月包用户 (只获取赠送流量月包剩余流量)
						String f = context.getString(R.string.toast_ticket_free_2);
						sb.append(f);
						sb.append(free);
						sb.append(units);
					}
				}

				// Runs only on the mobile-network path, after both ticket values have been read.
				ph.clear();
			} else {
				// 用户为游客
				String visitor = context.getString(R.string.toast_visitor);

				sb.append(visitor);
				sb.append(loginSuccess);
			}

			Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();

			welcomeShown = true;
		}
	}

	final void startWLanLogin() {
		Intent intent = new Intent(context, WLanLogin.class);
		intent.putExtra("clearEditText", true);
		context.startActivity(intent);
	}

	/**
	 * 根据错误码显示登录失败提示框
	 */
	void handleLoginError(String errorCode) {
		dismissConnectDialog();
		SMS_wakeup.dismissLoading();

		if (null == errorCode) {
			showLoginFailDialog(context);
		}

		else if (errorCode.equalsIgnoreCase("7073")) {
			showNotSetPasswordDialog(context);
		}

		else if (errorCode.equalsIgnoreCase("7075")) {
			showLockedDialog(context);
		}

		else if (errorCode.equalsIgnoreCase("7076") || errorCode.equalsIgnoreCase("2010")) {
			showPasswordWrongDialog(context);
		}

		else if (errorCode.equalsIgnoreCase("7087") || errorCode.equalsIgnoreCase("7088") || errorCode.equalsIgnoreCase("7089")
				|| errorCode.equalsIgnoreCase("7090")) {

			showExceptionDialog(context);
		}

		else if (errorCode.equalsIgnoreCase("0")) {
			// 错误码为0时不弹框
		}

		// 错误码9002、9003不弹框,直接返回
		else if (errorCode.equalsIgnoreCase("9002") || errorCode.equalsIgnoreCase("9003")) {
			return;
		}

		// 其他未知情况
		else {
			showLoginFailDialog(context);
		}

		if (WLanLogin.getCurrentInstance() != null) {
			WLanLogin.getCurrentInstance().finish();
		}

		if (callback != null) {
			callback.stopScan();
			callback = null;
		}
	}

	/**
	 * The type is both the extra and the request code, so onActivityResult can tell the two
	 * upgrade dialogs apart. The context must be an Activity or the cast throws
	 * ClassCastException.
	 */
	private void startUpgradeDialog(int type) {
		Intent intent = new Intent(context, UpgradeDialog.class);
		intent.putExtra(UpgradeDialog.dialogTypeExtra, type);
		((Activity) context).startActivityForResult(intent, type);
	}

	/**
	 * NoContextAlertDialog is configured through static setters, so all setters must run before
	 * show. Each error dialog below sets its own title, view, positive and negative listeners and
	 * destroy callback.
	 */
	private void showLockedDialog(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View dlgtitle = layoutInflater.inflate(R.layout.dns_dialog_title, null);
		View view = layoutInflater.inflate(R.layout.dns_dialog_content, null);
		TextView messageText = (TextView) view.findViewById(R.id.alert_offline_text);
		messageText.setText(context.getString(R.string.accountnumber_locked));
		TextView titleText = (TextView) view.findViewById(R.id.alert_offline_title_text);
		titleText.setVisibility(View.GONE);
		View v = view.findViewById(R.id.dns_dialog_dns_layout);
		v.setVisibility(View.GONE);
		NoContextAlertDialog.setCustomTitleView(dlgtitle);
		NoContextAlertDialog.setCustomView(view);
		NoContextAlertDialog.setPositiveListener(new ShowRetryClickListener2(this));
		NoContextAlertDialog.setNegativeListener(new ClearDialogClickListener2(this));
		NoContextAlertDialog.setDestroyCallback(new ClearLoginStateTask(this));
		NoContextAlertDialog.show(context);
	}

	/**
	 * Without a network only the failure dialog appears. Otherwise a non-cancelable connect dialog
	 * is shown first, so that handleLoadingStatus sees it showing and dispatches the login rather
	 * than retrying.
	 */
	final void startLoginFlow(Context context, Intent intent) {
		pendingIntent = intent;
		if (NetworkUtil.isNetworkAvailable(context)) {
			connectDialog = createConnectDialog(context);
			connectDialog.show();
			restartLoginWithIntent(intent);
		} else {
			showLoginFailDialog(context);
		}
	}

	private void showExceptionDialog(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View dlgtitle = layoutInflater.inflate(R.layout.dns_dialog_title, null);
		View view = layoutInflater.inflate(R.layout.dns_dialog_content, null);
		TextView messageText = (TextView) view.findViewById(R.id.alert_offline_text);
		messageText.setText(context.getString(R.string.accountnumber_exception));
		TextView titleText = (TextView) view.findViewById(R.id.alert_offline_title_text);
		titleText.setVisibility(View.GONE);
		View v = view.findViewById(R.id.dns_dialog_dns_layout);
		v.setVisibility(View.GONE);
		NoContextAlertDialog.setCustomTitleView(dlgtitle);
		NoContextAlertDialog.setCustomView(view);
		NoContextAlertDialog.setPositiveListener(new StartWLanLoginClickListener(this));
		NoContextAlertDialog.setNegativeListener(new ClearLoginStateClickListener(this));
		NoContextAlertDialog.setDestroyCallback(new ResetFlagTask(this));
		NoContextAlertDialog.show(context);
	}

	private void showPasswordWrongDialog(Context context) {
		NLog.info("dev", "loading showPasswordWrong");

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View dlgtitle = layoutInflater.inflate(R.layout.dns_dialog_title, null);
		View view = layoutInflater.inflate(R.layout.dns_dialog_content, null);
		TextView messageText = (TextView) view.findViewById(R.id.alert_offline_text);
		TextView titleText = (TextView) view.findViewById(R.id.alert_offline_title_text);
		titleText.setVisibility(View.GONE);

		String str = context.getString(R.string.accountnumber_password_wrong);
		SpannableString pw = new SpannableString(str);
		WLanLinkSpan clickableSpan = new WLanLinkSpan(this, 1);
		// The link covers characters 10 through 13, since the end index is exclusive. The string
		// resource must hold at least 14 characters or setSpan throws.
		pw.setSpan(clickableSpan, 10, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		messageText.setText(pw);
		messageText.setMovementMethod(LinkMovementMethod.getInstance());
		View v = view.findViewById(R.id.dns_dialog_dns_layout);
		v.setVisibility(View.GONE);
		NoContextAlertDialog.setCustomTitleView(dlgtitle);
		NoContextAlertDialog.setCustomView(view);
		NoContextAlertDialog.setPositiveListener(new RetryDialogClickListener(this));
		NoContextAlertDialog.setNegativeListener(new ResetDialogClickListener(this));
		NoContextAlertDialog.setDestroyCallback(new StopLoadingTask(this));
		NoContextAlertDialog.show(context);
	}

	private void showNotSetPasswordDialog(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View dlgtitle = layoutInflater.inflate(R.layout.dns_dialog_title, null);
		View view = layoutInflater.inflate(R.layout.dns_dialog_content, null);
		TextView messageText = (TextView) view.findViewById(R.id.alert_offline_text);
		TextView titleText = (TextView) view.findViewById(R.id.alert_offline_title_text);
		titleText.setVisibility(View.GONE);
		String not_set_password = context.getString(R.string.not_set_password);
		SpannableString hs = new SpannableString(not_set_password);
		WLanLinkSpan clickableSpan = new WLanLinkSpan(this, 2);
		// Same pattern with mode 2 and characters 9 through 12, so this resource needs at least 13
		// characters.
		hs.setSpan(clickableSpan, 9, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		messageText.setText(hs);
		messageText.setMovementMethod(LinkMovementMethod.getInstance());
		View v = view.findViewById(R.id.dns_dialog_dns_layout);
		v.setVisibility(View.GONE);
		NoContextAlertDialog.setCustomTitleView(dlgtitle);
		NoContextAlertDialog.setCustomView(view);
		NoContextAlertDialog.setPositiveListener(new ShowRetryClickListener(this));
		NoContextAlertDialog.setNegativeListener(new ClearDialogClickListener(this));
		NoContextAlertDialog.setDestroyCallback(new ClearCacheTask(this));
		NoContextAlertDialog.show(context);
	}

	/**
	 * Shows two texts. The second one becomes visible, and its characters 5 through 8 link to the
	 * offline settings span.
	 */
	final void showLoginFailDialog(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View dlgtitle = layoutInflater.inflate(R.layout.dns_dialog_title, null);
		View view = layoutInflater.inflate(R.layout.dns_dialog_content, null);
		TextView offline_text = (TextView) view.findViewById(R.id.alert_offline_text);

		String loginFailText1 = context.getString(R.string.login_fail_text1);
		SpannableString loginFName = new SpannableString(loginFailText1);
		offline_text.setText(loginFName);
		offline_text.setMovementMethod(LinkMovementMethod.getInstance());

		TextView DNSText = (TextView) view.findViewById(R.id.alert_dns_text);
		DNSText.setVisibility(View.VISIBLE);

		String loginFailText2 = context.getString(R.string.login_fail_text2);
		SpannableString ns = new SpannableString(loginFailText2);
		OfflineSettingsLinkSpanSub clickableSpan = new OfflineSettingsLinkSpanSub(this);
		ns.setSpan(clickableSpan, 5, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		DNSText.setText(ns);
		DNSText.setMovementMethod(LinkMovementMethod.getInstance());

		NoContextAlertDialog.setCustomTitleView(dlgtitle);
		NoContextAlertDialog.setCustomView(view);
		NoContextAlertDialog.setNegativeListener(new ClearLoginDialogClickListener(this));
		NoContextAlertDialog.setPositiveListener(new DnsFailedDialogClickListener(this));
		NoContextAlertDialog.setDestroyCallback(new CancelLoginTask(this));
		NoContextAlertDialog.show(context);
	}

	/**
	 * Back cannot dismiss this dialog because it is marked non-cancelable.
	 */
	private ProgressDialogHelper createConnectDialog(Context context) {
		ProgressDialogHelper d = new ProgressDialogHelper(context, false);
		d.setMessage(context.getString(R.string.alert_connect_netwrok));
		d.getDialog().setCancelable(false);
		d.setCancelListener(new LoginCancelListener(this));
		return d;
	}

	/**
	 * Stops pending timeout ticks before closing the dialogs, so no tick can act on a dismissed
	 * loading dialog.
	 */
	public void cancelLoginDialogs() {
		if (timeoutHandler != null) {
			timeoutHandler.removeMessages(0);
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		dismissConnectDialog();
		SMS_wakeup.dismissLoading();
	}

	private com.renvilia.reader.txcf.login.LoginCallback permissionCallback = new LoginFlowCallback(this);

	/**
	 * Resets status to -1 and leaves login mode. Off a mobile network the identifier becomes
	 * "00001". With a pending Intent, needUserPermission goes to the permission login. Otherwise
	 * the Intent is launched with the toast, unless jump_upgrade is set, and the dialogs are
	 * closed. With only a callback, a mobile network starts the scan, drops the callback and shows
	 * the toast; any other network goes to the permission login.
	 */
	final void onLoginComplete() {
		loadingStatus = -1;
		connecting = false;
		if (!CM_Utility.isMobileNetwork()) {
			CM_Utility.setDeviceIdentifier("00001");
		}
		ReaderPreferences2.setLoginMode(false);
		ReaderPreferences2.commitReader();

		if (pendingIntent != null) {
			if (pendingIntent.getBooleanExtra("needUserPermission", false)) {
				com.renvilia.reader.txcf.login.LoginManager.loginOrExecute(context, permissionCallback);
			} else {
				if (!pendingIntent.getBooleanExtra("jump_upgrade", false)) {
					context.startActivity(pendingIntent);
					showLoginSuccessToast();
				}
				cancelLoginDialogs();
			}
		} else if (callback != null) {
			if (!CM_Utility.isMobileNetwork()) {
				com.renvilia.reader.txcf.login.LoginManager.loginOrExecute(context, permissionCallback);
			} 
			else {
				callback.startScan();
				callback = null;
				showLoginSuccessToast();
			}
		}
	}

	/**
	 * 启动用户会话,加载本地书籍信息
	 */
	private void startUserSession() {
		if (getLoginManager() != null) {
			ItemList itemList = getLoginManager().lastResult;
			loginManager = null;
			// 本地书籍信息管理器
			new BookAbstractLoadThread(context,itemList).start();
		}
	}

	/**
	 * 根据加载状态处理进度条弹出
	 */
	private void handleLoadingStatus() {
		NLog.error("LocalLoginUtil", "mLoadingStatus = " + loadingStatus);
		switch (loadingStatus) {
		case -1:
			// If login can be skipped, completion runs at once. Without the connect dialog a fresh
			// retry (request, loading dialog, timer) starts. With it showing, as after
			// startLoginFlow, the existing authenticator only dispatches.
			if (NetworkUtil.shouldSkipLogin(context)) {
				onLoginComplete();
			} else if (!isConnectDialogShowing()) {
				retryLogin();
			} 
			else {
				(getLoginManager()).dispatchLogin();
			}
			break;
		case 0:
			// Nothing happens here while the connect dialog is showing, but status is still reset
			// to -1.
			loadingStatus = -1;
			if (!isConnectDialogShowing()) {
				retryLogin();
			}
			break;

		case 1:
			dismissConnectDialog();
			onLoginComplete();
			break;

		case 2:
			dismissConnectDialog();
			startUpgradeDialog(1);
			break;

		case 3:
			dismissConnectDialog();
			startUpgradeDialog(2);
			break;

		case 4:
			dismissConnectDialog();
			showPlatformUpgradeDialog();
			break;
		}
	}

	/**
	 * Not cancelable, so the user must pick offline or quit. The message comes from
	 * ReaderStateHolder.resultMessage when it is set.
	 */
	private void showPlatformUpgradeDialog() {
		// 显示平台升级框
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.platform_upgrade_dialog, null);
		TextView textView = (TextView) view.findViewById(R.id.DialogText);
		if (ReaderStateHolder.resultMessage != null) {
			textView.setText(ReaderStateHolder.resultMessage);
		}
		new AlertDialog.Builder(context).setView(view).setPositiveButton(R.string.dialog_platform_upgrade_button_offline,
				new EmptyDialogClickListener(this)).setNegativeButton(R.string.dialog_platform_upgrade_button_quit,
				new QuitOnClickListener(this)).setCancelable(false).show();
	}

	private void requestCatalogAds() {
		ArrayList<String> list = new ArrayList<String>();

		list.add("pub_foci_catalog_id");
		list.add("pub_subscription_catalog_id");
		list.add("pub_topic_catalog_id");
		list.add("pub_picture_catalog_id");

		// Sends request type 147 with the four catalog keys above, tagged as coming from the
		// loading screen.
		CM_Utility.sendRequest(147, ApiRequestBuilder.getInstance().buildDescriptionsXmlFromList(list),
				ScreenType.LOADING);
	}

	/**
	 * Broadcasts the identity switch and requests ads first. Which dialog closes depends on state:
	 * status 0 becomes 1 for the next handleLoadingStatus, a showing loading dialog sets
	 * pendingRestart, and a showing connect or SMS dialog completes at once. The session load,
	 * keep-alive and settings refresh always follow.
	 */
	final void onUserSwitch() {
		context.sendBroadcast(new Intent("USER_INDENTITY_SWITCH_ACTION"));

		// 刷新书架广告
		requestHomeAds();

		// 请求书架顶部推荐广告
		requestCatalogAds();

		autoLoginEnabled = false;

		if (loadingStatus == 0) {
			loadingStatus = 1;
		} else if (loadingDialog != null && loadingDialog.isShowing()) {
			pendingRestart = true;
		} else if (isConnectDialogShowing()) {
			onLoginComplete();
			dismissConnectDialog();
		} else if (SMS_wakeup.isLoadingShowing()) {
			onLoginComplete();
			SMS_wakeup.dismissLoading();
		}

		startUserSession();

		(getLoginManager()).sendKeepAlive();

		refreshUserSettings();
	}

	/**
	 * Status 0 goes back to -1 for a later retry. While the loading dialog shows, every code
	 * except "9003" (case-insensitive) resets retry state. Otherwise the last error's dialog is
	 * shown.
	 */
	final void onRetryRequested() {
		if (loadingStatus == 0) {
			loadingStatus = -1;
		} else if (loadingDialog != null && loadingDialog.isShowing()) {
			// 加载框显示时,错误码9003不处理
			if (lastErrorCode == null || !lastErrorCode.equalsIgnoreCase("9003")) {
				resetRetryState();
			}
		} else {
			handleLoginError(lastErrorCode);
		}
	}

	/**
	 * Clearing callback makes onLoginComplete launch the Intent rather than start the scan.
	 */
	public void restartLoginWithIntent(Intent intent) {
		pendingIntent = intent;
		callback = null;
		handleLoadingStatus();
	}

	public void resetRetryState() {
		pendingRestart = false;
		progressValue = 80;
		dismissConnectDialog();
	}

	public void setCallback(BookshelfActions param) {
		callback = param;
		pendingIntent = null;
		handleLoadingStatus();
	}

	/**
	 * The deferred case resets status to -1. Otherwise retry state resets at once, moving progress
	 * to 80 and closing the connect dialog.
	 */
	final void onCancelLogin() {
		if (loadingStatus == 0) {
			loadingStatus = -1;
		} else {
			resetRetryState();
		}
	}

	/**
	 * While status is 0, this records 2 so handleLoadingStatus later opens upgrade type 1.
	 * Otherwise the dialog opens now and the login dialogs close.
	 */
	final void onLoginRetry() {
		if (loadingStatus == 0) {
			loadingStatus = 2;
		} else {
			startUpgradeDialog(1);
			cancelLoginDialogs();
		}
	}

	/**
	 * Records 3 or opens upgrade type 2 at once. In both cases automatic login is then disabled.
	 */
	final void onServerUnavailable() {
		if (loadingStatus == 0) {
			loadingStatus = 3;
		} else {
			dismissConnectDialog();
			if (timeoutHandler != null) {
				timeoutHandler.removeMessages(0);
			}
			startUpgradeDialog(2);
		}
		autoLoginEnabled = false;
	}

	/**
	 * Records 4 for later, or shows the platform dialog now and closes the login dialogs.
	 */
	final void onPlatformUpgrade() {
		if (loadingStatus == 0) {
			loadingStatus = 4;
		} 
		else {
			showPlatformUpgradeDialog();
			cancelLoginDialogs();
		}
	}

	/**
	 * 重试请求开始
	 */
	final void retryLogin() {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			showLoginFailDialog(context);
		} else {
			(getLoginManager()).sendAuthenticateRequest();
			loginManager = null;
			showLoadingDialog();
			startTimeoutHandler();
		}
	}

	private void startTimeoutHandler() {
		// Each call installs a new handler and sends message 0 right away. Later removeMessages(0)
		// calls affect only this newest handler.
		timeoutHandler = new LoadingProgressHandler(this);
		timeoutHandler.sendEmptyMessage(0);
	}

	/**
	 * Cancels the authentication, restores login mode and clears both completion targets.
	 * loadingDialog must already exist, that is showLoadingDialog must have run, or the dismiss
	 * call throws.
	 */
	final void resetLoginState() {
		loginInProgress = false;
		loadingStatus = -1;
		progressValue = 0;
		(getLoginManager()).cancelAuthenticate2();
		loginManager = null;
		ReaderPreferences2.loadPreferences(context);
		ReaderPreferences2.setLoginMode(true);
		ReaderPreferences2.commitReader();

		if (timeoutHandler != null) {
			timeoutHandler.removeMessages(0);
		}
		loadingDialog.dismiss();

		pendingIntent = null;

		if (callback != null) {
			callback.stopScan();
			callback = null;
		}
	}

	public void resumeLogin() {
		// Status is set to 0 before dispatching, so results that arrive during the dispatch are
		// recorded rather than acted on.
		loadingStatus = 0;
		(getLoginManager()).dispatchLogin();
	}

	/**
	 * Handles the upgrade dialog's result. Cancel clears the flag and stops the scan. Connect
	 * error follows the user-switch path and stores a changed user id. File error finishes Loading
	 * and signals this process to quit and then be killed.
	 */
	public void onActivityResult(int resultCode) {
		NLog.debug("LocalLoginUtil", "onActivityResult resultCode=" + resultCode);

		if (resultCode == UpgradeDialog.TYPE_CANCELLED) {
			loginInProgress = false;
			if (callback != null) {
				callback.stopScan();
				callback = null;
			}
		}

		else if (resultCode == UpgradeDialog.TYPE_CONNECT_ERROR) {
			context.sendBroadcast(new Intent("USER_INDENTITY_SWITCH_ACTION"));

			// 刷新书架广告
			requestHomeAds();

			// 请求书架顶部推荐广告
			requestCatalogAds();

			String currentUserId = (getLoginManager()).getUserId();
			if (currentUserId != null) {
				String oldId = CM_Utility.getDeviceIdentifier();
				// Example: stored "00000" and new "12345" differ, so the identifier becomes
				// "12345", firstLogin becomes true, and "12345" is saved as the user id. "00001"
				// and the default would be applied without being saved.
				if (!oldId.equals(currentUserId)) {
					CM_Utility.setDeviceIdentifier(currentUserId);
					firstLogin = true;

					if (!currentUserId.equalsIgnoreCase("00001") && !currentUserId.equalsIgnoreCase(defaultUserId)) {
						ReaderPreferences2.setUserId(currentUserId);
						ReaderPreferences2.commitReader();
					}
				}
				ReaderPreferences2.setUserType(firstLogin);
				ReaderPreferences2.commitReader();
			}

			// When a timer exists, completion is left to its tick posted 1000 ms later, with
			// pendingRestart set. Otherwise completion runs right away.
			if (timeoutHandler != null) {
				pendingRestart = true;
				timeoutHandler.sendEmptyMessageDelayed(0, 1000L);
			} else {
				onLoginComplete();
			}

			startUserSession();

			(getLoginManager()).sendKeepAlive();

			refreshUserSettings();
		}

		else if (resultCode == UpgradeDialog.TYPE_FILE_ERROR) {
			Loading.getInstance().finish();
			android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
			android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
		}
	}

	public void showOfflineConfirm(Context context, final Intent intent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.alert_dialog_no_title, null);
		TextView text = (TextView) v.findViewById(R.id.alert_text);
		ImageView img = (ImageView) v.findViewById(R.id.alert_icon);

		text.setText(R.string.alert_offline);
		img.setImageResource(R.drawable.cmcc_dialog_question);

		// OK hands the Intent to the shelf listener and cancel goes to the login listener. The
		// dialog cannot be dismissed with back.
		new AlertDialog.Builder(context).setView(v).setPositiveButton(R.string.offline_alert_ok,
				new ShelfIntentClickListener(this, context, intent)).setNegativeButton(R.string.offline_alert_cancel,
				new LoginDialogClickListener(this, context)).setCancelable(false).show();
	}

	public void startLoginWithIntent(Intent intent) {
		pendingIntent = intent;
		loadingStatus = -1;
		// Status is reset to -1 either way. Without a network only the SMS loading view is closed;
		// no login starts.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			SMS_wakeup.dismissLoading();
		} else {
			(getLoginManager()).dispatchLogin();
		}
	}

	/**
	 * Same code mapping as handleLoginError, but it closes no dialogs first. A null code uses the
	 * stored context rather than the argument, and the callback is stopped but kept.
	 */
	public void showLoginError(String mLastErrorCode, Context context) {
		if (null == mLastErrorCode) {
			showLoginFailDialog(this.context);
		}

		else {

			NLog.error("WLanLogin", "loading AlertLoginFailed: " + mLastErrorCode);
			if (mLastErrorCode.equalsIgnoreCase("7073")) {
				showNotSetPasswordDialog(context);
			}

			else if (mLastErrorCode.equalsIgnoreCase("7075")) {
				showLockedDialog(context);
			}

			else if (mLastErrorCode.equalsIgnoreCase("7076") || mLastErrorCode.equalsIgnoreCase("2010")) {
				showPasswordWrongDialog(context);
			}

			else if (mLastErrorCode.equalsIgnoreCase("7087") || mLastErrorCode.equalsIgnoreCase("7088")
					|| mLastErrorCode.equalsIgnoreCase("7089") || mLastErrorCode.equalsIgnoreCase("7090")) {
				showExceptionDialog(context);
			}

			else if (mLastErrorCode.equalsIgnoreCase("0")) {
				// 错误码为0时不弹框
			}

			else if (mLastErrorCode.equalsIgnoreCase("9002") || mLastErrorCode.equalsIgnoreCase("9003")) {
				return;
			}

			// 其他未知情况
			else {
				showLoginFailDialog(context);
			}
		}

		if (WLanLogin.getCurrentInstance() != null) {
			WLanLogin.getCurrentInstance().finish();
		}

		if (callback != null) {
			callback.stopScan();
		}
	}

	public void clearPendingIntent() {
		pendingIntent = null;
	}

	public void requestHomeAds() {
		// Only on a mobile network: sends request type 85 with list arguments (0, 30, 0, 0).
		if (CM_Utility.isMobileNetwork()) {
			CM_Utility.sendRequest(85,
					ApiRequestBuilder.getInstance().buildBookmarkListXml(0, 30, 0, 0), ScreenType.LOADING);
		}
	}
}
