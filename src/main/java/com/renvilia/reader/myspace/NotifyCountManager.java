/*
 * Asks the server for two counts with request code 97, then turns the reply into two status-bar
 * notifications. The presubCount notification opens SMS_wakeup with the jump_myspace_reserve
 * extra, and the messageCount notification opens MySpaceMessageActivity. requestCounts only sends;
 * handleResponse must then be called with the reply code to parse the counts, show or cancel the
 * notifications when NetworkUtil allows, and save a non-empty presubCount to ReaderPreferences2.
 * The counts persist in fields between replies, so a count missing from a later reply keeps its
 * previous value.
 */
package com.renvilia.reader.myspace;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.NotificationHelper;
import com.renvilia.reader.txcf.common.NotificationType;

import java.util.ArrayList;

public class NotifyCountManager
{
    private Context context;
    /**
     * Empty until a reply supplies it; "" and "0" both mean no notification.
     */
    private String presubCount =  "";
    private String messageCount  = "";
    private Notification countNotification;
    private Notification messageNotification;
	/**
	 * The most recently constructed manager; getInstance returns null before any exists.
	 */
	private static NotifyCountManager instance;

    public NotifyCountManager(Context context)
    {
    	this.context = context;
        instance = this;
    }

    public static NotifyCountManager getInstance()
    {
        return instance;
    }


    /**
     * Reads both counts from the first getUserNotifyCountRsp node only, and updates each count
     * only when its own node is present.
     */
    private void parseCounts(ServerResponse response)
    {
    	ArrayList userNotifyCount = response.getNodes("Response.getUserNotifyCountRsp");   
    	
        if (null != userNotifyCount)
        {
                if(((ResponseNode) userNotifyCount.get(0)).getNodes("messageCount") != null)
                {
                    messageCount = ((ResponseNode) ((ResponseNode) userNotifyCount.get(0)).getNodes("messageCount").get(0)).getValue();
                }
                
                if(((ResponseNode) userNotifyCount.get(0)).getNodes("presubCount")!= null)
                {
                    presubCount = ((ResponseNode) ((ResponseNode) userNotifyCount.get(0)).getNodes("presubCount").get(0)).getValue();
                }
            }
        }
    

    /**
     * Each notification is shown when its count is neither "" nor "0", and cancelled otherwise, so
     * a count that drops to 0 removes a stale notification. The enum ordinal serves as both
     * notification id and PendingIntent request code, which keeps the two intents apart.
     * FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent.
     */
    private void showNotifications(String presubCount, String messageCount)
    {
        PendingIntent contentIntent;
        Intent intent;
        
        if (presubCount.equals("") == false && presubCount.equals("0") == false)
        {
            String countStr = context.getString(R.string.book_update_nf) + presubCount;
            intent = new Intent(context, SMS_wakeup.class);
            intent.putExtra("jump_myspace_reserve", true);
			contentIntent = PendingIntent.getActivity(context,
					NotificationType.NOTIFICATION_MYSPACERESERVE.ordinal(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
            countNotification = new Notification();
            // Auto-cancel removes the notification from the status bar once it is tapped.
            countNotification.flags = Notification.FLAG_AUTO_CANCEL;
            countNotification.icon = R.drawable.cmcc_mainmenu_mobilereader;
            countNotification.when = 0;
            countNotification.contentIntent = contentIntent;
            countNotification.setLatestEventInfo(context, context.getString(R.string.notification_bookupdate), countStr
                    .toString(), countNotification.contentIntent);
			NotificationHelper.showNotification(countNotification, context,
					NotificationType.NOTIFICATION_MYSPACERESERVE.ordinal());
        }
        else
        {
        	NotificationHelper.cancelNotification(context, NotificationType.NOTIFICATION_MYSPACERESERVE.ordinal());
        }
        
        if (messageCount.equals("") == false && messageCount.equals("0") == false)
        {
            String msgStr    = context.getString(R.string.message_update_nf) + messageCount;
            intent = new Intent(context, MySpaceMessageActivity.class);
            // REORDER_TO_FRONT brings an existing message activity forward instead of stacking
            // another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			contentIntent = PendingIntent.getActivity(context,
					NotificationType.NOTIFICATION_MYSPACEMESSAGE.ordinal(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
            messageNotification = new Notification();
            messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
            messageNotification.icon = R.drawable.cmcc_mainmenu_mobilereader;
            messageNotification.when = 0;
            messageNotification.contentIntent = contentIntent;
            messageNotification.setLatestEventInfo(context, context.getString(R.string.notification_message), msgStr
                    .toString(), messageNotification.contentIntent);
			NotificationHelper.showNotification(messageNotification, context,
					NotificationType.NOTIFICATION_MYSPACEMESSAGE.ordinal());
        }
        else
        {
        	NotificationHelper.cancelNotification(context, NotificationType.NOTIFICATION_MYSPACEMESSAGE.ordinal());
        }
    }


    /**
     * Always returns true. Statuses null, "-1" and "-2" leave the stored counts and notifications
     * untouched, and a null parsed reply is skipped the same way.
     */
    public boolean handleResponse(int requestCode)
    {
       String status = CM_Utility.readResponseCode(requestCode);
        if (status == null || status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("-2"))
		{
			return true;
		}

        ServerResponse response = CM_Utility.loadConfig(requestCode, "null");
        
        if (response != null)  
        {
            parseCounts(response);
            if (NetworkUtil.shouldNotify(context))
            {
                showNotifications(this.presubCount, this.messageCount);
            }
            
            // Published to CM_Utility even when empty, unlike the preference write below.
            CM_Utility.testVersionSample  = this.presubCount;
            
            // Only a non-empty count is stored, so an empty reply never overwrites the saved
            // value.
            if(this.presubCount!=null && ("").equals(this.presubCount)==false){
            	ReaderPreferences2.setPresubCountValue(this.presubCount);
            	ReaderPreferences2.commitReader();
            }
        }
        return true;
    }
    
    /**
     * Sends request 97 with no cache and no body, and doesn't wait for the reply, which
     * handleResponse reads.
     */
    public void requestCounts()
    {
        CM_Utility.sendRequestNoCache(97, null, ScreenType.ASYNCHRONOUSNOTIFY);
    }
}
