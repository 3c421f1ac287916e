/*
 * Builds the logistics block. After the base block is set up, the constructor prepares a
 * cancelable progress dialog and then wires a ListView, found inside the inflated container, to a
 * LogisticsListAdapter over the given entries.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.txcf.block.BaseBlock;

import java.util.ArrayList;

public class LogisticsListBlock extends BaseBlock {
    // 初始话变量
	private Context blockContext;
	
	private ListView listView;

	public LogisticsListAdapter listAdapter;

	private ArrayList goods;

	public boolean loaded = false;
	
	private final ProgressDialogHelper progressDialog;

	public LogisticsListBlock(Context context, String title, 
			ArrayList goods, boolean complexOrder, boolean paperbook) {
		super(context, paperbook);
       
		this.blockContext = context;
		this.goods = goods;
		progressDialog = new ProgressDialogHelper(context, false);
		progressDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
		progressDialog.setCancelable(true);
		setupList();
	}

	private void setupList() {
		// container must already hold the single_list_bookabstract layout that initHeader
		// inflates, or this lookup cannot find the list.
		listView = (ListView) container.findViewById(R.id.block_inner_list_bookabstract);
		listView.setFocusable(false);

		// 设置adapter
		listAdapter  = new LogisticsListAdapter(this,blockContext, goods);
		listView.setAdapter(listAdapter);
		Logger.logInfo("LogisticsList", "GoodList initView");
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The list height is set to one ListItem_height per entry; for example, 4 entries at a
		// 50-pixel item height give a 200-pixel list.
		params.height = (int)blockContext.getResources().getDimension(R.dimen.ListItem_height)*(goods.size());
		
	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(
				R.layout.single_list_bookabstract, null);
	}

	@Override
	public void onMoreClicked() {

	}
}
