/*
 * Login callback whose execute opens the CommentIssue screen from the book abstract activity's
 * context, first showing a long error toast when NetworkUtil reports no network.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.widget.Toast;

import com.renvilia.reader.myspace.CommentIssue;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class CommentIssueTask extends LoginCallback {

    final PhysicalBookAbstract activity;

    CommentIssueTask(PhysicalBookAbstract activity) {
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
        Intent intent = new Intent(activity.context, CommentIssue.class);
        // CLEAR_TOP brings an existing CommentIssue instance forward and finishes the activities
        // above it, rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.context.startActivity(intent);
    }
}
