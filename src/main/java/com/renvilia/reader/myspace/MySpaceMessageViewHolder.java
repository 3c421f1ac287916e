/*
 * Caches one message row's icon and text views; getView keeps it in the row's tag for bindView to
 * read.
 */
package com.renvilia.reader.myspace;

import android.widget.ImageView;
import android.widget.TextView;

class MySpaceMessageViewHolder
{	
	//图标
	public ImageView icon;
	//名字
	public TextView name;
	
	//内容
	public TextView profile;
	//时间
	public TextView time;
	
	final MySpaceMessageAdapter adapter;
	
	MySpaceMessageViewHolder(MySpaceMessageAdapter a)
	{
		adapter = a;
	}
	
}
