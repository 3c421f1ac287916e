/*
 * A quit screen that offers exiting the app, closing the screen, jumping to one of six content
 * channels on the main screen, or running a login check before the feedback view's action. Every
 * click first records the electronic search type. It then exits, opens MainScreen with a channel
 * code, or runs LoginManager.loginOrExecute, and in each case this screen finishes.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.MainScreen;

public class ShowQuitAlert extends ScreenManager implements View.OnClickListener {
	private Button quitButton;
	private Button cancelButton;
	private LinearLayout bookChannelLayout;
	private LinearLayout comicChannelLayout;
	private LinearLayout magazineChannelLayout;
	private LinearLayout listenBookChannelLayout;
	private LinearLayout physicalBookChannelLayout;
	private LinearLayout paperChannelLayout;
	private TextView feedbackView;

	/**
	 * Passed to LoginManager.loginOrExecute when the feedback view is clicked.
	 */
	private LoginCallback loginListener = new CommentIssueLauncher(this);
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_quit_alert);
		initViews();
		bindListeners();
	}
	
	private void initViews() {
		TextView tv = (TextView) findViewById(R.id.showquit_textview);
		tv.setText(" " + getString(R.string.alert_quit_confirm) + "\n  wap.bookstore.example");
		quitButton = (Button)findViewById(R.id.quit);
		cancelButton = (Button)findViewById(R.id.cancelquit);
		bookChannelLayout = (LinearLayout)findViewById(R.id.bookchannel_Layout);
		comicChannelLayout = (LinearLayout)findViewById(R.id.comicchannel_Layout);
		magazineChannelLayout = (LinearLayout)findViewById(R.id.magazinechannel_Layout);
		listenBookChannelLayout = (LinearLayout)findViewById(R.id.listenbookchannel_Layout);
		physicalBookChannelLayout = (LinearLayout)findViewById(R.id.physicalbookchannel_Layout);
		paperChannelLayout = (LinearLayout)findViewById(R.id.paperchannel_Layout);
		feedbackView = (TextView)findViewById(R.id.feedback_textview);
	}
	
	/**
	 * Writes the search type and commits at once; the only call, in onClick, passes false.
	 */
	private void saveBookType(boolean isPhysical) {
		if (isPhysical) {
			ReaderPreferences2.setSearchType("entitybook");
			ReaderPreferences2.commitReader();
		} else {
			ReaderPreferences2.setSearchType("electronicbook");
			ReaderPreferences2.commitReader();
		}
	}
	
	/**
	 * This activity handles every click; onClick tells the views apart by id.
	 */
	private void bindListeners() {
		quitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		bookChannelLayout.setOnClickListener(this);
		comicChannelLayout.setOnClickListener(this);
		magazineChannelLayout.setOnClickListener(this);
		listenBookChannelLayout.setOnClickListener(this);
		physicalBookChannelLayout.setOnClickListener(this);
		paperChannelLayout.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so even quit and cancel record the electronic search type.
		saveBookType(false);
		String channelType = null;
		switch (v.getId()) {
		case R.id.quit:
			// finish below still runs after exitApplication returns.
			Loading.getInstance().exitApplication();
			break;
		case R.id.bookchannel_Layout:
			channelType = "1";
			break;
		case R.id.comicchannel_Layout:
			channelType = "2";
			break;
		case R.id.magazinechannel_Layout:
			channelType = "3";
			break;
		case R.id.listenbookchannel_Layout:
			channelType = "5";
			break;
		case R.id.physicalbookchannel_Layout:
			channelType = "47";
			break;
		case R.id.paperchannel_Layout:
			channelType = "6";
			break;
		case R.id.feedback_textview:
			LoginManager.loginOrExecute(this, loginListener);
			break;
		}
		
		// Only the six channel cases set channelType. REORDER_TO_FRONT brings an existing
		// MainScreen forward instead of stacking a new one, and the code travels under
		// CHANNEL_TAG_KEY; for example, the comic layout sends "2".
		if (channelType != null) {
			Intent i = new Intent(this, MainScreen.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.putExtra("CHANNEL_TAG_KEY", channelType);
			startActivity(i);
		}
		// Reached for every view, so any choice closes the screen; cancel does nothing else.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = true;
		switch (keyCode) {
		// Menu is consumed with no action; back only closes the screen, without recording a search
		// type.
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			bReturn = super.onKeyDown(keyCode, event);
			break;
		}
		return bReturn;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
