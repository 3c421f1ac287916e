/*
 * Settings screen that keeps every option in three layers: saved* fields read from
 * ReaderPreferences2, working fields that the widget listeners edit, and the widgets themselves.
 * onCreate loads the saved values and builds the dialog views once, then applyLoadedSettings
 * copies saved to working and wires each row. On a back key press, hasSettingsChanged compares
 * working values against saved ones and raises per-option flags. If any flag is raised,
 * saveSettings writes everything, applies the side effects, and starts a login when server-backed
 * options changed. The same screen also checks for, downloads and installs an app update:
 * handleResult parses the check response, startDownload issues the download, and
 * handleDownloadNotice drives the progress dialog and cleanup, with a static instance giving other
 * code access to the live screen.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderOpenHelper;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.memoryresident.ReaderResidentMemoryService;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CommandType;
import com.renvilia.reader.midlayer.DownloadNotice;
import com.renvilia.reader.midlayer.DownloadNoticeWithInfo;
import com.renvilia.reader.midlayer.DownloadState;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.NightSeekbarView;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.FileInfo;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 
 * 设置页面
 */
public class SettingCustomer extends ScreenManager {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no settings
	 * screen is alive.
	 */
	private static SettingCustomer instance;
	private LinearLayout readerModeLayout;
	private RadioGroup lineSpaceGroup;
	private RadioGroup storePositionGroup;
	private LinearLayout storePositionLayout;
	private LinearLayout reserveUpdateLayout;
	private RadioGroup reserveUpdateGroup;
	private RadioGroup autoPlayGroup;
	private RadioGroup pictureQualityGroup;
	/**
	 * Fields without an access modifier, like this one, are package-private and can be reached by
	 * other classes in this package. The listeners constructed with `this` below are examples of
	 * such classes.
	 */
	CheckBox asyncNotifyCheckBox;
	CheckBox memoryResidentCheckBox;
	private LinearLayout memoryResidentLayout;
	TextView memoryResidentStatusView;
	CheckBox autoLoginCheckBox;
	CheckBox subscribePushingCheckBox;
	TextView subscribePushingMessage;
	private LinearLayout versionTypeLayout;
	private LinearLayout continuePlayLayout;
	private LinearLayout subscribePushingLayout;
	private LinearLayout asyncNotifyLayout;
	private LinearLayout paperSettingLayout;
	private LinearLayout openAudioLayout;
	private LinearLayout openVibraLayout;
	private LinearLayout fontSizeLayout;
	private LinearLayout autoPlayLayout;
	private LinearLayout showHintLayout;
	private LinearLayout autoLoginLayout;
	private LinearLayout checkVersionLayout;
	private LinearLayout defaultSettingLayout;
	private LinearLayout animOnLayout;
	private LinearLayout pictureQualityLayout;
	Spinner screenOffSpinner;
	CheckBox openAudioCheckBox;
	CheckBox openVibraCheckBox;
	CheckBox hintWindowCheckBox;
	CheckBox animOnCheckBox;
	CheckBox continuePlayCheckBox;
	/** Font size dialog */
	FontSizeView reserveDialogView;
	/** Reader mode dialog */
	ReaderModeView subscribeDialogView;
	/**
	 * Created once in onCreate alongside the other dialog views and dropped in onDestroy.
	 */
	private UpdateSettingView updateSettingView;
	/**
	 * Fallback content for the update dialog when the parsed update carries no message text; its
	 * defaultSettingMessage view is overwritten each time that dialog is built.
	 */
	private UpdateSettingView defaultSettingView;
	/** Line spaces */
	RadioButton lineSpaceSmall;
	RadioButton lineSpaceMedium;
	RadioButton lineSpaceLarge;
	RadioButton lineSpaceHuge;
	/** Storage position */
	RadioButton sdModeButton;
	RadioButton phoneModeButton;
	RadioButton autoPlayQuickButton;
	RadioButton autoPlayMediumButton;
	RadioButton autoPlaySlowButton;
	RadioButton reserve24Button;
	RadioButton reserveImmediateButton;
	RadioButton reserveTimingButton;
	RadioButton imageWidth1Button;
	RadioButton imageWidth2Button;
	/**
	 * Filled by handleResult from the parsed update path, then replaced by the URL the HTTP
	 * connection reports after it has connected.
	 */
	String downloadUrl = null;
	/**
	 * Whole-number percentage computed in handleDownloadNotice; any value above 100 is handled as
	 * a storage-full failure, not drawn on the bar.
	 */
	private int downloadPercent = 0;
	/**
	 * Records which of the two storage dialogs onCreateDialog built last, either
	 * DIALOG_STORAGE_ERROR or DIALOG_STORAGE_FULL.
	 */
	int dialogCode = 0;
	/**
	 * The per-option change flags below are raised by hasSettingsChanged and never lowered, with
	 * one exception: storePositionChanged is lowered when storage is shared. Note that
	 * autoPlayChanged tracks the page interval string, while autoplayChanged tracks autoplay speed
	 * and mode.
	 */
	private boolean fontSizeChanged = false;
	private boolean lineSpaceChanged = false;
	private boolean readerModeChanged = false;
	private boolean animOnChanged = false;
	private boolean openAudioChanged = false;
	private boolean openVibraChanged = false;
	private boolean autoPlayChanged = false;
	private boolean storePositionChanged = false;
	private boolean reserveUpdateChanged = false;
	/**
	 * Raised when subscribe pushing, picture quality or reserve update differs from its saved
	 * value. When online, saveSettings then starts a login; when offline, it reverts those three
	 * preferences.
	 */
	private boolean needsServerSync = false;
	/**
	 * Starts true and is cleared after the first weak-signal toast, so that toast appears at most
	 * once per screen instance.
	 */
	private boolean weakSignalNotified = true;
	private boolean autoplayChanged = false;
	private boolean screenOffChanged = false;
	private boolean subscribePushingChanged = false;
	private boolean pictureQualityChanged = false;
	private boolean continuePlayChanged = false;
	/**
	 * Set by initStorePosition when the saved position was sdcard but no card is mounted. A back
	 * press with no other change then persists the forced phone position.
	 */
	boolean storeChangePending = false;
	/**
	 * 0 until onCreate has finished wiring the screen, then 1; returned by getState.
	 */
	private int loadState = 0;
	/**
	 * Store position read just before an update download forces sdcard; restoreStoragePhone
	 * compares against it, and its empty start value makes that call a no-op.
	 */
	private String previousStorage = "";
	/**
	 * True between onResume and onPause; it gates the update dialog and the notice dialog so they
	 * are not shown while the screen is paused.
	 */
	private boolean visible = true;
	private boolean memoryResidentChanged = false;
	boolean memoryResidentEnabled = false;
	private boolean shouldSave = true;
	private String previousPath = "";
	/**
	 * Result of parseUpdateInfo. Its md5 field holds the server's update message text, which the
	 * update dialog displays.
	 */
	private FileInfo updateInfo = null;
	/**
	 * Raised by hasSettingsChanged when external storage is shared; saveSettings then writes
	 * savedStorePosition back and shows the store-failed toast.
	 */
	boolean storageSaveFailed = false;
	/**
	 * Id of the radio button that matches the current store position; it defaults to the sdcard
	 * button before the position is examined.
	 */
	int storePositionId;

	/**
	 * Async notify
	 */
	private boolean asyncNotifyChanged = false;
	boolean asyncNotifyEnabled;
	private DefaultSetDialog defaultSetDialog;
	AutoplayModeDialog autoplayDialog;

	/**
	 * Built by showUpdateProgress; most failure branches in handleResult dismiss it only after
	 * checking that it exists and is showing.
	 */
	private ProgressDialogHelper progressDialog;
	/**
	 * Destination path for the update file; handleResult builds it from the books directory and
	 * startDownload from "/sdcard/".
	 */
	private String downloadFilePath;
	/**
	 * These three views exist only after the DIALOG_PROGRESS dialog is first created;
	 * handleDownloadNotice treats a null progress bar as the dialog not being there.
	 */
	private ProgressBar updateProgressBar;
	private TextView downloadSizeView;
	private TextView downloadPercentView;

	TextView hintWindowStatusView;
	TextView asyncNotifyStatusView;
	TextView animOnStatusView;
	TextView audioStatusView;
	TextView openVibraMessage;
	TextView autoLoginMessage;
	TextView continuePlayStatusView;
	/**
	 * The six spinner labels; their order must line up with the indices returned by
	 * screenOffTimeToIndex.
	 */
	private List screenOffOptions;
	/**
	 * The saved* fields are a snapshot taken by loadSavedSettings, and they act as the baseline
	 * that hasSettingsChanged compares against. Only initStorePosition and initMemoryResident
	 * rewrite any of them afterwards.
	 */
	private int savedFontSize;
	private float savedLineSpace;
	private int savedNightSetting;
	private boolean savedReaderMode;
	private boolean savedShowHintWindow;
	private boolean savedAutoLogin;
	private boolean savedAnimOn;
	private boolean savedOpenAudio;
	private boolean savedOpenVibra;
	private String savedAutoPlay;
	private String savedStorePosition;
	private String savedReserveUpdate;
	private boolean memoryResidentSaved;
	private int savedAutoplayVelocity;
	private boolean savedAutoplayOn;
	private int savedScreenOffTimeout;
	private boolean savedSubscribePushing;
	private String savedPictureQuality;
	private boolean savedContinuePlay;
	private boolean savedAsyncNotify;
	/**
	 * The working values below start as copies of the saved ones. Listeners and
	 * restoreDefaultSettings edit them, and saveSettings writes them to preferences.
	 */
	int fontSize;
	float lineSpace;
	int nightSetting;
	boolean readerMode;
	boolean hintWindowEnabled;
	boolean autoLogin;
	boolean animOnEnabled;
	boolean audioEnabled;
	boolean openVibra;
	String autoPlay;
	String storePosition;
	String reserveUpdate;
	int autoplayVelocity;
	boolean autoplayOn;
	/**
	 * Passed to LoginManager.loginOrExecute when server-backed options need syncing after a save.
	 */
	private LoginCallback loginCallback = new SaveSettingsTask(this);
	int screenOffTimeout;
	boolean subscribePushing;
	String imageWidth;
	boolean continuePlayEnabled;
	private boolean autoLoginChanged;
	private boolean showHintChanged;

	/**
	 * Restore all default settings.
	 */
	final void restoreDefaultSettings() {

		// Server side settings already at their defaults
		boolean serverSettingsDefault = "3".equals(savedReserveUpdate)
				&& savedSubscribePushing && "1".equals(savedPictureQuality);
		// Font Size
		reserveDialogView.setProgress(21);
		ReaderPreferences2.setSettingFontSize(21);
		ReaderPreferences2.setSettingDefault(true);
		fontSize = 21;

		// Line space
		lineSpaceMedium.setChecked(true);
		ReaderPreferences2.setSettingLineSpace(1.25F);
		lineSpace = 1.25F;

		// Night setting
		subscribeDialogView.setBrightnessLevel(130);
		ReaderPreferences2.setSettingNight(130);
		nightSetting = 130;

		// Reader mode
		subscribeDialogView.updateNightButton(false);
		ReaderPreferences2.setSettingReaderMode(false);
		readerMode = false;

		NightSeekbarView.getWindowBrightness(this, 130);

		// Autoplay speed
		autoplayDialog.setVelocity(3);
		ReaderPreferences2.setAutoplayVelocity(3);
		autoplayVelocity = 3;

		// Autoplay mode
		autoplayDialog.setAutoplayOn(false);
		ReaderPreferences2.setAutoplayModeOn(false);
		autoplayOn = false;

		// Show hint window
		hintWindowCheckBox.setChecked(true);
		hintWindowStatusView
				.setText(R.string.settingpref_show_hint_window_dex1);
		ReaderPreferences2.setShowHintWindow(true);
		hintWindowEnabled = true;

		// Async notify
		asyncNotifyCheckBox.setChecked(false);
		// The async notify layout is disabled when offline, not logged in, or opened with
		// COME_FROM_OFFLINE, and the status text is picked to match that state.
		if (!asyncNotifyLayout.isEnabled()) {
			asyncNotifyStatusView
					.setText(R.string.asynchronous_notify_dex2);
		} else {
			asyncNotifyStatusView
					.setText(R.string.asynchronous_notify_dex);
		}
		ReaderPreferences2.setAsynchronousNotify(false);
		asyncNotifyEnabled = false;

		// Auto login
		autoLoginCheckBox.setChecked(true);
		// The box is first checked and then unchecked when the row is disabled, yet the preference
		// and the autoLogin field are still set to true.
		if (!autoLoginLayout.isEnabled()) {
			autoLoginMessage
					.setText(R.string.settingpref_auto_login_dex2);
			autoLoginCheckBox.setChecked(false);
		} else {
			autoLoginMessage
					.setText(R.string.settingpref_auto_login_dex1);
		}
		ReaderPreferences2.setAutoLogin(true);
		autoLogin = true;

		// Animation
		animOnCheckBox.setChecked(true);
		animOnStatusView
				.setText(R.string.settingpref_anim_on_dex1);
		ReaderPreferences2.setBookReaderAnimOn(true);
		animOnEnabled = true;

		// Continue play
		continuePlayCheckBox.setChecked(false);
		continuePlayStatusView
				.setText(R.string.settingpref_show_hint_uncontinueplay);
		ReaderPreferences2.setListeningBookContinuePlay(false);
		continuePlayEnabled = false;

		// Screen off timeout
		screenOffSpinner.setSelection(screenOffTimeToIndex(60000), false);
		ReaderPreferences2.setScreenOffTimeout(60000);
		// Writes the system screen-off timeout right away instead of waiting for saveSettings.
		setScreenOffTime2(this, 60000);
		screenOffTimeout = 60000;

		// Open audio
		openAudioCheckBox.setChecked(true);
		audioStatusView
				.setText(R.string.settingpref_open_audio_dex1);
		ReaderPreferences2.setSettingOpenAudio(true);
		audioEnabled = true;

		// Open vibra
		openVibraCheckBox.setChecked(false);
		openVibraMessage
				.setText(R.string.settingpref_open_vibra_dex);
		ReaderPreferences2.setSettingOpenVibra(false);
		openVibra = false;

		// Autoplay interval
		autoPlayQuickButton.setChecked(true);
		ReaderPreferences2
				.setSettingAutoPlay("second2");
		autoPlay = "second2";

		// Update frequency, subscribe pushing, picture quality
		if (NetworkUtil.isNetworkAvailable(this)
				&& CM_Utility.isLoggedIn()) {
			reserve24Button.setChecked(true);
			ReaderPreferences2
					.setSettingReserverUpdate("3");
			reserveUpdate = "3";
			subscribePushingCheckBox.setChecked(true);
			subscribePushingMessage
					.setText(R.string.settingpref_subscribe_pushing_on);
			ReaderPreferences2.setSubscribePushing(true);
			subscribePushing = true;
			imageWidth1Button.setChecked(true);
			ReaderPreferences2
					.setPictureQuality("1");
			imageWidth = "1";
		}

		// Storage mode
		if (isSdCardAvailable()) {
			sdModeButton.setVisibility(View.VISIBLE);
			sdModeButton.setChecked(true);
			ReaderPreferences2
					.setSettingStorePosition("sdcard");
			storePosition = "sdcard";
		} else {
			sdModeButton.setVisibility(View.GONE);
			phoneModeButton.setChecked(true);
			ReaderPreferences2
					.setSettingStorePosition("phone");
			storePosition = "phone";
		}

		// All setters above are buffered and committed here once, before the toast reports the
		// result.
		ReaderPreferences2.commitReader();
		if (!NetworkUtil.isNetworkAvailable(this)) {
			if (serverSettingsDefault) {
				Toast.makeText(this,
						R.string.settingPref_backto_default_success,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						this,
						R.string.settings_saveMofify_airplane,
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(
					this,
					R.string.settingPref_backto_default_success,
					Toast.LENGTH_SHORT).show();
		}
		// The memory-resident preference is not written here; saveSettings persists it later from
		// memoryResidentEnabled.
		if (this.memoryResidentCheckBox.isChecked() == false) {
			memoryResidentCheckBox.setChecked(true);
			this.memoryResidentEnabled = true;
			this.memoryResidentStatusView
					.setText(this.getResources()
							.getString(R.string.setting_memory_resident_open));
		}
	}

	/**
	 * Initialize continue play.
	 */
	private void initContinuePlay() {
		// The row and the checkbox each get their own listener, so a tap on either one can toggle
		// the option.
		continuePlayLayout = (LinearLayout) findViewById(R.id.setting_continueplay);
		continuePlayCheckBox = (CheckBox) findViewById(R.id.continueplay_checkbox);
		continuePlayStatusView = (TextView) findViewById(R.id.continueplay_message);
		if (continuePlayEnabled) {
			continuePlayCheckBox.setChecked(true);
			continuePlayStatusView
					.setText(R.string.settingpref_show_continueplay);
		} else {
			continuePlayCheckBox.setChecked(false);
			continuePlayStatusView
					.setText(R.string.settingpref_show_hint_uncontinueplay);
		}
		ContinuePlayCheckListener libraryCheckListener = new ContinuePlayCheckListener(
				this);
		ContinuePlayToggleListener libraryToggleListener = new ContinuePlayToggleListener(
				this);
		continuePlayLayout.setOnClickListener(libraryCheckListener);
		continuePlayCheckBox.setOnClickListener(libraryToggleListener);
	}

	/**
	 * 初始化检查更新
	 */
	private void initCheckVersion() {
		// The row is hidden and disabled when the intent carries COME_FROM_OFFLINE or no network
		// is available; the click listener is still attached in both cases.
		checkVersionLayout = (LinearLayout) this
				.findViewById(R.id.check_version);

		SyncClickListener syncClickListener = new SyncClickListener(this);
		boolean fromoffline = getIntent().getBooleanExtra(
				"COME_FROM_OFFLINE", false);
		if (fromoffline || !NetworkUtil.isNetworkAvailable(mContext)) {
			checkVersionLayout.setVisibility(View.GONE);
			checkVersionLayout.setEnabled(false);
		} else {
			checkVersionLayout.setVisibility(View.VISIBLE);
		}
		checkVersionLayout.setOnClickListener(syncClickListener);
	}

	/**
	 * 墨迹报纸
	 */
	private void initPaperSetting() {
		// Only visibility is set here; no listener is attached to this row.
		paperSettingLayout = (LinearLayout) this
				.findViewById(R.id.paper_setting_layout);
		boolean fromoffline = getIntent().getBooleanExtra(
				"COME_FROM_OFFLINE", false);
		if (fromoffline || !CM_Utility.isLoggedIn()
				|| !NetworkUtil.isNetworkAvailable(mContext)) {
			paperSettingLayout.setVisibility(View.GONE);
		} else {
			paperSettingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化订阅推送
	 */
	private void initSubscribePushing() {
		// The display follows the working subscribePushing value; whether the row is clickable
		// does not depend on login or network state.
		subscribePushingLayout = (LinearLayout) findViewById(R.id.setting_subscribe_pushing);
		subscribePushingCheckBox = (CheckBox) findViewById(R.id.setting_subscribe_pushing_checkbox);
		subscribePushingMessage = (TextView) findViewById(R.id.subscribe_pushing_message);
		if (subscribePushing) {
			subscribePushingCheckBox.setChecked(true);
			subscribePushingMessage
					.setText(R.string.settingpref_subscribe_pushing_on);
		} else {
			subscribePushingCheckBox.setChecked(false);
			subscribePushingMessage
					.setText(R.string.settingpref_subscribe_pushing_off);
		}
		PushCheckListener subscribePushingCheckListener = new PushCheckListener(
				this);
		PushToggleListener subscribePushingToggleListener = new PushToggleListener(
				this);
		subscribePushingLayout.setOnClickListener(subscribePushingCheckListener);
		subscribePushingCheckBox.setOnClickListener(subscribePushingToggleListener);
	}

	/**
	 * 图片质量初始化
	 */
	private void initPictureQuality() {
		pictureQualityLayout = (LinearLayout) findViewById(R.id.picture_quality);
		// The row is always hidden, but the group is still initialised and listened to. imageWidth
		// must not be null here, and values other than "1" or "0" leave both buttons unchecked.
		pictureQualityLayout.setVisibility(View.GONE);
		pictureQualityGroup = (RadioGroup) findViewById(R.id.setting_picture_quality);
		imageWidth1Button = (RadioButton) findViewById(R.id.have_picture);
		imageWidth2Button = (RadioButton) findViewById(R.id.no_picture);
		if (imageWidth.equals("1")) {
			imageWidth1Button.setChecked(true);
		} else if (imageWidth
				.equals("0")) {
			imageWidth2Button.setChecked(true);
		}
		ImageWidthRadioListener imageWidthListener = new ImageWidthRadioListener(
				this);
		pictureQualityGroup.setOnCheckedChangeListener(imageWidthListener);
	}

	/**
	 * 表示是否改变了设置选项
	 */
	private boolean hasSettingsChanged() {
		// Compares each working value with its saved baseline and raises the matching flag.
		// Because flags are never lowered, a change that was undone after an earlier check still
		// counts.
		if (fontSize != savedFontSize) {
			this.fontSizeChanged = true;
		}
		// An exact float comparison; this works because line spacing only takes the fixed values
		// 1.0, 1.25, 1.5 and 1.75.
		if (lineSpace != savedLineSpace) {
			this.lineSpaceChanged = true;
		}
		if (nightSetting != savedNightSetting || readerMode != savedReaderMode) {
			this.readerModeChanged = true;
		}
		if (autoplayVelocity != savedAutoplayVelocity
				|| autoplayOn != savedAutoplayOn) {
			this.autoplayChanged = true;
		}
		if (screenOffTimeout != savedScreenOffTimeout) {
			this.screenOffChanged = true;
		}
		if (subscribePushing != savedSubscribePushing) {
			this.subscribePushingChanged = true;
			needsServerSync = true;
		}
		if (!imageWidth.equals(savedPictureQuality)) {
			this.pictureQualityChanged = true;
			needsServerSync = true;
		}
		if (hintWindowEnabled != savedShowHintWindow) {
			this.showHintChanged = true;
		}
		if (asyncNotifyEnabled != savedAsyncNotify) {
			this.asyncNotifyChanged = true;
		}
		if (autoLogin != savedAutoLogin) {
			this.autoLoginChanged = true;
		}
		if (animOnEnabled != savedAnimOn) {
			this.animOnChanged = true;
		}
		if (continuePlayEnabled != savedContinuePlay) {
			this.continuePlayChanged = true;
		}
		if (audioEnabled != savedOpenAudio) {
			this.openAudioChanged = true;
		}
		if (openVibra != savedOpenVibra) {
			this.openVibraChanged = true;
		}
		if (!autoPlay.equals(savedAutoPlay)) {
			this.autoPlayChanged = true;
		}
		if (!storePosition.equals(savedStorePosition)) {
			this.storePositionChanged = true;
		}
		// Shared storage cancels any store change and marks the save as failed, whatever position
		// was chosen. For example, choosing phone while the card is shared still reverts to
		// savedStorePosition.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_SHARED)) {
			this.storePositionChanged = false;
			this.storageSaveFailed = true;
		}
		if (!reserveUpdate.equals(savedReserveUpdate)) {
			this.reserveUpdateChanged = true;
			needsServerSync = true;
		}
		// Uses the checkbox state rather than memoryResidentEnabled, so the comparison also works
		// when the row is hidden and both values are false.
		if (memoryResidentSaved != memoryResidentCheckBox.isChecked()) {
			this.memoryResidentChanged = true;
		}
		// One raised flag is enough to send the back press into handleBackExit.
		if (this.fontSizeChanged || this.lineSpaceChanged
				|| this.readerModeChanged || this.showHintChanged
				|| this.openAudioChanged || this.openVibraChanged
				|| this.autoPlayChanged || this.autoLoginChanged
				|| this.storePositionChanged || this.reserveUpdateChanged
				|| this.asyncNotifyChanged || this.autoplayChanged
				|| this.animOnChanged || this.memoryResidentChanged
				|| this.screenOffChanged || this.subscribePushingChanged
				|| this.pictureQualityChanged || this.continuePlayChanged) {
			return true;
		}
		return false;

	}

	private void handleBackExit() {

		// With sdcard chosen but no card mounted, the screen shows a toast and stays open without
		// saving; every back press repeats this until the choice changes.
		if ("sdcard".equals(storePosition) && !isSdCardAvailable()) {
			Toast.makeText(this,
					getString(R.string.settings_store_discard),
					Toast.LENGTH_SHORT).show();
		} else {
			shouldSave = false;
			saveSettings();
			finish();
		}
	}

	/**
	 * Pauses all downloads when online, then sets BookDownloadManager flags from the preference
	 * and the mount state. For example, sdcard with a mounted card gives storageChanged true and
	 * reserveFlag false, while phone with a mounted card gives false and true.
	 */
	final void updateStoreLocation() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(
					this,
					R.string.setting_sdcard_location,
					Toast.LENGTH_SHORT).show();
			CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_PAUSEALL,
					null, ScreenType.LOADING);
		}
		if (ReaderPreferences2.getSettingStorePosition().trim() != null
				&& ReaderPreferences2.getSettingStorePosition().trim()
						.equals("sdcard")) {
			BookDownloadManager.setStorageChanged(true);
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				BookDownloadManager.setReserveFlag(false);
			} else {
				BookDownloadManager.setReserveFlag(true);
			}
		} else {
			BookDownloadManager.setStorageChanged(false);
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				BookDownloadManager.setReserveFlag(true);
			} else {
				BookDownloadManager.setReserveFlag(false);
			}
		}
	}

	private void requestLogin() {
		LoginManager.loginOrExecute(mContext,
				this.loginCallback);
	}

	final boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Free space is the block size times the number of available blocks, both held as long values.
	 */
	private long getAvailableStorageSize() {
		StatFs stat = new StatFs("/sdcard/");
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	final boolean hasEnoughStorage() {
		// The threshold is 5242880 bytes, which is 5 × 1024 × 1024.
		return getAvailableStorageSize() > 5242880L;
	}

	final void showUpdateProgress() {
		progressDialog = new ProgressDialogHelper(this, false);
		// The second setMessage replaces the first, so only the updating text is shown. The dialog
		// cannot be cancelled.
		progressDialog
				.setMessage(getString(R.string.boutique_reserve_progress_info));
		progressDialog.setCancelable(false);
		progressDialog
				.setMessage(getString(R.string.search_updating));
		progressDialog.show();
	}

	/**
	 * Shows a non-cancelable notice whose confirm button is handled by UpdateDialogListener.
	 */
	final void showNoSdCardDialog() {
		View content = LayoutInflater.from(this).inflate(
				R.layout.alert_dialog_no_title, null);

		TextView textView = (TextView) content.findViewById(R.id.alert_text);
		ImageView imageView = (ImageView) content.findViewById(R.id.alert_icon);
		textView.setText(R.string.no_sccard_alert);
		imageView.setImageResource(R.drawable.cmcc_dialog_notice);

		new AlertDialog.Builder(this)
				.setView(content)
				.setPositiveButton(R.string.button_confirm,
						new UpdateDialogListener(this)).setCancelable(false).show();
	}

	/**
	 * Skipped while the screen is paused, so a late update response does not open a dialog behind
	 * another activity.
	 */
	private void showUpdateDialogIfVisible() {
		if (this.visible)
			showDialog(DIALOG_UPDATE);
	}

	final void restoreStoragePhone() {
		// Undoes the sdcard override made for an update download only when the position was phone
		// before; a previous sdcard needs nothing, and any other value is left as sdcard.
		if (previousStorage.equals("phone")) {
			ReaderPreferences2
					.setSettingStorePosition("phone");
			ReaderPreferences2.commitReader();
		}
	}

	/**
	 * Returns 0 when the system setting cannot be read; the failure is logged and not rethrown.
	 */
	public static int getScreenOffTime2(Context context) {
		int screen_off_time = 0;
		try {
			screen_off_time = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Exception e) {
			Logger.logError("SettingCustomer",
					"Something is wrong when getScreenOffTime()");
		}
		return screen_off_time;
	}

	/**
	 * Ids passed to showDialog and removeDialog and handled by onCreateDialog; the two storage ids
	 * are package-private so other classes here can use them.
	 */
	private static final int DIALOG_FONTSIZE = 1;
	private static final int DIALOG_SUBSCRIBE = 2;
	private static final int DIALOG_RESET = 3;
	private static final int DIALOG_PROGRESS = 4;
	private static final int DIALOG_UPDATE = 5;
	private static final int DIALOG_CANCEL_UPDATE = 6;
	private static final int DIALOG_AUTOPLAYSPEED = 8;
	static final int DIALOG_STORAGE_ERROR = 9;
	static final int DIALOG_STORAGE_FULL = 10;

	public static SettingCustomer getInstance() {
		return instance;
	}

	/**
	 * 解析升级响应
	 * 
	 * @param response
	 *            升级响应对象
	 * @return 解析出的FileInfo对象
	 */
	private FileInfo parseUpdateInfo(ServerResponse response) {
		// Maps the ClientInfo child nodes as follows: updateVersion to title, updateURL to path,
		// mustUpdate to the downloaded flag, and updateMessage to md5. A missing node throws from
		// get(0), and the exception is caught, so callers get a FileInfo holding only the fields
		// set before the failure.
		FileInfo info = new FileInfo();
		try {

			ResponseNode node = (ResponseNode) response.getNodes(
					"Response.CheckUpdateRsp.ClientInfo").get(0);
			// 获取升级版本
			ResponseNode versionNode = (ResponseNode) node.getChildren("updateVersion").get(0);
			info.setTitle(versionNode.getValue());
			// 获取升级地址
			ResponseNode pathNode = (ResponseNode) node.getChildren("updateURL").get(0);
			info.setPath(pathNode.getValue());
			ResponseNode downloadedNote = (ResponseNode) node.getChildren("mustUpdate").get(0);
			// Boolean.valueOf is true only for "true" in any letter case; any other text, or null,
			// gives false.
			info.setDownloaded(Boolean
					.valueOf(downloadedNote.getValue()).booleanValue());
			ResponseNode messageNote = (ResponseNode) node.getChildren("updateMessage").get(0);
			info.setMd5(messageNote.getValue());

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return info;
	}

	/**
	 * Writing system settings can throw, for example without write-settings permission; the
	 * failure is logged and the timeout stays unchanged.
	 */
	public static void setScreenOffTime2(Context context, int timeoutMillis) {
		try {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, timeoutMillis);
		} catch (Exception e) {
			Logger.logError("SettingCustomer",
					"Something is wrong when setScreenOffTime()");
		}
	}

	/**
	 * Maps a timeout in milliseconds to a spinner index: Integer.MAX_VALUE to 0, 15000 to 1, 30000
	 * to 2, 120000 to 4 and 600000 to 5. Every other value, such as 60000 or 45000, maps to 3.
	 */
	private int screenOffTimeToIndex(int timeoutMillis) {
		int index;
		switch (timeoutMillis) {
		default:
			index = 3;
			break;
		case Integer.MAX_VALUE:
			index = 0;
			break;
		case 15000:
			index = 1;
			break;
		case 30000:
			index = 2;
			break;
		case 120000:
			index = 4;
			break;
		case 600000:
			index = 5;
		}
		return index;
	}

	/**
	 * Show an alert dialog with the given message.
	 * 
	 * @param message
	 */
	void showErrorDialog(String message) {
		// Builds the same untitled alert layout as showNoSdCardDialog but with caller-supplied
		// text, and it cannot be dismissed without pressing confirm.
		View content = LayoutInflater.from(this).inflate(
				R.layout.alert_dialog_no_title, null);

		TextView textView = (TextView) content.findViewById(R.id.alert_text);
		ImageView imageView = (ImageView) content.findViewById(R.id.alert_icon);
		textView.setText(message);
		imageView.setImageResource(R.drawable.cmcc_dialog_notice);

		new AlertDialog.Builder(this).setView(content)
				.setPositiveButton(R.string.button_confirm, new CancelDialogListener(this))
				.setCancelable(false).show();
	}

	/**
	 * Set screen brightness. 设置屏幕高亮
	 * 
	 * @param brightness
	 *            Brightness value, scaled into 30~225 of 255.
	 */
	final void setScreenBrightness(int brightness) {
		// Scales 0..255 into 0..225 and then clamps the low end to 30. For example, 255 gives 225,
		// so screenBrightness is 225/255 ≈ 0.88; 20 gives round(17.6) = 18, which is raised to 30,
		// or ≈ 0.12.
		int scrBrightness = Math.round((Float.valueOf(brightness) / 255) * 225);
		if (scrBrightness < 30) {
			scrBrightness = 30;
		}
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = (float) scrBrightness / (float) 255;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * Load all saved settings. 加载设置数据
	 */
	private void loadSavedSettings() {
		// Must run after ReaderPreferences2.loadPreferences, because every baseline value is read
		// from it here.
		savedFontSize = ReaderPreferences2.getSettingFontSize();
		savedLineSpace = ReaderPreferences2.getSettingLineSpace();
		savedNightSetting = ReaderPreferences2.getSettingNight();
		savedReaderMode = ReaderPreferences2.isSettingReaderMode();
		savedShowHintWindow = ReaderPreferences2.isShowHintWindow();
		savedAutoLogin = ReaderPreferences2.isAutoLogin();
		savedAnimOn = ReaderPreferences2.isBookReaderAnimOn();
		savedOpenAudio = ReaderPreferences2.isSettingOpenAudio();
		savedOpenVibra = ReaderPreferences2.isSettingOpenVibra();
		savedAutoPlay = ReaderPreferences2.getSettingAutoPlay();
		savedStorePosition = ReaderPreferences2.getSettingStorePosition();
		savedReserveUpdate = ReaderPreferences2.getSettingReserverUpdate();
		savedAsyncNotify = ReaderPreferences2.isAsynchronousNotify();
		savedAutoplayVelocity = ReaderPreferences2.getAutoplayVelocity();
		savedAutoplayOn = ReaderPreferences2.isAutoplayModeOn();
		savedScreenOffTimeout = ReaderPreferences2.getScreenOffTimeout();
		savedSubscribePushing = ReaderPreferences2.isSubscribePushing();
		savedPictureQuality = ReaderPreferences2.getPictureQuality();
		savedContinuePlay = ReaderPreferences2.isListeningBookContinuePlay();
	}

	/**
	 * Assign saved settings. 应用加载过的设置
	 */
	private void applyLoadedSettings() {
		// The working fields must be copied before the init* calls, because each init reads them
		// to pick its checked state. initStorePosition can then rewrite storePosition and
		// savedStorePosition.
		fontSize = savedFontSize;
		lineSpace = savedLineSpace;
		nightSetting = savedNightSetting;
		readerMode = savedReaderMode;
		hintWindowEnabled = savedShowHintWindow;
		autoLogin = savedAutoLogin;
		animOnEnabled = savedAnimOn;
		audioEnabled = savedOpenAudio;
		openVibra = savedOpenVibra;
		autoPlay = savedAutoPlay;
		storePosition = savedStorePosition;
		reserveUpdate = savedReserveUpdate;
		asyncNotifyEnabled = savedAsyncNotify;
		autoplayVelocity = savedAutoplayVelocity;
		autoplayOn = savedAutoplayOn;
		screenOffTimeout = savedScreenOffTimeout;
		subscribePushing = savedSubscribePushing;
		imageWidth = savedPictureQuality;
		continuePlayEnabled = savedContinuePlay;
		initFontSize();
		initLineSpace();
		initReaderMode();
		initAutoPlay();
		initShowHintWindow();
		initAnimOn();
		initScreenOffTimeout();
		initOpenAudio();
		initOpenVibra();
		initAutoPlayGroup();
		initAutoLogin();
		initEmptyPlaceholder();
		initStorePosition();
		initReserveUpdateTime();
		initAsyncNotify();
		initMemoryResident();
		initDefaultSetting();
		initCheckVersion();
		initSubscribePushing();
		initPictureQuality();
		initPaperSetting();
		initContinuePlay();
		// The version row is set up only when this static flag is on; otherwise it keeps its
		// layout visibility.
		if (ReaderOpenHelper.includeVersionData) {
			initVersionType();
		}
	}

	/**
	 * Initialize MemoryResident feature. 初始化MemoryResident特性 处理常驻内存事件的方法
	 */
	private void initMemoryResident() {
		memoryResidentLayout = (LinearLayout) this
				.findViewById(R.id.memory_resident_setting);
		memoryResidentStatusView = (TextView) this
				.findViewById(R.id.memory_resident_status);
		memoryResidentCheckBox = (CheckBox) this
				.findViewById(R.id.memory_resident_checkbox);
		// When hidden, no listeners are attached and memoryResidentSaved stays false, so the
		// unchecked box does not register as a change.
		if (NetworkUtil.isMemoryResidentHidden(this)) {
			memoryResidentLayout.setVisibility(View.GONE);
		} else {
			// The baseline comes from the memory-always preference here instead of from
			// loadSavedSettings.
			memoryResidentSaved = ReaderPreferences2.isMemoryAlwaysSetting();
			if (memoryResidentSaved) {
				memoryResidentStatusView
						.setText(this.getResources()
								.getString(R.string.setting_memory_resident_open));
			} else {
				memoryResidentStatusView
						.setText(this.getResources()
								.getString(R.string.setting_memory_resident_close));
			}
			memoryResidentEnabled = memoryResidentSaved;
			memoryResidentCheckBox.setChecked(memoryResidentSaved);
			MemoryResidentCheckListener memoryResidentCheckListener = new MemoryResidentCheckListener(
					this);
			MemoryResidentToggleListener memoryResidentToggleListener = new MemoryResidentToggleListener(
					this);
			memoryResidentLayout
					.setOnClickListener(memoryResidentCheckListener);
			memoryResidentCheckBox
					.setOnClickListener(memoryResidentToggleListener);
		}

	}

	/**
	 * 版本初始化
	 */
	private void initVersionType() {
		((LinearLayout) this
				.findViewById(R.id.version_type))
				.setVisibility(View.VISIBLE);
		/** 进入版本的设置页面 */
		versionTypeLayout = (LinearLayout) this
				.findViewById(R.id.version_type);
		// Makes the version row visible and opens the version settings through
		// OpenVersionTypeClickListener.
		versionTypeLayout
				.setOnClickListener(new OpenVersionTypeClickListener(this));
	}

	/**
	 * Initialize FontSize feature. 初始化字体大小 设置监听方法
	 */
	private void initFontSize() {
		fontSizeLayout = (LinearLayout) findViewById(R.id.fontsize);
		// The font size row opens its dialog through LoadDialogListener; the selection itself is
		// handled by the dialog's buttons.
		LoadDialogListener fontListener = new LoadDialogListener(this);
		fontSizeLayout.setOnClickListener(fontListener);

	}

	/**
	 * Initialize mode auto play.
	 */
	private void initAutoPlay() {
		// Opens the autoplay speed dialog through SettingOpenDialog8Listener.
		autoPlayLayout = (LinearLayout) this
				.findViewById(R.id.llay_settingpref_autoplay);
		autoPlayLayout
				.setOnClickListener(new SettingOpenDialog8Listener(this));

	}

	/**
	 * Initialize LineSpace feature. 设置行间距
	 */
	private void initLineSpace() {
		lineSpaceGroup = (RadioGroup) this.findViewById(R.id.setting_line_space);
		lineSpaceSmall = (RadioButton) this.findViewById(R.id.line_space_1);
		lineSpaceMedium = (RadioButton) this.findViewById(R.id.line_space_2);
		lineSpaceLarge = (RadioButton) this.findViewById(R.id.line_space_3);
		lineSpaceHuge = (RadioButton) this.findViewById(R.id.line_space_4);
		// Exact float matches choose the button; a stored spacing outside these four values leaves
		// every button unchecked.
		if (lineSpace == 1.0F) {
			lineSpaceSmall.setChecked(true);
		} else if (lineSpace == 1.25F) {
			lineSpaceMedium.setChecked(true);
		} else if (lineSpace == 1.5F) {
			lineSpaceLarge.setChecked(true);
		} else if (lineSpace == 1.75F) {
			lineSpaceHuge.setChecked(true);
		}

		FontSizeChangeListener fontSizeListener = new FontSizeChangeListener(
				this);
		lineSpaceGroup.setOnCheckedChangeListener(fontSizeListener);
	}

	/**
	 * Initialize ReaderMode feature. 初始化阅读模式
	 */
	private void initReaderMode() {
		// The reader mode row's click is handled by SettingVoiceOpenListener.
		readerModeLayout = (LinearLayout) this.findViewById(R.id.creadermode);
		SettingVoiceOpenListener subscribeListener = new SettingVoiceOpenListener(
				this);
		readerModeLayout.setOnClickListener(subscribeListener);

	}

	/**
	 * Initialize auto login feature. 设置自动登录
	 */
	private void initAutoLogin() {
		autoLoginLayout = (LinearLayout) findViewById(R.id.setting_auto_login_layout);
		autoLoginCheckBox = (CheckBox) findViewById(R.id.setting_auto_login);
		autoLoginMessage = (TextView) findViewById(R.id.auto_login_message);
		if (autoLogin) {
			autoLoginCheckBox.setChecked(true);
			autoLoginMessage
					.setText(R.string.settingpref_auto_login_dex1);
		} else {
			autoLoginCheckBox.setChecked(false);
			autoLoginMessage
					.setText(R.string.settingpref_auto_login_dex);
		}
		SettingAutoLoginToggleListener autoLoginToggleListener = new SettingAutoLoginToggleListener(
				this);
		SettingAutoLoginClickListener autoLoginCheckListener = new SettingAutoLoginClickListener(this);
		/** 判断是否是离线模式 */
		boolean fromoffline = getIntent().getBooleanExtra(
				"COME_FROM_OFFLINE", false);
		// The row is shown only when all of these hold: not opened offline, logged in, password
		// remembered, a WiFi or net proxy type, network available, and a login type other than 2.
		// The else branch disables and unchecks the controls but leaves the autoLogin field as it
		// was.
		if (!fromoffline && CM_Utility.isLoggedIn()
				&& ReaderPreferences2.isRememberPassword()
				&& (CM_Utility.getProxyType() == ProxyType.PROXY_WIFI
				|| CM_Utility.getProxyType() == ProxyType.PROXY_NET)
				&& NetworkUtil.isNetworkAvailable(mContext)
				&& Authenticator.getInstance().getLoginType() != 2) {

			autoLoginLayout.setVisibility(View.VISIBLE);
		} else {
			autoLoginLayout.setVisibility(View.GONE);
			autoLoginLayout.setEnabled(false);
			autoLoginCheckBox.setEnabled(false);
			autoLoginCheckBox.setChecked(false);
			autoLoginMessage
					.setText(R.string.settingpref_auto_login_dex2);
		}
		autoLoginLayout.setOnClickListener(autoLoginToggleListener);
		autoLoginCheckBox.setOnClickListener(autoLoginCheckListener);
	}

	/**
	 * 异步通知消息
	 */
	private void initAsyncNotify() {
		asyncNotifyLayout = (LinearLayout) this
				.findViewById(R.id.asynchronous_notify_layout);
		asyncNotifyCheckBox = (CheckBox) this
				.findViewById(R.id.asynchronous_notify_checkbox);
		asyncNotifyStatusView = (TextView) findViewById(R.id.asynchronous_notify_message);
		if (asyncNotifyEnabled) {
			asyncNotifyCheckBox.setChecked(true);
			asyncNotifyStatusView
					.setText(R.string.asynchronous_notify_dex1);
		} else {
			asyncNotifyCheckBox.setChecked(false);
			asyncNotifyStatusView
					.setText(R.string.asynchronous_notify_dex);
		}
		AsyncNotifyCheckListener asyncNotifyCheckListener = new AsyncNotifyCheckListener(
				this);
		AsyncNotifyToggleListener asyncNotifyToggleListener = new AsyncNotifyToggleListener(
				this);
		/** 判断是否是离线模式 */
		boolean fromoffline = getIntent().getBooleanExtra(
				"COME_FROM_OFFLINE", false);
		// Offline, logged-out or COME_FROM_OFFLINE screens hide and uncheck the row; saveSettings
		// then skips CM_Utility.setEnabled because the layout is disabled.
		if (fromoffline || !CM_Utility.isLoggedIn()
				|| !NetworkUtil.isNetworkAvailable(mContext)) {
			asyncNotifyLayout.setVisibility(View.GONE);
			asyncNotifyLayout.setEnabled(false);
			asyncNotifyCheckBox.setEnabled(false);
			asyncNotifyCheckBox.setChecked(false);
			asyncNotifyStatusView
					.setText(R.string.asynchronous_notify_dex2);
		} else {
			asyncNotifyLayout.setVisibility(View.VISIBLE);
		}
		asyncNotifyLayout.setOnClickListener(asyncNotifyCheckListener);
		asyncNotifyCheckBox.setOnClickListener(asyncNotifyToggleListener);
	}

	/**
	 * Initialize show hint window feature. 初始化提示框显示 设置是否显示提示框
	 */
	private void initShowHintWindow() {
		showHintLayout = (LinearLayout) findViewById(R.id.setting_show_hint_window);
		hintWindowCheckBox = (CheckBox) findViewById(R.id.setting_show_hint_window_indicate);
		hintWindowStatusView = (TextView) findViewById(R.id.show_hint_window_message);
		// Two separate checks can hide the row: being logged out here, and being offline or opened
		// with COME_FROM_OFFLINE below. The second check runs even after the first has hidden it.
		if (!CM_Utility.isLoggedIn()) {
			showHintLayout.setVisibility(View.GONE);
			showHintLayout.setEnabled(false);
			hintWindowCheckBox.setEnabled(false);
			hintWindowCheckBox.setChecked(false);
			hintWindowStatusView
					.setText(R.string.settingpref_show_hint_window_dex2);
		} else {
			showHintLayout.setVisibility(View.VISIBLE);
			if (hintWindowEnabled) {
				hintWindowCheckBox.setChecked(true);
				hintWindowStatusView
						.setText(R.string.settingpref_show_hint_window_dex1);
			} else {
				hintWindowCheckBox.setChecked(false);
				hintWindowStatusView
						.setText(R.string.settingpref_show_hint_window_dex);
			}
		}

		HintWindowCheckListener hintWindowCheckListener = new HintWindowCheckListener(
				this);
		HintWindowToggleListener hintWindowToggleListener = new HintWindowToggleListener(
				this);
		/** 判断是否是离线模式 */
		boolean fromoffline = getIntent().getBooleanExtra(
				"COME_FROM_OFFLINE", false);
		if (fromoffline || !NetworkUtil.isNetworkAvailable(mContext)) {
			showHintLayout.setVisibility(View.GONE);
			showHintLayout.setEnabled(false);
			hintWindowCheckBox.setEnabled(false);
			hintWindowCheckBox.setChecked(false);
			hintWindowStatusView
					.setText(R.string.settingpref_show_hint_window_dex2);
		}

		showHintLayout.setOnClickListener(hintWindowCheckListener);
		hintWindowCheckBox.setOnClickListener(hintWindowToggleListener);

	}

	/**
	 * Initialize animation feature. 初始化动画
	 */
	private void initAnimOn() {
		animOnLayout = (LinearLayout) findViewById(R.id.setting_anim_on);
		animOnCheckBox = (CheckBox) findViewById(R.id.setting_anim_on_checkbox);
		animOnStatusView = (TextView) findViewById(R.id.anim_on_message);
		if (animOnEnabled) {
			animOnCheckBox.setChecked(true);
			animOnStatusView
					.setText(R.string.settingpref_anim_on_dex1);
		} else {
			animOnCheckBox.setChecked(false);
			animOnStatusView
					.setText(R.string.settingpref_anim_on_dex);
		}
		AnimOnCheckListener animOnCheckListener = new AnimOnCheckListener(this);
		AnimOnToggleListener animOnToggleListener = new AnimOnToggleListener(
				this);
		animOnLayout.setOnClickListener(animOnCheckListener);
		animOnCheckBox.setOnClickListener(animOnToggleListener);

	}

	/**
	 * Initialize screen off timeout.
	 */
	private void initScreenOffTimeout() {
		((LinearLayout) this.findViewById(R.id.screen_off_timeout_tip))
				.setOnClickListener(new ProxyClickListener(this));
		// Selection uses savedScreenOffTimeout, and the adapter is kept in screenOffAdapter; the
		// option list must be built before the adapter that wraps it.
		screenOffOptions = buildScreenOffOptions();
		screenOffSpinner = (Spinner) this
				.findViewById(R.id.screen_off_timeout);
		screenOffSpinner.setFocusable(false);
		ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this,
				R.layout.simple_spinner_item_rank, screenOffOptions);
		screenOffAdapter = spinnerArrayAdapter;
		screenOffAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		screenOffSpinner.setAdapter(screenOffAdapter);
		screenOffSpinner
				.setPromptId(R.string.settingpref_screenOffTimeout_title);
		screenOffSpinner.setSelection(
				screenOffTimeToIndex(savedScreenOffTimeout), false);

		RefreshIntervalListener screenOffListener = new RefreshIntervalListener(
				this);
		screenOffSpinner.setOnItemSelectedListener(screenOffListener);
	}

	private ArrayAdapter screenOffAdapter;

	private List buildScreenOffOptions() {
		// Label positions 0 to 5 must stay in the order screenOffTimeToIndex assumes, otherwise
		// the spinner will show the wrong timeout.
		List optionsList = new ArrayList();
		optionsList
				.add(getString(R.string.settingpref_screenOffTimeout_item1));
		optionsList
				.add(getString(R.string.settingpref_screenOffTimeout_item2));
		optionsList
				.add(getString(R.string.settingpref_screenOffTimeout_item3));
		optionsList
				.add(getString(R.string.settingpref_screenOffTimeout_item4));
		optionsList
				.add(getString(R.string.settingpref_screenOffTimeout_item5));
		optionsList
				.add(getString(R.string.settingpref_screenOffTimeout_item6));
		return optionsList;
	}

	/**
	 * Initialize OpenAudio feature.
	 */
	private void initOpenAudio() {
		openAudioLayout = (LinearLayout) this.findViewById(R.id.setting_openaudio);
		openAudioCheckBox = (CheckBox) this
				.findViewById(R.id.setting_openaudio_indicate);
		audioStatusView = (TextView) findViewById(R.id.openaudio_message);
		// The checkbox and its text follow the working audioEnabled value; the row and the box
		// each get their own listener.
		if (audioEnabled) {
			openAudioCheckBox.setChecked(true);
			audioStatusView
					.setText(R.string.settingpref_open_audio_dex1);
		} else {
			openAudioCheckBox.setChecked(false);
			audioStatusView
					.setText(R.string.settingpref_open_audio_dex);
		}
		AudioCheckListener audioCheckListener = new AudioCheckListener(this);
		AudioToggleListener audioToggleListener = new AudioToggleListener(this);
		openAudioLayout.setOnClickListener(audioCheckListener);
		openAudioCheckBox.setOnClickListener(audioToggleListener);
	}

	/**
	 * Initialize OpenVibra feature.
	 */
	private void initOpenVibra() {
		openVibraLayout = (LinearLayout) this.findViewById(R.id.setting_openvibra);
		openVibraCheckBox = (CheckBox) this
				.findViewById(R.id.setting_openvibra_indicate);
		openVibraMessage = (TextView) findViewById(R.id.openvibra_message);
		// Works the same way as the audio row, driven by the working openVibra value.
		if (openVibra) {
			openVibraCheckBox.setChecked(true);
			openVibraMessage
					.setText(R.string.settingpref_open_vibra_dex1);
		} else {
			openVibraCheckBox.setChecked(false);
			openVibraMessage
					.setText(R.string.settingpref_open_vibra_dex);
		}
		VibrationCheckListener vibrationCheckListener = new VibrationCheckListener(
				this);
		VibrationToggleListener vibrationToggleListener = new VibrationToggleListener(
				this);
		openVibraLayout.setOnClickListener(vibrationCheckListener);
		openVibraCheckBox.setOnClickListener(vibrationToggleListener);

	}

	/**
	 * Initialize auto play group. 初始化播放模式
	 */
	private void initAutoPlayGroup() {
		autoPlayGroup = (RadioGroup) this.findViewById(R.id.setting_auto_play);
		autoPlayQuickButton = (RadioButton) this
				.findViewById(R.id.auto_play_quick);
		autoPlayMediumButton = (RadioButton) this
				.findViewById(R.id.auto_play_Medium);
		autoPlaySlowButton = (RadioButton) this
				.findViewById(R.id.auto_play_slow);
		// The interval strings second2, second4 and second6 select the quick, medium and slow
		// buttons; any other value leaves the group unchecked.
		if ("second2".equals(autoPlay)) {
			autoPlayQuickButton.setChecked(true);
		} else if ("second4".equals(autoPlay)) {
			autoPlayMediumButton.setChecked(true);
		} else if ("second6".equals(autoPlay)) {
			autoPlaySlowButton.setChecked(true);
		}
		PageCountRadioListener autoPlayRadioListener = new PageCountRadioListener(
				this);
		autoPlayGroup.setOnCheckedChangeListener(autoPlayRadioListener);
	}

	/**
	 * Initialize store position feature. 初始化存储位置 存储在哪个地方
	 */
	private void initStorePosition() {
		storePositionLayout = (LinearLayout) findViewById(R.id.store_position);
		storePositionGroup = (RadioGroup) this
				.findViewById(R.id.setting_store_position);
		sdModeButton = (RadioButton) this.findViewById(R.id.sdMode);
		phoneModeButton = (RadioButton) this.findViewById(R.id.phoneMode);
		storePositionId = sdModeButton.getId();
		// An empty preference is resolved from the mount state, and savedStorePosition is
		// rewritten too, so this first choice does not count as a change.
		if ("".equals(storePosition)) {
			if (isSdCardAvailable()) {
				sdModeButton.setChecked(true);
				storePositionId = sdModeButton.getId();
				savedStorePosition = "sdcard";
				storePosition = "sdcard";
			} else {
				phoneModeButton.setChecked(true);
				storePositionId = phoneModeButton.getId();
				savedStorePosition = "phone";
				storePosition = "phone";
			}
		} else if ("phone".equals(storePosition)) {
			phoneModeButton.setChecked(true);
			storePositionId = phoneModeButton.getId();
		} else if ("sdcard".equals(storePosition)) {
			sdModeButton.setChecked(true);
			storePositionId = sdModeButton.getId();
		}
		// With no card mounted, the position is forced to phone and the baseline becomes phone as
		// well. For example, a saved sdcard position with the card removed gives storePosition
		// phone, savedStorePosition phone and storeChangePending true.
		if (!isSdCardAvailable()) {
			sdModeButton.setVisibility(View.GONE);
			phoneModeButton.setChecked(true);
			storePosition = "phone";
			// SD card was chosen before but is gone now
			if ("sdcard".equals(savedStorePosition)) {
				storeChangePending = true;
			}
			savedStorePosition = "phone";
		} else {
			sdModeButton.setVisibility(View.VISIBLE);
		}
		StorageRadioListener storageRadioListener = new StorageRadioListener(
				this);
		/** 判断是否是离线模式 */
		boolean fromoffline = getIntent().getBooleanExtra(
				"COME_FROM_OFFLINE", false);
		// When offline, both buttons are disabled and unchecked and the row is hidden, but
		// storePosition keeps its value.
		if (fromoffline || !NetworkUtil.isNetworkAvailable(mContext)) {

			storePositionLayout.setVisibility(View.GONE);
			sdModeButton.setEnabled(false);
			phoneModeButton.setEnabled(false);
			sdModeButton.setChecked(false);
			phoneModeButton.setChecked(false);
		} else {
			storePositionLayout.setVisibility(View.VISIBLE);
		}
		storePositionGroup.setOnCheckedChangeListener(storageRadioListener);
	}

	/**
	 * @return If SD card is available.
	 */
	final boolean isSdCardAvailable() {
		// Identical to isSdCardMounted; it is true only in the MEDIA_MOUNTED state, so shared or
		// read-only media count as unavailable.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Initialize reserve update time feature.
	 */
	private void initReserveUpdateTime() {

		reserveUpdateLayout = (LinearLayout) findViewById(R.id.reserve_update_time_layout);
		reserveUpdateGroup = (RadioGroup) this
				.findViewById(R.id.setting_reserve_update_time_title);
		reserve24Button = (RadioButton) this
				.findViewById(R.id.reserve_update_24);
		reserveImmediateButton = (RadioButton) this
				.findViewById(R.id.reserve_update_immediate);
		reserveTimingButton = (RadioButton) this
				.findViewById(R.id.reserve_update_timing);

		// Reads the preference directly, not the reserveUpdate field. The values "3", "2" and "1"
		// select the 24, immediate and timing buttons; when offline, no button is checked.
		if (NetworkUtil.isNetworkAvailable(this)) {
			if ("3"
					.equals(ReaderPreferences2.getSettingReserverUpdate())) {
				reserve24Button.setChecked(true);
			} else if ("2"
					.equals(ReaderPreferences2.getSettingReserverUpdate())) {
				reserveImmediateButton.setChecked(true);
			} else if ("1"
					.equals(ReaderPreferences2.getSettingReserverUpdate())) {
				reserveTimingButton.setChecked(true);
			}
		}
		UpdateStyleRadioListener updateStyleRadioListener = new UpdateStyleRadioListener(
				this);

		boolean fromoffline = getIntent().getBooleanExtra(
				"COME_FROM_OFFLINE", false);
		// Unlike the buttons set above, the hidden state also disables and unchecks every button,
		// while the reserveUpdate field keeps its value.
		if (fromoffline || !CM_Utility.isLoggedIn()
				|| !NetworkUtil.isNetworkAvailable(mContext)) {
			reserveUpdateLayout.setVisibility(View.GONE);
			reserve24Button.setEnabled(false);
			reserveImmediateButton.setEnabled(false);
			reserveTimingButton.setEnabled(false);

			reserve24Button.setChecked(false);
			reserveImmediateButton.setChecked(false);
			reserveTimingButton.setChecked(false);
		} else {
			reserveUpdateLayout.setVisibility(View.VISIBLE);
		}
		reserveUpdateGroup.setOnCheckedChangeListener(updateStyleRadioListener);
	}

	/**
	 * Empty placeholder.
	 */
	private void initEmptyPlaceholder() {
	}

	/**
	 * 点击恢复默认出发事件
	 */
	private void initDefaultSetting() {
		defaultSettingLayout = (LinearLayout) this
				.findViewById(R.id.default_Setting);
		DialogClickListener defaultSettingLayoutListener = new DialogClickListener(
				this);

		boolean fromoffline = getIntent().getBooleanExtra(
				"COME_FROM_OFFLINE", false);
		// Hidden and disabled when offline or opened with COME_FROM_OFFLINE; otherwise a click
		// runs DialogClickListener.
		if (fromoffline || !NetworkUtil.isNetworkAvailable(mContext)) {
			defaultSettingLayout.setVisibility(View.GONE);
			defaultSettingLayout.setEnabled(false);
			defaultSettingLayout.setVisibility(View.GONE);
		} else {
			defaultSettingLayout.setVisibility(View.VISIBLE);
		}
		defaultSettingLayout.setOnClickListener(defaultSettingLayoutListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is published before any setup, so getInstance can return a screen whose
		// loadState is still 0.
		instance = this;
		ReaderPreferences2.loadPreferences(this);
		// The window feature must be requested before setContentView, and the content view must
		// exist before the init* methods call findViewById.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_customer);
		loadSavedSettings();
		// The dialog views are built only once and reused; onCreateDialog passes them to every
		// AlertDialog it creates for their ids.
		if (reserveDialogView == null) {
			reserveDialogView = new FontSizeView(this);
		}
		if (subscribeDialogView == null) {
			subscribeDialogView = new ReaderModeView(this, this);
		}
		if (autoplayDialog == null) {
			autoplayDialog = new AutoplayModeDialog(this);
		}
		if (updateSettingView == null) {
			updateSettingView = new UpdateSettingView(this);
		}
		if (defaultSettingView == null) {
			defaultSettingView = new UpdateSettingView(this);
		}
		if (defaultSetDialog == null) {
			defaultSetDialog = new DefaultSetDialog(this);
		}
		applyLoadedSettings();
		// Marks the screen as fully set up for getState.
		loadState = 1;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		View content = null;

		// Android caches each dialog by its id after the first showDialog until removeDialog is
		// called, so code here runs once per id between removals.
		switch (id) {
		case DIALOG_FONTSIZE:
			content = reserveDialogView;
			dialog = new AlertDialog.Builder(this)
					.setView(content)
					.setPositiveButton(
							R.string.bookstore_reserve_confirm,
							new SettingSaveFirstListener(this))
					.setNegativeButton(
							R.string.bookstore_reserve_cancel,
							new SettingRestoreFirstListener(this)).setCancelable(true)
					.create();
			break;
		case DIALOG_SUBSCRIBE:
			content = subscribeDialogView;
			dialog = new AlertDialog.Builder(this)
					.setView(content)
					.setPositiveButton(
							R.string.bookstore_reserve_confirm,
							new SettingSaveSecondListener(this))
					.setNegativeButton(
							R.string.bookstore_reserve_cancel,
							new SettingRestoreSecondListener(this)).setCancelable(true)
					.create();
			break;
		case DIALOG_RESET:
			content = defaultSetDialog;
			dialog = new AlertDialog.Builder(this)
					.setView(content)
					.setPositiveButton(
							R.string.bookstore_reserve_confirm,
							new SettingRunListener(this))
					.setNegativeButton(
							R.string.bookstore_reserve_cancel,
							new SettingEmptyDialogListener(this)).setCancelable(true)
					.create();
			break;
		case DIALOG_PROGRESS:
			content = LayoutInflater.from(this).inflate(R.layout.update, null);
			// These views are reassigned each time the progress dialog is rebuilt after
			// removeDialog, and the bar always starts at 0 of 100.
			updateProgressBar = (ProgressBar) content
					.findViewById(R.id.progress_update);
			downloadSizeView = (TextView) content
					.findViewById(R.id.download_size);
			downloadPercentView = (TextView) content
					.findViewById(R.id.download_percent);
			updateProgressBar.setMax(100);
			updateProgressBar.setProgress(0);
			dialog = new AlertDialog.Builder(this)
					.setView(content)
					.setPositiveButton(
							R.string.boutique_reserve_cancel,
							new ShowSixthDialogListener(this))
					.setCancelable(false).create();
			break;
		case DIALOG_UPDATE:

			// Shows the server's update message, with CRLF turned into LF and made scrollable.
			// With no message, the shared defaultSettingView shows a fixed string instead.
			if (updateInfo != null && updateInfo.getMd5() != null) {
				content = LayoutInflater.from(this).inflate(
						R.layout.update_dialog, null);
				TextView dialogText = (TextView) content
						.findViewById(R.id.dialog_text);
				dialogText.setMovementMethod(ScrollingMovementMethod
						.getInstance());
				String update_msg = updateInfo.getMd5();
				dialogText.setText(update_msg.replace("\r\n", "\n") + "\n");
			} else {
				content = defaultSettingView;
				((TextView) defaultSettingView
						.findViewById(R.id.defaultSettingMessage))
						.setText(R.string.update_dialog_msg_406);
			}
			dialog = new AlertDialog.Builder(this)
					.setView(content)
					.setPositiveButton(
							R.string.bookstore_reserve_confirm,
							new SettingDownloadClickListener(this))
					.setNegativeButton(
							R.string.bookstore_reserve_cancel,
							new NeutralDialogListener(this)).setCancelable(true)
					.create();

			break;
		case DIALOG_CANCEL_UPDATE:
			content = LayoutInflater.from(this).inflate(
					R.layout.error_dialog, null);
			TextView messageText = (TextView) content
					.findViewById(R.id.DialogText);
			messageText.setText(R.string.cancel_update_dialog_msg);
			dialog = new AlertDialog.Builder(this)
					.setView(content)
					.setPositiveButton(
							R.string.bookstore_reserve_confirm,
							new SettingDeleteConfirmListener(this))
					.setNegativeButton(
							R.string.bookstore_reserve_cancel,
							new SettingRetryDialogListener(this))
					.setCancelable(false).create();
			break;
		case DIALOG_AUTOPLAYSPEED:
			content = autoplayDialog;
			dialog = new AlertDialog.Builder(this)
					.setView(content)
					.setPositiveButton(
							R.string.bookstore_reserve_confirm,
							new SettingSaveSpinnerListener(this))
					.setNegativeButton(
							R.string.bookstore_reserve_cancel,
							new SettingRestoreSpinnerListener(this)).setCancelable(true)
					.create();
			break;
		case DIALOG_STORAGE_FULL:
		case DIALOG_STORAGE_ERROR:
			content = LayoutInflater.from(this).inflate(
					R.layout.error_dialog, null);
			TextView textView = (TextView) content
					.findViewById(R.id.DialogText);
			// One layout serves both storage dialogs; the id picks the text, and dialogCode
			// records which one it was.
			if (id == DIALOG_STORAGE_ERROR) {
				textView.setText(R.string.error_connect_update_dialog_msg);
				dialogCode = DIALOG_STORAGE_ERROR;
			} else {
				textView.setText(R.string.error_file_update_dialog_msg);
				dialogCode = DIALOG_STORAGE_FULL;
			}
			dialog = new AlertDialog.Builder(this)
					.setView(content)
					.setPositiveButton(
							R.string.bookstore_reserve_confirm,
							new SettingDeleteRemoveDialogListener(this))
					.setNegativeButton(
							R.string.bookstore_reserve_cancel,
							new SettingRetryRemoveDialogListener(this))
					.setCancelable(false).create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle and drops the view and dialog references before handing off to
		// the superclass.
		if (instance != null) {
			instance = null;
		}
		if (lineSpaceGroup != null) {
			lineSpaceGroup = null;
		}
		if (lineSpaceSmall != null) {
			lineSpaceSmall = null;
		}
		if (lineSpaceMedium != null) {
			lineSpaceMedium = null;
		}
		if (lineSpaceLarge != null) {
			lineSpaceLarge = null;
		}
		if (lineSpaceHuge != null) {
			lineSpaceHuge = null;
		}
		if (readerModeLayout != null) {
			readerModeLayout = null;
		}
		if (openAudioLayout != null) {
			openAudioLayout = null;
		}
		if (openAudioCheckBox != null) {
			openAudioCheckBox = null;
		}
		if (openVibraLayout != null) {
			openVibraLayout = null;
		}
		if (openVibraCheckBox != null) {
			openVibraCheckBox = null;
		}
		if (autoPlayGroup != null) {
			autoPlayGroup = null;
		}
		if (autoPlayQuickButton != null) {
			autoPlayQuickButton = null;
		}
		if (autoPlayMediumButton != null) {
			autoPlayMediumButton = null;
		}
		if (autoPlaySlowButton != null) {
			autoPlaySlowButton = null;
		}
		if (storePositionLayout != null) {
			storePositionLayout = null;
		}
		if (storePositionGroup != null) {
			storePositionGroup = null;
		}
		if (sdModeButton != null) {
			sdModeButton = null;
		}
		if (phoneModeButton != null) {
			phoneModeButton = null;
		}
		if (reserveUpdateGroup != null) {
			reserveUpdateGroup = null;
		}
		if (reserveImmediateButton != null) {
			reserveImmediateButton = null;
		}
		if (reserveTimingButton != null) {
			reserveTimingButton = null;
		}
		if (checkVersionLayout != null) {
			checkVersionLayout = null;
		}
		if (defaultSettingLayout != null) {
			defaultSettingLayout = null;
		}
		if (reserveDialogView != null) {
			reserveDialogView = null;
		}
		if (subscribeDialogView != null) {
			subscribeDialogView = null;
		}
		if (autoplayDialog != null) {
			autoplayDialog = null;
		}
		if (defaultSetDialog != null) {
			defaultSetDialog = null;
		}
		if (updateSettingView != null) {
			updateSettingView = null;
		}
		if (defaultSettingView != null) {
			defaultSettingView = null;
		}
		if (asyncNotifyStatusView != null) {
			asyncNotifyStatusView = null;
		}
		if (asyncNotifyCheckBox != null) {
			asyncNotifyCheckBox = null;
		}
		if (asyncNotifyLayout != null) {
			asyncNotifyLayout = null;
		}
		if (memoryResidentCheckBox != null) {
			memoryResidentCheckBox = null;
		}
		if (memoryResidentLayout != null) {
			memoryResidentLayout = null;
		}
		if (memoryResidentStatusView != null) {
			memoryResidentStatusView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared after the superclass call; handleResult and showUpdateDialogIfVisible read this
		// to avoid showing dialogs while paused.
		this.visible = false;
	}

	@Override
	protected void onResume() {
		this.visible = true;
		// The reserve update buttons can be clicked only when a network is available; this runs
		// after onCreate, so the buttons already exist.
		if (NetworkUtil.isNetworkAvailable(this)) {
			reserve24Button.setClickable(true);
			reserveImmediateButton.setClickable(true);
			reserveTimingButton.setClickable(true);
		} else {
			reserve24Button.setClickable(false);
			reserveImmediateButton.setClickable(false);
			reserveTimingButton.setClickable(false);
		}
		if (subscribeDialogView != null) {
			// Disables the reader mode dialog controls each time the screen resumes.
			subscribeDialogView.setControlsEnabled(this, false);
		}
		super.onResume();
	}

	/**
	 * Re-round a double with 2 decimals.
	 * 
	 * @param desc
	 *            A double to be processed.
	 * @return A double with 2 decimals.
	 */
	public double roundToTwoDecimals(double desc) {
		// new BigDecimal(double) keeps the exact binary value before HALF_UP rounding. For
		// example, 1.005 is stored as 1.00499999…, so it rounds to 1.0, not 1.01.
		BigDecimal bd = new BigDecimal(desc);
		return bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public void installUpdate(String filename) {
		Logger.logError("SettingCustomer", "startUpdateCMReader begin");
		CM_Utility.installApk(filename);
	}

	/**
	 * Returns true for every response except code 4 with error code "7016", which returns false.
	 * Code 0 and codes other than 4 return true without doing anything else.
	 */
	public synchronized boolean handleResult(int response) {
		boolean code = false;
		if (response == 0) {
			code = true;
		} else if (response == 4) {
			String errorCode = CM_Utility.readResponseCode(response);
			// A null error code is shown as server busy.
			if(errorCode==null){
				if (progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(this,
						SettingCustomer.this.getString(R.string.server_busy),
						Toast.LENGTH_LONG).show();
				code = true;
			}else if (errorCode != null
					&& (errorCode.equalsIgnoreCase("-1") || errorCode
							.equalsIgnoreCase("7071"))) {
				if (progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// The login error dialog is created only when ErrorDialog.dismissDialogs returns
				// false.
				if (!ErrorDialog.dismissDialogs(this)) {
					new ErrorDialog(this).onLoginError(true, errorCode,
							new WlanSyncCallback(this));
				}

				code = true;
			} else if (errorCode.equals("-2")) {
				if (progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(this, CM_Utility.getErrorMessage(errorCode),
						Toast.LENGTH_SHORT).show();
				code = true;
			} else {
				if (progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (errorCode.equalsIgnoreCase("7016")) {
					if (progressDialog != null
							&& progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// The notice dialog is shown only while the screen is visible, and the result
					// code stays false.
					if (visible) {
						ErrorDialog m = new ErrorDialog(this, 401);
						m.showNoticeDialog(true);
					}
				} else {
					ServerResponse updateInfo;
					updateInfo = CM_Utility.loadConfig(response, "null");
					if (updateInfo == null) {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}					
						code = true;
					} else {
						// A parsed update without a path stops here after dismissing progress;
						// otherwise its path becomes downloadUrl.
						this.updateInfo = parseUpdateInfo(updateInfo);
						downloadUrl = this.updateInfo.getPath();
						if (downloadUrl==null){
							Logger.logError("SettingCustomer",
								"send URL is null!");
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							code = true;
						}else{
							Logger.logError("SettingCustomer",
									"URL : " + downloadUrl);
							URL url = null;
							try {
								url = new URL(downloadUrl);
							} catch (Exception e) {
								Logger.logError("SettingCustomer",
										downloadUrl + " is not a URL");
							}
							// The WAP proxy is set through JVM-wide system properties, so it also
							// applies to every later HttpURLConnection in the process, not only
							// this one.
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
							// getResponseCode performs the request, so getURL afterwards reports
							// the URL after any redirects were followed, and downloadUrl takes
							// that value.
							try {
								HttpURLConnection uc = (HttpURLConnection) url
										.openConnection();
								Logger.logError("SettingCustomer", "response code : "
										+ uc.getResponseCode());
								Logger.logError("SettingCustomer", "URL is : "
										+ uc.getURL().toString());
								downloadUrl = uc.getURL().toString();
							} catch (Exception e) {
								Logger.logError("SettingCustomer",
										"get connecntion error");
							}

							try {
								HttpURLConnection conn = (HttpURLConnection) url
										.openConnection();
								String newURL = conn.getURL().toString();
								Logger.logError("SettingCustomer", newURL);
							} catch (Exception e) {
								Logger.logError("SettingCustomer", "openURL error: "
										+ e.toString());
							}
							downloadFilePath = CM_Utility.getBooksDir()
									+ CM_Utility.getImageFileName(downloadUrl);

							// The store position is forced to sdcard for the update download;
							// restoreStoragePhone later reverts it when it was phone before.
							previousStorage = ReaderPreferences2
									.getSettingStorePosition();
							if (!previousStorage
									.equals("sdcard")) {
								ReaderPreferences2
										.setSettingStorePosition("sdcard");
								ReaderPreferences2.commitReader();
							}
							showUpdateDialogIfVisible();
							if (downloadUrl == null) {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								code = true;
							} else {
								code = true;
							}
						}
					}
				}
			}
		} else {
			code = true;
		}
		return code;
	}

	public boolean handleDownloadNotice(DownloadNotice feedback) {
		Logger.logVerbose("SettingCustomer",
				"this is Loading update handleResult !!!");
		// The notice must be a DownloadNoticeWithInfo, or the cast throws. Sizes are shown in
		// megabytes rounded to two places. For example, 1572864 of 3145728 bytes shows 1.5M/3.0M
		// and 50%.
		DownloadNoticeWithInfo fb = (DownloadNoticeWithInfo) feedback;
		long fileSize = fb.data.fileSize;
		long downSize = fb.data.downloadedSize;
		double downM = Double.valueOf(String.valueOf(downSize)) / (1024 * 1024);
		double fileM = Double.valueOf(String.valueOf(fileSize)) / (1024 * 1024);
		downM = (double) roundToTwoDecimals(downM);
		fileM = (double) roundToTwoDecimals(fileM);
		Logger.logVerbose("SettingCustomer",
				"this is Loading downsize !!!" + downSize);
		Logger.logVerbose("SettingCustomer",
				"this is Loading filesize !!!" + fileSize);
		// Either size being zero gives 0% and avoids a division by zero.
		if (downSize == 0 || fileSize == 0) {
			downloadPercent = 0;
		} else {
			long size = 100 * downSize / fileSize;
			Logger.logError("SettingCustomer",
					"ProgressBar size is " + size);
			downloadPercent = (int) size;
		}
		Logger.logError("SettingCustomer",
				"ProgressBar count is " + downloadPercent);
		// Below 3% while CM_Utility.busy is set, the weak-signal toast appears once.
		if (downloadPercent < 3 && weakSignalNotified && CM_Utility.busy) {
			Toast.makeText(this, R.string.show_weak_signal,
					Toast.LENGTH_LONG).show();
			weakSignalNotified = false;
		}
		if (downloadPercent <= 100) {
			// No progress bar means the progress dialog was never built. The download is deleted,
			// storage is restored and false is returned, which is the only false result here.
			if (updateProgressBar == null) {
				Logger.logError("SettingCustomer",
						"feedback.info.url : " + fb.data.url);
				CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE,
						fb.data.url, ScreenType.SETTINGCUSTOMER);
				removeDialog(DIALOG_PROGRESS);
				restoreStoragePhone();
				return false;
			} else {
				updateProgressBar.setProgress(downloadPercent);
			}
		}
		// Downloaded bytes above the file size are handled like a full store: the download is
		// deleted and the storage-full dialog is shown.
		if (downloadPercent > 100) {
			CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE,
					fb.data.url, ScreenType.SETTINGCUSTOMER);
			removeDialog(DIALOG_PROGRESS);
			showDialog(DIALOG_STORAGE_FULL);
			return true;
		} else {
			String download_size = downM + "M/" + fileM + "M   ";// 下载文件大小
			downloadSizeView.setText(download_size);
			String download_percent = downloadPercent + "%";// 当前进度
			downloadPercentView.setText(download_percent);
			Logger.logError("SettingCustomer",
					"ProgressBar feedback.feedback  " + fb.status);
			// On finish, the progress dialog is removed, the file path from the notice is passed
			// to the installer, and the storage override is reverted. The inner try only logs.
			if (fb.status == DownloadState.CM_DOWNLOAD_FINISH) {
				try {
					Logger.logInfo("SettingCustomer",
							"jdoe CM_GET_DOWNLOAD begin......");
					String filename = fb.data.filePath;
					Logger.logError("SettingCustomer", "filename is " + filename);
					try {
						Logger.logDebug("SettingCustomer", "change mode");
						Logger.logDebug("SettingCustomer", "root");
						Logger.logDebug("SettingCustomer", "chmod 777 "
								+ downloadFilePath);
					} catch (Exception e) {
						e.printStackTrace();
					}
					removeDialog(DIALOG_PROGRESS);
					installUpdate(filename);
					restoreStoragePhone();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Pause, connect error and card-full each delete the download, close the progress
			// dialog and restore storage. They differ only in the dialog or toast they show.
			if (fb.status == DownloadState.CM_DOWNLOAD_PAUSE) {
				CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE,
						fb.data.url, ScreenType.SETTINGCUSTOMER);
				removeDialog(DIALOG_PROGRESS);
				showDialog(DIALOG_STORAGE_FULL);
				restoreStoragePhone();
				return true;
			} else if (fb.status == DownloadState.CM_DOWNLOAD_ERROR_CONNECT) {
				CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE,
						fb.data.url, ScreenType.SETTINGCUSTOMER);
				removeDialog(DIALOG_PROGRESS);
				showDialog(DIALOG_STORAGE_ERROR);
				restoreStoragePhone();
				return true;
			} else if (fb.status == DownloadState.CM_DOWNLOAD_ERROR_SDCARD_FULL) {
				CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE,
						fb.data.url, ScreenType.SETTINGCUSTOMER);
				Toast.makeText(
						this,
						getString(R.string.no_free_space_alert),
						Toast.LENGTH_SHORT).show();
				removeDialog(DIALOG_PROGRESS);
				restoreStoragePhone();
				return true;
			}
		}
		return true;
	}

	public void saveSettings() {
		// Writes every working value and commits them in one go; the server-backed ones may be
		// reverted below when offline.
		ReaderPreferences2.setSettingFontSize(fontSize);
		ReaderPreferences2.setSettingLineSpace(lineSpace);
		ReaderPreferences2.setSettingNight(nightSetting);
		ReaderPreferences2.setSettingReaderMode(readerMode);
		ReaderPreferences2.setAutoplayVelocity(autoplayVelocity);
		ReaderPreferences2.setAutoplayModeOn(autoplayOn);
		ReaderPreferences2.setShowHintWindow(hintWindowEnabled);
		ReaderPreferences2.setAutoLogin(autoLogin);
		ReaderPreferences2.setBookReaderAnimOn(animOnEnabled);
		ReaderPreferences2.setSettingAutoPlay(autoPlay);
		ReaderPreferences2.setSettingOpenAudio(audioEnabled);
		ReaderPreferences2.setSettingOpenVibra(openVibra);
		ReaderPreferences2.setSettingStorePosition(storePosition);
		ReaderPreferences2.setSettingReserverUpdate(reserveUpdate);
		ReaderPreferences2.setAsynchronousNotify(asyncNotifyEnabled);
		ReaderPreferences2.setMemoryAlwaysSetting(memoryResidentEnabled);
		ReaderPreferences2.setScreenOffTimeout(screenOffTimeout);
		ReaderPreferences2.setSubscribePushing(subscribePushing);
		ReaderPreferences2.setPictureQuality(imageWidth);
		ReaderPreferences2.setListeningBookContinuePlay(continuePlayEnabled);
		ReaderPreferences2.commitReader();
		// The system timeout is applied only when hasSettingsChanged has raised screenOffChanged,
		// so calling this method without that check skips it.
		if (screenOffChanged) {
			SettingCustomer.setScreenOffTime2(this, screenOffTimeout);
		}
		// The service is matched by its class name as a string, so that name must stay equal to
		// ReaderResidentMemoryService's full class name.
		if (!memoryResidentEnabled) {
			if (CM_Utility.isServiceRunning(this,
					"com.renvilia.reader.memoryresident.ReaderResidentMemoryService")) {
				stopService(new Intent(this, ReaderResidentMemoryService.class));
			}
		} else {
			if (!CM_Utility.isServiceRunning(this,
					"com.renvilia.reader.memoryresident.ReaderResidentMemoryService")) {
				startService(new Intent(this, ReaderResidentMemoryService.class));
			}
		}
		// The async notify flag is pushed to CM_Utility only when its row is enabled, that is,
		// when online and logged in.
		if (asyncNotifyLayout.isEnabled()) {
			if (asyncNotifyEnabled) {
				CM_Utility.setEnabled(true);
			} else {
				CM_Utility.setEnabled(false);
			}
		}

		// When offline, local changes stay committed, but the three server-backed preferences go
		// back to their saved values. For example, changing only subscribe pushing while offline
		// restores it and shows the airplane toast.
		if (!NetworkUtil.isNetworkAvailable(this)) { // 如果选择无网络模式
			if (!needsServerSync) {
				if (this.storageSaveFailed) {
					ReaderPreferences2
							.setSettingStorePosition(this.savedStorePosition);
					ReaderPreferences2.commitReader();
					Toast.makeText(
							this,
							R.string.settingpref_save_store_failed,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							this,
							R.string.settings_saveMofify_success,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				ReaderPreferences2
						.setSettingReserverUpdate(this.savedReserveUpdate);
				ReaderPreferences2
						.setSubscribePushing(this.savedSubscribePushing);
				ReaderPreferences2
						.setPictureQuality(this.savedPictureQuality);
				ReaderPreferences2.commitReader();
				Toast.makeText(
						this,
						R.string.settings_saveMofify_airplane,
						Toast.LENGTH_SHORT).show();
			}
		} else { // 如果选择有网络模式
			// When online, the login callback handles the server sync, and a failed store save
			// still reverts the position and shows the failure toast.
			if (needsServerSync) {
				this.requestLogin();
			}
			if (this.storageSaveFailed) {
				ReaderPreferences2
						.setSettingStorePosition(this.savedStorePosition);
				ReaderPreferences2.commitReader();
				Toast.makeText(
						this,
						R.string.settingpref_save_store_failed,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						this,
						R.string.settings_saveMofify_success,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void startDownload() {
		// The URL comes from ReaderPreferences2.getUpdateUrl, not from downloadUrl, and the same
		// proxy and redirect steps as in handleResult are applied to it.
		String sendURL = ReaderPreferences2.getUpdateUrl();
		if (sendURL == null) {
			Logger.logError("SettingCustomer",
					"send URL is null!");
			progressDialog.dismiss();
			Toast.makeText(
					this,
					this.getString(R.string.update_failed),
					Toast.LENGTH_SHORT).show();
		} else {
			Logger.logError("SettingCustomer",
					"URL : " + sendURL);
			URL url = null;
			try {
				url = new URL(sendURL);
			} catch (Exception e) {
				Logger.logError("SettingCustomer",
						sendURL + " is not a URL");
			}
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
				HttpURLConnection uc = (HttpURLConnection) url.openConnection();
				Logger.logError("SettingCustomer", "response code : "
						+ uc.getResponseCode());
				Logger.logError("SettingCustomer", "URL is : "
						+ uc.getURL().toString());
				sendURL = uc.getURL().toString();
			} catch (Exception e) {
				Logger.logError("SettingCustomer", "get connecntion error");
			}

			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				String newURL = conn.getURL().toString();
				Logger.logError("SettingCustomer", newURL);
			} catch (Exception e) {
				Logger.logError("SettingCustomer", "openURL error: "
						+ e.toString());
			}
			// Records the prior position and forces sdcard before issuing CM_DOWNLOAD_START, so
			// restoreStoragePhone can revert it when the download ends.
			previousStorage = ReaderPreferences2.getSettingStorePosition();
			if (!previousStorage.equals("sdcard")) {
				ReaderPreferences2
						.setSettingStorePosition("sdcard");
				ReaderPreferences2.commitReader();
			}
			downloadFilePath = "/sdcard/"
					+ CM_Utility.getImageFileName(sendURL);
			CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_START,
					sendURL, ScreenType.SETTINGCUSTOMER);
			Logger.logInfo("SettingCustomer", "sendURL: " + sendURL);
			Logger.logInfo("SettingCustomer",
					"filename: " + downloadFilePath);
		}
	}

	public int getState() {
		return loadState;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is handled here, and it is consumed. The screen finishes
		// on its own unless handleBackExit keeps it open because the chosen card is missing.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean changed = hasSettingsChanged();
			if (changed) {
				handleBackExit();
			} else {
				// With nothing else changed, a pending store fallback is persisted as phone;
				// otherwise the no-change toast is shown.
				if (storeChangePending) {
					ReaderPreferences2.setSettingStorePosition(storePosition);
					ReaderPreferences2.commitReader();
					Toast.makeText(
							this,
							R.string.settings_store_change_phone,
							Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(
							this,
							R.string.settings_saveMofify_nothing,
							Toast.LENGTH_SHORT).show();
				}
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
