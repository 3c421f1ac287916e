/*
 * Dialog button listener tied to one ChapterProductInfo, which it keeps in a final field set at
 * construction.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class DialogClickListener2 implements DialogInterface.OnClickListener
{
    final ChapterProductInfo productInfo;

    DialogClickListener2(ChapterProductInfo info) {
        super();
        this.productInfo = info;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
