package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.MagzineReader;

/*
 * ITEM 的处理方法
 */

class BlockItemClickListener2 implements AdapterView.OnItemClickListener {

	final SingleListBlock2 block;

	BlockItemClickListener2(SingleListBlock2 block) {
		this.block = block;
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int pos, long lng) {
		try {
			// get the current item
			BlockItemInfo item = (BlockItemInfo) block.listView.getAdapter().getItem(pos);

			// open reading screen
			Intent readIntent = new Intent(block.context, MagzineReader.class);
			if (readIntent != null) {
				// A missing chapter number opens the reader at chapter 0.
				int chapterNum;

				// read the chapter id first
				if (item.subId != null) {
					// A non-numeric chapter number throws here and the click is then dropped
					// without opening the reader.
					chapterNum = Integer.parseInt(item.subId);
				} else {
					// if not set read from the beginning - the cover.
					chapterNum = 0;
				}

				// set the contentID
				readIntent.putExtra("CONTENT_ID_TAG", item.contentId);
				// The name field is sent under the book name key.
				readIntent.putExtra("BOOKNAME_TAG", item.name);
				readIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
				block.context.startActivity(readIntent);
			}
		} catch (Exception exception) {

		}

	}
}
