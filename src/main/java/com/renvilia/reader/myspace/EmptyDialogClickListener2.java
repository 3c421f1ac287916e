/*
 * A dialog button listener that does nothing on click, leaving the button no effect beyond the
 * dialog's own handling.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class EmptyDialogClickListener2 implements DialogInterface.OnClickListener {
    
    final RecommendBook recommendBook;
    
    EmptyDialogClickListener2(RecommendBook r) {
        this.recommendBook = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
