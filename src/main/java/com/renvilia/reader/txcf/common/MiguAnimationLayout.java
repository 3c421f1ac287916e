/*
 * Shows a full-screen loading layer made of a decoded background bitmap, a frame animation sized
 * as fractions of the display, and a progress bar whose updates go through an
 * AnimationProgressHandler. updateUserState reads the first row of the ScrawlCountContract
 * provider and, per reader type (book, comic, magazine, paper content or paper menu), shows a
 * ScrawlDialog on first use or when the stored app version differs, then records the shown flag
 * and version. setLoading, reset, loadBackground and recycleBackground share the progress value,
 * the animation visibility, the background bitmap and the firstRun flag that gates a one-time
 * ComicReader refresh.
 */
package com.renvilia.reader.txcf.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvilia.reader.data.ScrawlCountContract;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ScrawlDialog;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.myspace.mnpaper.MnPaperReader;

public class MiguAnimationLayout extends FrameLayout {

    /**
     * Every constructor casts the given context into this field, so a non-Activity context fails
     * with ClassCastException; it supplies the window metrics, resources, content resolver and
     * reader type.
     */
    Activity activity;
    AnimationDrawable animationDrawable;
    private ImageView centerImage;
    ProgressBar progressBar;
    int progress = 0;
    int maxProgress = 100;
    int targetProgress = 100;
    Handler animHandler;
    boolean loading = false;
    /**
     * Gates the one-time ComicReader refresh at the end of updateUserState; cleared there and set
     * back to true by reset or setFirstRun.
     */
    private boolean firstRun = true;
    /**
     * Owned here: loadBackground decodes it only when it is null or recycled, and
     * recycleBackground frees it and drops the reference so the next load decodes again.
     */
    private Bitmap backgroundBitmap;

    public MiguAnimationLayout(Context context) {
        super(context);
        activity = (Activity) context;
        initViews();
    }

    public MiguAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initViews();
    }

    public MiguAnimationLayout(Context context, boolean isVis) {
        super(context);
        activity = (Activity) context;
        initViews();
    }

    /**
     * The layout is inflated and its children found before the background is decoded and the
     * centre image resized; the handler is created last and sent a first message.
     */
    public void initViews(){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bookreader_migu_anim, this, true);
        centerImage = (ImageView) findViewById(R.id.migu_center);
        progressBar = (ProgressBar) findViewById(R.id.migu_progress);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        loadBackground();
        // The cast requires the centre image's parent in bookreader_migu_anim to be a
        // RelativeLayout, and the line further down requires its background to be an
        // AnimationDrawable.
        RelativeLayout.LayoutParams centerILP = (RelativeLayout.LayoutParams)centerImage.getLayoutParams();
        // Example on a 720x1280 display: height round(332.8)=333, width round(419.9976)=420, left
        // margin round(149.9976)=150, top margin round(371.2)=371; 150 + 420 + 150 = 720, so the
        // image is centred horizontally.
        centerILP.height = Math.round(0.26f * dm.heightPixels);
        centerILP.width = Math.round(0.58333f * dm.widthPixels);
        centerILP.leftMargin = Math.round(0.20833f* dm.widthPixels);
        centerILP.topMargin = Math.round(0.29f* dm.heightPixels);
        centerImage.setLayoutParams(centerILP);

        animationDrawable = (AnimationDrawable) centerImage.getBackground();

        // The progress bar height is 5.5% of the screen height, e.g. round(70.4)=70 on a display
        // 1280 pixels tall.
        progressBar.getLayoutParams().height = Math.round(0.055f * dm.heightPixels);
        progressBar.setMax(maxProgress);

        animHandler = new AnimationProgressHandler(this);
        animHandler.sendEmptyMessage(0);
    }

    public void updateUserState(int paperState) {

        // State code passed to ScrawlDialog: 4 for BookReader, 5 for ComicReader, 3 for
        // MagzineReader, 6 or 7 for MnPaperReader depending on paperState, and 0 otherwise,
        // including an MnPaperReader with any other paperState.
        int currentState = 0;

        if (activity instanceof BookReader)
            currentState = 4;
        else if (activity instanceof ComicReader)
            currentState = 5;
        else if (activity instanceof MagzineReader)
            currentState = 3;
        else if (activity instanceof MnPaperReader) {
            if (paperState == ReaderGuideLayout.PAPER_CONTENT) {
                currentState = 6;
            } else if (paperState == ReaderGuideLayout.PAPER_MENU) {
                currentState = 7;
            }
        }
        ContentResolver resolver = activity.getContentResolver();
        // The running app version; each reader type stores the version at which its dialog was
        // last shown, and a mismatch shows it again.
        String serverVersion = CM_Utility.getAppVersion();
        String localVersion = null;

        Cursor cursor = null;
        ContentValues values = null;

        try {
            // Queries the whole table but reads only the first row, so the logic treats it as one
            // row per device, keyed by user_id.
            cursor = resolver.query(ScrawlCountContract.scrawlCountUri, null, null, null, null);
            values = new ContentValues();
            if (cursor != null) {
                cursor.moveToFirst();
                // First use: show the dialog and insert a full row in which only the current
                // reader's flag is 1 and every version column holds the current app version.
                if (cursor.getCount() == 0) {
                    new ScrawlDialog(activity, currentState).show();
                    values.clear();
                    if (activity instanceof BookReader) {
                        values.put("user_comic_clicked_falg", 0);
                        values.put("user_magzine_clicked_falg", 0);
                        values.put("user_book_clicked_falg", 1);
                        values.put("user_mnpaper_clicked_falg", 0);
                        values.put("user_mnpaper_menu_clicked_falg", 0);
                    } else if (activity instanceof ComicReader) {
                        values.put("user_comic_clicked_falg", 1);
                        values.put("user_magzine_clicked_falg", 0);
                        values.put("user_book_clicked_falg", 0);
                        values.put("user_mnpaper_clicked_falg", 0);
                        values.put("user_mnpaper_menu_clicked_falg", 0);
                    } else if (activity instanceof MagzineReader) {
                        values.put("user_comic_clicked_falg", 0);
                        values.put("user_magzine_clicked_falg", 1);
                        values.put("user_book_clicked_falg", 0);
                        values.put("user_mnpaper_clicked_falg", 0);
                        values.put("user_mnpaper_menu_clicked_falg", 0);
                    } else if (activity instanceof MnPaperReader) {
                        values.put("user_comic_clicked_falg", 0);
                        values.put("user_magzine_clicked_falg", 0);
                        values.put("user_book_clicked_falg", 0);

                        // With a paperState that matches neither constant, neither paper flag is
                        // put into the row.
                        if (paperState == ReaderGuideLayout.PAPER_CONTENT) {
                            values.put("user_mnpaper_clicked_falg", 1);
                            values.put("user_mnpaper_menu_clicked_falg", 0);
                        } else if (paperState == ReaderGuideLayout.PAPER_MENU) {
                            values.put("user_mnpaper_clicked_falg", 0);
                            values.put("user_mnpaper_menu_clicked_falg", 1);
                        }
                    }

                    values.put("user_id", CM_Utility.getDeviceIdentifier());
                    values.put("user_clicked_falg", 0);
                    values.put("user_bookshelf_clicked_falg", 0);
                    values.put("client_version", CM_Utility.getAppVersion());
                    values.put("magzine_client_version", CM_Utility.getAppVersion());
                    values.put("comic_client_version", CM_Utility.getAppVersion());
                    values.put("bookshelf_client_version", CM_Utility.getAppVersion());
                    values.put("book_client_version", CM_Utility.getAppVersion());
                    values.put("mnpaper_client_version", CM_Utility.getAppVersion());
                    values.put("mnpaper_menu_client_version", CM_Utility.getAppVersion());

                    resolver.insert(ScrawlCountContract.scrawlCountUri, values);

                } else {
                    // For an activity of none of the four reader types, localVersion stays null,
                    // so the version check fails and the mismatch branch runs.
                    int addFlag = 0;

                    if (activity instanceof BookReader) {
                        addFlag = cursor.getInt(cursor.getColumnIndex("user_book_clicked_falg"));
                        localVersion = cursor.getString(cursor.getColumnIndex("book_client_version"));
                    } else if (activity instanceof ComicReader) {
                        addFlag = cursor.getInt(cursor.getColumnIndex("user_comic_clicked_falg"));
                        localVersion = cursor.getString(cursor.getColumnIndex("comic_client_version"));
                    } else if (activity instanceof MagzineReader) {
                        addFlag = cursor.getInt(cursor.getColumnIndex("user_magzine_clicked_falg"));
                        localVersion = cursor.getString(cursor.getColumnIndex("magzine_client_version"));
                    } else if (activity instanceof MnPaperReader) {
                        if (paperState == ReaderGuideLayout.PAPER_CONTENT) {
                            addFlag = cursor.getInt(cursor.getColumnIndex("user_mnpaper_clicked_falg"));
                            localVersion = cursor.getString(cursor.getColumnIndex("mnpaper_client_version"));
                        } else if (paperState == ReaderGuideLayout.PAPER_MENU) {
                            addFlag = cursor.getInt(cursor.getColumnIndex("user_mnpaper_menu_clicked_falg"));
                            localVersion = cursor.getString(cursor.getColumnIndex("mnpaper_menu_client_version"));
                        }
                    }
                    if (serverVersion.equals(localVersion)) {
                        // Same version with the flag still 0: show the dialog once and set only
                        // this reader's flag, leaving the versions alone.
                        if (addFlag == 0) {
                            new ScrawlDialog(activity, currentState).show();
                            values.clear();
                            if (activity instanceof BookReader) {
                                values.put("user_book_clicked_falg", 1);
                            } else if (activity instanceof ComicReader) {
                                values.put("user_comic_clicked_falg", 1);
                            } else if (activity instanceof MagzineReader) {
                                values.put("user_magzine_clicked_falg", 1);
                            } else if (activity instanceof MnPaperReader) {
                                if (paperState == ReaderGuideLayout.PAPER_CONTENT) {
                                    values.put("user_mnpaper_clicked_falg", 1);
                                } else if (paperState == ReaderGuideLayout.PAPER_MENU) {
                                    values.put("user_mnpaper_menu_clicked_falg", 1);
                                }
                            }

                            // The update is limited to the user_id read from the same row.
                            resolver.update(ScrawlCountContract.scrawlCountUri, values,
                                            "user_id=?",
                                            new String[]{cursor.getString(cursor.getColumnIndex(
                                                    "user_id"))});

                        }
                    } else {
                        // Version changed: show the dialog and store the new version with the flag
                        // set to 1. For example, a stored book version that differs from the
                        // running one shows the dialog now; the next call finds equal versions and
                        // flag 1 and shows nothing.
                        new ScrawlDialog(activity, currentState).show();
                        values.clear();

                        if (activity instanceof BookReader) {
                            values.put("book_client_version", serverVersion);
                            values.put("user_book_clicked_falg", 1);
                        } else if (activity instanceof ComicReader) {
                            values.put("comic_client_version", serverVersion);
                            values.put("user_comic_clicked_falg", 1);
                        } else if (activity instanceof MagzineReader) {
                            values.put("magzine_client_version", serverVersion);
                            values.put("user_magzine_clicked_falg", 1);
                        } else if (activity instanceof MnPaperReader) {
                            if (paperState == ReaderGuideLayout.PAPER_CONTENT) {
                                values.put("mnpaper_client_version", serverVersion);
                                values.put("user_mnpaper_clicked_falg", 1);
                            } else if (paperState == ReaderGuideLayout.PAPER_MENU) {
                                values.put("mnpaper_menu_client_version", serverVersion);
                                values.put("user_mnpaper_menu_clicked_falg", 1);
                            }
                        }

                        resolver.update(ScrawlCountContract.scrawlCountUri, values,
                                        "user_id=?",
                                        new String[]{cursor.getString(cursor.getColumnIndex(
                                                "user_id"))});

                    }

                }

            }
        } catch (Exception e) {
            // Any exception from the query, column lookup, insert, update or dialog is printed and
            // swallowed; the finally block still closes the cursor, and the ComicReader step below
            // runs either way.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }


        if (ComicReader.getInstance() != null) {
            // Only the first call after reset or setFirstRun(true) asks the ComicReader instance
            // to refresh; touchEnabled is set on every call while an instance exists.
            if (firstRun) {
                ComicReader.getInstance().setPendingRefresh(true);
                ComicReader.getInstance().onResumeReader();
                firstRun = false;
            }
            ComicReader.getInstance().touchEnabled = true;
        }
    }
    
    /**
     * Starts the frame animation, stores the target and sends the handler a message; the bar's
     * maximum is reset to the maxProgress field.
     */
    public void startAnimation(int max, int target) {
        animationDrawable.start();
        progressBar.setMax(maxProgress);
        this.targetProgress = target;
        animHandler.sendEmptyMessage(0);
    }
    
    /**
     * Not loading resets progress to 0 and makes the animation visible with restart, so it runs
     * from its first frame; loading sets progress to maxProgress and, if the animation is running,
     * makes it invisible, which pauses it. Either way the handler gets a message.
     */
    public void setLoading(boolean bLoading) {
    	this.loading = bLoading;
    	if(loading == false){
    		progress = 0;
    		if(animationDrawable!=null){
	    		animationDrawable.setVisible(true,true);
    		}
    	}else{
   		 	progress = maxProgress;
    		if(animationDrawable!=null){
    			if(animationDrawable.isRunning()){
    				animationDrawable.setVisible(false,false);
    			}
    		}
   		 	
    	}
        if(animHandler!=null){
        	animHandler.sendEmptyMessage(0);
        }
    }
    /**
     * Re-runs the first-use and version check as paper content; for reader types other than
     * MnPaperReader, paperState does not change the outcome.
     */
    public void resetLoading(){
    	updateUserState(ReaderGuideLayout.PAPER_CONTENT);
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public void loadBackground() {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);

                opts.outWidth = metrics.widthPixels;
                opts.outHeight = metrics.heightPixels;
                // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the
                // memory of the full-screen background.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                backgroundBitmap = BitmapFactory.decodeResource(activity.getResources(),
                                                           R.drawable.migu_bg, opts);

                setBackgroundDrawable(new BitmapDrawable(getResources(),
                                                         backgroundBitmap));

            } catch (OutOfMemoryError e) {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; when
                // decoding throws, the view keeps its previous background.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void recycleBackground() {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            // The reference is cleared after recycling so that loadBackground treats the bitmap as
            // missing; System.gc only requests a collection.
            backgroundBitmap.recycle();
            backgroundBitmap = null;
            System.gc();
        }
    }
    
    /**
     * Brings the layer back to its initial state: background reloaded if recycled, loading off
     * with the animation restarted, visible, and the ComicReader refresh armed again for the next
     * updateUserState.
     */
    public void reset(){
    	loadBackground();
    	setLoading(false);
    	setVisibility(View.VISIBLE);
    	setFirstRun(true);
    }

    /**
     * Returning true consumes every touch, so views beneath the layer receive none while it is
     * shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
