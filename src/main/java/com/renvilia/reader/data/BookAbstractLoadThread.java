package com.renvilia.reader.data;

import android.content.Context;

import com.renvilia.reader.data.model.ItemList;


/**
 * Stores the book list in the bookmark table at minimum priority. Fields are cleared once run ends so
 * the Context is not kept.
 */
public class BookAbstractLoadThread extends Thread
{
	private ItemList loader;
	private Context context;
	
	public BookAbstractLoadThread(Context context, ItemList loader)
	{
		this.loader = loader;
		this.context = context;
		setPriority(Thread.MIN_PRIORITY);
	}
	
	/**
	 * Clears the fields so the Context is not kept.
	 */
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
		// With no Runnable target, super.run does nothing here.
		super.run();
		context = null;
		loader = null;
	}
	
}
