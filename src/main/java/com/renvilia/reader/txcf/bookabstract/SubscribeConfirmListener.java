/*
 * Positive-button handler of the subscribe confirmation dialog: it shows the block's progress
 * dialog, then sends request 159 with the product id for the paper abstract screen.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class SubscribeConfirmListener implements DialogInterface.OnClickListener {

    final SubscribeTask task;

    SubscribeConfirmListener(SubscribeTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // showProgressDialog stores the dialog on the block so that the block's hideProgressDialog
        // can close it.
        task.block.showProgressDialog();
        CM_Utility.sendRequest(
                159,
                ApiRequestBuilder.getInstance().buildProductXml2(
                        task.block.productInfo.getProductId()),
                ScreenType.MNPAPER_ABSTRACT);
    }
}
