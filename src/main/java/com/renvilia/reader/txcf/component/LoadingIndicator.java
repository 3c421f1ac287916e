/*
 * Shows a non-cancelable loading dialog and starts its timeout through ProgressTimeoutHandler;
 * every shown instance is added to the static pendingDialogs queue, which dismissAll walks to
 * close them all. The queue is shared by all instances. Each public method first checks that the
 * dialog still has a window and a context; show and dismiss drop the whole queue when it does not.
 */
package com.renvilia.reader.txcf.component;

import android.content.Context;
import android.os.Handler;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * delay increase progress, if timeout , the dialog will dismiss
 * 
 */
public class LoadingIndicator {
    private LoadingHintDialog dialog;

    private Handler timeoutHandler;

    /**
     * Reset to 0 on every dismiss, so the next show counts from the start.
     */
    int progress = 0;

    /**
     * Raw queue of LoadingIndicator instances in show order, shared by every screen; dismiss does
     * not remove its own instance.
     */
    public static Queue pendingDialogs = new LinkedList();
    protected Context context;

    public LoadingIndicator(Context context) {
        super();
        this.context = context;
        dialog = new LoadingHintDialog(context);
        dialog.setMessage(context.getString(R.string.shoppingcart_loading_dialog));
        // Not cancelable, so the back key does not close it.
        dialog.setCancelable(false);
        timeoutHandler = new ProgressTimeoutHandler(this);
      
    }

    public static synchronized void dismissAll() {
    	 Logger.logError("s","dismissAll .");
    	 boolean error=false;
        // Every helper is attempted; the queue is cleared only when some helper's dialog has lost
        // its window or context.
        if (pendingDialogs.size() > 0) {
            for( Iterator dialogs = pendingDialogs.iterator(); dialogs.hasNext(); ){
            	LoadingIndicator dialog=(LoadingIndicator)dialogs.next();
            	if(dialog!=null){
            		// The call comes first so that it still runs for every entry once error is
            		// already true, since || would otherwise skip it.
            		error=dialog.dismissAndCheckLeak()||error;
            	}
            }
            if(error){
            	 Logger.logError("s","leak window error ,dismissAll");
            	 pendingDialogs.clear();
            }
        }
    }

    public synchronized void show() {
    	
    	// A dialog whose window or context is gone cannot be shown, so all tracking is dropped.
    	if(dialog==null||dialog!=null&&(dialog.getWindow()==null||dialog.getContext()==null)){
    		Logger.logError("s","leak window error ,show");
    		 pendingDialogs.clear();
    		 return;
    	}
    	// The instance is queued even when it is already in the queue, so showing it twice puts it
    	// in twice.
    	pendingDialogs.offer(this);
        Logger.logError("s","inserting a new dialog:" + this);
        Logger.logError("s","Current Dialog list:");
        int i=0;
        for( Iterator dialogs = pendingDialogs.iterator(); dialogs.hasNext(); ){
        	Logger.logInfo("s","#"+(i++)+": Dialog "+dialogs.next());
        }
        // Starts the timeout ticks: 100 ticks at 900 ms, about 90 seconds.
        timeoutHandler.sendEmptyMessage(0);

        try {
            // isShowing guards against a second show; a failing show is printed and swallowed,
            // leaving the instance queued and the ticks running.
            if (!dialog.isShowing()) {
                dialog.show();
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void dismiss() {   	
    	if(dialog==null||dialog!=null&&(dialog.getWindow()==null||dialog.getContext()==null)){
    		Logger.logError("s","leak window error ,dismiss ");
    		pendingDialogs.clear();
    		return;
    	}
    	
        try {
            if (timeoutHandler != null) {
                // Removing message 0 stops the pending timeout tick before the dialog closes.
                timeoutHandler.removeMessages(0);
            }
            this.progress = 0;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
        	// Trims the oldest entry only when 3 or more are queued, so the queue stays short
        	// while entries accumulate.
        	if(pendingDialogs.size()>=3){
        		Logger.logError("s","#: remove "+pendingDialogs.poll());
        		}
        }
    }
    
    /**
     * Returns true when the dialog has lost its window or context, and false after a normal
     * dismiss.
     */
    public synchronized boolean dismissAndCheckLeak() {   	
    	// Same window and context test as show and dismiss, but reported to the caller instead of
    	// clearing the queue, since dismissAll clears it itself.
    	if(dialog==null||dialog!=null&&(dialog.getWindow()==null||dialog.getContext()==null)){
    		return true;
    	}
    	
        try {
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(0);
            }
            this.progress = 0;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
