/*
 * Shows a block of book covers in a gallery supplied by a BreedPhotoGalleryView helper. initHeader
 * creates the helper and takes its container. The constructor then chooses an adapter by item
 * count: a looping adapter with its own item click handling for more than three items, otherwise a
 * plain gallery adapter installed through the helper. onRefresh notifies whichever adapter exists.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.renvilia.reader.myspace.BreedGalleryAdapter;
import com.renvilia.reader.myspace.BreedLoopAdapter;
import com.renvilia.reader.myspace.BreedPhotoGalleryView;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;
import java.util.Objects;

public class CoverGalleryBlock extends BaseBlock
{
	private Gallery gallery;
	
	// assigned in initHeader() while the super constructor runs, so it has no initializer
	public BreedPhotoGalleryView coverHelper;

	BreedLoopAdapter coverAdapter;
	private BreedGalleryAdapter smallAdapter;
	
	public CoverGalleryBlock(Context context,String title, ArrayList items, String catalogId, boolean sendRequest, int block) {
		super(context,title, sendRequest,catalogId);
		// A null items list leaves the block with no gallery and no adapter.
		if(items!=null)
		{
			gallery = coverHelper.getGallery();
			// Four items take the looping adapter; three or fewer take BreedGalleryAdapter.
			if (items.size()>3) { 
				coverAdapter = new BreedLoopAdapter(Objects.requireNonNull(coverHelper),this.context,items);
				setupGallery();
			
			} else {
				smallAdapter = new BreedGalleryAdapter(Objects.requireNonNull(coverHelper),this.context,items,gallery);
				// subtitle and pageId are read here, at construction time, from the base class.
				coverHelper.setBlockAdapter(smallAdapter, (String)subtitle, pageId);
			}
		}

	}
	
	private void setupGallery()
	{

		ViewGroup.LayoutParams params = gallery.getLayoutParams();
		int height = (int)context.getResources().getDimension(R.dimen.ThreeCoverBlockGallery_height2);
		params.height = height;
		int pad = (int)context.getResources().getDimension(R.dimen.ThreeCoverBlock_GalleryPadding_top);
		gallery.setPadding(0, pad, 0, 0);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setFocusable(false);
		
		coverHelper.setGalleryAdapter(coverAdapter);
		// Only this path installs CoverItemClickListener, so coverAdapter is set whenever that
		// listener is attached.
		coverHelper.getGallery().setOnItemClickListener(new  CoverItemClickListener(this));
		
		// With three or more entries the second one is selected; with one or two the first; an
		// empty gallery keeps its default selection.
		if (gallery.getAdapter().getCount() > 2) {
			gallery.setSelection(1);
		} else if (gallery.getAdapter().getCount() > 0){
			gallery.setSelection(0);
		}
		
	}
	

	@Override
	protected void initHeader()
	{
		coverHelper = new BreedPhotoGalleryView(context);
		container = coverHelper.getContainer();
	}
	
	@Override
	public void onMoreClicked(){
		Intent intent = new Intent(context, MoreActionView.class);
        intent.putExtra("blockID" , subtitle);
        intent.putExtra("blockType" , blockId);
        intent.putExtra("blockName", title);
        // CATALOGID is the fixed "3" here, not the block's catalogId.
        intent.putExtra("CATALOGID",  "3");
        context.startActivity(intent);
	}
	
	@Override
    public void onRefresh()
    {
        if (coverAdapter != null) {
        	coverAdapter.notifyDataSetChanged();
        }
        if (smallAdapter != null) {
        	smallAdapter.notifyDataSetChanged();
        }
    }
	
	@Override
	public void release(){
		super.release();
		coverAdapter = null;
		coverHelper = null;
		gallery = null;
	}
	

}
