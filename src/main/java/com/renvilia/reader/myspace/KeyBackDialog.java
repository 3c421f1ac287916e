/*
 * Alert dialog that handles the back key itself instead of using the default back handling. A back
 * press is swallowed. On release it calls the cancel listener and then the back-key listener, each
 * only if it is set.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

public class KeyBackDialog extends AlertDialog {
	protected KeyBackDialog(Context context) {
		super(context);
	}

	public void setCancelable(DialogCancelListener cancelable) {
		this.cancelable = cancelable;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int action = event.getKeyCode();
		if (action == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_UP && cancelable != null)
				cancelable.cancel();
			if (backListener != null) {
				backListener.onBackKey();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	protected DialogCancelListener cancelable;
	protected BackKeyListener2 backListener;

}
