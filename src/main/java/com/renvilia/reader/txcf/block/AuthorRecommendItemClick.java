/*
 * Handles a tap on an author recommendation cell by opening RankOtherPage for the tapped item.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.RankOtherPage;
import com.renvilia.reader.txcf.bookabstract.BookAbstractItem;

class AuthorRecommendItemClick implements AdapterView.OnItemClickListener {
	final AuthorRecommendBlock block;
	
	AuthorRecommendItemClick(AuthorRecommendBlock block) {
		this.block=block;
	}
	
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		
			BookAbstractItem data = (BookAbstractItem)block.recommendAdapter.getItem(position);
			
			Intent intent = new Intent(block.context, RankOtherPage.class);
			// The item's content is sent as catalogName and its title as catalogID, with the
			// block's own catalogId as mOtherID.
			intent.putExtra("catalogName", data.content);
			intent.putExtra("catalogID", data.title);
			intent.putExtra("mOtherID", block.catalogId);
			block.context.startActivity(intent);
	}

}
