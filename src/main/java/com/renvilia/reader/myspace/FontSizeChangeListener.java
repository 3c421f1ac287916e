/*
 * Radio-group listener that maps the checked button to a line-spacing multiplier on
 * SettingCustomer and saves it to reader preferences at once.
 */
package com.renvilia.reader.myspace;

import android.widget.RadioGroup;

import com.renvilia.reader.data.ReaderPreferences2;

class FontSizeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SettingCustomer settings;

    FontSizeChangeListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // There are four steps from 1.0 to 1.75, each 0.25 apart. An id matching none of the
        // buttons keeps the old lineSpace, which is still saved below.
        if (checkedId == settings.lineSpaceSmall.getId()) {
            // 小
            settings.lineSpace = 1.0f;
        } else if (checkedId == settings.lineSpaceMedium.getId()) {
            // 中
            settings.lineSpace = 1.25f;
        } else if (checkedId == settings.lineSpaceLarge.getId()) {
            // 大
            settings.lineSpace = 1.5f;
        } else if (checkedId == settings.lineSpaceHuge.getId()) {
            // 特大
            settings.lineSpace = 1.75f;
        }
        ReaderPreferences2.setSettingLineSpace(settings.lineSpace);
        ReaderPreferences2.commitReader();
    }
}
