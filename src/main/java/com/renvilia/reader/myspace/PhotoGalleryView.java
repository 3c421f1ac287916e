/*
 * Wraps an inflated gallery layout: a gallery with a top and bottom text line inside a container.
 * The context constructor inflates the layout and looks up the views. setAdapter attaches a cover
 * adapter and only then binds the item-selected listener. The text setters skip null or empty
 * input.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PhotoGalleryView
{

    ArrayList imageUrls = new ArrayList();

    ArrayList imageTitles = new ArrayList();

    ArrayList imageSubtitles = new ArrayList();

    CoverBlockAdapter adapter;

    private TextView topText;

    private TextView bottomText;

    private CMGallery gallery;

    private View rootView;

    private LinearLayout layoutContainer;

    private LayoutInflater inflater;

    Context context;

    /**
     * Leaves context and all views unset, so every method that touches a view fails on an instance
     * built this way.
     */
    public PhotoGalleryView( )
    {

    }

    public PhotoGalleryView( Context context )
    {
	this.context = context;
	inflater = (LayoutInflater) this.context
		.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	initViews();
    }

    private void initViews ( )
    {
	rootView = inflater.inflate( R.layout.photo_gallery2 , null );
	layoutContainer = (LinearLayout) rootView
		.findViewById( R.id.photo_gallery2_layout );
	gallery = (CMGallery) rootView.findViewById( R.id.gallery2 );
	topText = (TextView) rootView.findViewById( R.id.photo_gallery2_top_text );
	bottomText = (TextView) rootView
		.findViewById( R.id.photo_gallery2_below_text );
	// The top text starts hidden until setTopTextVisibility changes it.
	topText.setVisibility( View.INVISIBLE );

    }

    private void bindListeners ( )
    {
	gallery.setOnItemSelectedListener( new GalleryItemSelectListener( this ) );
    }

    /**
     * Splits the space left after three cover widths into fifths for the side padding. For
     * example, a 720px gallery with 200px covers leaves 120, so each side gets 24px; it needs a
     * laid-out gallery for getWidth to be meaningful.
     */
    final void updatePadding ( )
    {
	int padding = gallery.getWidth()
		- (int) this.context.getResources().getDimension(
			R.dimen.ThreeCoverBlockSmallIcon_width ) * 3;
	gallery.setPadding( padding / 5 , 0 , padding / 5 , 0 );
    }

    static final Integer ZERO_POSITION = 0;

    static final Integer ONE_POSITION = 1;

    public Gallery getGallery ( )
    {
	return this.gallery;
    }

    public void setTopTextVisibility ( int visibility )
    {
	topText.setVisibility( visibility );
    }

    public void setAdapter ( CoverBlockAdapter adapter )
    {
	this.adapter = adapter;
	this.gallery.setAdapter( this.adapter );
	// Each call installs a new GalleryItemSelectListener, replacing the previous one.
	this.bindListeners();
    }

    public void setTopText ( String text )
    {

	if ( null != text && text.length() > 0 )
	{
	    String htmlText = "<u>" + text + "</u>";
	    this.topText.setText( Html.fromHtml( htmlText ) );
	    this.topText.setTextColor( Color.BLUE );
	}

    }

    public LinearLayout getContainer ( )
    {
	return this.layoutContainer;
    }

    public void setBottomText ( String str )
    {
	if ( null != str && str.length() > 0 )
	{
	    // Strings over 12 characters are cut to 9 characters plus "...", so 15 characters become
	    // 12; strings of 12 or fewer are shown whole.
	    if ( str.length() > 12 )
	    {
		str = str.substring( 0 , 9 ) + "...";
	    }
	    this.bottomText.setText( str );
	}

    }

    public TextView getTopText ( )
    {
	return this.topText;
    }

}
