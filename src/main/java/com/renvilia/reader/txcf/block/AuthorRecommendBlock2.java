/*
 * Shows a block whose header is a PhotoGalleryView, a title text above a gallery of book covers.
 * BaseBlock's constructor calls initHeader to create the header and container. This constructor
 * then wraps the book list in a CoverBlockAdapter, and setupGallery sizes the gallery, attaches
 * the adapter and installs the title and item click listeners. Those listeners read authorId,
 * bookType, galleryAdapter and inherited fields when a click happens, and release clears these
 * fields.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.renvilia.reader.myspace.AuthorIntroduce;
import com.renvilia.reader.myspace.CoverBlockAdapter;
import com.renvilia.reader.myspace.PhotoGalleryView;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public class AuthorRecommendBlock2 extends BaseBlock{	
	public PhotoGalleryView header; 
	private String headerTitle;
	String authorId;
	private Gallery gallery;
	CoverBlockAdapter galleryAdapter;
	String bookType;

    public AuthorRecommendBlock2(Context context, String title, ArrayList bookList, 
    		String headerTitle, String bookType ,String authorId,  boolean showMore, int viewWidth)
    {
    	// bookType also becomes BaseBlock's specialAreaId. header is already set by initHeader,
    	// which the super constructor calls; a field initializer on header would reset it to null
    	// after super returns and break the next lines.
    	super(context, title, showMore, bookType);
    	this.headerTitle = headerTitle;
    	this.authorId = authorId;
    	gallery = header.getGallery();
    	
    	// Bind data into the widget
    	galleryAdapter = new CoverBlockAdapter(header, context, bookList);
    	this.bookType = bookType;
        setupGallery();
    }
    
    /**
     * This runs after BaseBlock's private buildSeparator. It sizes the
     * gallery, binds the adapter and wires the click listeners.
     */
    private void setupGallery()
    {
    	Resources resources = context.getResources();
    	// Init gallery
    	Gallery tempGallery = gallery;
		// The gallery's own LayoutParams object is changed in place, so it must already exist from
		// the inflated layout.
		ViewGroup.LayoutParams lp = tempGallery.getLayoutParams();
		int height = (int)resources.getDimension(R.dimen.ThreeCoverBlockGallery_height2);
		lp.height = height;
		
		int fadingEage = (int)resources.getDimension(R.dimen.ThreeCoverBlockGallery_fadingEage);
		tempGallery.setFadingEdgeLength(fadingEage);
		
		// Do not focus on the gallery
		tempGallery.setFocusable(false);
		
		// Bind the adapter
		header.setAdapter(galleryAdapter);
		
		// Header
		header.setTopTextVisibility(View.GONE);
		
		header.setTopText(headerTitle);
		header.getTopText().setOnClickListener(new AuthorIntroduceClickListener(this));
    	
		// The gallery item click listener
		Gallery itemGallery = header.getGallery();
		itemGallery.setOnItemClickListener(new GalleryItemClickListener(this, itemGallery));
		// Set to the center
		if(gallery.getAdapter().getCount() > 2)
			gallery.setSelection(1);
		else if(gallery.getAdapter().getCount() > 0)
			gallery.setSelection(0);
    }

    @Override
    protected void initHeader()
    {
    	// Runs inside BaseBlock's constructor, before this class's constructor body, so only
    	// fields BaseBlock has already set, such as context, are ready here.
    	header = new PhotoGalleryView(context);
    	container = header.getContainer();
    }

    @Override
    public void onMoreClicked()
    {
    	// Start author infomation activity
	    Intent intent = new Intent(context, AuthorIntroduce.class);
	    // Always opens the author screen, even when specialAreaId is "3".
	    intent.putExtra("authorID",  authorId);
	    context.startActivity(intent);    		
    }
	
	@Override
	public void onRefresh()
	{
		galleryAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void release()
	{
		super.release();
		galleryAdapter = null;
		header = null;
		headerTitle = null;
		authorId = null;
		gallery = null;
	}
}
