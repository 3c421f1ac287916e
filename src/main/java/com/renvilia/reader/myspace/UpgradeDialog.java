/*
 * Runs the app-upgrade flow inside an activity that allows only one live instance at a time.
 * onCreate shows one of two update prompts, picked by an intent extra. startDownload reads the
 * update URL, sets a WAP proxy if needed and forces the storage setting to "sdcard" while
 * remembering the old one. It then sends a download-start request. onDownloadStatus takes each
 * progress notice and updates the progress dialog (id typeOne). On finish it installs the file, on
 * pause or error it deletes the download and shows an error dialog, and on full storage it
 * finishes. Each exit path puts the storage choice back through resetStorageChoice.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CommandType;
import com.renvilia.reader.midlayer.DownloadNotice;
import com.renvilia.reader.midlayer.DownloadNoticeWithInfo;
import com.renvilia.reader.midlayer.DownloadState;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public class UpgradeDialog extends ScreenManager { 
	
	/**
	 * The one live activity: onCreate finishes any older instance and replaces it, and onDestroy
	 * clears it, so getInstance can return null.
	 */
	static UpgradeDialog instance;
	
	/**
	 * Intent extra read in onCreate; the value 1, which is also the default when the extra is
	 * absent, shows showUpdateDialog, and any other value shows showUpdatePromptDialog.
	 */
	public static String dialogTypeExtra = "upgrade_dialog_type";
	/**
	 * Result codes passed to LocalLoginUtil.onActivityResult: TYPE_CANCELLED is sent on the abort
	 * paths of onDownloadStatus, and TYPE_FILE_ERROR after installApk in exitWithMessage.
	 */
	public static int TYPE_CONFIRM = 1;
	public static int TYPE_CANCELLED = 2;
	public static int TYPE_CONNECT_ERROR = 3;
	public static int TYPE_FILE_ERROR = 4;

	private String logTag = "UpgradeDialog";
	
	private ProgressBar progressBar;
	private TextView downloadSizeView;
	private TextView downloadPercentView;
	private int downloadPercent = 0;
	/**
	 * Dialog ids for showDialog and onCreateDialog (one is progress, two is cancel confirmation,
	 * three is connection error, four is file error); they are final with literal values, so they
	 * can serve as switch case labels.
	 */
	private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;
    /**
     * Storage setting captured in startDownload before it is forced to "sdcard"; while it is still
     * empty, resetStorageChoice does nothing.
     */
    private String storageLocation = "";
    /**
     * Set when dialog three or four is built, to record which error is shown.
     */
    int dialogErrorType = 0;
    /**
     * 1 from onCreate until onDestroy resets it to 0; read through getState.
     */
    private int state = 0;
    /**
     * One-shot flag, so the weak-signal toast appears at most once per activity.
     */
    private boolean showWeakSignalTip = true;
    String downloadUrl = null;
	
	/**
	 * Rounds to two decimals, half up, through BigDecimal; for example 3.14159 becomes 3.14 and
	 * 0.125 becomes 0.13.
	 */
	private double roundToCents(double d)
	{
		BigDecimal bigDecimal = new BigDecimal(d);
		bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bigDecimal.doubleValue();
	}
	
	public static UpgradeDialog getInstance() {
		return instance;
	}
	
	/**
	 * Non-cancellable notice with the given text; its only button is wired to
	 * UpgradeCloseListener.
	 */
	final void showNoticeDialog(String hint) { 	
		View view = LayoutInflater.from(UpgradeDialog.this).inflate(R.layout.alert_dialog_no_title, null);
		TextView alertText = (TextView) view.findViewById(R.id.alert_text);
		ImageView alertIcon = (ImageView) view.findViewById(R.id.alert_icon);
		
		alertText.setText(hint);
		alertIcon.setImageResource(R.drawable.cmcc_dialog_notice);
					
		new AlertDialog.Builder(UpgradeDialog.this)
			.setView(view)
			.setPositiveButton(R.string.button_confirm, new UpgradeCloseListener(this))
			.setCancelable(false).show();
	}
	/**
	 * show update prompt 
	 */
	private void showUpdatePromptDialog(){
		// If no update message is stored, the text view keeps its layout default.
		String updateMessage = ReaderPreferences2.getUpdateMessage();
		
		View view = LayoutInflater.from(UpgradeDialog.this).inflate(R.layout.update_dialog, null);
		TextView alertText = (TextView) view.findViewById(R.id.dialog_text);
		alertText.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (updateMessage != null) {
			// Turns CRLF into LF and adds a trailing newline; the scrolling movement method set
			// above lets long notes scroll.
			alertText.setText(updateMessage.replace("\r\n", "\n")+"\n");
		}
		// setCancelable(false) keeps the back key from dismissing the dialog, so one of the two
		// buttons must be chosen.
		new AlertDialog.Builder(UpgradeDialog.this)
			.setView(view)
			.setPositiveButton(R.string.update_confirm, new UpgradeRecheckListener(this))
			.setNegativeButton(R.string.not_prompt, new UpgradeAcceptListener(this))
			.setCancelable(false).show();
	}
	/**
	 * Acts only when the earlier setting was "phone": it writes that back and commits; any other
	 * earlier value leaves "sdcard" in place.
	 */
	final void resetStorageChoice() {
		if (storageLocation.equals("phone")) {
			ReaderPreferences2.setSettingStorePosition("phone");
			ReaderPreferences2.commitReader();
		}
	}
	
	final boolean isExternalStorageMounted() {
		// True only for MEDIA_MOUNTED; a read-only mount reports a different state and counts as
		// not mounted.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	final boolean hasEnoughSpace() {
		// more than 5 MB free
		return getAvailableSpace() > 5242880L;
	}
	
	private long getAvailableSpace() {
		// Free bytes equal block size times available blocks on the fixed path "/sdcard/"; both
		// values are widened to long before multiplying, so the product does not overflow int.
		StatFs stat = new StatFs("/sdcard/");
		@SuppressWarnings("deprecation")
		long blockSize = stat.getBlockSize();
		@SuppressWarnings("deprecation")
		long blocks = stat.getAvailableBlocks();
		return blockSize * blocks;
	}
	
	/**
	 * Blocking alert for a missing SD card; confirming goes to UpgradeExitListener.
	 */
	final void showNoSdCardDialog() {
		View view = LayoutInflater.from(UpgradeDialog.this).inflate(R.layout.alert_dialog_no_title, null);
		TextView alertText = (TextView) view.findViewById(R.id.alert_text);
		ImageView alertIcon = (ImageView) view.findViewById(R.id.alert_icon);
		
		alertText.setText(R.string.no_sccard_alert);
		alertIcon.setImageResource(R.drawable.cmcc_dialog_notice);
					
		new AlertDialog.Builder(UpgradeDialog.this)
			.setView(view)
			.setPositiveButton(R.string.button_confirm, new UpgradeExitListener(this))
			.setCancelable(false).show();
	}
	final void startDownload() {
		// With no stored update URL the method only shows a toast; nothing is downloaded and the
		// storage setting is untouched.
		downloadUrl = ReaderPreferences2.getUpdateUrl();
		
		if(downloadUrl == null) {
			Toast.makeText(UpgradeDialog.this,getString(R.string.update_failed) , Toast.LENGTH_SHORT).show();
		}
		else {
			
			// If parsing fails, url stays null and the openConnection call below throws; both
			// failures are printed, and downloadUrl keeps the stored value.
			URL url  = null;
			try {			
				url = new URL(downloadUrl);		
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ProxyType proxyType = CM_Utility.getProxyType();
		    Properties prop = null;
			// For a WAP proxy this sets process-wide JVM proxy properties (host from CM_Utility,
			// port 80); other proxy types leave any earlier values as they are.
			switch(proxyType) {
			case PROXY_MOBILE_WAP:
				String proxyHost = CM_Utility.getProxyHost();
				prop = System.getProperties();
				prop.setProperty("http.proxyHost", proxyHost);
				prop.setProperty("http.proxyPort", "80"); 
				break;
			default:
				break;
			}
			
			try {
				HttpURLConnection con = (HttpURLConnection)url.openConnection();
				// downloadUrl is replaced by the connection's URL string, and this is the value
				// sent with the start request.
				downloadUrl = con.getURL().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			// Saved before being overwritten, so resetStorageChoice can restore "phone" once the
			// download ends.
			storageLocation = ReaderPreferences2.getSettingStorePosition();
			
			if (!storageLocation.equals("sdcard")) {
				ReaderPreferences2.setSettingStorePosition("sdcard");
				ReaderPreferences2.commitReader();
			}

			// The same UPGRADE_DIALOG screen type tags the delete requests sent from
			// onDownloadStatus.
			CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_START, downloadUrl, ScreenType.UPGRADE_DIALOG); 
		}
	}
	
	/**
	 * message is the downloaded file path handed to installApk; the method then closes the
	 * progress dialog, reports TYPE_FILE_ERROR to LocalLoginUtil if one exists, and finishes the
	 * activity.
	 */
	public void exitWithMessage(String message) {
		CM_Utility.installApk(message);	
		removeDialog(typeOne);
		
		if(LocalLoginUtil.getInstance(instance) != null) {
			LocalLoginUtil.getInstance(instance).onActivityResult(TYPE_FILE_ERROR);
		}
		finish();
	}
	public boolean onDownloadStatus(DownloadNotice status) { 
		
		// The notice must be a DownloadNoticeWithInfo; any other DownloadNotice throws
		// ClassCastException here.
		DownloadNoticeWithInfo downloadNoticeWithInfo = (DownloadNoticeWithInfo)status;
		
		long total = downloadNoticeWithInfo.data.fileSize;
		long cur = downloadNoticeWithInfo.data.downloadedSize;
			
		// Bytes to megabytes, for example 3145728 bytes gives 3.0 and 1572864 bytes gives 1.5,
		// then rounded to two decimals.
		double totalMb = Double.valueOf(String.valueOf(total)) / 1024 / 1024;
		double currentMb = Double.valueOf(String.valueOf(cur)) / 1024 / 1024;
		
		totalMb = roundToCents(totalMb);
		currentMb = roundToCents(currentMb);
		
		// The percentage is computed in long before the int cast: 1572864 × 100 / 3145728 = 50. A
		// zero size on either side gives 0 and avoids dividing by zero.
		if(cur!=0 && total!=0) {
			
			int percentage = (int)(cur * 100 / total);
			downloadPercent = percentage;
		}
		else{
			downloadPercent = 0;
		}
		
		// A null progressBar means dialog typeOne was never built, because only onCreateDialog
		// assigns it; the download is then deleted, the cancel is reported and the method returns
		// false.
		if(downloadPercent<=100 && progressBar == null)
		{
			CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE, downloadNoticeWithInfo.data.url, ScreenType.UPGRADE_DIALOG);
			removeDialog(typeOne);
			resetStorageChoice();
			if(LocalLoginUtil.getInstance(instance) != null) {
				LocalLoginUtil.getInstance(instance).onActivityResult(TYPE_CANCELLED);
			}
			finish();
			return false;
		}
		if(downloadPercent<=100){
			progressBar.setProgress(downloadPercent);
		}
		
		// Shown only below 3 % while CM_Utility.busy is set, and only the first time.
		if((downloadPercent<3) && showWeakSignalTip && CM_Utility.busy){
			Toast toast = Toast.makeText(UpgradeDialog.this,R.string.show_weak_signal, Toast.LENGTH_LONG);
			toast.show();
			showWeakSignalTip = false;
		}
				
		// More downloaded bytes than the file size are treated as a file error: the download is
		// deleted and dialog four replaces the progress dialog.
		if(downloadPercent>100){ 
			
			CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE, downloadNoticeWithInfo.data.url, ScreenType.UPGRADE_DIALOG);		
			removeDialog(typeOne);
			showDialog(typeFour);
			
		}else{
			// For example "1.5M/3.0M   " followed by "50%".
			String progressSize = currentMb + "M/" + totalMb + "M   ";
			
			downloadSizeView.setText(progressSize);
			progressSize = downloadPercent + "%";
			downloadPercentView.setText(progressSize);

			// On finish the file is installed and the activity finished; if that throws, the
			// exception is printed and the checks below still run for this notice.
			if (downloadNoticeWithInfo.status == DownloadState.CM_DOWNLOAD_FINISH) { 
				try {
					this.exitWithMessage(downloadNoticeWithInfo.data.filePath);
					
					resetStorageChoice();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}	
				
			} 
			// A pause is handled like a file error (dialog four) and the partial download is
			// deleted.
			if (downloadNoticeWithInfo.status == DownloadState.CM_DOWNLOAD_PAUSE) {
				CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE, downloadNoticeWithInfo.data.url, ScreenType.UPGRADE_DIALOG);			
				removeDialog(typeOne);
				showDialog(typeFour); 
				resetStorageChoice();
			}		
			// A connection error deletes the download and shows dialog three, which offers retry
			// or delete.
			if (downloadNoticeWithInfo.status == DownloadState.CM_DOWNLOAD_ERROR_CONNECT) { 
				CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE, downloadNoticeWithInfo.data.url, ScreenType.UPGRADE_DIALOG);		
				removeDialog(typeOne);
				showDialog(typeThree);	
				resetStorageChoice();
				
			} 
			// Full storage does not show an error dialog: the method deletes the download, shows a
			// toast, reports a cancel and finishes.
			if (downloadNoticeWithInfo.status == DownloadState.CM_DOWNLOAD_ERROR_SDCARD_FULL) {
				CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE, downloadNoticeWithInfo.data.url, ScreenType.UPGRADE_DIALOG);		
				
				Toast toast = Toast.makeText(UpgradeDialog.this, getString(R.string.no_free_space_alert), Toast.LENGTH_SHORT); 
				toast.show();
				
				removeDialog(typeOne);
				resetStorageChoice();
				if(LocalLoginUtil.getInstance(instance) != null) {
					LocalLoginUtil.getInstance(instance).onActivityResult(TYPE_CANCELLED);
				}
				finish();
			}
		}
		// Every path returns true except the missing-progress-bar abort above.
		return true;
	}
	
	public int getState() {
		return state;
	}
	/**
	 * The default first prompt: confirming goes to UpgradeCheckListener, and quitting to
	 * UpgradeDismissListener.
	 */
	public void showUpdateDialog() {
		String updateMessage = ReaderPreferences2.getUpdateMessage();
		
		View view = LayoutInflater.from(UpgradeDialog.this).inflate(R.layout.update_dialog, null);
		TextView alertText = (TextView) view.findViewById(R.id.dialog_text);
		alertText.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (updateMessage != null) {
			alertText.setText(updateMessage.replace("\r\n", "\n")+"\n");
		}
		new AlertDialog.Builder(UpgradeDialog.this)
			.setView(view)
			.setPositiveButton(R.string.update_confirm, new UpgradeCheckListener(this))
			.setNegativeButton(R.string.button_quit, new UpgradeDismissListener(this))
			.setCancelable(false).show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps a single live instance by finishing any earlier one before registering this one.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;
		
		state = 1;
		
		/**
		 * show update prompt 
		 */
		int extra = this.getIntent().getIntExtra(dialogTypeExtra, 1);
		if(extra == 1){
			showUpdateDialog();
		}
		else {
			showUpdatePromptDialog();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The activity builds each id once and caches it until removeDialog; the next showDialog
		// then rebuilds it, which for typeOne rebinds the progress views.
		Dialog dialog = null;
		switch(id) {
			case typeOne:
				View view = LayoutInflater.from(UpgradeDialog.this).inflate(R.layout.update, null);
				// These three views are assigned only here, so onDownloadStatus depends on dialog
				// typeOne having been created.
				progressBar = (ProgressBar) view.findViewById(R.id.progress_update);
				downloadSizeView = (TextView) view.findViewById(R.id.download_size);
				downloadPercentView = (TextView) view.findViewById(R.id.download_percent);
				
				// A maximum of 100 matches the percentage computed in onDownloadStatus.
				progressBar.setMax(100);
				progressBar.setProgress(0);
				dialog = new AlertDialog.Builder(UpgradeDialog.this)
					.setView(view)
					.setPositiveButton(R.string.boutique_reserve_cancel, new UpgradeConfirmPromptListener(this))
					.setCancelable(false)
					.create();
				break;
				
			// Cancel confirmation: confirming goes to UpgradeDeleteOnlyListener, and declining
			// goes back through UpgradeProgressPromptListener.
			case typeTwo:
					view = LayoutInflater.from(UpgradeDialog.this).inflate(R.layout.error_dialog, null);
					TextView textMsg = (TextView)view.findViewById(R.id.DialogText);
					textMsg.setText(R.string.cancel_update_dialog_msg);
					dialog = new AlertDialog.Builder(UpgradeDialog.this)
						.setView(view)
						.setPositiveButton(R.string.bookstore_reserve_confirm, new UpgradeDeleteOnlyListener(this))
						.setNegativeButton(R.string.bookstore_reserve_cancel, new UpgradeProgressPromptListener(this))
						.setCancelable(false)
						.create();
					break;
			// Both error ids share one layout; the id picks the message and is recorded in
			// dialogErrorType.
			case typeFour:
			case typeThree:
				view = LayoutInflater.from(UpgradeDialog.this).inflate(R.layout.error_dialog, null);
				TextView errText = (TextView) view.findViewById(R.id.DialogText);
				if(id == typeThree){
					errText.setText(R.string.error_connect_update_dialog_msg);
					dialogErrorType = typeThree;
				}
				else{
					errText.setText(R.string.error_file_update_dialog_msg);
					dialogErrorType = typeFour;
				}
				dialog = new AlertDialog.Builder(UpgradeDialog.this)
					.setView(view)
					.setPositiveButton(R.string.bookstore_reserve_confirm, new UpgradeRetryListener(this))
					.setNegativeButton(R.string.bookstore_reserve_cancel, new UpgradeDeleteListener(this))
					.setCancelable(false)
					.create();
				
				break;
		}
		// An unknown id returns null.
		return dialog;
			
	}
	@Override
	protected void onDestroy() {
		// Clears the static reference and state so getInstance and getState no longer report this
		// activity.
		instance = null;
		state = 0;
		super.onDestroy();
	}
}
