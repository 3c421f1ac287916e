/*
 * Applies toolbar font and brightness actions to the reader and saves brightness in
 * ReaderPreferences2. fontLevel stays between 1 and 5. Brightness moves in steps of 30 and stays
 * between 30 and 255; for example, 240+30 is capped at 255, which gives screenBrightness 255/255f
 * = 1.0.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.WindowManager;

import com.renvilia.reader.data.ReaderPreferences2;

class ReaderSettingsListener implements ToolbarActionListener {
	final MnPaperReader reader;

	ReaderSettingsListener(MnPaperReader reader) {
		this.reader = reader;
	}

	@Override
	public void onAction(ToolbarAction action) {
		// The brightness is reloaded from preferences on every action, so the value saved there
		// wins over any stale field.
		reader.brightness = ReaderPreferences2.getSettingNight();
		WindowManager.LayoutParams lp = reader.getWindow().getAttributes();
		switch (action) {
		case FONT_INCREASE:
			reader.fontLevel = Math.min(++reader.fontLevel, 5);
			reader.refreshFont();
			break;
		case FONT_DECREASE:
			reader.fontLevel = Math.max(--reader.fontLevel, 1);
			reader.refreshFont();
			break;
		case LIGHT_UP:
			reader.brightness = Math.min(reader.brightness + 30, 255);
			reader.updateBrightness();
			lp.screenBrightness = reader.brightness / 255f;
			reader.getWindow().setAttributes(lp);
			ReaderPreferences2.setSettingNight(reader.brightness);
			break;
		case LIGHT_DOWN:
			reader.brightness = Math.max(reader.brightness - 30, 30);
			reader.updateBrightness();
			lp.screenBrightness = reader.brightness / 255f;
			reader.getWindow().setAttributes(lp);
			ReaderPreferences2.setSettingNight(reader.brightness);
			break;
		}
		// Commits once for every action, even the font ones that change nothing in preferences.
		ReaderPreferences2.commitReader();
	}
}
