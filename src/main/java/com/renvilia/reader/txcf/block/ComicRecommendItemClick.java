/*
 * Opens the book abstract page for a tapped comic recommendation. It first closes an open
 * ComicReader and its dialog, then logs the IDs it sends.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class ComicRecommendItemClick implements AdapterView.OnItemClickListener {
	final ComicRecommendBlock block;
	
	ComicRecommendItemClick(ComicRecommendBlock block) {
		this.block=block;
	}
	
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if(ComicReader.getInstance() != null){ //在阅读界面去阅读
			ComicReader.getInstance().finish();
		}
		if(ComicReader.getInstance() != null && ComicReader.getInstance().dialog != null){
			ComicReader.getInstance().dialog.dismiss();
		}
		// The item is read through the list's adapter, so every element must be a BlockItemInfo.
		BlockItemInfo info = (BlockItemInfo)  block.listView.getAdapter().getItem(position);
		String bookId = info.contentId;
		Intent intent = new Intent(block.context, BookAbstract.class);
		intent.putExtra("CONTENT_ID_TAG", bookId);
		// Comic items always carry special area "2" and the block's fixed comic page and block
		// IDs.
		intent.putExtra("SpecialArea_ID", "2");
		intent.putExtra("PAGE_ID_TAG", block.comicPageId);
		intent.putExtra("BLOCK_ID_TAG", block.comicBlockId);
		Logger.logInfo("ComicReader", "ComicRecommendBlock.onItemClick(), contentId=" + bookId 
					+ ", mCatalogId=2" 
					+ ", mPageId=" + block.comicPageId
					+ ", mBlockId=" + block.comicBlockId);
		block.context.startActivity(intent);
	}

}
