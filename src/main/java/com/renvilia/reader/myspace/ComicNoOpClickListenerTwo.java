/*
 * A second dialog click listener that ignores every click and only stores the given reader.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ComicNoOpClickListenerTwo implements DialogInterface.OnClickListener {
    final ComicReader reader;

    ComicNoOpClickListenerTwo(ComicReader r) { reader = r; }

    @Override
    public void onClick(DialogInterface i, int b) {}
}
