/*
 * A block with no inflated header that can reload images into its ImageHolder list from the URLs
 * of the matching BlockItemInfo entries, and that drops all its references on release.
 */
package com.renvilia.reader.txcf.block;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageBlockView extends BaseBlock {
    public String  caption;
    private View  topView     = null;
    private View  bottomView  = null;
    private ArrayList  imageHolders   = null;
    private ArrayList  items          = null;
    
    @Override
    protected void initHeader() {
        container = null;
    }
    
    @Override
    public void onMoreClicked() {
    }
    
    @Override
    public void onRefresh() {
        // With no holders it returns at once. Otherwise holder i is paired with item i, so items
        // needs at least as many entries as imageHolders; an item with a null imageUrl leaves its
        // image unchanged.
        if (imageHolders == null) {
            return;
        }
        for (int i = 0; i < imageHolders.size(); i++) {
            ImageView image = ((ImageHolder)imageHolders.get(i)).image;
            if (((BlockItemInfo) items.get(i)).imageUrl != null) {
                image.setImageURI(Uri.parse(((BlockItemInfo) items.get(i)).imageUrl));
            }
        }
    }
    
    @Override
    public void release() {
        super.release();
        caption = null;
        bottomView = null;
        topView = null;
        if (imageHolders != null)
            imageHolders.clear();
        imageHolders = null;
        if (items != null)
            items.clear();
        items = null;
    }

    protected ImageBlockView() {
        super(null, false);
    }
}
