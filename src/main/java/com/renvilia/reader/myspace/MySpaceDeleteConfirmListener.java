/*
 * Confirms the deletion of one message: it marks the list to clear on load, shows the progress
 * dialog and sends request code 59 carrying the message's id, built through ApiRequestBuilder.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class MySpaceDeleteConfirmListener implements DialogInterface.OnClickListener 
{
	final MessageView activity;
	final int position;
	
	MySpaceDeleteConfirmListener(MessageView a, int p)
	{
		activity = a;
		position = p;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// reloadFlag is set only for positions 0 to 19; deleting the message at position 25 leaves
		// it as it was.
		if( position < 20 )
			activity.reloadFlag = true;
		activity.clearOnLoad = true;
		
		MySpaceMessageItem delete = (MySpaceMessageItem) activity.messages.get(position);

		activity.deleteDialog.show();
		CM_Utility.sendRequest(59, ApiRequestBuilder.getInstance()
                .identity(delete.messageId), ScreenType.MYSPACE_MESSAGE);
	}
}
