/*
 * Opens BookAbstract for a tapped pay-per-month item, passing its content id, the owner's page and
 * block ids, and a fixed special-area id.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class MagazinePayItemClickListener implements AdapterView.OnItemClickListener {

    final MagazinePayBlock owner;

    MagazinePayItemClickListener(MagazinePayBlock outer) {
        owner = outer;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {

        try {
            String contentId = ((BlockItemInfo) owner.payAdapter.getItem(index)).contentId;
            // A null content id ends the tap quietly, and any exception, such as a bad index or an
            // item that is not a BlockItemInfo, is printed and ignored.
            if (index < 0 || contentId == null) {
                return;
            }
            Intent intent = new Intent(owner.context, BookAbstract.class);
            intent.putExtra("SpecialArea_ID", "-14");
            intent.putExtra("CONTENT_ID_TAG", contentId);
            intent.putExtra("PAGE_ID_TAG", owner.pageId);
            intent.putExtra("BLOCK_ID_TAG", owner.subtitle);
            owner.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
