/*
 * On dialog cancel, finishes the BSView it was built with, closing that screen.
 */
package com.renvilia.reader.myspace;

class BSViewCancelListener implements DialogCancelListener {
    final BSView view;

    BSViewCancelListener(BSView view) {
        this.view = view;
    }

    @Override
    public void cancel() {
        view.finish();
    }
}
