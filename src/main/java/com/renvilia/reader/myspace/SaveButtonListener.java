/*
 * Decides what the save button does. Address ids -1 and -2 always add. If nothing changed and the
 * name, phone, address and zip code are all set, it shows a toast and may close the screen.
 * Otherwise it adds or updates according to actionFlag and addressId.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

/**
 * “保存”按钮监听器实现类
 * 
 *
 */
class SaveButtonListener implements View.OnClickListener {
    
    final RecipientInfo recipient;
    
    SaveButtonListener(RecipientInfo r) {
        this.recipient = r;
    }

    @Override
    public void onClick(View v) {
        //单击“保存”按钮，提交修改
        
        if (this.recipient.addressId.equalsIgnoreCase("-1") || this.recipient.addressId.equalsIgnoreCase("-2")) {
            // equalsIgnoreCase behaves like equals for these numeric ids.
            this.recipient.submitAdd();
        } else if (!this.recipient.hasUnsavedChanges() && this.recipient.name != null && this.recipient.phone != null && this.recipient.address != null && this.recipient.zipCode != null) {
            Toast.makeText(this.recipient, R.string.personal_edit_nothing, Toast.LENGTH_LONG).show();
            
            if (this.recipient.actionFlag.equals("add") || this.recipient.actionFlag.equals("update")) {
                // The screen is closed through the static RecipientInfo.instance rather than
                // this.recipient.
                RecipientInfo.instance.finish();
            }
        } else {
            // Id "-2" never reaches this point, because the first branch takes it.
            if (this.recipient.actionFlag.equals("add") || this.recipient.addressId.equals("-1")) {
                this.recipient.submitAdd();
            } else {
                this.recipient.submitUpdate();
            }
        }
    }

}
