/*
 * Runs on its own thread to prepare a chapter request. When ReaderPreferences2 reports a user
 * type, it asks RegCodeService for a registration code with this task as the error listener. Then,
 * if url is non-empty, it asks CredentialStore for a credential that reports to the caller's
 * callback. onError handles the registration-code outcome, requesting again on 401 and otherwise
 * showing a toast built from getErrorMessage.
 */
package com.renvilia.reader.fetch;

import android.content.Context;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.drm.CredentialStore;
import com.renvilia.reader.drm.RegCodeService;
import com.renvilia.reader.fetch.callback.FetchErrorListener;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.PriceFormatter;

/**
 * 请求章节任务
 * 
 *
 */
public class ChapterFetchTask extends Thread implements FetchErrorListener
{
    private String url;
    
    private FetchErrorListener callback;
    
    private Context context;
    
    private int retryCount = 0;
    
    public ChapterFetchTask(String url, FetchErrorListener callback, Context context)
    {
        this.url = url;
        this.callback = callback;
        this.context = context;
    }
    
    private void requestChapter()
    {
        if (ReaderPreferences2.isUserType())
        {
            try
            {
                // Resetting here gives each request a fresh budget. The first 401 sets the count
                // to 1 and requests again, the second sets it to 2 and requests again, and the
                // third sets it to 3 and shows a toast, so there are at most two extra requests.
                retryCount = 0;
                RegCodeService.getInstance(context).getRegCode(this);
            }
            catch (Exception e)
            {
                // A failing registration-code request is only printed, so run still goes on to the
                // credential fetch.
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onError(int errorCode)
    {
        boolean error = false;
        switch (errorCode)
        {
            // 0 is treated as success and shows nothing.
            case 0:
                break;
            case 401:
                // 最多重试三次
                retryCount ++;
                if (retryCount < 3)
                    RegCodeService.getInstance(context).getRegCode(this);
                else
                    error = true;
                break;
            default:
                error = true;
                break;
        }
        
        if (error)
        {
            Toast.makeText(context, getErrorMessage(errorCode), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Codes 100 and 102 share one message. Anything unlisted, including 401 after the retries run
     * out, gets the unknown-failure string. It needs a non-null context.
     */
    public String getErrorMessage(int errorCode)
    {
        String msgString = null;
        switch (errorCode)
        {
            case 1:
                msgString = context.getString(R.string.meb_sale_not_avaliable);
                break;
            case 2:
                msgString = context.getString(R.string.meb_reserve_not_avaliable);
                break;
            case 3:
                msgString = context.getString(R.string.meb_busy);
                break;
            case 8:
                msgString = context.getString(R.string.meb_parser_failed);
                break;
            case 92:
                msgString = context.getString(R.string.meb_invalid_invokecode);
                break;
            case 101:
                msgString = context.getString(R.string.meb_access_not_permit);
                break;
            case 91:
                msgString = context.getString(R.string.meb_invoke_failed);
                break;
            case 100:
            case 102:
                msgString = context.getString(R.string.meb_data_correct);
                break;
            case 90:
                msgString = context.getString(R.string.meb_network_failed);
                break;
            default:
                msgString = context.getString(R.string.meb_unknown_failed);
                break;
        }
        return msgString;
    }
    
    /**
     * After this, getErrorMessage and any onError call that shows a toast would dereference a null
     * context.
     */
    public void destroy()
    {
        this.context = null;
        this.callback = null;
    }
    
    @Override
    public void run()
    {
        requestChapter();
        
        // The url string is converted with PriceFormatter.toInt and used as the credential id.
        if (!PriceFormatter.isEmpty(url))
        {
            CredentialStore.getInstance(context).getCredential(PriceFormatter.toInt(url),
                                                               callback);
        }
        
        super.run();
    }
    
}
