/*
 * Runs a search from the bar's text. It first hides the soft keyboard. Trimmed text that is empty
 * brings up a warning dialog; otherwise it records the search type through ReaderPreferences2 and
 * starts SearchResult with the keyword, a search type of "0" and the bar's catalogId.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.SearchResult;

class SearchClickListener implements View.OnClickListener
{
	final SearchBarView owner;

	SearchClickListener(SearchBarView owner)
	{
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		owner.searchEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves in place a keyboard that was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(owner.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(owner.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Because of the trim, whitespace-only input such as "   " counts as empty and gets the
		// dialog instead of a search.
		String string_s = owner.searchEdit.getText().toString().trim();
		if (string_s.equalsIgnoreCase(""))
		{
			LayoutInflater factory = LayoutInflater.from(owner.context);
			View alertView = factory.inflate(R.layout.alert_dialog_no_title, null);

			TextView msgView = (TextView) alertView.findViewById(R.id.alert_text);
			String showMsg = owner.context.getResources().getString(R.string.edit_box_blank);
			// 末尾补空格
			showMsg += "     ";
			msgView.setText(showMsg);
			ImageView iconView = (ImageView) alertView.findViewById(R.id.alert_icon);
			iconView.setImageResource(R.drawable.cmcc_dialog_information);

			// Confirming the dialog moves focus back to the edit through AlertConfirmListener.
			new AlertDialog.Builder(owner.context).setView(alertView)
					.setPositiveButton(owner.context.getString(R.string.button_confirm), new AlertConfirmListener(this))
					.show();
		}
		else
		{
			// The preferences are loaded, changed and committed in that order before the activity
			// starts.
			ReaderPreferences2.loadPreferences(owner.context);
			ReaderPreferences2.setSearchType("electronicbook");
			ReaderPreferences2.commitReader();

			Intent speintent = new Intent(owner.context, SearchResult.class);
			speintent.putExtra("KEYWORD", string_s);
			speintent.putExtra("SEARCHTYPE", "0");
			speintent.putExtra("CATALOGID", owner.catalogId);
			owner.context.startActivity(speintent);
		}
	}

}
