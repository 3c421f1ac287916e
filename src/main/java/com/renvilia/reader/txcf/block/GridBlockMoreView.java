package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.BlockGridView;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**
 * Block that lists author items from a category in a two-column grid, with a "more" action that
 * opens the full list for that category.
 */
public class GridBlockMoreView extends BaseBlock {
    BookClassicAuthorAdapter  authorAdapter = null;
    private    BlockGridView  gridView     = null;
    private String  catalogId ;
    String eventDataPageId;
    String eventDataBlockId;
    
    /**
     * The adapter is created before setupGrid runs, because setupGrid hands it to the
     * grid and reads its count.
     */
    public GridBlockMoreView(Context context, ArrayList items, String catalogId) {
        super(context, "", false);
        this.catalogId = catalogId;
        // The adapter must use this.context, the field the base constructor set, since
        // setupGrid relies on the same base state.
        authorAdapter = new BookClassicAuthorAdapter(this, this.context, items);
        setupGrid();
    }
    
    public GridBlockMoreView(Context context, ArrayList items, String catalogId,  String pageid, String blockId) {
        this(context, items, catalogId);
        eventDataPageId = pageid;
        eventDataBlockId = blockId;
    }
    
    private void setupGrid() {
        gridView = (BlockGridView) container.findViewById(R.id.grid_block_layout);
        gridView.setFocusable(false);
        gridView.setAdapter(authorAdapter);
        // two items per row
        int rowNumber = authorAdapter.getCount() / 2;
        int mod = authorAdapter.getCount() % 2;
        if (mod > 0) {
            rowNumber++;
        }
        Logger.logDebug("AuthorBlockMore", "row Number:" + rowNumber);
        gridView.setOnItemClickListener(new AuthorItemClickListener(this));
    }
    
    @Override
    protected void initHeader() {
        // Called from the base constructor, so the container exists before setupGrid looks up
        // the grid in it.
        container =(LinearLayout) inflater.inflate(R.layout.grid_block_view, null);
    }
    
    @Override
    public void onMoreClicked() {
        Intent intent = new Intent(context, MoreActionView.class);
        intent.putExtra("blockID", eventDataBlockId);
        // blockType carries blockId while blockID carries eventDataBlockId; both names reach the
        // receiving activity.
        intent.putExtra("blockType", blockId);
        intent.putExtra("blockName", title);
        intent.putExtra("CATALOGID", catalogId);
        intent.putExtra("PAGE_ID_TAG", eventDataPageId);
        intent.putExtra("BLOCK_ID_TAG", eventDataBlockId);
        context.startActivity(intent);
    }
    
    @Override
    public void release() {
        super.release();
        authorAdapter = null;
        gridView = null;
    }
}
