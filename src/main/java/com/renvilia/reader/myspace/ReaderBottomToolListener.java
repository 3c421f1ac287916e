/*
 * Applies the reader's bottom-toolbar actions to the readerController settings of the shared
 * MagzineReader instance. Brightness steps by 30 within 30 to 255 and is pushed to the window,
 * font size steps by 2 within 12 to 35, and night mode toggles. After each change the matching
 * toolbar buttons or the chapter display are refreshed.
 */
package com.renvilia.reader.myspace;

import android.view.WindowManager;

import com.renvilia.reader.txcf.book.BottomToolItem;
import com.renvilia.reader.txcf.book.BottomToolListener;

class ReaderBottomToolListener implements BottomToolListener {
    
    final ReaderTopToolbar owner;
    
    ReaderBottomToolListener(ReaderTopToolbar owner) {
        this.owner = owner;
    }
    
    @Override
    public void select(BottomToolItem item) {
        int size = MagzineReader.getInstance().readerController.fontSize;
        int brightness = MagzineReader.getInstance().readerController.brightness;
        WindowManager.LayoutParams params = MagzineReader.getInstance().getWindow().getAttributes();
        switch (item) {
            case LIGHT_UP:
                // Clamped at 255, the top of the range the window value is scaled from; for
                // example, 240 becomes 255, which gives a screenBrightness of 1.0.
                brightness = Math.min(brightness + 30, 255);
                MagzineReader.getInstance().readerController.brightness = brightness;
                owner.updateLightButtons();
                // Window brightness runs from 0 to 1, so the stored 0–255 value is divided by 255;
                // float division keeps fractions, so 120 gives about 0.47.
                params.screenBrightness = brightness / 255.0f;
                MagzineReader.getInstance().getWindow().setAttributes(params);
                break;

            case LIGHT_DOWN:
                // Brightness never drops below 30; for example, 50 steps down to 30, which is
                // about 0.12 on the window.
                brightness = Math.max(brightness - 30, 30);
                MagzineReader.getInstance().readerController.brightness = brightness;
                owner.updateLightButtons();
                params.screenBrightness = brightness / 255.0f;
                MagzineReader.getInstance().getWindow().setAttributes(params);
                break;

            case NIGHT_MODE:
                boolean night = MagzineReader.getInstance().readerController.toggleNightMode();
                owner.bottomToolbar.setNightMode(night);
                       MagzineReader.getInstance().updateChapterInfo();
                       break;
            case FONT_INCREASE:
                size += 2;
                // 34 + 2 = 36 clamps to 35, the same limit at which updateFontButtons disables the
                // increase button.
                size = Math.min(size, 35);
                MagzineReader.getInstance().readerController.fontSize = size;
                owner.updateFontButtons();
                MagzineReader.getInstance().updateChapterInfo();
                break;

            case FONT_DECREASE:
                size -= 2;
                // 13 − 2 = 11 clamps to 12, the point at which updateFontButtons disables the
                // decrease button.
                size = Math.max(size, 12);
                MagzineReader.getInstance().readerController.fontSize = size;
                owner.updateFontButtons();
                   MagzineReader.getInstance().updateChapterInfo();
                break;
        }
    }
}
