package com.renvilia.reader.data;

import android.content.Context;

import com.renvilia.reader.data.model.ItemList;

import java.text.ParseException;

/**
 * Loads book abstracts at minimum priority through BookDao. Fields are cleared once run ends so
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
	 * Thread.destroy is not implemented on the JVM and throws UnsupportedOperationException after
	 * the fields have been cleared.
	 */
	public void destroy()
	{
		context = null;
		loader = null;
		super.destroy();
	}
	
	@Override
	public void run()
	{
		BookDao dao = BookDao.getInstance(context);
		try
		{
			dao.loadAbstracts(loader);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// With no Runnable target, super.run does nothing here.
		super.run();
		context = null;
		loader = null;
	}
	
}
