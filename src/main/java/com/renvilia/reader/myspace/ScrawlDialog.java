/*
 * Shows a full-width overlay dialog whose background image is picked by an int or string type. The
 * dialog closes on any touch or on a completed back press, and recycles the image's bitmap before
 * it does. Both constructors pin the window to the top, make it fill the screen and set the dim
 * amount to zero. The static updateUserRecord keeps one row per device in a content provider and
 * returns true whenever it writes to that row; it needs no dialog instance.
 */
package com.renvilia.reader.myspace;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renvilia.reader.data.ScrawlCountContract;
import com.renvilia.reader.midlayer.CM_Utility;

public class ScrawlDialog extends Dialog {
    private Bitmap background;
    /**
     * cr, clientVersoin and cv are static, so every call of updateUserRecord overwrites them; cv
     * is cleared before each use.
     */
    private static ContentResolver cr;
    private static String clientVersoin;
    private static ContentValues cv = new ContentValues();
    /**
     * 记录back键按下是否发生在本对话框中，抬起时才关闭
     */
    private boolean mIsBackPress = false;
    
    public ScrawlDialog(Context context,int dialogType) {
		super(context, R.style.Dialog_Fullscreen);
		
		setContentView(R.layout.magzine_scrawl);
		ImageView iv = (ImageView) findViewById(R.id.magzine_scrawl_background);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.outWidth = this.getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		opt.outHeight = this.getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// Types 0, 3, and 6 or 7 each get their own drawable; any other value falls back to
		// book_comic_reader_scrawl.
		if(dialogType == 0){
			background = BitmapFactory.decodeResource(
					context.getResources(),
					R.drawable.main_page_scrawl, opt);
		}else if(dialogType == 3){
			background = BitmapFactory.decodeResource(
					context.getResources(),
					R.drawable.magzine_reader_scrawl, opt);
		}else if (dialogType == 6 || dialogType == 7){

			background = BitmapFactory.decodeResource(
					context.getResources(),
					R.drawable.mnpaper_reader_scrawl, opt);
		}
		else {
			background = BitmapFactory.decodeResource(
					context.getResources(),
					R.drawable.book_comic_reader_scrawl, opt);
		}
		iv.setImageBitmap(background);
		
		WindowManager.LayoutParams attributes = this.getWindow()
				.getAttributes();
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		attributes.gravity = Gravity.TOP;
		// -1 is the value of MATCH_PARENT, so the window spans the full width and height.
		attributes.height = -1;
		attributes.width = -1;
		// FLAG_DIM_BEHIND is added, but a dimAmount of 0 leaves what lies behind undimmed.
		attributes.dimAmount = 0.0f;
		this.getWindow().setAttributes(attributes);
	}
	public ScrawlDialog(Context context,String type) {
        super(context, R.style.Dialog);
        
        this.setContentView(R.layout.magzine_scrawl);
        ImageView iv = (ImageView) findViewById(R.id.magzine_scrawl_background);
        
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // Only "1" and "2" (in any case) decode an image. Any other string leaves background null,
        // and the ImageView shows no bitmap.
        if (type.equalsIgnoreCase("1")) {
			background = BitmapFactory.decodeResource(context.getResources(),
	                R.drawable.main_page_scrawl, opt);
		}else if (type.equalsIgnoreCase("2")) {
			background = BitmapFactory.decodeResource(context.getResources(),
	                R.drawable.offline_bookshelf_scrawl, opt);
		}
        
        
        iv.setImageBitmap(background);
        
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        attributes.gravity = Gravity.TOP;
        attributes.height = WindowManager.LayoutParams.FILL_PARENT; 
        attributes.width = WindowManager.LayoutParams.FILL_PARENT; 
        attributes.dimAmount = 0.0f;
        this.getWindow().setAttributes(attributes);
    }

    /**
     * The bitmap is recycled before dismiss, after the ImageView has let go of it.
     */
    private void recycleAndDismiss() {
    	 ImageView iv = (ImageView) findViewById(R.id.magzine_scrawl_background);
         recycleBackground(iv);
    	dismiss();
    }

    private void recycleBackground(ImageView iv) {
        if (iv != null) {
            BitmapDrawable bd = (BitmapDrawable)iv.getDrawable();
            // The drawable is detached first so the view never draws a recycled bitmap. Bitmaps
            // that are already recycled are skipped, so a second call does nothing.
            iv.setImageDrawable(null);
            if (bd != null) {
            	Bitmap b = bd.getBitmap();
            	
                if (b != null && ! b.isRecycled()) {
                	
                    b.recycle();
                    
                }
            }
        }
	}
    

	/**
	 * Returns true only when it inserts or updates a row. A failed query, an exception while
	 * reading or writing, or a current row whose flag is already 1 all give false.
	 */
	public static boolean updateUserRecord(Context context) {
    	boolean returnBoolean = false;

		cr = context.getContentResolver();
		clientVersoin = CM_Utility.getAppVersion();
		Cursor cursor = null;
		try {
			cursor = cr.query(ScrawlCountContract.scrawlCountUri,
					null, null, null, null
				);
		} catch (Exception e) {
			e.printStackTrace();
			returnBoolean = false;
		}
		if (cursor != null) {
			try {
				cursor.moveToFirst();

				// With no row yet, this inserts one for the device: the main flag at 1, the other
				// four flags at 0, and all five version columns set to the current app version.
				if (cursor.getCount() == 0) // 表明插入一个新用户
				{

					cv.clear();
					cv.put("user_id", CM_Utility.getDeviceIdentifier());
					cv.put("user_clicked_falg", 1);
					cv.put("user_comic_clicked_falg", 0);
					cv.put("user_magzine_clicked_falg", 0);
					cv.put("user_book_clicked_falg", 0);
					cv.put("user_bookshelf_clicked_falg", 0);

					cv.put("client_version", CM_Utility.getAppVersion());
					cv.put("magzine_client_version",
							CM_Utility.getAppVersion());
					cv.put("comic_client_version", CM_Utility.getAppVersion());
					cv.put("bookshelf_client_version",
							CM_Utility.getAppVersion());
					cv.put("book_client_version", CM_Utility.getAppVersion());
					cr.insert(ScrawlCountContract.scrawlCountUri, cv);
					returnBoolean = true;
				} else if (cursor.getCount() > 0) {
					int userClickedCount = cursor.getInt(cursor.getColumnIndex("user_clicked_falg"));
					String clientVersion = cursor.getString(cursor.getColumnIndex("client_version"));

					// Example: if the stored version matches and the flag is 1, nothing is written
					// and the result is false. If the flag is 0, it is set to 1 and the result is
					// true.
					if (clientVersoin.equals(clientVersion)) {
						if (userClickedCount == 0) {
							cv.clear();
							cv.put("user_clicked_falg", 1);
							cr.update(ScrawlCountContract.scrawlCountUri,
									cv,
									"user_id=?",
									new String[] { cursor
											.getString(cursor
													.getColumnIndex("user_id")) });
							returnBoolean = true;
						}
					}

					else {
						// When the stored version differs, the flag is set to 1 and client_version
						// is updated, whatever the stored flag was.
						cv.clear();
						cv.put("user_clicked_falg", 1); // 刮开提示语置1

						cv.put("client_version",
								clientVersoin);
						cr.update(ScrawlCountContract.scrawlCountUri,
								cv,
								"user_id=?",
								new String[] { cursor
										.getString(cursor
												.getColumnIndex("user_id")) });
						returnBoolean = true;
					}

				}

			} catch (Exception e) {
				e.printStackTrace();

				returnBoolean = false;

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
    	return returnBoolean;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// Back is consumed for both actions, but only ACTION_DOWN sets mIsBackPress. Other keys go
    	// to the Dialog's default handling.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		if (event.getAction() == KeyEvent.ACTION_DOWN) {
    			mIsBackPress = true;
    		}
    		
    		Logger.logInfo("devuser", "ScrawlDialog onKeyDown ");
    	} else {
			return super.onKeyDown(keyCode, event);
		}
    	
		return true;
	}
    
    /**
     * back键抬起时，仅当按下也发生在本对话框中才关闭
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		if (event.getAction() == KeyEvent.ACTION_UP && mIsBackPress) {
    			mIsBackPress = false;
    			recycleAndDismiss();
    		}
    		
    	} else {
			return super.onKeyUp(keyCode, event);
		}
    	
    	return true;
    }
    
    /**
     * Any touch, of any action, recycles the background and dismisses the dialog before the
     * default handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	recycleAndDismiss();
        return super.onTouchEvent(event);
    }
}
