package com.renvilia.reader.myspace;

/**
 * Links the vertical volume bar to the audio manager. Touch start and stop set and clear
 * changeFlag, and progress changes set the stream volume.
 */
class SoundViewVolumeListener implements ProgressListener {
    final VerticalSoundView soundView;

    SoundViewVolumeListener(VerticalSoundView that) {
        soundView = that;
    }

    @Override
    public void onStartTouch(VerticalSeekBar seekBar) {
        Logger.logInfo("ListeningBook", "onStart touching");
        soundView.changeFlag = true;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        // Only a changed value is applied, so repeated callbacks with the same progress, such as
        // those from VolumeUpdateRunnable, leave the volume alone.
        if (progress != soundView.currentVolume) {
            soundView.seekBar.setProgress(progress);
            soundView.currentVolume = progress;
            soundView.audioManager.setStreamVolume(3, soundView.currentVolume, 0);
        }
    }

    @Override
    public void onStopTouch(VerticalSeekBar seekBar) {
        Logger.logInfo("ListeningBook", "onstop touching");
        soundView.changeFlag = false;
    }
}
