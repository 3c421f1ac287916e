/*
 * Forwards a click on the sound image to the current charge mode activity's onSoundImageClick. The
 * click is skipped when chargeMode() returns null.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class SoundImageClickListener implements View.OnClickListener {
    final VerticalSoundImage soundImage;

    SoundImageClickListener(VerticalSoundImage that) {
        soundImage = that;
    }

    @Override
    public void onClick(View view) {
        Logger.logVerbose("ListeningBook", "onclick sound image");
        if (ListeningBookActivity.chargeMode() != null) {
            ListeningBookActivity.chargeMode().onSoundImageClick();
        }
    }
}
