/*
 * List block that shows the goods it is given through a GoodListAdapter inside a fixed-height
 * ListView. Both constructors store the context and goods, prepare a cancelable progress dialog
 * and then build the list. The second constructor turns on reserveMode, which the adapter reads to
 * make good names clickable. The list's height is set to one item height per good, so every row is
 * laid out at once.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.txcf.block.BaseBlock;

import java.util.ArrayList;

public class GoodListBlock extends BaseBlock {
	
	private Context blockContext;
	
	public GoodListAdapter goodAdapter; 
	private ArrayList goods;
	private ListView goodList;
	public boolean expanded = false;
	boolean reserveMode = false;
	private final ProgressDialogHelper loadingDialog;

	
	public GoodListBlock(Context context, String laber , ArrayList contents,boolean needTitle, boolean hideBottomDivider){
		super(context, hideBottomDivider);
		this.blockContext = context;
		goods = contents;
		loadingDialog = new ProgressDialogHelper(context, false);
		loadingDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
		loadingDialog.setCancelable(true);
		setupList();
	}

	/**
	 * reserveMode becomes true whatever reserveFlag holds; choosing this overload is what enables
	 * it.
	 */
	public GoodListBlock(Context context, String label , ArrayList contents,boolean needTitle, boolean hideBottomDivider, boolean reserveFlag){
		super(context, hideBottomDivider);
		this.blockContext = context;
		goods = contents;
		reserveMode = true;
		loadingDialog = new ProgressDialogHelper(context, false);
		loadingDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
		loadingDialog.setCancelable(true);
		setupList();
	}
	
	/**
	 * Uses container, which initHeader fills with the single_list_bookabstract layout, so that
	 * layout must exist before this runs.
	 */
	private void setupList(){

		goodList = (ListView) container.findViewById(R.id.block_inner_list_bookabstract);		
		
		// The list itself takes no focus, leaving clicks to the row views.
		goodList.setFocusable(false);
		goodAdapter = new GoodListAdapter(this, blockContext, goods);	
		goodList.setAdapter(goodAdapter);
		Logger.logInfo("GoodList", "GoodList initView");
		
		//根据商品的种类数，确定列表的引长度
    	int goodSize = goods.size();
        int goodHeight = (int) this.blockContext.getResources().getDimension(R.dimen.ListItem_height);        
        // For example, 3 goods with a 60 px item height give a 180 px list.
        int listHeight = goodHeight*goodSize;
        goodList.getLayoutParams().height = listHeight;
		
	}
	
	@Override
	protected void initHeader(){
        // Inflates the layout that holds the inner ListView used by setupList.
        this.container = (LinearLayout) inflater.inflate(R.layout.single_list_bookabstract, null);
	}
	
	@Override
	public void onMoreClicked(){
		
	}
	
}
