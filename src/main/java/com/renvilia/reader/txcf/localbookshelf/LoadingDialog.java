/*
 * Login progress dialog. On creation it inflates the loading layout and stores its progress bar,
 * message text and cancel button in the host's fields, which LoadingProgressHandler then updates
 * on every tick. Those host fields stay unset until the dialog is created.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

class LoadingDialog extends AlertDialog {
    final LocalLoginUtil host;

    public LoadingDialog(LocalLoginUtil loginUtil, Context context, int theme) {
        super(context, theme);
        this.host = loginUtil;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_alertdialog);
        host.progressBar = (ProgressBar) findViewById(R.id.progress);
        // A maximum of 80 matches the tick count at which LoadingProgressHandler stops.
        host.progressBar.setMax(80);
        host.progressBar.setProgress(0);
        host.messageView = (TextView) findViewById(R.id.welcome_text);
        host.actionButton = (Button) findViewById(R.id.cancel_button);
        // host.cancelListener must already be set before the dialog is created, or the button gets
        // a null listener.
        host.actionButton.setOnClickListener(host.cancelListener);
    }
}
