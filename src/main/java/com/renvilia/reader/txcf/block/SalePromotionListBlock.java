/*
 * A block that shows an optional promotion text above a list of items, with a more action that
 * opens MoreActionView. Each constructor builds a BookmarkListAdapter and a MonthCatalogAdapter
 * over the same items list. The list view shows the BookmarkListAdapter, and the
 * MonthCatalogAdapter is stored as the base listAdapter. setupViews then finds its views in the
 * container that initHeader inflates. The adapters and click listeners read maxCount, minCount,
 * moreClickListener and the event ids directly from this block.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public class SalePromotionListBlock extends BaseBlock {

	BookmarkListAdapter bookmarkAdapter = null;
	ListView listView;



	private int rowHeight;

	private MonthCatalogAdapter monthAdapter = null;
	private String promotionText;
	private String catalogId;
	String eventDataPageId;
	String eventDataBlockId;
	private TextView promotionTextView;
	private ArrayList items;
	private AbsListView.OnScrollListener scrollListener = null;
	View.OnClickListener moreClickListener = null;
	/**
	 * When both limits stay at 0, as the catalogId constructor leaves them, BookmarkListAdapter
	 * never adds its more row, because no list size is below 0.
	 */
	int maxCount = 0;
	int minCount=0;

	
	 public SalePromotionListBlock(Context context, String title, ArrayList items, String promotionText, boolean content,
	    		View.OnClickListener moreClickListener, AbsListView.OnScrollListener scrollListener, 
	    		int maxCount, int minCount, String pageid,String blockId){
	    	// The page and block ids are set only after the delegate constructor has run
	    	// setupViews, which does not read them.
	    	this(context, title, items, promotionText, content, moreClickListener, scrollListener, maxCount, minCount);
	    	eventDataPageId = pageid;
	    	eventDataBlockId = blockId;
	    }
	 
	 public SalePromotionListBlock(Context context, String title,
				ArrayList items, String promotionText,
				boolean content, View.OnClickListener moreClickListener,
				AbsListView.OnScrollListener scrollListener, int maxCount,
				int minCount) {
			super(context, title, content);
			 this.bookmarkAdapter = new BookmarkListAdapter(this, this.context, items);
			 this.scrollListener  = scrollListener;
			 this.moreClickListener  =  moreClickListener ;
			 this.maxCount  = maxCount;
			 this.minCount  = minCount;
			 super.adapter  = this.bookmarkAdapter;
			 this.monthAdapter = new MonthCatalogAdapter(this, this.context, items);
			 super.listAdapter = this.monthAdapter;
			 this.promotionText  = promotionText;
			 // This constructor always uses catalog id "0" for the more action.
			 this.catalogId = "0";
			 this.items  = items;
			 setupViews();
	}
	    
    /**
     * This form sets no base adapter, no scroll or more listener, and no count limits.
     */
    public SalePromotionListBlock(Context context, String title, ArrayList items, String promotionText, boolean content, String catalogId, int viewTypeID) {
        super(context, title, content);
        this.bookmarkAdapter = new BookmarkListAdapter(this, this.context, items);
        this.monthAdapter = new MonthCatalogAdapter(this, this.context, items);
        listAdapter = monthAdapter;
        this.promotionText   =  promotionText;
        this.catalogId  = catalogId;
        this.items = items;
        setupViews();
    }

	@Override
	protected void initHeader() {
        container =(LinearLayout) inflater.inflate(R.layout.sale_promotion_list_block, null);

	}

	@Override
	public void onMoreClicked() {
        Intent intent = new Intent(context, MoreActionView.class);
        intent.putExtra("blockID", eventDataBlockId);
        intent.putExtra("blockType", blockId);
        intent.putExtra("blockName", title);
        intent.putExtra("SalePromotionListText", promotionText);
        intent.putExtra("CATALOGID", catalogId);
        intent.putExtra("PAGE_ID_TAG", eventDataPageId);
        intent.putExtra("BLOCK_ID_TAG", eventDataBlockId);
        context.startActivity(intent);
	}
		
	public void updateListHeight() {
		// The height covers every row the list adapter reports, including the more row. With a row
		// height of 60 px and 5 items plus the more row, it is 360.
		listView.getLayoutParams().height  = rowHeight  * bookmarkAdapter.getCount();
	}

	public void setupViews() {
    	rowHeight = (int)context.getResources().getDimension(R.dimen.bookhistory_list_height);
    	promotionTextView = (TextView)container.findViewById(R.id.sale_promotion_text);
    	promotionTextView.setText(promotionText);
    	
    	// Null or blank text hides the promotion line; even a null value is passed to setText
    	// first.
    	if(promotionText == null || promotionText.trim().length() == 0) {
    	    promotionTextView.setVisibility(View.GONE);
    	}
        listView = (ListView)container.findViewById(R.id.sale_promotion_list);
        // An empty list hides the list view; a null items list leaves it visible.
        if(items  != null){
	        	if(items.size() <=0){
	        		listView.setVisibility(View.GONE);
	        	}
	    }
        
        listView.setFocusable(false);
        listView.setOnScrollListener(scrollListener);
    	listView.setAdapter(bookmarkAdapter);

    	listView.setOnItemClickListener(new BoutiqueItemClickListener(this));
	};
	
	@Override
	public void release() {
        super.release();
		listView = null;
		promotionTextView = null;
		bookmarkAdapter = null;
		monthAdapter = null;
		promotionText = null;
		catalogId = null;
		scrollListener = null;
	    moreClickListener = null;
	}

	@Override
	public void onPause() {
		if (listView != null) {
			// onPause returns the list to its first row and onResume jumps to its last row, each
			// only while the list view still exists after release.
			listView.setSelection(0);
		}
	}

	@Override
	public void onResume() {
		if (listView != null) {
			listView.setSelection(listView.getCount() - 1);
		}
	}
}
