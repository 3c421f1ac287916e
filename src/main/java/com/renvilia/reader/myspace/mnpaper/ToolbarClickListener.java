/*
 * Handles floating-menu item clicks by reading the item's view tag as a number: 0 closes the menu
 * and reloads the page, and any other value is ignored.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final MnPaperRichReader reader;
    ToolbarClickListener(MnPaperRichReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        // The tag's text must parse as an int; otherwise parseInt throws.
        switch (Integer.parseInt(v.getTag().toString())) {
        case 0:
            reader.floatingMenu.dismiss();
            reader.reload();
            break;
        default:
            break;
        }
    }
}
