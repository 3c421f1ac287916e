/*
 * WebView that shows one magazine page. It stores the display size in static fields and owns at
 * most one LoadArticleTask at a time. While it is offset from its parent's left edge, it declines
 * touches. Each load request cancels the previous task before starting a new one, so only the
 * latest page can load into this view.
 */
package viva.vmag.render.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.Container.VMag;

/**
 * 每页中文章内容的视图载体，因为文章内容会有比较复杂的图文混排，所以文章内容使用的是 WebView来显示。
 *
 */
public class PageView extends WebView {

	public static final int LOAD_UNKOWN = 0x1001;
	public static final int LOAD_UNLOAD = 0x1002;
	public static final int LOAD_LOADING = 0x1003;
	public static final int LOAD_LOADED = 0x1004;
	public static final int LOAD_JUMPING = 0x1005;
	/**
	 * 机身宽度
	 */
	public static int width = 0;
	/**
	 * 机身高度
	 */
	public static int height = 0;
	private LoadArticleTask mTask = null;
	public int curPostion = 0;
	public boolean bNeedReload = false;
	public String pageId = "";

	VMag mVmag;
	Vmag2 mVmag2;

	public PageView(Context context,VMag vmag,Vmag2 object) {
		super(context);
		mVmag = vmag;
		mVmag2 = object;
		this.setHorizontalScrollBarEnabled(false);
		// Width and height are static, so every new PageView overwrites them for all pages. Height
		// is the display height minus the top of the content view.
		width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		int top = ((Activity) context).getWindow().findViewById(android.R.id.content).getTop();
		height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight()-top;
	}

	/**
	 * 开始一个异步任务，去加载在文章目录中对的内容到SDCARD上。
	 * @param pageId 页面ID
	 */
	public void StartLoadArticleTask(String pageId) {
		if (mTask != null) {

			try {
				// Cancelling makes onCancelled clear bContinue, so the old task never loads its
				// URL into this view.
				mTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace(); 
			}
		}
		mTask = new LoadArticleTask(pageId, this, mVmag, mVmag2);
		try {

			mTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
			Vmag2.mObserver.vmagParseMessage(1);
		} 
	}

	public void cancelLoadTask() {
		if (mTask != null) {
			mTask.cancel(true);
		}

	}

	public String getPageId() {
		return pageId;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		// A non-zero left edge means the view is not at its resting position. Returning false
		// declines the event instead of letting the WebView scroll.
		if (getLeft() != 0) 

		{ 

			return false; 

		}


		return super.onTouchEvent(e); 
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

}
