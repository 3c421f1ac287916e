/*
 * Receives the outcome of an SMS sent through the SMS library and records it on the owning
 * WlanAuthManager. Success sets its smsSent flag to true and failure sets it to false; both
 * outcomes are logged with the destination and the text.
 */
package com.renvilia.reader.wlan;

import android.content.Context;

import cn.emagsoftware.sms.receiver.SmsSendCallback;

import com.renvilia.reader.myspace.Logger;

class AuthSmsCallback extends SmsSendCallback{
		
        AuthSmsCallback(WlanAuthManager wlan,Context c){
            super(c);
            owner = wlan;
        }
        @Override
        public void c(String destination, String text) {
            Logger.logInfo("Authenticate", "send message Success,info, to :"+destination+" #text :"+ text);
            owner.smsSent = true;
        }

        @Override
        public void d(String destination, String text) {
            Logger.logInfo("Authenticate", "send message Failure,info, to :"+destination+" #text :"+ text);
            owner.smsSent = false;
        }
		final WlanAuthManager owner;
	}
