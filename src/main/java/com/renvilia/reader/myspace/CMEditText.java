/*
 * An EditText that builds a CustomInputConnection from itself whenever an input connection is
 * requested, and keeps the newest one in a public field. The constructor caches the input method
 * manager, and a ResultReceiver wrapping an EditTextHandler for this view is created with the
 * object.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.os.ResultReceiver;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CMEditText extends EditText {
	public ResultReceiver resultReceiver = new ResultReceiver(new EditTextHandler(this));
	
	public InputMethodManager inputMethodManager = null;
	public CMEditText selfView;
	public CustomInputConnection inputConnection;

	public CMEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		selfView = this;
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// A new connection is built on every framework request and replaces the stored one;
		// outAttrs is returned unchanged to the framework.
		inputConnection = new CustomInputConnection(this, this);
		return inputConnection;
	}

	@Override
	public void onFinishTemporaryDetach() {
		super.onFinishTemporaryDetach();
	}
	
	
}
