/*
 * Opens the book abstract screen for the subject row at a fixed position. It passes that item's
 * content id and the owning block's special area, page and block ids.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class SubjectItemClickListener implements View.OnClickListener{
	final SubjectAdapter adapter; 
	final int position;
	SubjectItemClickListener(SubjectAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// The position is read at tap time, so it must still fall within items; unlike
		// RankItemClickListener3, nothing here catches a failure.
		String contentId = ((BlockItemInfo)adapter.items.get(position)).contentId;
		Intent intent = new Intent(adapter.owner.context, BookAbstract.class);
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("SpecialArea_ID", adapter.owner.specialAreaId);
		intent.putExtra("PAGE_ID_TAG", adapter.owner.pageId);
		intent.putExtra("BLOCK_ID_TAG", adapter.owner.subtitle);
		adapter.owner.context.startActivity(intent);
		
	}

}
