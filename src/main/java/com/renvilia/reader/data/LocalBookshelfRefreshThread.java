/*
 * Saves the given list through BookmarkDao on a minimum-priority thread, then sends the
 * action_localbookshelf_refresh broadcast. Both run and destroy null the fields afterwards so the
 * Context is released.
 */
package com.renvilia.reader.data;

import android.content.Context;
import android.content.Intent;

import com.renvilia.reader.data.model.ItemList;


/**
 * 在后台更新本地书架数据，完成后发送刷新广播。
 */
public class LocalBookshelfRefreshThread extends Thread
{
	private ItemList loader;
	private Context context;
	
	public LocalBookshelfRefreshThread(Context context, ItemList loader)
	{
		this.loader = loader;
		this.context = context;
		setPriority(Thread.MIN_PRIORITY);
	}
	
	private void sendRefreshBroadcast()
	{
		// The broadcast is skipped when destroy has already cleared context.
		if (context != null)
		{
			Intent intent = new Intent("action_localbookshelf_refresh");
			context.sendBroadcast(intent);
		}
	}
	
	public void destroy()
	{
		context = null;
		loader = null;
	}
	
	@Override
	public void run()
	{
		BookmarkDao dao = BookmarkDao.getInstance(context);
		dao.saveBookmarks(loader);
		// The broadcast comes after saveBookmarks, so receivers reload data that is already
		// written.
		sendRefreshBroadcast();
		super.run();
		context = null;
		loader = null;
	}
	
}
