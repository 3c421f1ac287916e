/*
 * Handles taps on the message list. A tap on the trailing "more" row loads the next page; a tap on
 * a message sends a read request and opens a detail screen chosen by its message type. It reads
 * and writes MessageView fields (pageNo, loadingMore, selectedPosition, previousContentId) that
 * the cancel listeners later roll back. Nothing happens unless checkNetwork returns false.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.WlanAuthManager;

class MySpaceItemClickListener implements AdapterView.OnItemClickListener
{

	final MessageView activity;
	
	MySpaceItemClickListener(MessageView a)
	{
		activity = a;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		if(!activity.checkNetwork())
		{

		
			// 查看更多
			if (position == activity.messages.size() && activity.messages.size() < activity.totalCount)
			{
				// pageNo is advanced before sendRequest. If the request is cancelled, the cancel
				// listeners see loadingMore set and take pageNo back down by one.
				activity.loadingMore = true;
				activity.pageNo += 1;
				activity.sendRequest();
			}
			// 查看详情
			else
			{
				// Any position other than the "more" row is treated as a message index, so the
				// cast requires messages to hold MySpaceMessageItem objects.
				MySpaceMessageItem messageItem = (MySpaceMessageItem) activity.messages.get(position);
				
				// 向服务器发送已读的请求
				activity.selectedPosition = position;
				// The read request (code 74, uncached) is sent only when WlanAuthManager reports a
				// proxy; without one, the detail screen still opens.
				if(WlanAuthManager.isProxyAvailable())
				{
					CM_Utility.sendRequestNoCache(74, messageItem.messageId,
                        ScreenType.MYSPACE_MESSAGE);
				}
				
				// Types 3, 4, 1, 9 and 5 open the system message screen, 26 opens the paper screen
				// and 2 opens the reserved-update screen. Any other type does nothing beyond the
				// read request already sent.
				switch (messageItem.messageType)
	            {
					// 系统消息
	                case 3:
	                case 4:
	                case 1:
	                case 9:
	                case 5:
	                	// The system screen receives the message fields as extras, including
	                	// leave_word, plus pageId and blockId taken from the activity.
	                	Intent intent = new Intent(view.getContext(), MySpaceMessageSystem.class);
						intent.putExtra("sender", messageItem.sender);
						intent.putExtra("time", messageItem.time);
						intent.putExtra("message_id", messageItem.messageId);
						intent.putExtra("data", messageItem.data);
						intent.putExtra("leave_word", messageItem.leaveWord);
	                    intent.putExtra("message_type", messageItem.messageType);
	                    intent.putExtra("book_id", messageItem.bookId);
	                    intent.putExtra("book_name", messageItem.bookName);
	                    // Only types 3 and 4 overwrite previousContentId, and the new value stays on the
	                    // activity, so later detail screens also get it.
	                    if(messageItem.messageType==3)
	                	activity.previousContentId ="-16";
	                    if(messageItem.messageType==4)
	                	activity.previousContentId ="-17";
	                	intent.putExtra("pageId", activity.previousContentId);
	                	intent.putExtra("blockId", activity.lastContentId);
	                	activity.mParent.startActivity(intent);
	                    break;
	                case 26:
	                	// Unlike the system screen, the paper screen gets the guide text and no
	                	// leave_word. Its pageId is whatever previousContentId currently holds.
	                	Intent paperIntent = new Intent(view.getContext(), MySpaceMessagePaper.class);
	                	paperIntent.putExtra("sender", messageItem.sender);
	                	paperIntent.putExtra("time", messageItem.time);
	                	paperIntent.putExtra("message_id", messageItem.messageId);
	                	paperIntent.putExtra("data", messageItem.data);
	                	paperIntent.putExtra("message_type", messageItem.messageType);
	                	paperIntent.putExtra("book_id", messageItem.bookId);
	                    paperIntent.putExtra("book_name", messageItem.bookName);
	                    paperIntent.putExtra("guide", messageItem.guide);
	                    paperIntent.putExtra("pageId", activity.previousContentId);
	                    paperIntent.putExtra("blockId", activity.lastContentId);
	                	activity.mParent.startActivity(paperIntent);
	                    break;
	                
					// 预约更新
	                case 2:
		                Intent reservedUpdateIntent = new Intent(view.getContext(), MySpaceMessageReservedUpdate.class);
		                reservedUpdateIntent.putExtra("book_id", messageItem.bookId);
		                reservedUpdateIntent.putExtra("book_name", messageItem.bookName);
		                reservedUpdateIntent.putExtra("time", messageItem.time);
		                reservedUpdateIntent.putExtra("message_id", 
		                		messageItem.messageId);
		                reservedUpdateIntent.putExtra("message_type", messageItem.messageType);
		                // The reserved-update screen gets the fixed pageId "-99" and blockId "-1"
		                // instead of the activity's values.
		                reservedUpdateIntent.putExtra("pageId", "-99");
		                reservedUpdateIntent.putExtra("blockId", "-1");
		                activity.mParent.startActivity(reservedUpdateIntent);
		                break;
		                
		            default:
		                break;
	            }
			}
		}
	}
}
