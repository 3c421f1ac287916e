/*
 * Seek bar listener attached by SettingVoiceOpenListener. Each progress change passes through
 * subscribeDialogView.onBrightnessChanged, and the result becomes the screen brightness. Touch
 * start and stop are ignored.
 */
package com.renvilia.reader.myspace;

import android.widget.SeekBar;

class SettingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SettingVoiceOpenListener voiceListener;

    SettingSeekBarListener(SettingVoiceOpenListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This runs for user drags and for programmatic changes alike, since fromUser is not
        // checked.
        voiceListener.settings
                .setScreenBrightness(voiceListener.settings.subscribeDialogView
                        .onBrightnessChanged(seekBar, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
