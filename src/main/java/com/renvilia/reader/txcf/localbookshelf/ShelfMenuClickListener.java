/*
 * Dispatches a floating-menu tap by the integer in the clicked view's tag. Each recognised item
 * dismisses the floating window, then starts an activity or changes the shelf's mode.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.HelpMainPage;
import com.renvilia.reader.myspace.HelpPage;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.SettingCustomer;
import com.renvilia.reader.txcf.common.NetworkUtil;

/**
 * Click dispatcher for floating window menu items inside the shelf.
 * Handles: edit mode, settings, help, about and menu item 6.
 */
class ShelfMenuClickListener implements View.OnClickListener {
    private final LocalBookShelf shelf;

    ShelfMenuClickListener(LocalBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(View view) {
        // The tag must be non-null and parse as an integer, or the click throws; for example, tag
        // "38" opens the About page.
        switch (Integer.parseInt(view.getTag().toString())) {
            case 7: // Edit mode
                shelf.mFloatingWindow.dismiss();
                // The flag is set before enterEditMode runs.
                shelf.mEditMode = true;
                shelf.enterEditMode();
                break;
            // Exit: Loading asks for confirmation before quitting.
            case 6:
                shelf.mFloatingWindow.dismiss();
                shelf.mLoading.showQuitConfirm();
                break;
            case 4: // Settings
                shelf.mFloatingWindow.dismiss();
                Intent settingsIntent = new Intent(shelf.mContext, SettingCustomer.class);
                // SettingCustomer gets the offline extra only when the network is not connected.
                if (!NetworkUtil.isConnected(shelf.mContext)) {
                    settingsIntent.putExtra("COME_FROM_OFFLINE", true);
                }
                shelf.mContext.startActivity(settingsIntent);
                break;
            case 5: // Help
                shelf.mFloatingWindow.dismiss();
                Intent helpIntent = new Intent(shelf.mContext, HelpMainPage.class);
                shelf.mContext.startActivity(helpIntent);
                break;
            case 38: // About
                shelf.mFloatingWindow.dismiss();
                Intent aboutIntent = new Intent(shelf.mContext, HelpPage.class);
                aboutIntent.putExtra("page", 11);
                // The page title comes from the menu_about string, with page number 11.
                aboutIntent.putExtra("page_name", shelf.mContext.getString(R.string.menu_about));
                shelf.mContext.startActivity(aboutIntent);
                break;
        }
        // Runs for every tag, so an unmatched tag drops the window reference without dismissing
        // the window.
        shelf.mFloatingWindow = null;
    }
}
