/*
 * Shows a block of text items in a ListView through TextListAdapter3. A tapped item opens the
 * newsletter detail screen through NewsletterItemClickListener2, which reads this block's
 * listView, newsCatalogId, pageId and subtitle. The third constructor chains to the first and then
 * sets pageId and subtitle, the ids that both the item listener and the more action pass on.
 * updateListHeight sizes the list so every row shows at once. onPause moves the selection to the
 * first row, and onResume moves it to the last row.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.BoutiqueNewsletter;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**
 * <p>Description: 文本列表样式显示区域
 *                点击条目打开新书速递明细</p>
 */
public class ListBlock2 extends BaseBlock
{				
	private String catalogId = null; 				
		
	private TextListAdapter3 textAdapter;
	ListView listView;
	private int itemHeight;
	
	/**
	 * Holds the specialAreaId passed to the constructor; both onMoreClicked and the item listener
	 * send it as NEWS_CATALOGID_TAG.
	 */
	String newsCatalogId;
	
	public ListBlock2(Context context, String title, ArrayList items, boolean isShowItems, String catalogId,String specialAreaId)
	{
		super(context, title,isShowItems);					
        this.catalogId = catalogId;				
        textAdapter = new TextListAdapter3(this.context, items);						
        this.newsCatalogId = specialAreaId;
        setupList();				
	}	
		
	public ListBlock2(Context context, String title, ArrayList items, boolean isShowItems, String catalogId,
			String specialAreaId, int textHeightDimensId)
	{
		super(context, title,isShowItems);					
        this.catalogId = catalogId;				
        textAdapter = new TextListAdapter3(this.context, items);		
        
        this.newsCatalogId = specialAreaId;
        
        setupList();
    }
	
	public ListBlock2(Context context, String title, ArrayList items, boolean isShowItems, String catalogId,
			String specialAreaId, String pageId, String blockId)
	{
		this(context, title, items, isShowItems, catalogId, specialAreaId);
		this.pageId = pageId;
		this.subtitle = blockId;
    }
			
	private void setupList()
	{
		// 得到每行的高度
		itemHeight = (int)context.getResources().getDimension(R.dimen.ListItem_height_layout);
		
		// container must already hold the single_list_block layout inflated by initHeader.
		listView = (ListView) container.findViewById(R.id.block_inner_list);		
		listView.setFocusable(false);
		listView.setAdapter(textAdapter);	
		
		listView.setOnItemClickListener(new NewsletterItemClickListener2(this));
	}

	@Override
	public void onMoreClicked()
	{
		Intent intent = new Intent(this.context, BoutiqueNewsletter.class);
		intent.putExtra("BLOCK_ID_TAG", subtitle);
		intent.putExtra("NEWS_CATALOGID_TAG", newsCatalogId);
		intent.putExtra("CATALOGID", catalogId);
		
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", subtitle);
		this.context.startActivity(intent);
	}

	@Override
	protected void initHeader()
	{
		container = (LinearLayout) inflater.inflate(R.layout.single_list_block, null);
	}
			
	/**
	 * Example: an item height of 50 px and 4 rows make the list 200 px tall; listView and
	 * textAdapter must still be set, so this cannot run after release.
	 */
	public void updateListHeight()
	{
		// 控制高度
		listView.getLayoutParams().height = itemHeight * textAdapter.getCount();
	}
	
	@Override
    public void release()
    {
	    super.release();
	    
	    listView = null;
	    textAdapter = null;
	    catalogId = null;
	    newsCatalogId = null;
    }

	@Override
    public void onPause()
    {
	    // The null check covers calls after release, which clears listView.
	    if (listView != null)
	    {
	    	listView.setSelection(0);
	    }
    }

	@Override
    public void onResume()
    {
	    if (listView != null)
	    {
	    	listView.setSelection(listView.getCount() - 1);
	    }
    }
}
