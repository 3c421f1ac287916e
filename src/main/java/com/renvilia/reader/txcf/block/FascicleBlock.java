/*
 * Builds the view and actions for one fascicle of a book: a single-row list whose buttons lead to
 * reading, ordering or downloading it. The two click listeners hand LoginManager.loginOrExecute
 * either the login callback, which reads or orders, or the download callback. The listeners,
 * callbacks and adapter all reach back into this object's package-private fields when they fire.
 * The shared dialog is shown before each order or download request is sent.
 */
package com.renvilia.reader.txcf.block;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.ErrorDialog;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.util.ArrayList;

public class FascicleBlock {
	LoginCallback downloadCallback;
	LoginCallback loginCallback;
	Dialog dialog;
	Context context;
	private LayoutInflater inflater;
	ArrayList fascicles;
	private ListView listView;
	private View contentView;
	String fascicleName;
	String fascicleId;
	String contentId;
	private String extraId;
	private String catalogId;
	String productId;
	public FascicleAdapter adapter;
	boolean startReading;
	private String bookName;
	private String bigLogo;
	View.OnClickListener loginListener;
	View.OnClickListener downloadListener;

	void checkLoginAndDownload() {
		// Runs when the proxy check fails. If ErrorDialog.dismissDialogs returns false, a login
		// error dialog is shown with code "-1" and a callback that finishes the activity on a
		// false result.
		if (!ErrorDialog.dismissDialogs(this.context)) {
			new ErrorDialog(this.context).onLoginError(true, "-1",
					new FinishOnFailureCallback(this));
		}
	}

	public FascicleBlock(Context context, Dialog dialog, String bookName,
			String contentId, String catalogId, String fascicleId,
			String fascicleName, String productId, boolean showExtra,
			boolean startReading, String bookTitle, String bigLogo,
			ArrayList fascicles, String extraId) {
		// Listeners and callbacks hold only a reference to this block and read its fields when
		// triggered, so creating them before the fields are assigned is harmless.
		loginListener = new LoginClickListener(this);
		downloadListener = new DownloadClickListener4(this);
		loginCallback = new FascicleLoginCallback(this);
		downloadCallback = new FascicleDownloadCallback(this);
		this.context = context;
		this.contentId = contentId;
		this.extraId = extraId;
		this.catalogId = catalogId;
		this.fascicleId = fascicleId;
		this.fascicleName = fascicleName;
		this.productId = productId;
		this.dialog = dialog;
		this.inflater = ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.startReading = startReading;
		this.bookName = bookTitle;
		this.bigLogo = bigLogo;
		this.fascicles = fascicles;
		// Runs last, after every field is assigned.
		initView();
	}

	private void initView() {
		LinearLayout layout = (LinearLayout) this.inflater.inflate(
				R.layout.single_list, null);
		this.contentView = layout;
		this.listView = ((ListView) layout.findViewById(R.id.block_inner_list));
		this.listView.setFocusable(false);
		this.adapter = new FascicleAdapter(this, this.context);
		this.listView.setAdapter(this.adapter);
	}

	/**
	 * The inflated list that the fascicle screen adds to its page.
	 */
	public View getContentView() {
		return contentView;
	}

	void startReader() {
		// Opens BookReader with this fascicle's identifiers as extras, then sets result code 13 on
		// the host and finishes it. The context must be an Activity, or the cast throws
		// ClassCastException.
		Intent localIntent = new Intent(this.context, BookReader.class);
		localIntent.putExtra("CONTENT_ID_TAG", this.contentId);
		localIntent.putExtra("BOOKNAME_TAG", this.bookName);
		localIntent.putExtra("BIG_LOGO_TAG", this.bigLogo);
		localIntent.putExtra("ProductId", this.productId);
		localIntent.putExtra("FASCICLE_ID_TAG", this.fascicleId);
		localIntent.putExtra("CATALOG_ID_FLAG", this.catalogId);
		this.context.startActivity(localIntent);
		Activity localActivity = (Activity) this.context;
		localActivity.setResult(13);
		localActivity.finish();
	}

	void orderFascicle() {
		// Shows the dialog, then sends an uncached request of type 51 with this fascicle's
		// download URL.
		this.dialog.show();
		// For login type 2, the shared WlanAuthManager counter is incremented first, and the new
		// value is sent in the URL and also used with the decrypted key to compute the token.
		// Other logins pass 0 and nulls for those three arguments.
		if ((Authenticator.getInstance() != null)
				&& (Authenticator.getInstance().getLoginType() == 2)) {
			WlanAuthManager.counter = (1 + WlanAuthManager.counter);
			WlanAuthManager.getInstance(this.context);
			String downloadUrl = ApiRequestBuilder.getInstance().buildDownloadUrl(
					this.productId, this.contentId, null, this.fascicleId,
					this.catalogId, 0, WlanAuthManager.counter,
					WlanAuthManager.getInstance(this.context).getImsiHash(),
					WlanAuthManager.computeStoken(
							WlanAuthManager.getInstance(this.context)
									.getDecryptedKey(),
							WlanAuthManager.counter));
			CM_Utility.sendRequestNoCache(51, downloadUrl, ScreenType.FASCICLE_LIST);
		} else {
			String downloadUrl = ApiRequestBuilder.getInstance().buildDownloadUrl(
					this.productId, this.contentId, null, this.fascicleId,
					this.catalogId, 0, 0, null, null);
			CM_Utility.sendRequestNoCache(51, downloadUrl, ScreenType.FASCICLE_LIST);
		}
	}

}
