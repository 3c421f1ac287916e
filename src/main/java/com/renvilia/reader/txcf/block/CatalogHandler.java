/*
 * Runs on the Handler's thread and acts only on message 0, which CatalogItemClickListener2 posts
 * after setting the owner's pendingKey. For the listed catalog ids it recomputes the selected
 * index of pendingKey in the merged items, refreshes the column adapter with that index, and saves
 * pendingKey under the block's catalog id in the reader preferences. For any other catalog id or
 * message code it does nothing.
 */
package com.renvilia.reader.txcf.block;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.data.ReaderPreferences2;

// 通过UI线程更新列表界面，并保存所选分类
class CatalogHandler extends Handler
{
	final SortedListBlock owner;
	CatalogHandler(SortedListBlock owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
		{
			// 直接处理本地的视图
			if (owner.catalogId.equals("1") || owner.catalogId.equals("2")
					|| owner.catalogId.equals("3")
					|| owner.catalogId.equals("5")
					|| owner.catalogId.equals("47")
					|| owner.catalogId.equals("7"))
			{
				owner.selectedIndex = owner.indexOfKey(owner.mergedItems, owner.pendingKey);
				owner.columnAdapter.refreshBlock(0, owner.mergedItems, owner.selectedIndex);
				owner.columnAdapter.notifyDataSetChanged();
				// 直接修改数据
				ReaderPreferences2.setCatalogId(owner.pendingKey,
						owner.catalogId);
				ReaderPreferences2.commitReader();
			}
		}
			break;
	}
}
}
