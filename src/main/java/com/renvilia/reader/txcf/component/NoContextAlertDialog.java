/*
 * Shows an alert dialog from its own activity, so code holding only a Context can raise one
 * through show. Callers set the static title view and custom view before show, because onCreate
 * reads them when it builds the dialog with retry and cancel buttons. dismiss finishes the current
 * instance. onDestroy clears the instance and runs the destroy callback.
 */
package com.renvilia.reader.txcf.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvilia.reader.myspace.R;

public class NoContextAlertDialog extends Activity {

	/**
	 * At most one instance at a time: show does not start a second one while this is set, and
	 * onDestroy clears it.
	 */
	public static NoContextAlertDialog instance;
	private AlertDialog.Builder dialogBuilder;
	static View customView;
	static DialogInterface.OnClickListener positiveListener;
	static DialogInterface.OnClickListener negativeListener;
	private static String message;
	private static View customTitleView;
	private static Runnable destroyCallback;

	public static void dismiss() {
		if (instance != null) {
			instance.finish();
		}
	}

	public static void show(Context context) {
		if (instance == null) {
			context.startActivity(new Intent(context, NoContextAlertDialog.class));
		}
		// startActivity returns before the new activity's onCreate sets instance, so this log
		// still reports null after a first call.
		Log.d("cc", "NoContextAlertDialog==null" + (instance == null));
	}

	public static void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
		NoContextAlertDialog.positiveListener = positiveListener;
	}

	public static void setCustomView(View customView) {
		NoContextAlertDialog.customView = customView;
	}

	public static void setDestroyCallback(Runnable destroyCallback) {
		NoContextAlertDialog.destroyCallback = destroyCallback;
	}

	public static void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
		NoContextAlertDialog.negativeListener = negativeListener;
	}

	public static void setCustomTitleView(View customTitleView) {
		NoContextAlertDialog.customTitleView = customTitleView;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d("cc", "dispatchKeyEvent event: " + event.getAction() + "#KEYCODE_BACK: " + KeyEvent.KEYCODE_BACK + "#KeyCode: " + event.getKeyCode() );
		// Back finishes the activity on each back key event, down and up alike, before the event
		// is passed on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
        }
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("cc", "onCreate");
		// An activity created while another instance exists returns here with no dialog and no
		// window setup.
		if (instance != null) {
			return;
		}
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialogBuilder = new AlertDialog.Builder(this);
		if (customTitleView != null) {
			dialogBuilder.setCustomTitle(customTitleView);
		}
		if (customView != null) {
			dialogBuilder.setView(customView);
		}
		if (message != null) {
			dialogBuilder.setMessage(message);
		}
		dialogBuilder.setPositiveButton(R.string.button_retry, new FirstButtonClickListener(this));
		dialogBuilder.setNegativeButton(R.string.button_cancel, new SecondButtonClickListener(this));
		// The dialog is not cancelable, so back and outside touches do not cancel the dialog
		// itself.
		dialogBuilder.setCancelable(false).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing instance lets the next show start a new activity.
		instance = null;
		// The callback runs once on each destroy; it is not cleared afterwards.
		if (destroyCallback != null) {
			destroyCallback.run();
		}
		Log.d("cc", "onDestroy");
	}

}
