/*
 * Opens MnPaperReader for the block's product when the try-read button is clicked. It passes the
 * product id, name and price, the demo paper key and catalog, the confirm message, a type code and
 * a flag marking the launch source as extras.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.mnpaper.MnPaperReader;

class PaperReaderClickListener implements View.OnClickListener {

    final MnAbstractBlock block;

    PaperReaderClickListener(MnAbstractBlock block) {
        this.block = block;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(block.context, MnPaperReader.class);
        if (intent != null) {
            String status = block.productInfo.getSubscribeStatus();
            // A subscribe status of "1" in any letter case maps type to 2; a null or any other
            // status leaves type at 0.
            boolean isFree = status != null && status.equalsIgnoreCase("1");
            int type = 0;
            if (isFree) {
                type = 2;
            }
            // REORDER_TO_FRONT moves a running reader instance to the top of the task instead of
            // creating another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("MN_PAPER_PRODUCT_ID", block.productInfo.getProductId());
            intent.putExtra("MN_PAPER_PRODUCT_NAME", block.productInfo.getProductName());
            intent.putExtra("MN_PAPER_PRICE", block.productInfo.getPrice());
            intent.putExtra("MN_PAPER_TYPE", type);
            intent.putExtra("MN_PAPER_DEMO_PAPER_KEY", block.productInfo.getDemoPaperKey());
            intent.putExtra("MN_PAPER_DEMO_PAPER_CATALOG", block.productInfo.getDemoPaperCatalog());
            intent.putExtra("MN_PAPER_PRICE_MESSAGE", block.productInfo.getConfirmMessage());
            intent.putExtra("MN_PAPER_FROM_C", true);
            block.context.startActivity(intent);
        }
    }

}
