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
        public void c(String arg0, String arg1) {
            Logger.logInfo("Authenticate", "send message Success,info, to :"+arg0+" #text :"+ arg1);
            owner.smsSent = true;
        }

        @Override
        public void d(String arg0, String arg1) {
            Logger.logInfo("Authenticate", "send message Failure,info, to :"+arg0+" #text :"+ arg1);
            owner.smsSent = false;
        }
		final WlanAuthManager owner;
	}
