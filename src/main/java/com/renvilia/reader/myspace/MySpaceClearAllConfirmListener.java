/*
 * Confirms "delete all" by marking the message list to be reloaded and cleared when results
 * arrive, showing the progress dialog, and then sending request code 75 uncached with "0" as its
 * argument.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class MySpaceClearAllConfirmListener implements DialogInterface.OnClickListener 
{
	final MessageView activity;
	
	MySpaceClearAllConfirmListener(MessageView a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		activity.reloadFlag = true;
		activity.clearOnLoad = true;
		
		activity.deleteDialog.show();
		// 全部删除
		CM_Utility.sendRequestNoCache(75, "0",
                ScreenType.MYSPACE_MESSAGE);

	}
}
