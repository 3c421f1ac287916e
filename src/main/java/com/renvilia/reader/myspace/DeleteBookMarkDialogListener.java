/*
 * On confirming, looks up the selected bookmark's id and collapses every group when that group
 * holds a single bookmark. It then sends an uncached request 37 carrying the id for the bookmark
 * screen.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

import java.util.ArrayList;
import java.util.Map;

class DeleteBookMarkDialogListener implements DialogInterface.OnClickListener 
{
	final BookMarkView owner;
	
	DeleteBookMarkDialogListener(BookMarkView owner)
	{
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		owner.deleteProgress.setMessage(owner.activity.getString(R.string.recently_read_delete_dialog));
		owner.deleteProgress.dismiss();
		String bookmarkId = ((Map)(((ArrayList)owner.bookmarkGroups.get(owner.getSelectedChild())).get(owner.getSelectedGroup()))).get("bookmarkID").toString();
		// A group with one bookmark becomes empty after the delete, so all groups are collapsed
		// before sending.
		if(((ArrayList)owner.bookmarkGroups.get(owner.getSelectedChild())).size() == 1)
		{
			int count = owner.listView.getCount();
			for(int i = 0; i < count; i ++)
			{
				owner.listView.collapseGroup(i);
			}
		}
		CM_Utility.sendRequestNoCache(37, ApiRequestBuilder.getInstance().identity3(bookmarkId), ScreenType.MY_BOOKMARK);
	}

}
