/*
 * Finishes the RecommendBook screen when the dialog button it is set on is clicked; the which
 * argument is ignored.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class BackDialogListener implements DialogInterface.OnClickListener {
    
    final RecommendBook recommendBook;
    
    BackDialogListener(RecommendBook r) {
        this.recommendBook = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
                            this.recommendBook.finish();

    }

}
