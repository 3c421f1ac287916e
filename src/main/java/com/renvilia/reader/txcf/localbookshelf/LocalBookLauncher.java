package com.renvilia.reader.txcf.localbookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.ListeningBookActivity;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.book.localbook.LocalBookReader;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.NotificationHelper;
import com.renvilia.reader.txcf.component.CMBookAnimActivity;
import com.renvilia.reader.myspace.Logger;

import java.io.File;

/**
 * Chooses and starts the reader activity for a shelf entry, taking the book's fields out of a
 * ReaderSettings whose members are reused: fontName is the file path, brand is the content type,
 * userAgent the content id.
 */
public class LocalBookLauncher
{
    private String logTag = "LocalBookShelfUtil";
    
    private static final String TAG = null;
    
    private Context context;
    
    public LocalBookLauncher(Context context)
    {
        this.context = context;
    }
    
    /**
     * 开始打开出专区或者阅读组件打开阅读
     */
    public void startReader(ReaderSettings settings)
    {
        // Tagged with logTag; TAG is null, so the other methods log under a null tag.
        Logger.logInfo(logTag,"startReader");
        String path = settings.fontName;
        File file = new File(path);
        // This branch is taken for an entry flagged by RECENT_READ_FLAG unless screenDensity is 3
        // and the file exists; a flagged entry whose local file is gone still opens here instead
        // of failing.
        if (LocalBookShelf.RECENT_READ_FLAG.equals(settings.appVersion) && (settings.screenDensity != 3 || (!file.exists())))
        { // 从连续阅读里启动
            // If brand matches none of 1, 2, 3 or 5, intent stays null and is still passed on
            // below.
            Intent intent = null;
            if (settings.brand.equalsIgnoreCase("1"))
            {// 图书组件阅读
                intent = new Intent(context, BookReader.class);
                intent.putExtra("CONTENT_ID_TAG", settings.userAgent);
                intent.putExtra("BOOKNAME_TAG", settings.backgroundColor);
                intent.putExtra("CHAPTER_ID_TAG", settings.packageName);
                intent.putExtra("CHAPTER_NUM_TAG", settings.lastState);
                intent.putExtra("BIG_LOGO_TAG", settings.sdkVersion);
                intent.putExtra("SMALL_LOGO_TAG", settings.token);
                // Only the book reader gets the fascicle id.
                intent.putExtra("FASCICLE_ID_TAG", settings.sessionId);
            }
            else if (settings.brand.equalsIgnoreCase("2"))
            {// 漫画组件阅读
                intent = new Intent(context, ComicReader.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("CONTENT_ID_TAG", settings.userAgent);
                intent.putExtra("BOOKNAME_TAG", settings.backgroundColor);
                intent.putExtra("CHAPTER_ID_TAG", settings.packageName);
                intent.putExtra("CHAPTER_NUM_TAG", settings.lastState);
                intent.putExtra("BIG_LOGO_TAG", settings.sdkVersion);
                intent.putExtra("SMALL_LOGO_TAG", settings.token);
            }
            else if (settings.brand.equalsIgnoreCase("3"))
            {// 杂志组件阅读
                // 阻止启动第二次杂志阅读
                if (MagzineReader.chapterIndex != 0)
                {
                    return;
                }
                intent = new Intent(context, MagzineReader.class);
                intent.putExtra("CONTENT_ID_TAG", settings.userAgent);
                intent.putExtra("BOOKNAME_TAG", settings.backgroundColor);
                intent.putExtra("CHAPTER_ID_TAG", settings.packageName);
                intent.putExtra("CHAPTER_NUM_TAG", settings.lastState);
                intent.putExtra("BIG_LOGO_TAG", settings.sdkVersion);
                intent.putExtra("SMALL_LOGO_TAG", settings.token);
            }
            else if (settings.brand.equalsIgnoreCase("5"))// 有声书
            {
                intent = new Intent(context, ListeningBookActivity.class);
                // Only the audiobook entry takes its description from settings.region.
                intent.putExtra("BOOK_DESC_TAG", settings.region);
                intent.putExtra("CONTENT_ID_TAG", settings.userAgent);
                intent.putExtra("BOOKNAME_TAG", settings.backgroundColor);
                intent.putExtra("CHAPTER_ID_TAG", settings.packageName);
                intent.putExtra("CHAPTER_NUM_TAG", settings.lastState);
                intent.putExtra("BIG_LOGO_TAG", settings.sdkVersion);
                intent.putExtra("SMALL_LOGO_TAG", settings.token);
            }
            
            // With no network the intent is not started directly; LocalLoginUtil shows an offline
            // confirmation first.
            if (NetworkUtil.isNetworkAvailable(context))
            {
                context.startActivity(intent);
            }
            else
            {
                LocalLoginUtil.getInstance(context).showOfflineConfirm(context, intent);
            }
        }
        else if ((settings.brand != null) && (file != null) && (file.exists()) && settings.screenDensity ==3)
        {// 从下载管理里进入 ,如果文件不存在则 文件打开失败
            Intent intent = null;
            if (settings.brand.equalsIgnoreCase("1"))
            {// 图书组件阅读
                intent = new Intent(context, BookReader.class);
                intent.putExtra("CONTENT_ID_TAG", settings.userAgent);
                intent.putExtra("BOOKNAME_TAG", settings.backgroundColor);
                intent.putExtra("PATH", settings.fontName);
                // The chapter id is left out when null, so the reader falls back to its own
                // default.
                if (settings.packageName != null)
                {
                    intent.putExtra("CHAPTER_ID_TAG", settings.packageName);
                }
                intent.putExtra("CHAPTER_NUM_TAG", settings.lastState);
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG", settings.sdkVersion);
                intent.putExtra("SMALL_LOGO_TAG", settings.token);
                intent.putExtra("COME_FROM_OFFLINE", true);
                intent.putExtra("FASCICLE_ID_TAG", settings.sessionId);
                context.startActivity(intent);
            }
            else if (settings.brand.equalsIgnoreCase("2"))
            {// 漫画组件阅读
                intent = new Intent(context, ComicReader.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("BOOKNAME_TAG", settings.backgroundColor);
                intent.putExtra("CONTENT_ID_TAG", settings.userAgent);
                intent.putExtra("CHAPTER_ID_TAG", settings.packageName);
                intent.putExtra("CHAPTER_NAME_TAG", settings.serverHost);
                intent.putExtra("CHAPTER_NUM_TAG", settings.lastState);
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG", settings.sdkVersion);
                intent.putExtra("SMALL_LOGO_TAG", settings.token);
                intent.putExtra("COME_FROM_OFFLINE", true);
                context.startActivity(intent);
            }
            else if (settings.brand.equalsIgnoreCase("3"))
            {// 杂志组件阅读
                // The magazine launch sends no chapter id or path, only content id, name and
                // chapter number.
                intent = new Intent(context, MagzineReader.class);
                intent.putExtra("CONTENT_ID_TAG", settings.userAgent);
                intent.putExtra("BOOKNAME_TAG", settings.backgroundColor);
                intent.putExtra("CHAPTER_NUM_TAG", settings.lastState);
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG", settings.sdkVersion);
                intent.putExtra("SMALL_LOGO_TAG", settings.token);
                intent.putExtra("COME_FROM_OFFLINE", true);
                context.startActivity(intent);
            }
            else if (settings.brand.equalsIgnoreCase("5"))// 有声书
            {
                intent = new Intent(context, ListeningBookActivity.class);
                intent.putExtra("CONTENT_ID_TAG", settings.userAgent);
                intent.putExtra("CHAPTER_ID_TAG", settings.packageName);
                intent.putExtra("CHAPTER_NAME_TAG", settings.serverHost);
                intent.putExtra("CHAPTER_NUM_TAG", settings.lastState);
                intent.putExtra("BOOKNAME_TAG", settings.backgroundColor);
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG", settings.sdkVersion);
                intent.putExtra("SMALL_LOGO_TAG", settings.token);
                intent.putExtra("COME_FROM_OFFLINE", true);
                
                // This check always holds inside the brand 5 branch.
                if (settings.brand.equalsIgnoreCase("5"))
                {
                    // The description is looked up from stored notifications; a null or empty
                    // result adds no extra.
                    String bookDesc = NotificationHelper.queryChapterDesc(context, settings.userAgent, settings.packageName, settings.brand);
                    if (bookDesc != null && !bookDesc.equals(""))
                    {
                        intent.putExtra("BOOK_DESC_TAG", bookDesc);
                    }
                }
                context.startActivity(intent);
            }
            
        }
        else
        {
            // A missing file while storage is shared over USB and the book is on internal storage
            // gets its own message; any other case reports the file as lost.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)
                    && CM_Utility.isInternalStorage())
            {
                Toast.makeText(context, context.getString(R.string.download_complete_UMSMode), Toast.LENGTH_SHORT)
                        .show();
            }
            else
            {
                Toast.makeText(context, context.getString(R.string.download_complete_file_lost_alert_msg), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
    /**
     * Opens a downloaded book straight from its file; only brand 1 opens, and the flip-animation
     * choice is passed to the reader.
     */
    public void openOfflineBook(final ReaderSettings settings, final boolean flipAnimation)
    {
        String path = settings.fontName;
        File file = new File(path);
        // If brand is null or the file is missing, this method does nothing at all: no toast, and
        // the open animation is not stopped.
        if ((settings.brand!=null) && (file != null) && (file.exists()))
        {// 从下载管理里进入 ,如果文件不存在则 文件打开失败
            Intent intent = null;
            if (settings.brand.equalsIgnoreCase("1"))
            {// 图书组件阅读
                intent = new Intent(context, BookReader.class);
                intent.putExtra("CONTENT_ID_TAG", settings.userAgent);
                intent.putExtra("BOOKNAME_TAG", settings.backgroundColor);
                intent.putExtra("PATH", settings.fontName);
                if (settings.packageName != null)
                {
                    intent.putExtra("CHAPTER_ID_TAG", settings.packageName);
                }
                intent.putExtra("CHAPTER_NUM_TAG", settings.lastState);
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG", settings.sdkVersion);
                intent.putExtra("SMALL_LOGO_TAG", settings.token);
                intent.putExtra("COME_FROM_OFFLINE", true);
                // ISFIRSTIN false tells the book reader this open is not a first entry.
                intent.putExtra("ISFIRSTIN",false);
                intent.putExtra("FLIP_ANIMATION",flipAnimation);
                intent.putExtra("FASCICLE_ID_TAG", settings.sessionId);
                context.startActivity(intent);
            }
            else
            {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)
                        && CM_Utility.isInternalStorage())
                {
                    Toast.makeText(context, context.getString(R.string.download_complete_UMSMode), Toast.LENGTH_SHORT)
                            .show();
                }
                else
                {
                    Toast.makeText(context, context.getString(R.string.download_complete_file_lost_alert_msg), Toast.LENGTH_SHORT)
                            .show();
                }
                //停止打开动画,显示自己的界面
                if(CMBookAnimActivity.getInstance()!=null){
                    CMBookAnimActivity.getInstance().handleActivityResult(255, 4,null);
                }
            }
        }
    }
    /**
     * 启动离线打开引擎阅读
     */
    public void startLocalReader(ReaderSettings settings)
    {
        String path = settings.fontName;
        String chapterId = settings.packageName;
        int offset = settings.lastState;
        Logger.logInfo(TAG, TAG + " startLocalReader path=" + path);
        Logger.logInfo(TAG, TAG + " startLocalReader chapterId=" + chapterId);
        Logger.logInfo(TAG, TAG + " startLocalReader offset=" + offset);
        // A negative saved offset is clamped to 0 so the reader opens at the chapter start.
        if (offset < 0)
        {
            offset = 0;
        }
        File file = new File(path);
        if (file != null && file.exists())
        {
            Intent intent = new Intent(context, LocalBookReader.class);
            // Marks the source so LocalBookReader can tell this open came from offline operation.
            intent.putExtra("from", "OfflineOperation");
            intent.putExtra(LocalBookReader.FILE_PATH, path);
            intent.putExtra(LocalBookReader.CHAPTER_NAME, chapterId);
            intent.putExtra(LocalBookReader.OFFSET_IN_CHAPTER, offset);
            context.startActivity(intent);
        }
        else
        {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)
                    && CM_Utility.isInternalStorage())
            {
                Toast.makeText(context, context.getString(R.string.download_complete_UMSMode), Toast.LENGTH_SHORT)
                        .show();
            }
            else
            {
                // This path uses the generic file-exception message, not the file-lost one used by
                // the other launch methods.
                Toast.makeText(context, context.getString(R.string.toast_file_exception), Toast.LENGTH_SHORT).show();
            }
            //停止打开动画,显示自己的界面
            if(CMBookAnimActivity.getInstance()!=null){
                CMBookAnimActivity.getInstance().handleActivityResult(255, 4,null);
            }
        }
    }
}
