/*
 * Builds the reader's floating title bar from the comic_title_block layout: auto-play, bookmark,
 * contents and menu buttons, the seek animation panel and a green online mark. The bar tracks
 * auto-play in autoPlayEnabled. setAutoPlayState and stopAutoPlay set this flag and swap the play
 * and pause bitmaps, while ReaderTitleTouchListener flips it when a press on the auto-play button
 * is released. Click listeners come from setClickListeners and run after that touch handling, so a
 * click on the auto-play button sees the already flipped value. release recycles both bitmaps and
 * drops the context and reader, after which icon swaps are skipped.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.txcf.common.MiguAnimationLayout;

public class ReaderTitleBar extends RelativeLayout{

    /**更多按钮,作为下拉菜单的入口*/
    protected ImageButton menuButton;
    /**加入书签按钮*/
    protected ImageButton bookmarkButton;
    /**显示目录按钮,目录对话框的入口*/
    protected ImageButton contentButton;
    /**自动阅读按钮,控制自动阅读的开启和停止*/
    protected ImageButton autoPlayButton;
    /**播放图标的图片对象*/
    private Bitmap playBitmap;
    /**暂停图标的图片对象*/
    private Bitmap pauseBitmap;
    
    /**
     * Full width, content height and pinned to the top centre; the constructor applies these
     * parameters to the bar itself.
     */
    public FrameLayout.LayoutParams layoutParams = 
		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    /**当前是否在自动阅读*/
    protected boolean autoPlayEnabled = false;
    /**是否已经触摸到控件*/
    boolean touchPending = false;
    /**
     * Found in the inflated layout by initViews and null before that runs.
     */
    public MiguAnimationLayout seekPanel = null;
    /**触屏监听器*/
    private OnTouchListener touchListener = new ReaderTitleTouchListener(this);
    /** 标题栏布局 */
	public RelativeLayout topBar;
	ImageView onlineIcon;
	TextView onlineLabel;
	/**
	 * Must be an Activity, because initViews casts it to read the display size.
	 */
	private Context mContext;
	/**
	 * Used by the touch listener to apply the read speed; release sets it to null, so release
	 * should come only once the bar will receive no more touches.
	 */
	ComicReader reader;
    /**
	 * 构造函数
	 * @param context
	 */
	public ReaderTitleBar(Context context, ComicReader comicReader){
		super(context);
		mContext = context;
	    reader = comicReader;
		//设置浮窗控件的布局参数
		setLayoutParams(layoutParams);
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's views go under this bar and the findViewById calls
		// below search it.
		inflater.inflate(R.layout.comic_title_block, this, true);
		topBar = (RelativeLayout) findViewById(R.id.layout_comic_title);
		// Runs after topBar is found, because it adds the online mark to topBar.
		initViews();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews(){
		autoPlayButton = (ImageButton) findViewById(R.id.ib_reader_autoplay);
		bookmarkButton = (ImageButton) findViewById(R.id.ib_reader_bookmark);
		contentButton = (ImageButton) findViewById(R.id.ib_reader_content);
		menuButton = (ImageButton) findViewById(R.id.ib_reader_menu);
		seekPanel = (MiguAnimationLayout) findViewById(R.id.readonline_anim_layout);
		autoPlayButton.setOnTouchListener(touchListener);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = ((Activity) mContext).getWindowManager(); 
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		options.outWidth = metrics.widthPixels;
		options.outHeight = metrics.heightPixels;
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves each icon's
		// memory and drops alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565 ;
		playBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.reader_toolbar_autoplay, options);
		pauseBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.reader_toolbar_pause, options);
		// The play icon is shown first, which matches autoPlayEnabled starting out false.
		autoPlayButton.setImageBitmap(playBitmap);
		
		// One touch listener serves all four buttons and tells them apart by comparing the view it
		// receives.
		bookmarkButton.setOnTouchListener(touchListener);
		contentButton.setOnTouchListener(touchListener);
		menuButton.setOnTouchListener(touchListener);

		// Online mark of the title bar: a green dot and its word, shown while the reader is online.
		onlineIcon = new ImageView(mContext);
		ColorDrawable dot = new ColorDrawable(Color.GREEN);
		dot.setBounds(0, 0, 12, 12);
		onlineIcon.setImageDrawable(dot);
		onlineLabel = new TextView(mContext);
		onlineLabel.setText("在线");
		LinearLayout onlineMark = new LinearLayout(mContext);
		onlineMark.setGravity(Gravity.CENTER_VERTICAL);
		// 12 is in pixels, not dp, so the dot's physical size changes with screen density.
		onlineMark.addView(onlineIcon, new LinearLayout.LayoutParams(12, 12));
		onlineMark.addView(onlineLabel);
		// No RelativeLayout rules are given, so the mark sits at the top left of topBar.
		topBar.addView(onlineMark);
	}
	
	/**
	 * Skips once release has cleared the bitmap, so a recycled image is never shown.
	 */
	private void showPlayIcon(){
		if(playBitmap != null)
			autoPlayButton.setImageBitmap(playBitmap);
	}
	
	/**
	 * Like showPlayIcon, it skips once release has set the pause bitmap to null.
	 */
	private void showPauseIcon(){
		if(pauseBitmap != null)
			autoPlayButton.setImageBitmap(pauseBitmap);
	}
	
	/**
	 * 回收图片资源
	 */
	public void release(){
		// The isRecycled check and the nulling make a second call to release harmless, and the
		// icon methods then skip the swap.
		if (playBitmap != null && !playBitmap.isRecycled()) {
			playBitmap.recycle();
			playBitmap = null;
		}
		if (pauseBitmap != null && !pauseBitmap.isRecycled()) {
			pauseBitmap.recycle();
			pauseBitmap = null;
		}
		mContext = null;
		reader = null;
	}
	
	/**
	 * 给快速阅读按钮设置响应
	 * @param autoPlay
	 * @param bookmark
	 * @param chapter
	 * @param menu
	 */
	public void setClickListeners(OnClickListener autoPlay,
			OnClickListener bookmark, OnClickListener chapter,
			OnClickListener menu) {

		// Each call replaces any listener set before it, and passing null removes one.
		autoPlayButton.setOnClickListener(autoPlay);
		bookmarkButton.setOnClickListener(bookmark);
		contentButton.setOnClickListener(chapter);
		menuButton.setOnClickListener(menu);
	}
	
	/**
	 * 设置自动阅读状态
	 */
	public void setAutoPlayState(Boolean play) {
		// play is a boxed Boolean, so a null argument throws NullPointerException when it is
		// unboxed here.
		if (play) {
			autoPlayEnabled = true;
			showPauseIcon();
		} else {
			autoPlayEnabled = false;
			showPlayIcon();
		}
	}
	
	public void setControlVisible(boolean visible){
		
		// Only the auto-play button is shown or hidden; GONE also frees its space in the layout.
		if(visible){
			autoPlayButton.setVisibility(View.VISIBLE);
		} else {
			autoPlayButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 触屏结束
	 */
	public void onTouchRelease() {
		// touchPending is set only by pressing the auto-play button, so releases on other buttons
		// change nothing. Each press and release pair flips autoPlayEnabled once, for example from
		// false to true, and then clears the pending mark.
		if (touchPending) {
			if (autoPlayEnabled) {
				autoPlayEnabled = false;
			} else if (!autoPlayEnabled) {
				autoPlayEnabled = true;
			}
			touchPending = false;
		}
	}
	
	/**
	 * 获取当前自动阅读状态
	 * @return
	 */
	public boolean isAutoPlaying(){
		return autoPlayEnabled;
	}
	
	/**
	 * 停止自动阅读
	 */
	public void stopAutoPlay(){
		// Unlike setAutoPlayState(false), this leaves touchPending as it was.
		showPlayIcon();
		autoPlayEnabled = false;
	}
}
