package com.renvilia.reader.txcf.login;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

public class LoadingDialog extends AlertDialog {
	
	final WLanLogin login;
	
	//class member variables
    private int mode;
	
	public LoadingDialog(WLanLogin login, Context context, int theme, int mode) {
		super(context, theme);
		this.login = login;
		this.mode = mode;
	}
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
    	switch (mode) {
    	case 1:
    		//init
    		
    	    setContentView(R.layout.loading_alertdialog);
    	    // Only mode 1 builds a layout and binds the login screen's progress bar, status text
    	    // and cancel button; any other mode leaves them unset.
    	    login.loginProgressBar  = (ProgressBar)findViewById(R.id.progress);
    	    // Progress is counted in steps from 0 up to a maximum of 45.
    	    login.loginProgressBar.setMax(45);
    	    login.loginProgressBar.setProgress(0);
    	    login.statusText = (TextView)findViewById(R.id.welcome_text);
            //取消按钮
    	    login.actionButton = (Button)findViewById(R.id.cancel_button);
    	    // The cancel button uses the login screen's cancel listener, so that listener must be
    	    // set before this dialog is created.
    	    login.actionButton.setOnClickListener(login.cancelClickListener);
    	    
		break;
    	}
	}
	
}
