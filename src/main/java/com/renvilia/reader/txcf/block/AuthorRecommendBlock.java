/*
 * Shows recommended entries as a grid sized to fit every row, and turns a tap on an entry into
 * navigation through AuthorRecommendItemClick. The constructor builds the adapter before
 * setupGrid, so the row count is known when the grid height is set. setupGrid finds the grid
 * inside container, which initHeader inflates.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.BlockGridView;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

/**
 * <p>The Class AuthorRecommendBlock.</p>
 */
public class AuthorRecommendBlock extends BaseBlock {
	private BlockGridView gridView;
	private int rowHeight;
	BookRecommendAdapter recommendAdapter;
	String catalogId;
	
	/**
	 * Instantiates a new author recommend block.
	 *
	 * @param context the context
	 * @param title the title
	 * @param itemList the item list
	 * @param catalogId the catalog id
	 */
	public AuthorRecommendBlock(Context context, String title, ArrayList itemList, String catalogId) {
		super(context, title, false);
		this.catalogId = catalogId;
		recommendAdapter = new BookRecommendAdapter(this.context, itemList);
		setupGrid();
	}

	private void setupGrid() {
		rowHeight = (int) context.getResources().getDimension(R.dimen.AuthorBlock_row_height);
		gridView = (BlockGridView) container.findViewById(R.id.classify_recommend_grid_view);
		gridView.setFocusable(false);
		gridView.setAdapter(recommendAdapter);
		// Rows are the item count divided by four, rounded up. For example, 9 items give 2 full
		// rows plus 1 for the remainder, so the grid is 3 times rowHeight tall.
		int rows = recommendAdapter.getCount() / 4;
		if (recommendAdapter.getCount() % 4 > 0) {
			rows++;
		}

		LayoutParams lp = gridView.getLayoutParams();
		lp.height = rowHeight * rows;
		
		gridView.setOnItemClickListener(new AuthorRecommendItemClick(this));
	}

	@Override
	protected void initHeader() {
		
		container = (LinearLayout)inflater.inflate(R.layout.classify_recommend_grid_view, null);
	}

	@Override
	public void onMoreClicked() {
		// 暂无
	}

}
