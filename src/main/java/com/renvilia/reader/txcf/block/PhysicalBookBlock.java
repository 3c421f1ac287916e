/*
 * Shows a list of physical books whose rows open the physical-book detail screen, unless clicks
 * were disabled at construction.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;

import java.util.ArrayList;

public class PhysicalBookBlock extends AbstractListBlock {

    private String detailPageId = "";
    private String detailBlockId = "";
    private ArrayList bookIds;
    private Context activityContext;
    private boolean clickDisabled = false;

    public PhysicalBookBlock(Context context, String title, ArrayList itemList,
            boolean showMore, ArrayList bookIds, boolean sarea, boolean hasBackground,
            boolean isClickDisabled) {
        super(context, title, itemList, showMore, true, hasBackground);
        this.activityContext = context;
        this.bookIds = bookIds;
        this.clickDisabled = isClickDisabled;
        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Does nothing, so a more click in this block has no effect.
     */
    @Override
    public void onMoreClicked() {

    }

    @Override
    protected void onListItemClick(AdapterView l, View v, int position, long id) {
        if (clickDisabled == false) {
            Intent intent = new Intent(activityContext,
                    PhysicalBookAbstract.class);
            // The row id, not the position, indexes bookIds, so each row id must be a valid index
            // of a String entry; id 2 sends bookIds.get(2). The page and block extras are the
            // empty strings the fields start with.
            intent.putExtra("CONTENT_ID_TAG", (String) bookIds.get((int) id));
            intent.putExtra("PAGE_ID_TAG", detailPageId);
            intent.putExtra("BLOCK_ID_TAG", detailBlockId);
            activityContext.startActivity(intent);
        }
    }

}
