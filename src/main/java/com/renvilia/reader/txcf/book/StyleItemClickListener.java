/*
 * Handles a click on a background grid cell. It saves the cell's position as the reader theme,
 * commits the preferences and notifies the listener.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.R;

class StyleItemClickListener implements View.OnClickListener {
    final StyleAdapter adapter;
    final int position;

    StyleItemClickListener(StyleAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.adapter.dialog.selectedStyle = this.position;
        ReaderPreferences2.setBookReaderTheme(this.adapter.dialog.selectedStyle);
        ReaderPreferences2.commitReader();
        this.adapter.dialog.listener.onStyleIndexSelected(this.adapter.dialog.selectedStyle);
        // Only the custom entry, the last drawable, also fires onCustomStyleSelected and closes
        // the dialog. Any other choice leaves the dialog open.
        if (R.drawable.style_customs == BackgroundStyleDialog.styleDrawables[this.adapter.dialog.selectedStyle].intValue()) {
            this.adapter.dialog.listener.onCustomStyleSelected();
            this.adapter.dialog.dismiss();
        }
    }
}
