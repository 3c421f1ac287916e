/*
 * Submits a local search. It hides the soft keyboard, reads the keyword field into the host's
 * keyword and checks whether it is blank. A blank keyword raises an alert whose confirm button
 * returns focus to the field. Otherwise it clears the field, refreshes the host's data and shows
 * the results.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.PriceFormatter;

class SearchSubmitListener implements View.OnClickListener {
    final LocalSearch host;

    SearchSubmitListener(LocalSearch search) {
        this.host = search;
    }

    @Override
    public void onClick(View view) {
        final InputMethodManager imm = (InputMethodManager) host.getSystemService("input_method");
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly
        // stays up.
        imm.hideSoftInputFromWindow(host.keywordText.getWindowToken(), 2);
        // The keyword must be captured before the field is cleared in the else branch, or
        // refreshData would see an empty field.
        host.keyword = host.keywordText.getText().toString();
        if (PriceFormatter.isBlank(host.keyword)) {
            View dialogLayout = LayoutInflater.from(host.context).inflate(R.layout.alert_dialog_no_title, null);
            TextView message = (TextView) dialogLayout.findViewById(R.id.alert_text);
            message.setText(host.context.getResources().getString(R.string.edit_box_blank));
            ImageView icon = (ImageView) dialogLayout.findViewById(R.id.alert_icon);
            icon.setImageResource(R.drawable.cmcc_dialog_information);
            // The alert is built on the host's context from a title-less layout, showing the
            // blank-input message and an information icon.
            new AlertDialog.Builder(host.context)
                    .setView(dialogLayout)
                    .setPositiveButton(host.getString(R.string.button_confirm), new EmptyInputDialogListener(this))
                    .show();
        } else {
            host.keywordText.setText("");
            host.refreshData();
            host.showResults();
        }
    }
}
