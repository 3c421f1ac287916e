/*
 * Opens an edit dialog for a tapped row of the SettingVersionContent list. Each tap inflates a
 * fresh dialog view and copies the row's message text into the editor and into
 * content.versionName. It also maps the row position to a ContentValues key in
 * content.versionCode. The confirm button's ContentEditConfirmListener reads these shared fields,
 * so they are all set before show is called.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

class ContentItemClickListener implements AdapterView.OnItemClickListener {
    final SettingVersionContent content;

    ContentItemClickListener(SettingVersionContent content) {
        this.content = content;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        LayoutInflater inflater = LayoutInflater.from(content);
        // This view is inflated anew on each tap, so no editor text carries over from an earlier
        // edit.
        content.rootView = inflater.inflate(R.layout.alert_view, null);
        content.editInput = (EditText) content.rootView
                .findViewById(R.id.edit_message);
        content.titleView = (TextView) view.findViewById(R.id.content_title);
        content.messageView = (TextView) view
                .findViewById(R.id.content_message);
        content.versionName = content.messageView.getText().toString();
        content.editInput.setText(content.versionName);
        // Puts the cursor after the last character of the current value.
        content.editInput.setSelection(content.versionName.length());
        // A position outside 0 to 3 leaves versionCode as the last tap set it.
        switch (position) {
            case 0: {
                content.versionCode = "type";
            }
            break;
            case 1: {
                content.versionCode = "address";
            }
            break;
            case 2: {
                content.versionCode = "drm_address";
            }
            break;
            case 3: {
                content.versionCode = "number";
            }
            break;
        }

        // Only a confirm button is added, so closing the dialog any other way writes nothing.
        new AlertDialog.Builder(content).setTitle(content.titleView.getText())
                .setView(content.rootView).setPositiveButton(
                        content.getString(R.string.button_confirm),
                        new ContentEditConfirmListener(ContentItemClickListener.this)).show();
    }
}
