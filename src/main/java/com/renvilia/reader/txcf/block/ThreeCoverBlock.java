/*
 * Shows a horizontal gallery of book covers from the list given to the constructor. Taps go to
 * ThreeCoverItemClickListener, which opens the book's abstract screen, and the more action opens
 * MoreActionView with this block's ids. The constructor builds the adapter, then setupGallery
 * sizes the gallery, attaches the adapter and sets the first selection. After release the adapter
 * and views are null, so onRefresh and item clicks must not run.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import com.renvilia.reader.myspace.CoverBlockAdapter;
import com.renvilia.reader.myspace.PhotoGalleryView;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public class ThreeCoverBlock extends BaseBlock
{

    public PhotoGalleryView blockView;
    private Gallery gallery;
    /**
     * Package-visible so ThreeCoverItemClickListener can look up the tapped book by position.
     */
    CoverBlockAdapter adapter;
    String catalogId;

    public ThreeCoverBlock(Context context, String title, ArrayList arraylist, String catalogId, int position)
    {
        super(context, title, true, catalogId);
        // blockView is assigned only in initHeader, so this line needs initHeader to have run
        // during the super call.
        gallery = blockView.getGallery();
        // The adapter is built here but is only attached to the view in setupGallery.
        adapter = new CoverBlockAdapter(blockView, this.context, arraylist);
        this.catalogId = catalogId;
        setupGallery();
    }

    private void setupGallery()
    {
        // Height and top padding come from dimension resources, cast from float pixels to int.
        gallery.getLayoutParams().height = (int)context.getResources().getDimension(R.dimen.ThreeCoverBlockGallery_height2);
        int i = (int)context.getResources().getDimension(R.dimen.ThreeCoverBlock_GalleryPadding_top);
        gallery.setPadding(0, i, 0, 0);
        gallery.setHorizontalFadingEdgeEnabled(false);
        gallery.setFocusable(false);
        // The top text row is hidden.
        blockView.setTopTextVisibility(View.GONE);
        blockView.setAdapter(adapter);
        Gallery gallery1 = blockView.getGallery();
        gallery1.setOnItemClickListener(new ThreeCoverItemClickListener(this, gallery1));
        // With three or more covers, index 1 is selected so the selected cover has a neighbour on
        // each side. With one or two covers, index 0 is selected, and an empty list selects
        // nothing. For example, count 3 selects 1 and count 2 selects 0.
        if(gallery.getAdapter().getCount() > 2)
            gallery.setSelection(1);
        else
        if(gallery.getAdapter().getCount() > 0)
            gallery.setSelection(0);
    }

    @Override
    protected void initHeader()
    {
        blockView = new PhotoGalleryView(context);
        container = blockView.getContainer();
    }

    @Override
    public void onMoreClicked()
    {
        // blockID and BLOCK_ID_TAG both carry subtitle, while blockType carries blockId.
        Intent intent = new Intent(context, MoreActionView.class);
        intent.putExtra("blockID", subtitle);
        intent.putExtra("blockType", blockId);
        intent.putExtra("blockName", title);
        intent.putExtra("CATALOGID", catalogId);
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", subtitle);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh()
    {
        // Only asks the adapter to redraw; the book list passed to the constructor is not
        // replaced.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void release()
    {
        super.release();
        adapter = null;
        blockView = null;
        gallery = null;
        catalogId = null;
    }
}
