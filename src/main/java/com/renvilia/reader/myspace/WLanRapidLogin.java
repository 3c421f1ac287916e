/*
 * A no-title activity for rapid login over WAP, of which only one stays alive. initViews makes
 * part of a message clickable through LinkSpan and wires the save and back buttons to their
 * listeners. loginWithRapid checks that the network is CMWAP. If it is, it sets the WAP proxy
 * type, resets CM_Utility flags, broadcasts the loading action and finishes; otherwise it shows an
 * error toast.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.txcf.common.NetworkTypeUtils;

public class WLanRapidLogin extends ScreenManager {

	/**
	 * WLan快速登陆：流程提示view和可点击文字、保存按钮、返回按钮
	 */
	private TextView linkMessageView = null;
	private Button saveButton = null;
	private Button backButton = null;
	
	/**
	 * 唯一的实例
	 */
	private static WLanRapidLogin instance = null;
	
	
	/**
	 * 初始化控件的函数
	 */
	private void initViews() {
		linkMessageView = (TextView) findViewById(R.id.cmwap_TextViewLink_Message_ID);
		String keyCodeLink = this.getString(R.string.wlan_login_rapidtext_text3);
		SpannableString linkRapidMessage = new SpannableString(keyCodeLink);
		// The span covers characters 4 up to (not including) 8 of the string resource, so the text
		// must be at least 8 characters long or setSpan throws.
		linkRapidMessage.setSpan(new LinkSpan(this), 4, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		linkMessageView.setText(linkRapidMessage);
		// LinkMovementMethod is needed for taps on the span to reach LinkSpan.
		linkMessageView.setMovementMethod(LinkMovementMethod.getInstance());
		
		saveButton = (Button) findViewById(R.id.cmwap_save_button);
		saveButton.setOnClickListener(new LoginClickListener(this));
		
		backButton = (Button) findViewById(R.id.cmwap_back_button);
		backButton.setOnClickListener(new LoginRetryClickListener(this));
	}

	/**
	 * 自定义布局钩子函数
	 */
	private void initLayoutHook() {
		// do nothing here
	}
	
	
	/**
	 * 快速登录按钮的监听事件
	 */
	final void loginWithRapid(){
		String networkInfo = CM_Utility.getInstance().getNetworkExtraInfo(WLanRapidLogin.this);
		
		// Both conditions must hold: there is extra network info and the network is CMWAP.
		boolean cmwap = (networkInfo != null)&&NetworkTypeUtils.isCmwapNetwork(WLanRapidLogin.this);
		
		if(cmwap){
			CM_Utility.setProxyType(ProxyType.PROXY_MOBILE_WAP);
			CM_Utility.resetFlags();
			// The broadcast is sent and the activity finishes right away, without waiting for any
			// reply.
			Intent intent = new Intent("com.renvilia.reader.txcf.WLANRAPIDLOGIN.LOADING");
			sendBroadcast(intent);
			WLanRapidLogin.this.finish();
		}else{
			Toast.makeText(WLanRapidLogin.this,R.string.cmwap_rapid_login_error_message, Toast.LENGTH_LONG).show();
		}	
	}
	
	
	

	
	/**
	 * 退出登陆
	 */
	final void cancelLogin(){
		
		// Only finishes; no proxy or flag state is changed.
		WLanRapidLogin.this.finish();
	}
	
	
	
	

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		/*
		 * 设置无标题
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request above must come before setContentView, which Android requires for
		// window features.
		super.onCreate(savedInstanceState);
		/*
		 * 设置xml布局
		 */
		setContentView(R.layout.wlan_rapid_login);
		/*
		 * 设置WLanRapidLogin类唯一的实例,如果存在就finish
		 */
		if (instance != null && instance != this) {
			// A second launch finishes the earlier screen, so only the newest one stays.
			instance.finish();
			instance = null;
		}
		instance = this;
		/*
		 * 初始化各控件
		 */
		initViews();
		/*
		 * 自定义布局钩子函数
		 */
		initLayoutHook();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	

}
