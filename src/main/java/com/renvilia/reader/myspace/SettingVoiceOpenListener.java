/*
 * Click handler that enables the brightness dialog's controls, shows dialog 2, and attaches a seek
 * bar listener so that dragging changes the screen brightness live.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class SettingVoiceOpenListener implements android.view.View.OnClickListener {
    final SettingCustomer settings;

    SettingVoiceOpenListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        settings.subscribeDialogView.setControlsEnabled(settings, true);
        settings.showDialog(2);
        // A new listener is built on every click.
        SettingSeekBarListener seekBarListener = new SettingSeekBarListener(this);
        settings.subscribeDialogView.setSeekListener(seekBarListener);
    }
}
