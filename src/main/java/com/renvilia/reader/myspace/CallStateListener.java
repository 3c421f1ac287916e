/*
 * Pauses a listening activity when a call rings and resumes it when the line goes idle. start
 * keeps one shared listener, stores the given context as the target activity, registers a
 * lifecycle callback once, and subscribes to call state changes. When that activity is destroyed,
 * the callback unsubscribes the listener and clears the reference, so later idle or ringing events
 * do nothing.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CallStateListener extends  PhoneStateListener{
 
	/**
	 * Static target for the pause and resume calls; it is null after the activity is destroyed,
	 * and onIdle and onRinging rely on that null check.
	 */
	private static ListeningBookActivity activity =null;
	private static CallStateListener instance=null;
	private static Application.ActivityLifecycleCallbacks lifecycle=null;
	public static void start(Context context){
		if(instance==null){
			instance =new CallStateListener();
		}
		// The context must be a ListeningBookActivity, or the cast throws ClassCastException. Each
		// call replaces the target activity.
		activity=(ListeningBookActivity)context;
		// The lifecycle callback is registered only once, on the application of the first activity
		// passed in.
		if(lifecycle==null){
			lifecycle=new Application.ActivityLifecycleCallbacks(){
				public void onActivityCreated(Activity a, Bundle b){}
				public void onActivityStarted(Activity a){}
				public void onActivityResumed(Activity a){}
				public void onActivityPaused(Activity a){}
				public void onActivityStopped(Activity a){}
				public void onActivitySaveInstanceState(Activity a, Bundle b){}
				public void onActivityDestroyed(Activity a){
					if(a==activity){
						TelephonyManager t=(TelephonyManager)a.getSystemService(Context.TELEPHONY_SERVICE);
						t.listen(instance, PhoneStateListener.LISTEN_NONE);
						activity=null;
					}
				}
			};
			activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
		}

		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(instance, PhoneStateListener.LISTEN_CALL_STATE); 
	}
	private void onIdle(){
		if(activity!=null) activity.resumeFromOverlay();
	}
	public void onRinging(){
		if(activity!=null) activity.pauseForOverlay();
	}
	@Override  
    public void onCallStateChanged(int state, String incomingNumber) {  
        super.onCallStateChanged(state, incomingNumber);   
        switch(state){   
        case TelephonyManager.CALL_STATE_IDLE:  
        	Log.i("static", "is idle");
        	onIdle();
            break;   
        case TelephonyManager.CALL_STATE_OFFHOOK:  
            // Off-hook leaves playback as it is.
            break;   
        case TelephonyManager.CALL_STATE_RINGING:  
        	onRinging();
        	Log.i("static", "is ringing");
            break;   
        default:  
            break;   
       }   
   }   
}
