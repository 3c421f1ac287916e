/*
 * A full-screen overlay that swallows every touch. It also shows a first-use ScrawlDialog guide at
 * most once per reader kind for each app version. Whether the guide has been shown is tracked in
 * the first row of the ScrawlCountContract provider, which holds one clicked flag and one
 * client-version column per reader kind. MnPaperReader has separate columns for its content and
 * menu guides. After the check, showGuide tells the ComicReader singleton to refresh and
 * re-enables its touch input.
 */
package com.renvilia.reader.txcf.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.renvilia.reader.data.ScrawlCountContract;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.ScrawlDialog;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.myspace.mnpaper.MnPaperReader;

public class ReaderGuideLayout extends FrameLayout{

    /**
     * The constructor casts its Context to Activity, so the layout must be built with an Activity
     * context. The instanceof checks below pick the columns to use from this activity's class.
     */
    private Activity activity;
    
    /**
     * Makes the ComicReader refresh run only on the first showGuide call of this layout instance.
     */
    private boolean firstShow = true;
    
    /**
     * These select MnPaperReader's menu guide or content guide. Other readers ignore the type
     * argument.
     */
    public static int PAPER_MENU = 0;
    public static int PAPER_CONTENT = 1;
    
    public ReaderGuideLayout(Context context, boolean isFirstInit) {
        super(context);
        activity = (Activity)context;
    }
    
    public void show(){
        showGuide(PAPER_CONTENT);
    }
    
    /**
     * pageIdentify picks the dialog variant for the current reader. MnPaperReader uses two
     * variants, chosen by type: PAPER_CONTENT gives 6 and PAPER_MENU gives 7. Any other activity passes
     * 0.
     */
    public void showGuide(int type){
        int pageIdentify = 0;
        if (activity instanceof BookReader) {
            pageIdentify = 4;
        } else if(activity instanceof ComicReader){
            pageIdentify = 5;
        } else if(activity instanceof MagzineReader){
            pageIdentify = 3;
        } else if(activity instanceof MnPaperReader){
            if (type==PAPER_CONTENT) {
                pageIdentify = 6;
            } else if (type==PAPER_MENU) {
                pageIdentify = 7;
            }
        }
     
        // This value is compared with the stored per-reader version. A mismatch shows the guide
        // again even when its flag is already 1.
        String nowClientVersion = CM_Utility.getAppVersion();
        String databaseClientVersion = null;
        
        String user_id = null;
        int user_comic_clicked_falg = 0;
        int user_magzine_clicked_falg = 0;
        int user_book_clicked_falg = 0;
        int user_mnpaper_clicked_falg = 0;
        int user_mnpaper_menu_clicked_falg = 0;
        
        ContentResolver cr = activity.getContentResolver();
        Cursor cursor = null; 
        try {
         // Only the first row is ever read or updated, because the table is used as a single
         // settings row.
         cursor = cr.query(ScrawlCountContract.scrawlCountUri, null, null, null, null);
         ContentValues values = new ContentValues();
         if (cursor != null) {
             cursor.moveToFirst();
             // An empty table means no guide has been shown. The dialog is shown and a row is
             // inserted with this reader's flag set to 1 and the other flags set to 0. Every
             // version column gets the current version. For a MnPaperReader type other than
             // PAPER_CONTENT or PAPER_MENU, neither mnpaper flag is written.
             if (cursor.getCount() == 0) {
                 ScrawlDialog scrawlDialog = new ScrawlDialog(activity,pageIdentify);
                 scrawlDialog.show();
                 values.clear();
                 if (activity instanceof BookReader) {
                     values.put("user_comic_clicked_falg", 0);
                     values.put("user_magzine_clicked_falg", 0);
                     values.put("user_book_clicked_falg", 1);
                     values.put("user_mnpaper_clicked_falg", 0);
                     values.put("user_mnpaper_menu_clicked_falg", 0);
                 } else if(activity instanceof ComicReader){
                     values.put("user_comic_clicked_falg", 1);
                     values.put("user_magzine_clicked_falg", 0);
                     values.put("user_book_clicked_falg", 0);
                     values.put("user_mnpaper_clicked_falg", 0);
                     values.put("user_mnpaper_menu_clicked_falg", 0);
                 } else if(activity instanceof MagzineReader){
                     values.put("user_comic_clicked_falg", 0);
                     values.put("user_magzine_clicked_falg", 1);
                     values.put("user_book_clicked_falg", 0);
                     values.put("user_mnpaper_clicked_falg", 0);
                     values.put("user_mnpaper_menu_clicked_falg", 0);
                 }else if(activity instanceof MnPaperReader){
                     values.put("user_comic_clicked_falg", 0);
                     values.put("user_magzine_clicked_falg", 0);
                     values.put("user_book_clicked_falg", 0);
                     
                     if (type==PAPER_CONTENT) {
                         values.put("user_mnpaper_clicked_falg", 1);
                         values.put("user_mnpaper_menu_clicked_falg", 0);
                     } else if (type==PAPER_MENU) {
                         values.put("user_mnpaper_clicked_falg", 0);
                         values.put("user_mnpaper_menu_clicked_falg", 1);
                     }
                 }
                 // The device identifier becomes user_id, which later updates use as their where
                 // key.
                 values.put("user_id", CM_Utility.getDeviceIdentifier());
                 values.put("user_clicked_falg",0);
                 values.put("user_bookshelf_clicked_falg", 0);
                 values.put("client_version", CM_Utility.getAppVersion());
                 values.put("magzine_client_version", CM_Utility.getAppVersion());
                 values.put("comic_client_version", CM_Utility.getAppVersion());
                 values.put("bookshelf_client_version", CM_Utility.getAppVersion());
                 values.put("book_client_version", CM_Utility.getAppVersion());
                 values.put("mnpaper_client_version", CM_Utility.getAppVersion());
                 values.put("mnpaper_menu_client_version", CM_Utility.getAppVersion());
                 cr.insert(ScrawlCountContract.scrawlCountUri, values);
             } else {
                 // Reads only this reader's flag and version column. For an activity outside the
                 // four readers nothing is read, and databaseClientVersion stays null.
                 if (activity instanceof BookReader) {
                     user_book_clicked_falg = cursor.getInt(cursor.getColumnIndex("user_book_clicked_falg"));
                     databaseClientVersion = cursor.getString(cursor.getColumnIndex("book_client_version"));
                 } else if(activity instanceof ComicReader){
                     user_comic_clicked_falg = cursor.getInt(cursor.getColumnIndex("user_comic_clicked_falg"));
                     databaseClientVersion = cursor.getString(cursor.getColumnIndex("comic_client_version"));
                 } else if(activity instanceof MagzineReader){
                     user_magzine_clicked_falg = cursor.getInt(cursor.getColumnIndex("user_magzine_clicked_falg"));
                     databaseClientVersion = cursor.getString(cursor.getColumnIndex("magzine_client_version"));
                 } else if(activity instanceof MnPaperReader){
                     
                     if (type==PAPER_CONTENT) {
                         user_mnpaper_clicked_falg = cursor.getInt(cursor.getColumnIndex("user_mnpaper_clicked_falg"));
                         databaseClientVersion = cursor.getString(cursor.getColumnIndex("mnpaper_client_version"));
                     } else if (type==PAPER_MENU) {
                         user_mnpaper_menu_clicked_falg = cursor.getInt(cursor.getColumnIndex("user_mnpaper_menu_clicked_falg"));
                         databaseClientVersion = cursor.getString(cursor.getColumnIndex("mnpaper_menu_client_version"));
                     }
                 } 
                 // Same version: the guide is shown only when this reader's flag is still 0, and
                 // the flag is then set to 1. For example, a flag of 1 under the current version
                 // shows nothing.
                 if (nowClientVersion.equals(databaseClientVersion)) {
                     if (activity instanceof BookReader) {
                         if (user_book_clicked_falg==0) {
                             ScrawlDialog scrawlDialog = new ScrawlDialog(activity,pageIdentify);
                             scrawlDialog.show();
                             values.clear();
                             values.put("user_book_clicked_falg", 1);
                             // The where key comes from the existing row, not from the current
                             // device identifier.
                             user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                             String where = "user_id=?";
                             cr.update(ScrawlCountContract.scrawlCountUri, values, where, new String[] { user_id });
                         }
                     } else if(activity instanceof ComicReader){
                         if (user_comic_clicked_falg==0) {
                             ScrawlDialog scrawlDialog = new ScrawlDialog(activity,pageIdentify);
                             scrawlDialog.show();
                             values.clear();
                             values.put("user_comic_clicked_falg", 1);
                             user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                             String where = "user_id=?";
                             cr.update(ScrawlCountContract.scrawlCountUri, values, where, new String[] { user_id });
                         }
                     } else if(activity instanceof MagzineReader){
                         if (user_magzine_clicked_falg==0) {
                             ScrawlDialog scrawlDialog = new ScrawlDialog(activity,pageIdentify);
                             scrawlDialog.show();
                             values.clear();
                             values.put("user_magzine_clicked_falg", 1);
                             user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                             String where = "user_id=?";
                             cr.update(ScrawlCountContract.scrawlCountUri, values, where, new String[] { user_id });
                         }
                     }else if(activity instanceof MnPaperReader){
                         if (type==PAPER_CONTENT) {
                             if (user_mnpaper_clicked_falg==0) {
                                 ScrawlDialog scrawlDialog = new ScrawlDialog(activity,pageIdentify);
                                 scrawlDialog.show();
                                 values.clear();
                                 values.put("user_mnpaper_clicked_falg", 1);
                                 user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                                 String where = "user_id=?";
                                 cr.update(ScrawlCountContract.scrawlCountUri, values, where, new String[] { user_id });
                             }
                         } else if (type==PAPER_MENU) {
                             if (user_mnpaper_menu_clicked_falg==0) {
                                 ScrawlDialog scrawlDialog = new ScrawlDialog(activity,pageIdentify);
                                 scrawlDialog.show();
                                 values.clear();
                                 values.put("user_mnpaper_menu_clicked_falg", 1);
                                 user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                                 String where = "user_id=?";
                                 cr.update(ScrawlCountContract.scrawlCountUri, values, where, new String[] { user_id });
                             }
                         }
                     } 
                    
                 } else {
                     // The version differs or was never stored. The guide is shown again, and this
                     // reader's version column is rewritten together with a flag of 1, so the next
                     // call takes the same-version branch.
                     ScrawlDialog scrawlDialog = new ScrawlDialog(activity,pageIdentify);
                     scrawlDialog.show();
                     values.clear();
                     if (activity instanceof BookReader) {
                         values.put("book_client_version", nowClientVersion);
                         values.put("user_book_clicked_falg", 1);
                     } else if(activity instanceof ComicReader){
                         values.put("comic_client_version", nowClientVersion);
                         values.put("user_comic_clicked_falg", 1);
                     } else if(activity instanceof MagzineReader){
                         values.put("magzine_client_version", nowClientVersion);
                         values.put("user_magzine_clicked_falg", 1);
                     }else if(activity instanceof MnPaperReader){
                         if (type==PAPER_CONTENT) {
                             values.put("mnpaper_client_version", nowClientVersion);
                             values.put("user_mnpaper_clicked_falg", 1);
                         } else if (type==PAPER_MENU) {
                             values.put("mnpaper_menu_client_version", nowClientVersion);
                             values.put("user_mnpaper_menu_clicked_falg", 1);
                         }
                     }
                     user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                     String where = "user_id=?";
                     cr.update(ScrawlCountContract.scrawlCountUri, values, where, new String[] { user_id });
                 }
             }
         }
     } catch (Exception e) {
         // Any provider or column failure is printed and ignored. The finally block still closes
         // the cursor, and the ComicReader steps below still run.
         e.printStackTrace();
     } finally {if (cursor != null) {cursor.close();}
     }
        
        // This runs whichever activity hosts the layout, as long as a ComicReader instance exists.
        if(ComicReader.getInstance() != null && firstShow){
            ComicReader.getInstance().setPendingRefresh(true);
            ComicReader.getInstance().onResumeReader();
            firstShow = false;
        }
        

        // Runs on every call, unlike the refresh above.
        if(ComicReader.getInstance() != null){
            ComicReader.getInstance().touchEnabled = true;
        }
    }
    
    /**
     * Returning true consumes every touch, so views underneath the overlay receive none.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
