/*
 * Base for the page's content blocks. Each constructor stores the context, inflater, title and
 * flags, then builds the block header: it calls the subclass's initHeader to create the container
 * and inserts a title separator at its top. Subclasses supply the container and the more-click
 * action; onRefresh, onPause and onResume are empty hooks they may override. release nulls every
 * shared field, so a released block must not be used again.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renvilia.reader.data.DownloadContract;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.BookColumns;

public abstract class BaseBlock {


    public Context context;
    protected LayoutInflater inflater;
    public String title;
    public String specialAreaId;
    protected String subtitle;
    protected String blockId;
    public ListAdapter listAdapter=null;

    
    protected LinearLayout container;
    protected BaseAdapter adapter;
    
    protected View separatorView;
    protected String pageId; 
    public boolean showMore;
    public LinearLayout moreView;
    protected boolean enabled;
    private boolean separatorHidden = false;


    public BaseBlock(Context context, String title, boolean showMore) {
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.title = title;
        this.showMore = showMore;
        enabled = true;
    	subtitle = null;
        blockId = null;
        specialAreaId = null;
    	pageId = null;       
        // Must stay last, because buildSeparator reads title, showMore and separatorHidden and
        // inflates with inflater.
        buildSeparator();
    }

    public BaseBlock(Context context, String title, boolean showMore,String specialAreaId) {
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.title = title;
        this.showMore = showMore;
        enabled = true;
    	subtitle = null;
        blockId = null;
        this.specialAreaId = specialAreaId;
    	pageId = null;       
        buildSeparator();
    }
    
    public BaseBlock(Context context, String title, boolean showMore,  boolean separatorHidden) {
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.title = title;
        this.showMore = showMore;
        enabled = true;
    	subtitle = null;
        blockId = null;
        specialAreaId = null;
    	pageId = null;
    	// Set before buildSeparator, which reads it; when true no separator is inflated, so the
    	// title is not shown.
    	this.separatorHidden = separatorHidden;
        buildSeparator();
    }
    
    /**
     * Leaves title null, so buildSeparator stops right after initHeader and the block gets no
     * separator or more button.
     */
    public BaseBlock(Context context, boolean showMore) {
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showMore = showMore;
        enabled = true;
    	subtitle = null;
        blockId = null;
        specialAreaId = null;
    	pageId = null;        
        buildSeparator();
    }

    // Build up block header
    private void buildSeparator()
    {	    	
    	// Called before the title check so every subclass gets its container even when the title
    	// is null or empty.
    	initHeader() ;
    	
    	if(title == null || title.length() == 0){
    		return;
    	}
    	if(!separatorHidden){
    		// The layout's root must be a LinearLayout or the cast throws.
    		separatorView = (LinearLayout)inflater.inflate(R.layout.block_item_separator_more, null);
    	}
    	
    	if(separatorView != null){
    		TextView tv = (TextView)separatorView.findViewById(R.id.block_separator_comm);
    		tv.setText(title);
    	}
    	
	 // Set more text clickable
    	if(showMore){
    		moreView = (LinearLayout)inflater.inflate(R.layout.block_item_separator_more, null);
        	if(separatorView != null){
        		// The more icon inside the separator is made visible and routed through
        		// moreClickListener to onMoreClicked; when the separator is hidden, showMore adds
        		// no visible button.
        		ImageView moreImageView = (ImageView)separatorView.findViewById(R.id.more);
        		moreImageView.setVisibility(View.VISIBLE);
        		moreImageView.setFocusable(false);
        		moreImageView.setOnClickListener(moreClickListener);
        	}
    	}
    	// Index 0 puts the separator above anything initHeader already placed in the container; a
    	// null container leaves the separator unattached.
    	if(container != null && separatorView != null)
    		
    		container.addView(separatorView, 0);
    }
    
    protected abstract void initHeader();
    
    public View getContentView() {
        return container;
    }

    
	public void onRefresh()
	{
		
	}
	
	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}
	
	public abstract void onMoreClicked();
	
	public void onPause()
	{
		
	}

	
	public void onResume()
	{
		
	}
	
    public void release()
    {
        context = null;
        inflater = null;
        subtitle = null;
        blockId = null;
        title = null;
        listAdapter=null;
       specialAreaId = null;
        separatorView = null;
        moreView = null;
        container = null;
        adapter = null;
        pageId = null;
    }
        
    public void setPageId(String pageId)
    {
    	this.pageId = pageId;
    }
    
    public void setBlockId(String blockId)
    {
    	this.blockId = blockId;
    }
    
    /**
     * Instance field initializers run before any constructor body here, so this listener already
     * exists when buildSeparator attaches it.
     */
    private View.OnClickListener moreClickListener = new MoreClickListener(this);
    
    public boolean hasFewItems() {
    	boolean flag = false;
        // Counts downloaded rows whose type is not 3; 19 rows gives true and 20 gives false. It
        // uses context, so it must not be called after release.
        Cursor cursor = context.getContentResolver().query(DownloadContract.downloadUri,
                BookColumns.projection, "type<>3",
                null, null);
        if(cursor.getCount() < 20) {
            flag = true;
        }
        cursor.close();
        
        
        return flag;
    }
    
	public BaseAdapter getAdapter() {
		return adapter;
	}
}
