/*
 * Builds a paged strip of advert covers. The adverts are laid out `columns` per row, with one row
 * per page, and each cover starts with a scaled default image while its real image is queued on a
 * Handler. The constructor fixes the column count, the rotation interval and the page counts,
 * scales the default image, and then builds the pages, in that order. With more than one page, the
 * rows go into a FlingGallery with a dot indicator inside the frame; a single page is added to the
 * frame directly. Decoded bitmaps and views are tracked in lists so release can stop polling,
 * cancel loading and recycle them.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertBlock extends BaseBlock 
{
	/**
	 * Covers per page; 1 when the constructor gets no value.
	 */
	private int columns;
	/**
	 * BlockItemInfo entries in display order; buildPages reads them cyclically.
	 */
	private ArrayList adverts;
	FlingGallery gallery;
	/**
	 * Passed to FlingGallery; it is -1 unless imageMoving was "1" and an interval string was
	 * given.
	 */
	private Long refreshInterval;
	private PageIndicatorView pageIndicator;
	/**
	 * Only used inside loadDefaultBitmap, which sets it back to null at its end.
	 */
	private BitmapFactory.Options decodeOptions;
	/**
	 * Index of the next advert to place; buildPages wraps it to 0 after the last one, so later
	 * pages repeat earlier adverts.
	 */
	private int nextIndex = 0;
	/**
	 * Scaled placeholder shown on every cover until its own image arrives; release recycles it
	 * before anything else.
	 */
	Bitmap defaultBitmap = null;
	FrameLayout pageFrame;
	/**
	 * One CoverHolder per cover view, in creation order; release recycles the bitmaps their icons
	 * show.
	 */
	ArrayList imageHolders;
	/**
	 * One row LinearLayout per built page, so it ends with pageCount entries.
	 */
	List pageViews;
	/**
	 * Created in the constructor, so posted load tasks run on the constructing thread's looper.
	 */
	private Handler handler = null;
	/**
	 * Unscaled decodes whose scaled copies are shown; kept only so release can recycle them.
	 */
	private ArrayList bitmaps = null;
	Map cache;
	
	/**
	 * Only the most recently posted load task; release removes just this one from the handler
	 * queue.
	 */
	private ImageLoadTask loadTask = null;
	/**
	 * Both flags are set in release before the views and lists are cleared.
	 */
	boolean loadCancelled = false;
	boolean destroyed = false;
	View.OnClickListener itemClickListener = new BlockClickListener(this);
	View.OnClickListener pageClickListener = new PaperItemClickListener(this);
	ChangeImageHandler eventHandler = new ChangeImageHandler(this);
	/**
	 * Number of rows actually built; it can exceed totalPages, because two real pages become four.
	 */
	private int pageCount;
	/**
	 * Real page count from the advert list, used for the indicator dots and the gallery.
	 */
	int totalPages;
	String paperTitle;
	/**
	 * Holds the constructor's sign argument unchanged.
	 */
	int displayType;
	
	/**
	 * Column count and interval are parsed with Integer.parseInt and Long.parseLong, so a
	 * non-numeric string throws NumberFormatException here.
	 */
	public AdvertBlock (Context context, String id, boolean isMore, ArrayList adverts,
			            String columns, String imageMoving, String refreshInterval, String title, String pageId, String subtitle, 
			            int sign) 
	{
		super (context, id, isMore, title);
		
		// Must exist before setupPager, since buildPages posts every cover's load task to this
		// handler.
		handler = new Handler();
		cache = new HashMap();
		
		if (columns != null)
		{
			this.columns = Integer.parseInt(columns);
		}
		else
		{
			this.columns = 1; 	
		}
		
		// The interval applies only when imageMoving is exactly "1"; otherwise -1 is kept even if
		// an interval string is given.
		if ((imageMoving != null) && (imageMoving.equals("1"))) 
		{
			if (refreshInterval != null)
			{
				this.refreshInterval = Long.parseLong(refreshInterval);
		    }
			else
			{
			    this.refreshInterval = Long.valueOf(-1L);
		    }
		} 
       	else
       	{
       		this.refreshInterval = Long.valueOf(-1L);
       	}
		
		this.adverts = adverts;
		this.pageIndicator = new PageIndicatorView(this.context);
		this.pageFrame = ((FrameLayout)this.container.findViewById(R.id.advertsingframelayout));
		
		imageHolders = new ArrayList();
		pageViews = new ArrayList();
		bitmaps = new ArrayList();
		// Ceiling division: 5 adverts in 2 columns give 5 % 2 = 1, so 5 / 2 + 1 = 3 pages, while 4
		// adverts give exactly 2.
		if (adverts.size() % this.columns == 0)
		{
			this.pageCount = adverts.size() / this.columns;
		}
		else
		{
			this.pageCount = (adverts.size() / this.columns + 1);
		}
		
		// totalPages keeps the real count, and pageCount becomes the number of rows buildPages
		// will create.
		totalPages = pageCount;
		// Two real pages are built as four rows, and nextIndex wraps to fill them, so pageViews
		// ends with four entries.
		if (pageCount == 2){
			pageCount = 4;
		}
		
		if (totalPages == 1){
			pageCount = 1;
		}
		
		// A lone advert is appended again so the list holds two entries. This changes the caller's
		// list object, and because it happens after the page count is computed, pageCount stays 1.
		if (adverts.size() == 1){
			BlockItemInfo firstAdvert = new BlockItemInfo();
			firstAdvert = ((BlockItemInfo)adverts.get(0));
			adverts.add(firstAdvert);
		}
		
		// The default image must be scaled before setupPager, because buildPages shows
		// defaultBitmap in every cover.
		int imageWidth = computeImageWidth();
		loadDefaultBitmap(imageWidth);
		setupPager();
		
		// These are set only after setupPager, so they are still unset while the pages are built.
		this.pageId = pageId;
		this.subtitle = subtitle;
		displayType = sign;
	}
	
	/**
	 * Returns the image file at path scaled to width pixels wide with its aspect ratio kept. It
	 * returns null when the bounds pass finds no size or the full decode fails. The first decode
	 * reads only the dimensions. The unscaled decode is stored in bitmaps so release can recycle
	 * it later.
	 */
	Bitmap decodeScaledBitmap(String path, int width)
	{
	    Bitmap bp = null;
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);
	    int outWidth = options.outWidth;
	    int outHeight = options.outHeight;
	    if ((outWidth > 0) && (outHeight > 0))
	    {
            Matrix matrix = createScaleMatrix(outWidth, outHeight, width);
	        options.inJustDecodeBounds = false;
	        Bitmap decoded = BitmapFactory.decodeFile(path);
	        if (decoded == null)
	        {
	            bp = null;
	        }
	        else
	        {
	            // The source rectangle is the whole image, so only the matrix changes the size.
	            bp = Bitmap.createBitmap(decoded, 0, 0, outWidth, outHeight, matrix, true);
	            this.bitmaps.add(decoded);
	            return bp;
	        }
	    }
	    return bp;
	}
	
	/**
	 * The task is posted, not run, so it executes after the current message finishes, on the
	 * handler's thread. Each call replaces loadTask, so only the latest task stays cancellable
	 * from release.
	 */
	void loadImageAsync(String id, CoverHolder holder)
	{
	   	loadTask = new ImageLoadTask(this, id, holder);
        handler.post(loadTask);
	}
	
	/**
	 * Per-cover width in pixels: the screen width, less side padding when there are several
	 * columns, divided evenly. For example, a 480-pixel screen with 3 columns, other padding 10
	 * and first padding 8 gives 480 - 10 - 16 = 454, and 454 / 3 = 151 after integer division.
	 */
	final int computeImageWidth()
	{
	    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    Display display = windowManager.getDefaultDisplay();
	    display.getMetrics(displayMetrics);
	    int i = displayMetrics.widthPixels;
      
	    if (columns > 1)
	    {
	        int j = (int)context.getResources().getDimension(R.dimen.advertsing_image_other_left_padding);
	        int k = (int)context.getResources().getDimension(R.dimen.advertsing_image_frist_left_padding) * 2;
	        int l = i - j - k;
	        i = l;
	    }
	    
	    int m = i / columns;
	    return m;
	}
	
	/**
	 * Both scale factors come to targetWidth / width, because the y term, height / width *
	 * targetWidth / height, cancels height out. A 480x240 image with target 320 scales both axes
	 * by 0.667, giving 320x160, so the aspect ratio is kept.
	 */
	public Matrix createScaleMatrix(int width, int height, int targetWidth)
	{
	    Matrix matrix = new Matrix();
	    matrix.postScale((float) targetWidth / width, (float) height / width * targetWidth / height);
	    return matrix;
	}
	
	@Override
	protected void initHeader()
	{
		// The constructor looks up the frame that holds the pages from this container.
		container = ((LinearLayout)inflater.inflate(R.layout.advertsing, null));
	}
	
	/**
	 * Decodes the placeholder in two passes, bounds and then pixels, and keeps a copy scaled to
	 * targetWidth as defaultBitmap. Multi-column blocks use the small default image, and
	 * single-column blocks use the large one.
	 */
	public void loadDefaultBitmap(int targetWidth)
	{
	    decodeOptions = new BitmapFactory.Options();
	    decodeOptions.inJustDecodeBounds = true;
	    
	    if (columns > 1)
	    {
	        InputStream inputStream = context.getResources().openRawResource(R.drawable.small_adverting_default_image);  
	        // In bounds-only mode decodeStream returns null, so defaultBitmap stays null here and
	        // only outWidth and outHeight are filled.
	        defaultBitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
	    }
	    else
	    {
	        InputStream inputStream = context.getResources().openRawResource(R.drawable.default_pictures_for_advertsing); 
	        defaultBitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
	    }
	    
	    Bitmap bitmap;
	    int width = decodeOptions.outWidth;
	    int height = decodeOptions.outHeight;
	    
	    Matrix matrix = createScaleMatrix(width, height, targetWidth);
	    
	    decodeOptions.inJustDecodeBounds = false;
	    
	    // A fresh stream is opened because the bounds pass already read the first one.
	    if (columns > 1)
	    {
            bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.small_adverting_default_image),
            		                            null, decodeOptions); 
	    }
	    else
	    {
            bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.default_pictures_for_advertsing),
            		                            null, decodeOptions); 
	    }
	      
	    defaultBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	    // The unscaled decode goes into bitmaps so release recycles it with the others.
	    bitmaps.add(bitmap);
        decodeOptions = null;
    }
	
	@Override
	public void onMoreClicked() 
	{
	}
	
	public void setupPager()
	{
	    // The dots use totalPages, the real count, even when buildPages creates four rows for two
	    // pages.
	    this.pageIndicator.createDots(this.totalPages);
	    this.pageIndicator.setCurrentPage(0);
	    this.pageIndicator.setOrientation(LinearLayout.HORIZONTAL);
	    this.pageIndicator.setBackgroundResource(R.drawable.indicator_bg);
	    this.pageIndicator.setGravity(Gravity.CENTER);
        Resources resources = this.context.getResources();
        int i = (int)resources.getDimension(R.dimen.advertsing_pagecotorl_bottom_width);
	    // Full width, fixed height, at the bottom and horizontally centred.
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, i, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	    this.pageIndicator.setLayoutParams(layoutParams);
	    this.pageIndicator.selectPage(this.pageIndicator.getCurrentPage());
	    
	    // pageViews is filled here, before the gallery is given it.
	    buildPages();
	    
	    if (this.totalPages > 1)
	    {
	       	gallery = new FlingGallery (this.context, this.pageIndicator, this.pageViews, 
	       			                    this.pageFrame, this.totalPages, this.refreshInterval);
            
	        // Only single-column galleries get an offset, taken from advertsing_gallery_padding;
	        // multi-column galleries use 0.
	        if (columns == 1)
	        {
	            int j = (int)this.context.getResources().getDimension(R.dimen.advertsing_gallery_padding);
		        gallery.setOffset(j);
			}
	        else
	        {
	             gallery.setOffset(0);
	        }
	        
	        gallery.resetPages();
	        gallery.setLongClickable(true);
	        // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS, so the covers inside cannot take focus.
	        gallery.setDescendantFocusability(393216);
	        
	        // The gallery goes in first and the indicator second, so the FrameLayout draws the
	        // indicator on top at the bottom.
	        pageFrame.addView(gallery);
	        pageFrame.addView(pageIndicator);
	    }
	    else
	    {
	    	// With one page there is no gallery and no indicator, so gallery stays null, which
	    	// release checks.
	    	pageFrame.addView((View)this.pageViews.get(0));
	    }
	}
	
	/**
	 * Creates pageCount rows of `columns` covers each, taking adverts in order from nextIndex.
	 * Each cover shows defaultBitmap, carries its advert data as a tag, and posts a load for its
	 * adLogo. Its holder goes into imageHolders for release.
	 */
	public void buildPages() 
	{
		for (int i = 0; i < pageCount; i++)
		{
		    LinearLayout row = new LinearLayout(this.context);
		    row.setOrientation(LinearLayout.HORIZONTAL);
		    row.setGravity(Gravity.CENTER_HORIZONTAL);
		    
		    int j = -1;
	        int k = -1;
	        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(j, k);
	        row.setLayoutParams(rowLayoutParams);
	        
	        // FOCUS_BLOCK_DESCENDANTS again, keeping focus off the covers in the row.
	        row.setDescendantFocusability(393216);
	        
	        for (int column = 0; column < columns; ++column)
	        {
		        ImageView coverIcon = new ImageView (this.context);
		        CoverHolder holder = new CoverHolder(this); 
		        
		        // Sets the first column's padding; the column > 0 branch below overrides it for
		        // later columns. With one column, all padding is zero.
		        if (columns > 1)
		        {
			         int m = (int)this.context.getResources().getDimension(R.dimen.advertsing_image_frist_left_padding);
			         int t = (int)this.context.getResources().getDimension(R.dimen.advertsing_image_top_padding);
			         int u = (int)this.context.getResources().getDimension(R.dimen.advertsing_image_frist_right_padding);
			         int v = (int)this.context.getResources().getDimension(R.dimen.advertsing_image_bottom_padding);
			         coverIcon.setPadding(m, t, u, v);
		        }
		        else if (columns == 1)
		        {
		        	coverIcon.setPadding(0, 0, 0, 0);
		        }
		        
		        coverIcon.setOnClickListener(itemClickListener);
		        
		        // The tag holds the image path, content id, name and type in that order, for the
		        // click listeners and the image reload to read.
		        coverIcon.setTag(new String[]{
		        		                      ((BlockItemInfo)(adverts.get(nextIndex))).adLogo,
		        		                      ((BlockItemInfo)(adverts.get(nextIndex))).contentId,
		        		                      ((BlockItemInfo)(adverts.get(nextIndex))).name,
		        		                      ((BlockItemInfo)(adverts.get(nextIndex))).adObjectType
		        });
		        
		        if (column > 0)
		        {
		        	int m = ((int)this.context.getResources().getDimension(R.dimen.advertsing_image_other_left_padding));
		            int t = ((int)this.context.getResources().getDimension(R.dimen.advertsing_image_top_padding));
		            int u = ((int)this.context.getResources().getDimension(R.dimen.advertsing_image_other_right_padding));
		            int v = ((int)this.context.getResources().getDimension(R.dimen.advertsing_image_bottom_padding));
		            coverIcon.setPadding(m, t, u, v);
		        }
		        
		        coverIcon.setImageBitmap(defaultBitmap);
		        // position is always 0 here.
		        holder.position = 0;
		        coverIcon.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		        row.addView(coverIcon);
		        holder.icon = coverIcon;  
		        
		        //Load the covers asynchronously
                loadImageAsync(((BlockItemInfo)(adverts.get(nextIndex))).adLogo, holder);
                imageHolders.add(holder);
		        nextIndex++;
		        
		        // With 3 adverts and 2 columns, the four rows use indices 0 1, 2 0, 1 2, 0 1.
		        if (nextIndex >= adverts.size()) 
			    {
			        nextIndex = 0;
			    }		
	        }
	        row.setBackgroundResource(R.drawable.advertsing_cover);
	        pageViews.add(row);
	    }
	}
	
	@Override
	public void onRefresh()
	{
		// Each refresh starts a new thread; nothing here stops earlier ones.
		Thread loadThread = new Thread(new ImageChangeRunnable(this));  
		loadThread.start();  
	}
	
	@Override
	public void release()
	{
		// The gallery exists only when there was more than one page.
		if (gallery != null)
	    {
	      gallery.stopPolling();
	    }
		
		// Recycled before the holder loop, so covers still showing the placeholder find its bitmap
		// recycled and are skipped there.
		if (defaultBitmap != null) 
		{
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
		
		this.pageIndicator = null;
		
		this.destroyed = true;
      	// Sets loadCancelled and removes the latest queued task from the handler.
      	if (this.loadTask != null)
      	{
      	   this.loadCancelled = true;
      	   this.handler.removeCallbacks(this.loadTask);
      	   this.loadTask = null;
      	}
      	
        this.pageFrame.removeAllViews();
        this.pageFrame = null;
        if (this.adverts != null)
        {
           this.adverts.clear();
           this.adverts = null;
        }
        if (this.cache != null)
        {
           this.cache.clear();
           this.cache = null;
        }
        if (this.pageViews != null)
        {
           this.pageViews.clear();
           this.pageViews = null;
        }
        
        if (this.imageHolders != null)
        {
           for (int i = 0; i < this.imageHolders.size(); i++)
           {
              // setImageBitmap wraps the bitmap in a BitmapDrawable, which is why this cast holds
              // for covers set that way.
              BitmapDrawable d = (BitmapDrawable)((CoverHolder)this.imageHolders.get(i)).icon.getDrawable();
              if ((d != null) && (!d.getBitmap().isRecycled()))
              {
                 // The drawable is detached from its view before its bitmap is recycled and the
                 // image is cleared.
                 d.setCallback(null);
                 d.getBitmap().recycle();
                 ((CoverHolder)this.imageHolders.get(i)).icon.setImageBitmap(null);
              }
           }
           this.imageHolders.clear();
           this.imageHolders = null;
        }
        
        if (this.bitmaps != null)
        {
           for (int i = 0; i < this.bitmaps.size(); i++)
           {
              // Skips null entries and bitmaps that were already recycled.
              if (this.bitmaps.get(i) != null && !((Bitmap)this.bitmaps.get(i)).isRecycled())
              {
                 ((Bitmap)this.bitmaps.get(i)).recycle();
              }
           }
           this.bitmaps.clear();
           this.bitmaps = null;
        }
        
        // The base class is released last, after this block's own state.
        super.release();
    }
}
