/*
 * Login callback that takes the user to the main screen's shopping cart tab on the my-order top
 * tab, after showing a long error toast when NetworkUtil reports no network.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.mainscreen.MainScreen;

class ShoppingCartTask extends LoginCallback {

    final PhysicalBookAbstract activity;

    ShoppingCartTask(PhysicalBookAbstract activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        if (!NetworkUtil.isNetworkAvailable(activity.context)) {
            Toast.makeText(
                    activity.context,
                    activity.context.getString(R.string.sendRequest_Error),
                    Toast.LENGTH_LONG).show();
        }
        
        // Pops the activity stack down to one entry, then brings MainScreen forward with channel
        // 47 and tab keys that select the cart and order tabs.
        ScreenManager.popAllActivityExceptOne();
        Intent intent = new Intent(activity.context, MainScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("CHANNEL_TAG_KEY", "47");
        intent.putExtra("BOTTOM_TAB_TAG_KEY", "TAB_TAG_SHOPPINGCART");
        intent.putExtra("TOP_TAB_TAG_KEY", "TAB_TAG_MYORDER");
        activity.startActivity(intent);
    }
}
