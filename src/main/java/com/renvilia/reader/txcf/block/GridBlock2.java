/*
 * Shows a block's grid items in a BlockGridView fed by an AuthorAdapter, sized to fit every row at
 * two items per row. initHeader inflates grid_block_view into container, and setupGrid searches
 * that container for the grid. Taps on items go to AuthorBlockItemClickListener. The more action
 * opens MoreActionView with the block's ids, title and catalog id.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.BlockGridView;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**
 * <p>Description: 网格样式显示区域，每行两项</p>
 */
public class GridBlock2 extends BaseBlock {
	private String catalogId;
	private BlockGridView gridView;
	private int rowHeight;
	/**
	 * Static, so each setupGrid call with a context overwrites the one value shared by all
	 * instances with the dimension resource.
	 */
	static int textHeight = 25;
	AuthorAdapter authorAdapter;

	public GridBlock2(Context pContext, String textId, ArrayList gridItems,
			String mCatalogId, boolean isShowMore, int mGridNumberPerRow) {
		super(pContext, textId, isShowMore);
		this.catalogId = mCatalogId;
		this.authorAdapter = new AuthorAdapter(this.context,
				gridItems);
		setupGrid();
	}

	private void setupGrid() {
		if (this.context != null) {
			rowHeight = (int) this.context.getResources().getDimension(
					R.dimen.HotAuthorBlock_row_height_new);
		}
		if (this.context != null) {
			textHeight = (int) this.context.getResources().getDimension(
					R.dimen.AuthorBlock_text_height);
		}

		gridView = (BlockGridView) container.findViewById(R.id.grid_block_layout);
		gridView.setFocusable(false);
		gridView.setAdapter(authorAdapter);
		// The row count is the item count divided by two and rounded up: five items give 2 + 1 = 3
		// rows, and four items give 2.
		int rows = authorAdapter.getCount() / 2;
		if (authorAdapter.getCount() % 2 > 0) {
			rows++;
		}
		Logger.logError("AuthorBlock", "row Number:" + rows);
		if (this.context != null) {
			// When the context's string form contains MoreActionView, the fixed height is skipped
			// and the layout keeps its own height.
			if ((this.context.toString().contains("MoreActionView") == false)) {
				gridView.getLayoutParams().height = rowHeight * rows;
			}
		}
		gridView.setOnItemClickListener(new AuthorBlockItemClickListener(this));
	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) inflater.inflate(R.layout.grid_block_view,
				null);
	}

	@Override
	public void onMoreClicked() {
		Intent intent = new Intent(this.context, MoreActionView.class);
		intent.putExtra("blockID", subtitle);
		intent.putExtra("blockType", blockId);
		intent.putExtra("blockName", title);
		intent.putExtra("CATALOGID", catalogId);
		context.startActivity(intent);
	}

	@Override
	public void release() {
		super.release();

		authorAdapter = null;
		gridView = null;
	}
}
