/*
 * Shows the security question and answer passed in the launching Intent, with a button whose
 * listener receives this activity. When created, it finishes any earlier instance of itself, as
 * the registration screen does.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.HashMap;

public class WLanRegisterEnd extends SuperAbstractActivity{

	/*
	 * 注册成功界面
	 */
	private static WLanRegisterEnd activeInstance = null;
	private TextView securityQuestionText = null;
	private TextView securityAnswerText = null;
	private Button registerEndButton;
	
	/*
	 * 用于显示的string
	 */
	private String securityQuestion;
	private String securityAnswer;
	private int screenState = 0;
	
	/**
	 * Needs readIntentExtras to have run first. A missing extra is appended as the text "null" by
	 * string concatenation.
	 */
	private void bindViews(){
		securityQuestionText = (TextView)findViewById(R.id.security_question);
		securityAnswerText = (TextView)findViewById(R.id.security_answer);
		securityQuestionText.setText(getString(R.string.register_end_question)+securityQuestion);
		securityAnswerText.setText(getString(R.string.register_end_answer)+securityAnswer);
		registerEndButton = (Button)findViewById(R.id.register_endbutton);
		registerEndButton.setOnClickListener(new RegisterEndCloseListener(this));
	}
	
	private void readIntentExtras(){
		Intent intent = getIntent();
		securityQuestion = intent.getStringExtra("question");
		// The answer is read under the key "answner", so the sender must use exactly that key.
		securityAnswer = intent.getStringExtra("answner");
	}
	@Override
	protected ViewGroup getContainer() {
		return null;
	}

	@Override
	protected void createTab(HashMap params) {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back-key release finishes the activity, and every key event, back included, still goes
		// to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				this.finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_register_end);
		// Keeps a single live instance by finishing the previous one.
		if (activeInstance != null && activeInstance != this) {
			activeInstance.finish();
			activeInstance = null;
		}
		activeInstance = this;
		screenState = 1;
		// Extras are read before bindViews because bindViews builds the label text from them.
		readIntentExtras();
		bindViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		screenState = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
