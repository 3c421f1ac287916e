/*
 * Handles popup menu clicks on the score details screen, chosen by the clicked view's numeric tag.
 * Each handled tag dismisses the popup and then reloads scores, opens the comment screen, or
 * returns to the Loading screen.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.NetworkUtil;

class ScoreDetailsClickListener implements View.OnClickListener {
    final MyspaceExchangeScoreDetails activity;

    ScoreDetailsClickListener(MyspaceExchangeScoreDetails a) {
         activity = a;
    }
 
    public void onClick(View v) {
        // The tag's string form must parse as an int, and tags other than 0, 3 and 35 do nothing.
        switch (Integer.parseInt(v.getTag().toString())) {
        case 0:
            activity.popup.dismiss();
            if(activity.popup != null){
                activity.popup = null;
            }
            if(NetworkUtil.isNetworkAvailable(activity)){
                activity.loadScores();
            } else{
                Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            }
            break;
        // Reloading happens only with a network available; otherwise the toast shows the message
        // for code "-2".
        case 3:
            activity.popup.dismiss();
            Intent intent = new Intent(activity, CommentIssue.class);
            activity.startActivity(intent);
            break;
        case 35:
            activity.popup.dismiss();
            // Every activity but one is popped before Loading is brought to the front with the
            // extra asking it to return to the local bookshelf.
            ScreenManager.popAllActivityExceptOne();
            intent= new Intent(activity.mContext, Loading.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("return_local_bookshelf", true);
            activity.startActivity(intent);
            break;
        default:
            break;
        }
    }
}
