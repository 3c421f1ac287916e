/*
 * Ignores the selected tag and forwards the event as an onResume call on the screen's currentPage.
 */
package com.renvilia.reader.txcf.mainscreen;

class ResumeListener implements ModeChangeListener {
    
    final MainScreen screen;
    
    ResumeListener(MainScreen mainScreen) {
        screen = mainScreen;
    }

    @Override
    public void onModeSelected(String modeTag) {
        screen.currentPage.onResume();
    }
}
