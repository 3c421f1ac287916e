/*
 * Asks for a page number from 1 to pageCount in an AlertDialog. The constructor builds the hint
 * and shows the dialog at once. PageJumpConfirmListener and PageJumpCancelListener read editText
 * and call listener or cancelListener. On bad input the confirm handler calls showAlert again,
 * replacing the dialog with an error-titled one. The chosen page is read back with
 * getSelectedPage.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PageJumpDialog {

	private AlertDialog dialog  = null;
	/**
	 * listener runs after a valid confirm, cancelListener after cancel; a null one is skipped.
	 */
	PageJumpListener listener, cancelListener;
	private String hint;
	private Context context;
	int pageCount;
	
	protected LayoutInflater inflater;
	EditText editText = null;
	/**
	 * Trimmed text from the last confirm; null until then.
	 */
	String inputText;
	
	/**
	 * The dialog is already shown when the constructor returns, so setListener must follow at
	 * once, before the user confirms.
	 */
	public PageJumpDialog(Context context_, int _pageCount)
	{
		context = context_;
		pageCount = _pageCount;
		init();
		showJumpDialog();
	}

	/**
	 * Builds and shows a new dialog. Types 0, 1 and 2 hide the head view; 0 gets the jump title,
	 * and 1 and 2 get the wrong-page title.
	 */
	void showAlert(int alertType) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		View view = inflater.inflate(R.layout.page_jump_alert, null);
		TextView head = (TextView)view.findViewById(R.id.page_jump_head);
		switch (alertType) {
			case 0:
				alertBuilder.setTitle(R.string.readoneline_menu_jump);
				head.setVisibility(View.GONE);
				break;
			case 1:
				alertBuilder.setTitle(R.string.page_text_wrong);
				head.setVisibility(View.GONE);
				break;
			case 2:
				alertBuilder.setTitle(R.string.page_text_wrong);
				head.setVisibility(View.GONE);
			default:
				break;
		}
		TextView jumpNextView = (TextView) view.findViewById(R.id.page_jump_next);
		jumpNextView.setText(hint);
		
		// Replaced on each call, so the confirm handler reads the newest dialog's field.
		editText = (EditText) view.findViewById(R.id.page_jump_edit);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setOnFocusChangeListener(new PageJumpFocusListener(this));
		
		alertBuilder.setView(view);
		
		alertBuilder.setPositiveButton(R.string.button_confirm,new PageJumpConfirmListener(this));
		alertBuilder.setNegativeButton(R.string.button_cancel, new PageJumpCancelListener(this));
		alertBuilder.setCancelable(false);
		// Dismisses a still-showing earlier dialog so only one stays on screen.
		if(null!= dialog && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
		dialog = alertBuilder.create();
		dialog.show();
		// getButton works only after show(); moving focus down from the field then lands on
		// confirm.
		Button button=dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		editText.setNextFocusDownId(button.getId());
	}							

	/**
	 * Accepts 1 to 4 ASCII digits with a value from 1 to pageMax. For example, with pageMax 300,
	 * "12" passes, while "0", "301" and "12345" fail.
	 */
	final boolean checkPageNumber(String str, int pageMax) {
		Logger.logError("PageJumpAlertDialog", "checkPagenumber");
		if (str == null) {
			Logger.logError("PageJumpAlertDialog", "str null");
			return false;
		} else {
			Logger.logError("PageJumpAlertDialog", "checkPagenumber 1");
			if (str.length() == 0 || str.length() > 4) {
				Logger.logError("PageJumpAlertDialog", "str len 0");
				return false;
			}
		}

		Logger.logError("PageJumpAlertDialog", "checkPagenumber 2");

		// Any non-digit, such as a sign, fails, so parseInt below cannot throw.
		for (int i = str.length(); --i >= 0;) {
			char c = str.charAt(i);
			if (!(c >= '0' && c <= '9')) {
				Logger.logError("PageJumpAlertDialog", "str not int");
				return false;
			}
		}
		Logger.logError("PageJumpAlertDialog", "checkPagenumber3");

		int pageNumber = Integer.parseInt(str);
		if (pageNumber > pageMax || pageNumber <= 0) {
			Logger.logError("PageJumpAlertDialog", "str number wrong");
			return false;
		} else {
			return true;
		}
	}
	
	private void init()
	{
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  	hint = context.getString(R.string.util_page_jump_tag) + pageCount + context.getString(R.string.util_page_text);
	  	listener = null;
	}
	
	private void showJumpDialog()
	{
		showAlert(0);
	}
	
	/**
	 * Returns the confirmed page, or -1 when there is no valid confirmed input, including before
	 * any confirm.
	 */
	public int getSelectedPage()
	{
		return checkPageNumber(inputText, pageCount)?Integer.parseInt(inputText):-1;
	}
	
	public void setListener(PageJumpListener l)
	{
		listener = l;
	}
}
