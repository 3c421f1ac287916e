/*
 * Routes player events to the controller by msg.what. 0 clears the prepared flag and reports an
 * error, 1 reports completion, and 2 starts a prepared track.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

class ListeningBookHandler extends Handler {
		final ListeningBookController controller;
		ListeningBookHandler(ListeningBookController controller){this.controller=controller;}
	   @Override
	   public void handleMessage(Message msg) {
           switch (msg.what) {
           case 0: /* play error */
			   this.controller.clearPrepared();
               this.controller.sendBroadcast("com.renvilia.reader.txcf.listeningbook.EXCEPTION"); 
               break;
           case 1:/* playback completed */
        	   if(controller.context != null) {
				   TelephonyManager tm = (TelephonyManager) controller.context.getSystemService(Context.TELEPHONY_SERVICE);
				   // While a call is ringing or active, playback is paused before completion is
				   // reported; with a null context no broadcast goes out.
				   if(tm.getCallState() != TelephonyManager.CALL_STATE_IDLE)
					   controller.pausePlayback();
				   this.controller.sendBroadcast("com.renvilia.reader.txcf.listeningbook.palyedcomplete");
			   }
        	   break;
           case 2:/* track prepared */
        	   if (ListeningBookController.player != null && ListeningBookController.player.isPrepared()) {
        		 this.controller.startPlayback();
        		 // Seeks only to a stored position inside (0, duration]; 0 or a value past the end
        		 // leaves the track where it began.
        		 if(this.controller.seekPosition>0&&this.controller.seekPosition<=ListeningBookController.player.getDuration())
        		   ListeningBookController.player.seekTo(this.controller.seekPosition);
        	   }
        	   this.controller.sendBroadcast("com.renvilia.reader.txcf.listeningbook.preparedcomplete");
        	   break;
           default:
        	   break;
	           }
           }
   }
