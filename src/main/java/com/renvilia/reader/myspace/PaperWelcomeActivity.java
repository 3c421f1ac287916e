/*
 * Shows a full-screen welcome view chosen from the "paperwelcome" table. If the table has no rows,
 * a default image fills the screen and a touch closes the activity. If it has rows, each row
 * becomes a BlockItemInfo, the list is handed to an AdBlock, and its view is shown; touches then
 * do not close the screen. The back key is swallowed in every mode, so closing goes through
 * closeWelcome, and onDestroy frees the AdBlock and the decoded bitmap.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvilia.reader.data.ReaderOpenHelper;
import com.renvilia.reader.txcf.block.AdBlock;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 欢迎界面
 */
public class PaperWelcomeActivity extends SuperAbstractActivity {
	/**
	 * Set in onCreate to the most recently created activity and handed out by getInstance, so
	 * other code can reach the running welcome screen.
	 */
	public static PaperWelcomeActivity instance = null;
	
	private LayoutInflater inflater = null;
	private LinearLayout rootLayout = null;
	private AdBlock welcomeBlock = null;  //欢迎界面模块
	/**
	 * Stays 0 until onCreate picks a mode; onTouchEvent acts only on 1, so ad mode and the initial
	 * 0 both ignore touches for closing.
	 */
	private int displayMode = 0;          //显示模式 1 : 缺省欢迎界面图片 2 : 广告欢迎界面图片
	private Bitmap defaultBitmap = null;

	@Override
	protected ViewGroup getContainer() {
		// No container is supplied; the layout is attached directly in onCreate with
		// addContentView.
		return null;
	}
	@Override
	protected void createTab(HashMap params) {
	}
	
	public static PaperWelcomeActivity  getInstance(){
		return instance;
		
	}
	/**
	 * 关闭欢迎 界面,欢迎 界面仅支持手动关闭
	 */
	public void closeWelcome(){
		finish();
	}
	
	/**
	 * 拦截back键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode(); 
		int action=event.getAction();
		
		// Every back event, down or up, is consumed here and never reaches the base class, so back
		// can never close this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate and addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		instance = this;
		inflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		rootLayout = (LinearLayout)inflater.inflate(R.layout.paper_welcome_activity,null) ;
		ArrayList<BlockItemInfo> list = new ArrayList<BlockItemInfo>();
		
		try {
			//从数据库中读取welcome数据
			ReaderOpenHelper opHelper = new ReaderOpenHelper(this);
			SQLiteDatabase db = opHelper.getWritableDatabase();
			String[] projection = null;
			String selection = null;
			String sortOrder = null;
			// Null projection, selection and sort order read every column of every row in storage
			// order.
			Cursor  welcomeCursor =  db.query("paperwelcome", projection, selection, null, null, null, sortOrder);
			// A null cursor or an empty table both fall back to the default image.
			if(welcomeCursor == null || welcomeCursor.getCount() == 0){
				displayMode = 1; //显示缺省的欢迎界面
				//添加ImagView
		    	ImageView imgView = new ImageView(this);	
		    	//设置为 fill_parent
		    	rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		    	imgView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		    	imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		    	BitmapFactory.Options options=new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
		    	// The decoded bitmap is kept in a field so onDestroy can recycle it.
		    	defaultBitmap = BitmapFactory.decodeStream(this.getResources().openRawResource(R.drawable.welcome_default),null,options);
		    	imgView.setBackgroundDrawable(new BitmapDrawable(getResources(), defaultBitmap));
				rootLayout.addView(imgView);
				
			}
			else{//有广告图片
				displayMode = 2; //显示广告模块
				String code_extendInfo = "";
				String code_sposId = "";
				//广告栏模块，取出一条记录，生成一个blockitem
				while(welcomeCursor.moveToNext()) {	
					BlockItemInfo blockItemInfo = new BlockItemInfo();
					code_sposId = welcomeCursor.getString(welcomeCursor.getColumnIndex("polling_type"));
					code_extendInfo = welcomeCursor.getString(welcomeCursor.getColumnIndex("polling_time"));
					blockItemInfo.showType = welcomeCursor.getString(welcomeCursor.getColumnIndex("show_type"));
					blockItemInfo.detailUrl = welcomeCursor.getString(welcomeCursor.getColumnIndex("detail_url"));
					blockItemInfo.imageUrl = welcomeCursor.getString(welcomeCursor.getColumnIndex("image_url"));
					blockItemInfo.shareText = welcomeCursor.getString(welcomeCursor.getColumnIndex("share_text"));
					blockItemInfo.onlineUrl = welcomeCursor.getString(welcomeCursor.getColumnIndex("online_url"));  	
					list.add(blockItemInfo);
				}
				welcomeBlock = new AdBlock(this, list,code_sposId,code_extendInfo);
				rootLayout.addView(welcomeBlock.getContentView());
				
			}
			
			// The cursor, database and helper are closed on this normal path.
			welcomeCursor.close();
			db.close();
			opHelper.close();
		} catch (Exception e) {
			// Any exception, such as a missing table or column, lands here and shows the default
			// image, loaded by resource id rather than decoded into defaultBitmap.
			displayMode = 1; //显示缺省欢迎界面
			ImageView defaultImage = new ImageView(this);
			rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			defaultImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			defaultImage.setScaleType(ImageView.ScaleType.FIT_XY);
			defaultImage.setImageResource( R.drawable.welcome_default);	
			rootLayout.addView(defaultImage);
		}
		
		ViewGroup.LayoutParams layoutParams=null;
		layoutParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The root layout is added as content filling the window.
		addContentView(rootLayout, layoutParams);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// welcomeBlock is only set in ad mode, so only that mode has anything to release.
		if(welcomeBlock != null) {
			welcomeBlock.release();
		}
		
		// The isRecycled check keeps a bitmap from being recycled twice.
		if(defaultBitmap != null && !defaultBitmap.isRecycled()) {
			defaultBitmap.recycle();
		}

		rootLayout = null;
	}
			
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 点击关闭欢迎 界面
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only default mode closes on touch; the event still goes to the base class afterwards.
		if (displayMode == 1)
		{
			closeWelcome();
		}
		return super.onTouchEvent(event);
	}
	
	
}
