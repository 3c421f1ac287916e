/*
 * A click listener that closes its OneButtonBlockDialog by calling finish, without sending any
 * request.
 */
package com.renvilia.reader.myspace;

import android.view.View;

// Referenced classes of package com.renvilia.reader.txcf:
//            OneButtonBlockDialog

class OneButtonBlockDialogCloseListener implements View.OnClickListener {

    final OneButtonBlockDialog dialog;

    OneButtonBlockDialogCloseListener(OneButtonBlockDialog oneButtonBlockDialog) {
        dialog = oneButtonBlockDialog;
    }

    public void onClick(View view) {
        dialog.finish();
    }
}
