/*
 * Opens the detail screen for a book tapped in an AuthorRecommendBlock2 gallery, reading the book
 * and the routing fields from its owner when the click happens.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;

/**
 * The gallery item click listener
 *
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * Constructor
     * @param owner
     * @param gallery
     */
    GalleryItemClickListener(AuthorRecommendBlock2 owner, Gallery gallery)
    {
        this.owner = owner;
        this.gallery = gallery;
    }

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) 
    {
		// A book opens only when the tapped item is already selected or the gallery holds fewer
		// than 3 items. For example, with 5 covers and item 1 selected, tapping item 2 opens
		// nothing. Any exception, such as one after the owner's release, is printed and ignored.
		try
		{
			// Get the selected book
			if(gallery.getSelectedItemPosition() == position ||
				gallery.getCount() < 3)
			{
				String contentId = owner.galleryAdapter.getBook(position)
							.contentId;
				
			    Logger.logError("AuthorRecommendBlock", "Content id: " + contentId);
				
				// Create the launch intent
		        Intent intent;
				
		        // bookType "47", in any case, opens the physical-book screen. SpecialArea_ID
		        // carries the owner's specialAreaId, which AuthorRecommendBlock2 fills with the
		        // same bookType.
		        if(!(owner.bookType==null) && owner.bookType.equalsIgnoreCase("47")){
		            intent = new Intent(owner.context, PhysicalBookAbstract.class);
		            intent.putExtra("SpecialArea_ID",  owner.specialAreaId);
		        }
		        else
		        {
		         intent = new Intent(owner.context, BookAbstract.class);
		         intent.putExtra("SpecialArea_ID",  owner.specialAreaId);
		        }
		        
		        // Add the book id
		        intent.putExtra("CONTENT_ID_TAG", contentId);
		        
		        intent.putExtra("PAGE_ID_TAG", owner.pageId);
		        // The block id extra is filled from the owner's subtitle, which is set through
		        // setSubtitle.
		        intent.putExtra("BLOCK_ID_TAG", owner.subtitle);
	            
		        owner.context.startActivity(intent);
			}
		
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    
        /**
     * The enclosed AuthorRecommendBlock2
     */
    final AuthorRecommendBlock2 owner;
    final Gallery gallery;
    
}
