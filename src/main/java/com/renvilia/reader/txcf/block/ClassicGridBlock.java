package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.BlockGridView;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**
 * <p>The Class ClassicGridBlock.</p>
 */
public class ClassicGridBlock extends BaseBlock {
	BlockGridView gridView;
	private int rowHeight;
	private BookTitleAdapter titleAdapter;
	String catalogId;
	Context blockContext;

	/**
	 * Instantiates a new classic grid block.
	 *
	 * @param context the context
	 * @param title the title
	 * @param itemList the item list
	 * @param gridWidth the grid width
	 * @param catalogId the catalog id
	 * @param enableMore the enable more
	 * @param specialAreaId the special area id
	 */
	public ClassicGridBlock(Context context, String title, ArrayList itemList, int gridWidth, String catalogId, boolean enableMore, int specialAreaId) {
		// Uses the three-argument base constructor, so the catalogId, enableMore and specialAreaId
		// arguments never reach BaseBlock.
		super(context, title, false);
		blockContext = context;
		titleAdapter = new BookTitleAdapter(this.context, itemList);
		this.catalogId = catalogId;
		
		setupGrid();
	}

	private void setupGrid() {
		// Rows are two items wide, so the item count is rounded up to whole rows; for example 5
		// items give 3 rows, and at a 40px row height the grid is 120px tall.
		rowHeight = (int) context.getResources().getDimension(R.dimen.ClassicBlock_row_height);
		gridView = (BlockGridView) container.findViewById(R.id.grid_block_layout);
		gridView.setFocusable(false);
		gridView.setAdapter(titleAdapter);
		gridView.requestLayout();
		int rows = titleAdapter.getCount() / 2;
		
		if (titleAdapter.getCount() % 2 > 0) {
			rows++;
		}
		
		LayoutParams lp = gridView.getLayoutParams();
		// Sets only the layout params; the layout request above comes before this change.
		lp.height = rowHeight * rows;
		gridView.setOnItemClickListener(new ClassicGridBlockItemClick(this));
	}	
	
	@Override
	protected void initHeader() {
		container = (LinearLayout)inflater.inflate(R.layout.grid_block_classic_view, null);
	}
	
	/**
	 * Unlike ListBlock, sends no kind, page id or block id extras.
	 */
	@Override
	public void onMoreClicked() {
		Intent intent = new Intent(context, MoreActionView.class);
		intent.putExtra("blockID", this.subtitle);
		intent.putExtra("blockType", this.blockId);
		intent.putExtra("blockName", this.title);
		intent.putExtra("CATALOGID", this.catalogId);
		context.startActivity(intent);
	}

	@Override
	public void release() {
		super.release();
		titleAdapter = null;
		gridView = null;
		
	}
}
