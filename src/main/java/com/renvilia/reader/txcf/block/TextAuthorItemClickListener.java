/*
 * Handles taps on TextAuthorBlock's list rows by starting a book abstract screen for the tapped
 * item's contentId, together with the block's page, subtitle and special area ids.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;
import com.renvilia.reader.myspace.Logger;

/**
 * 文字作者列表 事件
 * 
 */
class TextAuthorItemClickListener implements AdapterView.OnItemClickListener {

	final TextAuthorBlock owner;

	TextAuthorItemClickListener(TextAuthorBlock parent) {
		owner = parent;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Any exception, such as a position with no backing item, is caught and only its stack
		// trace is printed.
		try {
			// 获取项对象 获取内容编号
			String contentID = ((BlockItemInfo) owner.listView.getAdapter()
					.getItem(position)).contentId;
			// A null or empty contentId leaves the tap without effect.
			if (contentID != null && contentID.length() > 0) {

				Logger.logError("TextAuthorBlock", "Content id: " + contentID);

				// 进入内容摘要界面
				Intent intent;
				// The block's catalogId, rather than a separate key, picks PhysicalBookAbstract
				// when it is "47".
				if (owner.catalogId != null
						&& owner.catalogId.equalsIgnoreCase("47")) {
					intent = new Intent(owner.context,
							PhysicalBookAbstract.class);
					intent.putExtra("SpecialArea_ID", owner.specialAreaId);
				} else {
					intent = new Intent(owner.context, BookAbstract.class);
					intent.putExtra("SpecialArea_ID", owner.specialAreaId);
				}
				intent.putExtra("CONTENT_ID_TAG", contentID);
				intent.putExtra("PAGE_ID_TAG", owner.pageId);
				intent.putExtra("BLOCK_ID_TAG", owner.subtitle);
				owner.context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
