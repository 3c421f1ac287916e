/*
 * Opens a book's abstract screen when a cover in ThreeCoverBlock's gallery is tapped. It reads the
 * book from the block's adapter, and the catalog, page, block and special-area ids from the block.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;

class ThreeCoverItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final ThreeCoverBlock block;
    final Gallery gallery;

    ThreeCoverItemClickListener(ThreeCoverBlock threecoverblock, Gallery gallery)
    {
        block = threecoverblock;
        this.gallery = gallery;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        try
        {
label0:
            {
                // In a gallery of three or more, a tap on any cover other than the selected one is
                // skipped; with fewer than three, any tap opens the book. For example, selected 1,
                // tapped 2, count 5 is skipped.
                if(gallery.getSelectedItemPosition() != i && gallery.getCount() >= 3)
                    break label0;
                String contentId = block.adapter.getBook(i).contentId;
                Intent intent;
                // Catalog "47" picks PhysicalBookAbstract, while any other or null catalog picks
                // BookAbstract. Both get the same extras.
                if(block.catalogId == null || !block.catalogId.equalsIgnoreCase("47"))
                {
                    intent = new Intent(block.context, BookAbstract.class);
                    intent.putExtra("SpecialArea_ID", block.specialAreaId);
                } else
                {
                    intent = new Intent(block.context, PhysicalBookAbstract.class);
                    intent.putExtra("SpecialArea_ID", block.specialAreaId);
                }
                intent.putExtra("CONTENT_ID_TAG", contentId);
                intent.putExtra("PAGE_ID_TAG", block.pageId);
                intent.putExtra("BLOCK_ID_TAG", block.subtitle);
                block.context.startActivity(intent);
            }
        }
        catch(Exception exception)
        {
            // Any exception while looking up the book or starting the activity is printed and
            // swallowed, so the tap just does nothing.
            exception.printStackTrace();
        }
    }
}
