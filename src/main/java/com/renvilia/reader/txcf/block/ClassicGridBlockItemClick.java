/*
 * Opens RankOtherPage for a tapped cell of ClassicGridBlock, passing the cell's title and catalog
 * ID along with the block's catalog ID.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.RankOtherPage;

class ClassicGridBlockItemClick implements AdapterView.OnItemClickListener {
	final ClassicGridBlock block;
	ClassicGridBlockItemClick(ClassicGridBlock block) {
		this.block=block;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Any failure, such as a cast error or a grid already cleared by release, is printed and
		// the tap is ignored.
		try {
			BlockItemInfo itemInfo = (BlockItemInfo) block.gridView
					.getAdapter().getItem(position);
			String title = itemInfo.title;
			Intent intent = new Intent(block.blockContext,
					RankOtherPage.class);
			intent.putExtra("catalogName", title);
			intent.putExtra("catalogID", itemInfo.catalogId);
			intent.putExtra("mOtherID", block.catalogId);
			block.blockContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
