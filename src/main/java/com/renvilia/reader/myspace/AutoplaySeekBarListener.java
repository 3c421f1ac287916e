/*
 * Keeps an autoplay dialog's velocity in step with its seek bar. Each progress change, whether it
 * comes from the user or from code, is converted through the dialog's own mapping, logged, and
 * shown in the dialog's label.
 */
package com.renvilia.reader.myspace;

import android.widget.SeekBar;

// Seekbar进度条的响应函数
class AutoplaySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AutoplayModeDialog _this;

    AutoplaySeekBarListener(AutoplayModeDialog aThis) {
        _this = aThis;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        _this.velocity = _this.progressToVelocity(progress);
        Logger.logError("AutoplayModeDialog", "AutoplaySeekBarChangeListener : progess = " + progress + " ; velocity = "
                + _this.velocity);
        // The label shows the velocity followed by the localized seconds unit string.
        _this.velocityLabel.setText(_this.velocity + _this.context.getString(R.string.setting_second_unit));

        Logger.logInfo("AutoplayModeDialog", "tvVelocity.width = " + _this.velocityLabel.getWidth());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
