/*
 * Click handler for one book row of ProductPaperAdapter. It starts MnPaperReader, bringing an
 * existing instance to the front, with paper type 2 and the MN_PAPER_FROM_C flag set. It also
 * passes the list's product id and, as the demo paper key, the fee description of the item at its
 * captured position.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.mnpaper.MnPaperReader;
import com.renvilia.reader.txcf.model.ChapterPurchaseInfo;

class ProductPaperItemClickListener implements View.OnClickListener {
    
    final ProductPaperAdapter adapter;
    final int position;
    
    ProductPaperItemClickListener(ProductPaperAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent mnPaperReader = new Intent(adapter.context, MnPaperReader.class);
        mnPaperReader.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mnPaperReader.putExtra("MN_PAPER_TYPE", 2);
        mnPaperReader.putExtra("MN_PAPER_FROM_C", true);
        mnPaperReader.putExtra("MN_PAPER_PRODUCT_ID", adapter.paperList.productId);
        mnPaperReader.putExtra("MN_PAPER_DEMO_PAPER_KEY",
                ((ChapterPurchaseInfo)adapter.books.get(position)).getFeeDescription());
        adapter.context.startActivity(mnPaperReader);
    }

}
