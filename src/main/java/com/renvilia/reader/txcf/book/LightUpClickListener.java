/*
 * Click listener for the brightness-up button; while a brightness change is under way, the tap is
 * refused with a short toast.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;

class LightUpClickListener implements View.OnClickListener {
    final BottomToolbar toolbar;

    LightUpClickListener(BottomToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        if(!toolbar.lightChanging)
            toolbar.toolbarListener.select(BottomToolItem.LIGHT_UP);
        else {
            // Alpha 62 of 255 leaves the icon about a quarter opaque, so it shows dimmed.
            toolbar.lightUpButton.getDrawable().setAlpha(62);
            Toast.makeText(toolbar.context, R.string.light_adjust_tips, Toast.LENGTH_SHORT).show();
        }
    }
}
