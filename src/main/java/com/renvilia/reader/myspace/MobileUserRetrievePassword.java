/*
 * Shows a screen whose send button and link are wired to SendSmsClickListener and
 * NonMobileRetrieveClickListener. A static instance lets other code reach the screen through
 * getInstance. onCreate finishes any earlier instance before registering this one, and onDestroy
 * clears the static reference and the view fields.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class MobileUserRetrievePassword extends ScreenManager {
	static MobileUserRetrievePassword instance = null;
	/**
	 * 1 after initData runs in onCreate, 0 again after onDestroy.
	 */
	private int state = 0;
	
	private Button sendButton = null;
	private TextView backCodeLink = null;
	
	public static MobileUserRetrievePassword getInstance() {
		return instance;
	}

	private void initData() {
		Logger.logInfo("MobileUserRetrievePassword","initData");
		instance = this;
		state = 1;
	}
	
	private void initView() {
		Logger.logInfo("MobileUserRetrievePassword","initView");
        sendButton = (Button) findViewById(R.id.send_note_button);
        backCodeLink = (TextView) findViewById(R.id.note_back_code_link);
        
        sendButton.setOnClickListener(new SendSmsClickListener(this));
        backCodeLink.setOnClickListener(new NonMobileRetrieveClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logInfo("MobileUserRetrievePassword","onCreate");
		// Requested before setContentView, as the window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_back_code_block);
		
		// Closes the previous screen so getInstance refers to this one after initData.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		
		initData();
		initView();
	}
	
    @Override
	public void onDestroy() {
    	Logger.logInfo("MobileUserRetrievePassword","onDestroy");
        instance = null;
        sendButton = null;
        backCodeLink = null;
        state = 0;
        super.onDestroy();
	}
    @Override
    protected void onResume() {
    	Logger.logInfo("MobileUserRetrievePassword","onResume");
    	super.onResume();
    }
}
