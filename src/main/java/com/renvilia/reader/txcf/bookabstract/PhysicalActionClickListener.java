/*
 * Dispatches clicks from the center menu panel of the physical book abstract activity by the
 * numeric tag stored on the clicked view. Depending on the tag it reloads the abstract, runs one
 * of the activity's two login callbacks, launches login, or returns to the local bookshelf.
 * Handled tags dismiss the panel before acting, and unknown tags do nothing.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.login.LoginManager;

class PhysicalActionClickListener implements View.OnClickListener {

    final PhysicalBookAbstract activity;

    PhysicalActionClickListener(PhysicalBookAbstract activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The view tag must be decimal integer text; a missing tag throws NullPointerException and
        // non-numeric text throws NumberFormatException, and neither is caught here.
        int tag = Integer.parseInt(v.getTag().toString());
        switch (tag) {
        case 0:
            // Dismissing and clearing the panel before requestBookAbstract(false) leaves no menu
            // open over the reloaded page.
            if (activity.centerMenuPanel != null) {
                activity.centerMenuPanel.dismiss();
                activity.centerMenuPanel = null;
            }
            activity.requestBookAbstract(false);
            break;
        case 3:
            activity.centerMenuPanel.dismiss();
            LoginManager.loginOrExecute(activity.context, activity.loginSuccessCallback);
            break;
        case 29:
            activity.centerMenuPanel.dismiss();
            LoginManager.loginOrExecute(activity.context, activity.loginFailCallback);
            break;
        case 32:
        // Tags 32 and 33 both open the login screen with the current login option and pass no
        // callback.
        case 33:
            activity.centerMenuPanel.dismiss();
            LoginManager.launchLogin(activity.context,
                    LoginManager.getLoginOption());
            break;
        case 35:
            activity.centerMenuPanel.dismiss(); 
            // The preference is written and committed only when it is currently set.
            if (ReaderPreferences2.isBookBookmain()) {
                ReaderPreferences2.setBookBookmain(false);
                ReaderPreferences2.commitReader();
            }
            ScreenManager.popAllActivityExceptOne();
            Intent loadingIntent = new Intent(activity.context, Loading.class);
            loadingIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Loading starts with return_local_bookshelf set, after all activities but one have
            // been popped.
            loadingIntent.putExtra("return_local_bookshelf", true);
            activity.startActivity(loadingIntent);
            break;

        default:
            break;
        }
    }

}
