/*
 * Handles taps on item rows of CatalogListBlock2's list. It looks up the tapped BlockItemInfo
 * through the list's adapter and starts a book abstract screen with its contentId and the block's
 * page, subtitle and special area ids.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;
import com.renvilia.reader.myspace.Logger;

/**
 * 对目录块内目录项点击事件处理
 * 
 */
class CatalogItemClickListener3 implements AdapterView.OnItemClickListener {

	final CatalogListBlock2 owner;

	CatalogItemClickListener3(CatalogListBlock2 parent) {
		owner = parent;
	}

	/**
	 * 点击目录块内列表项 对于实体书 跳转到实体书摘要页面 对于电子书 跳转到内容摘要页面
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Any exception, such as a position with no backing item, is caught and only its stack
		// trace is printed.
		try {
			// 获取项对象
			String contentID = ((BlockItemInfo) owner.listView.getAdapter().getItem(position)).contentId;
			Logger.logError("CatalogListBlock", "Content id: "+contentID);
			// 进入内容摘要界面
			Intent intent;
			// A catalogKey of "47" selects PhysicalBookAbstract; any other key, or null, selects
			// BookAbstract.
			if (owner.catalogKey != null
					&& owner.catalogKey.equalsIgnoreCase("47")) {
				intent = new Intent(owner.context, PhysicalBookAbstract.class);
				intent.putExtra("SpecialArea_ID", owner.specialAreaId);
			} else {
				intent = new Intent(owner.context, BookAbstract.class);
				intent.putExtra("SpecialArea_ID", owner.specialAreaId);
			}
			intent.putExtra("CONTENT_ID_TAG", contentID);
			intent.putExtra("PAGE_ID_TAG", owner.pageId);
			intent.putExtra("BLOCK_ID_TAG", owner.subtitle);
			owner.context.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
