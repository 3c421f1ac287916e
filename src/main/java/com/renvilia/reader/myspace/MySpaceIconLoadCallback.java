/*
 * Applies an asynchronously loaded drawable to the list row icon whose view tag equals the stored
 * value. The adapter passes the icon's resource id here and tags each icon with that same id.
 * Nothing happens if the list view is null or no view matches.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class MySpaceIconLoadCallback implements DrawableLoadCallback 
{
	final MySpaceMessageAdapter adapter;
	final int position;
	
	MySpaceIconLoadCallback(MySpaceMessageAdapter a, int p)
	{
		adapter = a;
		position = p;
	}
	
	@Override
	public void onDrawableLoaded(Drawable drawable, int drawableId) 
	{
		if (adapter.activity.listView != null) 
		{
			ImageView imageView = (ImageView) adapter.activity.listView.findViewWithTag(position);
			if (imageView != null) 
			{
				imageView.setImageDrawable(drawable);
			}
		}
	}
}
