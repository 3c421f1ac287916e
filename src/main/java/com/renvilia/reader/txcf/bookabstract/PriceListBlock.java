/*
 * Shows a physical book's seller price list in a fixed-height ListView and runs the buy flow.
 * setupList, called from the constructor, uses PriceListAdapter when priceItems has entries and
 * OutOfStockAdapter otherwise, and sizes the list to match. A buy tap stores selectedId and
 * selectedName, then orderTask shows the progress dialog and sends the order; dismissProgress
 * closes the dialog.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.login.LoginCallback;

import java.util.ArrayList;

/**
 * 单个书籍的详细信息，嵌套进各个组件block
 * 
 */
public class PriceListBlock extends BaseBlock {
	private ListView listView;
	private BaseAdapter listAdapter;
	/**
	 * Raw list of CpPrice, shared with PriceListAdapter and indexed by BuyButtonClickListener;
	 * null is handled like an empty list.
	 */
	ArrayList priceItems = null;
	/** 进度条Dialog。 */
	private Dialog progressDialog = null;
	/**
	 * Stays null until a buy button is tapped.
	 */
	String selectedId = null;
	String selectedName = null;
	View.OnClickListener buyClickListener = new BuyButtonClickListener(this);
	LoginCallback orderTask = new CreateOrderTask(this);
	Context context;

	/**
	 * 不可点击的无框信纸BaseBlock
	 * 
	 * @param context
	 * @param title
	 * @param priceItems_
	 */
	public PriceListBlock(Context context, String title, ArrayList priceItems_) {
		super(context, title, false);
		this.context = context;
		priceItems = priceItems_;
		// setupList reads container, which initHeader fills, and priceItems, so it runs after both
		// are set.
		setupList();
	}

	final void showProgress(String message) {
		progressDialog = ProgressDialogHelper.showDialog(context, "", ""
				+ message, true, false, false);
	}

	private void setupList() {
		listView = (ListView) container.findViewById(R.id.block_inner_list);
		listView.setFocusable(false);
		if (priceItems != null && priceItems.size() > 0) {
			listAdapter = new PriceListAdapter(this ,context, priceItems);
			listView.setAdapter(listAdapter);
			// The height is the item height times the row count, minus the pricePurchase_phy
			// dimension, truncated to int. For example, 3 rows of 60 px minus 20 px gives 160.
			int height = (int) (context.getResources().getDimension(
					R.dimen.ListItem_height_layout)
					* priceItems.size() - context.getResources()
					.getDimension(
							R.dimen.ListItem_height_layout_pricePurchase_phy));
			listView.getLayoutParams().height = height;
			listView.setDividerHeight(0);
			listView.setBackgroundResource(R.color.background_color_oct);
		} else {
			listAdapter = new OutOfStockAdapter(this, context);
			listView.setAdapter(listAdapter);
			// The single out-of-stock row gets one item height plus the chapter_list_bottom_error
			// dimension.
			int listHeight = (int) (context.getResources().getDimension(
					R.dimen.ListItem_height_layout) + context.getResources()
					.getDimension(R.dimen.chapter_list_bottom_error));
			listView.getLayoutParams().height = listHeight;
			listView.setDividerHeight(0);
			listView.setBackgroundResource(R.color.background_color_oct);
		}

	}

	@Override
	protected void initHeader() {
		// 初始化对应的小标题信息
		container = (LinearLayout) inflater.inflate(R.layout.single_list, null);
	}

	@Override
	public void onMoreClicked() {
	}

	/**
	 * 关闭进度条
	 */
	public void dismissProgress() {
		// A second call does nothing, because the reference is cleared after dismiss.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public String getSelectedId() {
		return selectedId;
	}
	
	public String getSelectedName() {
		return selectedName;
	}
	
}
