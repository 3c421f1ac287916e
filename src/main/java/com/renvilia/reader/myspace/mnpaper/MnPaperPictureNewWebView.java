/*
 * A WebView for the new picture viewer with a black background, a PictureNewWebViewClient, and a
 * GestureDetector driven by PictureNewGestureListener. Flip thresholds come from the screen size:
 * width times flipWidthRatio and height times flipHeightRatio. onTouchEvent records down and up
 * positions and times in package-visible fields, then feeds the event to the detector and to
 * normal WebView handling. It does this only while a listener is set and a MnPaperPictureNew
 * instance exists; otherwise every touch is consumed with no effect.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.bplusc.JSWebView;

import java.lang.reflect.Field;

public class MnPaperPictureNewWebView extends JSWebView {

	/* 滑动Web浏览页面 添加变量 */
	protected Context context;
	float downX, downY, upX, upY;
	long downTime, upTime,clickTimeout = 200;
	int flipWidth, flipHeight;
	private static float flipWidthRatio = 0.010416F;
	private static float flipHeightRatio = (float) (0.01f);// 触发翻页的屏高的比例
	private GestureDetector gestureDetector;// 手势检测器
	
	private PaperMarker listener;

	private PictureNewWebViewClient pageClient;
	
	
	/**
	 * 布局文件中使用的构造方法
	 * @param context
	 * @param attrs
	 */
	public MnPaperPictureNewWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		this.context = context;
		pageClient = new PictureNewWebViewClient();
		setWebViewClient(pageClient);
		int screenHeight = CM_Utility.getDisplayMetrics2(context).heightPixels;
		int screenWidth = CM_Utility.getDisplayMetrics2(context).widthPixels;
		
		// The cast truncates. For example, an 800 px tall screen gives 8, and a 480 px wide screen
		// gives 4, since 480 × 0.010416 is 4.99968.
		flipHeight = (int) (screenHeight * flipHeightRatio);
		// 触发翻页的宽度
		flipWidth = (int) (screenWidth * flipWidthRatio);

		Logger.logInfo("MnPaperPictureWebView", "43..flipHeightDistince=" + flipHeight + ", flipWidthDistince=" + flipWidth);

		gestureDetector = new GestureDetector(this.context, new PictureNewGestureListener(this));

	}

	/**
	 * 自定义Zoom控件
	 * @param v
	 */
	public void replaceZoomController(View v) {
		Field zoom = null;
		try {
			// Reflection on a private WebView field that exists only on some platform versions, so
			// NoSuchFieldException is expected there. The replacement controller's buttons are
			// GONE, so the built-in zoom buttons stay hidden. Any failure is printed and leaves
			// the default controller in place.
			zoom = WebView.class.getDeclaredField("mZoomButtonsController");
			zoom.setAccessible(true);
			ZoomButtonsController zoomController = new ZoomButtonsController(v);
			zoomController.getZoomControls().setVisibility(View.GONE);
			try {
				// v must be a WebView for the field to be set. Any other view raises
				// IllegalArgumentException, which is caught.
				zoom.set(v, zoomController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setListener(PaperMarker listener) {
		// Touch handling stays inert until this is called with a non-null listener.
		this.listener = listener;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listener != null && MnPaperPictureNew.getInstance() != null) {// 监听器不为空时处理触摸事件

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				// Wall-clock milliseconds, so upTime minus downTime gives the press duration in
				// ms.
				downTime = System.currentTimeMillis();
				downX = ev.getX();
				downY = ev.getY();// 获取按下的坐标
				break;
			case MotionEvent.ACTION_UP:// 抬起
				upTime = System.currentTimeMillis();
				upX = ev.getX();
				upY = ev.getY();// 获取抬起时的坐标
				break;
			case MotionEvent.ACTION_MOVE:// 移动
				break;
			}
			// The detector sees every event before the WebView's own handling. Its return value is
			// ignored, and the WebView's result is returned.
			gestureDetector.onTouchEvent(ev);// 将手势事件传递至手势检测器GestureDetector
			return super.onTouchEvent(ev);
		} else {
			// Returning true without calling super swallows the touch: no scrolling, zooming or
			// link clicks happen.
			return true;
		}
	}
	
}
