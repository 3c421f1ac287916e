/*
 * A titled block that shows author entries in a BlockGridView, two per row, with the grid height
 * set from the row count. Both constructors store the catalog id and build an AuthorListAdapter
 * before calling setupGrid. The second constructor also stores a type string as the subtitle,
 * which onMoreClicked sends as blockID to MoreActionView.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.BlockGridView;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public class GridBlock extends BaseBlock {
	private BlockGridView gridView;
	private int rowHeight;
	private String catalogId;

	/**
	 * Static, so every setupGrid call overwrites it for all GridBlock instances.
	 */
	static int textHeight = 25;

	AuthorListAdapter authorAdapter;

	public GridBlock(Context context, String title, ArrayList data,
			String catalogId, boolean isSum, int catalogType) {
		super(context, title, isSum);
		this.catalogId = catalogId;
		authorAdapter = new AuthorListAdapter(this.context, data);
		setupGrid();

	}

	public GridBlock(Context context, String title, ArrayList data,
			String catalogId, boolean isSum, String type) {
		super(context, title, isSum);
		this.catalogId = catalogId;
		authorAdapter = new AuthorListAdapter(this.context, data);
		this.subtitle = type;
		setupGrid();

	}

	private void setupGrid() {
		if (context != null) {
			rowHeight = (int) context.getResources().getDimension(
					R.dimen.HotAuthorBlock_row_height_new);
		}

		if (context != null) {
			textHeight = (int) context.getResources().getDimension(
					R.dimen.AuthorBlock_text_height);
		}

		// Looks up the grid inside container, the layout that initHeader inflates.
		gridView = (BlockGridView) container
				.findViewById(R.id.grid_block_layout);
		gridView.setFocusable(false);
		gridView.setAdapter(this.authorAdapter);

		// two items per row
		int rowCount = authorAdapter.getCount() / 2;
		// The row count rounds up, so 5 items give 2 rows plus 1, which is 3.
		if (authorAdapter.getCount() % 2 > 0) {
			rowCount += 1;
		}

		// The height is left unset when the context's string form contains MoreActionView.
		if (context != null && !context.toString().contains("MoreActionView")) {
			gridView.getLayoutParams().height = rowCount * rowHeight;
		}

		this.gridView.setOnItemClickListener(new HotWordClickListener(this));
	}

	@Override
	protected void initHeader() {
		container = (LinearLayout) this.inflater.inflate(
				R.layout.grid_block_view, null);
	}

	@Override
	public void onMoreClicked() {
		Intent intent = new Intent(context, MoreActionView.class);
		intent.putExtra("blockID", subtitle);
		intent.putExtra("blockType", blockId);
		intent.putExtra("blockName", title);
		intent.putExtra("CATALOGID", catalogId);
		context.startActivity(intent);
	}

	@Override
	public void release() {
		super.release();
		this.authorAdapter = null;
		this.gridView = null;
	}
}
