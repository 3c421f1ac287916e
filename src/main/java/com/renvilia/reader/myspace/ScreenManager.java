/*
 * Base activity that keeps every created screen in a static list shared by all subclasses, and
 * resets app-wide state when it sees that the process has changed. Each onCreate first reloads the
 * saved preferences and compares the stored process id with the current one. On a mismatch it
 * clears all bookmarks, stops two services, finishes the activities already tracked and resets the
 * reader's chapter index. Only after that does it register itself, so that reset never finishes
 * the activity being created. onDestroy removes the activity from the list again.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.renvilia.reader.app.BaseActivity;
import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.List;
import java.util.Stack;

/**
 * 对Activity的管理
 * 
 */
public abstract class ScreenManager extends BaseActivity{
    /**
     * Activities in creation order, shared by every subclass; created on the first onCreate and
     * null before it.
     */
    protected static List activityList = null ;

    /**
     * RecipientInfo screens, shared statically; like activityList it exists only after the first
     * onCreate.
     */
    protected static List recipientInfoList = null ;

	public Context mContext;

    /**
     * Returns the oldest registered activity still in the list, because onCreate appends. Returns
     * null when nothing is registered.
     */
    public static Context getClientContext(){
    	if(activityList != null && activityList.size() > 0){
    		return (Context)activityList.get(0);
    	}else{
    		return null;
    	}
    }
	
    /**
     * 关闭所有Activity
     */
    public static void popAllActivityExceptOne(){
        // Despite the name, calls finish on every non-null activity in the list and keeps none
        // back.
        if(activityList != null){
            int size = activityList.size();
            for(int i = 0; i < size; i++){
                Activity activity = (Activity)activityList.get(i);
                if(activity != null){
                	activity.finish();
                }
            }
        }
    }

    protected void addRecipientInfoActivity(RecipientInfo recipientInfo) {
    	// Before any onCreate has created the list, the entry is silently dropped.
    	if (recipientInfoList != null) {
		    recipientInfoList.add(recipientInfo);
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
		// Must run before the process id check below, which reads the loaded value.
		ReaderPreferences2.loadPreferences(this);
		// 保存的进程号与当前进程不一致时，清理旧的状态
		if(ReaderPreferences2.getMyProgressId() != android.os.Process.myPid()) {
			BookmarkDao.getInstance(this).clearAll();
			stopService(new Intent(this, testInnerService.class));
			stopService(new Intent(this, CM_Utility.class));
			popAllActivityExceptOne();
			SuperAbstractActivity.finishAll();
			if(Loading.getInstance()!=null)
			Loading.getInstance().finish();
			MagzineReader.chapterIndex = 0;
		}
		
        // Registration happens after the reset above, so popAllActivityExceptOne only finishes
        // activities from before this one.
        if(activityList == null){
            activityList = new Stack();
        }
        activityList.add(this);
		mContext = this;
        
        if(recipientInfoList == null){
        	recipientInfoList = new Stack();
        }
    }
    
    @Override
    protected void onDestroy() {
    	if(this != null){
    		// Keeps getClientContext and the finish loop from reaching a destroyed activity.
    		activityList.remove(this);
    		super.onDestroy();
    	}
    }
    
    @Override
	protected void onPause() {
        super.onPause();
    }

    /**
     * Calls finish on every non-null entry in recipientInfoList; the entries are not removed here.
     */
    public void popAllRecipientInfoExceptOne(){
    	if(recipientInfoList != null){
    		int size = recipientInfoList.size();
    		for(int i = 0; i < size; i++){
    			RecipientInfo recipientInfo = (RecipientInfo)recipientInfoList.get(i);
    			if(recipientInfo != null){
    				recipientInfo.finish();
    			}
    		}
    	}
    }
}
