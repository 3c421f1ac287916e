/*
 * Applies style choices to the reader: a custom style opens settings dialog 2, a style index goes
 * to the display view, and each named style maps to one line spacing.
 */
package com.renvilia.reader.txcf.book;

class ReaderSettingsListener implements StyleChangeListener {
    final BookReader reader;

    ReaderSettingsListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onCustomStyleSelected() {
        BookReader.accessShowSettingDialog(reader, 2);
    }

    @Override
    public void onStyleIndexSelected(int index) {
        reader.displayView.setStyleIndex(index);
    }

    @Override
    public void onStyleSelected(BookStyle style) {
        switch(style) {
        case SETTING_STYLE_STANDARD:
            // Standard gives 1.25, compact 1.0 and loose 1.5; any other style changes nothing.
            BookReader.accessApplyLineSpacing(reader, 1.25f);
            break;
        case SETTING_STYLE_COMPACT:
            BookReader.accessApplyLineSpacing(reader, 1.0f);
            break;
        case SETTING_STYLE_LOOSE:
            BookReader.accessApplyLineSpacing(reader, 1.5f);
            break;
        }
    }
}
