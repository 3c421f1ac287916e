/*
 * Shows month-share catalog entries as a single list block. The constructor builds a
 * PayMonthAdapter and a SubjectAdapter over the same items list. It stores the subject adapter as
 * listAdapter and puts the pay-month adapter into the list view, where row taps open the book
 * abstract screen. updateListHeight sizes the list from the pay-month adapter's count, and release
 * clears the list and both adapters.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.RankOtherPage;
import com.renvilia.reader.txcf.mainscreen.MainScreen;

import java.util.ArrayList;

/**
 * 月享Block列表
 * 
 *
 */
public class RankListBlock3 extends BaseBlock {
	ListView listView;
	private PayMonthAdapter payMonthAdapter;
	private SubjectAdapter subjectAdapter;
	private Context hostContext;
	private int itemHeight;
	String catalogId;
	private String otherId;

	public RankListBlock3(Context c, String title, ArrayList items,
			String catalogId, boolean end, String otherId, int flag) {
		super(c, title, end, catalogId);
		payMonthAdapter = new PayMonthAdapter(this, context, items);
		subjectAdapter = new SubjectAdapter(this, context, items);
		// listAdapter is an inherited field; the list view itself gets the pay-month adapter in
		// initList.
		listAdapter = subjectAdapter;
		hostContext = c;
		this.catalogId = catalogId;
		this.otherId = otherId;
		// initList looks up the inner list inside container, so the single_list_block layout must
		// be inflated by the time the superclass constructor returns.
		initList();
	}

	private void initList() {
		itemHeight = (int) context.getResources().getDimension(R.dimen.ListItem_height_layout);
		listView = (ListView)container.findViewById(R.id.block_inner_list);
		listView.setFocusable(false);
		listView.setAdapter(payMonthAdapter);
		listView.setOnItemClickListener(new RankItemClickListener3(this));

	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.single_list_block,
				null);
	}

	@Override
	public void onMoreClicked() {
		Intent i = new Intent(this.context, RankOtherPage.class);
		// The catalog id for the more screen comes from MainScreen's month tag, not from this
		// block's catalogId.
		i.putExtra("catalogID", MainScreen.getInstance().getMonthTag());
		i.putExtra("catalogName", this.title);
		i.putExtra("mOtherID", otherId);

		context.startActivity(i);
	}

	public void updateListHeight() {
		// For example, an 80-pixel item height and 5 items make the list 400 pixels tall.
		listView.getLayoutParams().height = itemHeight*payMonthAdapter.getCount();
	}

	@Override
	public void release() {
		super.release();
		listView = null;
		payMonthAdapter = null;
		subjectAdapter = null;
		catalogId = null;
	}

	@Override
	public void onPause() {
		if (listView != null) {
			// Pausing jumps back to the first row, and resuming jumps to the last.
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
