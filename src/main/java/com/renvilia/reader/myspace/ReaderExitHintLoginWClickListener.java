/*
 * Click listener that runs the hint's recommendListener through LoginManager.loginOrExecute, with
 * the hint itself as the context; the clicked view is ignored.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.view.View.OnClickListener;

import com.renvilia.reader.txcf.login.LoginManager;

class ReaderExitHintLoginWClickListener implements OnClickListener {

	final ReaderExitHint hint;
	
	ReaderExitHintLoginWClickListener(ReaderExitHint component) {
		this.hint = component;
	}

	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(hint, hint.recommendListener);
	}

}
