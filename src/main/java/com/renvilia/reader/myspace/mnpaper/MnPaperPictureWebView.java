/*
 * A WebView for MnPaperPicture with a black background, a PictureWebViewClient, and a
 * GestureDetector driven by PictureGestureListener. Flip thresholds are screen width times
 * flipWidthRatio and screen height times one eighth. onCallBack maps the page's zoom and noZoom
 * actions onto the listener's zoomIn and zoomOut, which lets the page switch pinch zoom on the
 * activity. Touches go to the detector and the WebView only while a listener is set and a
 * MnPaperPicture instance exists.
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
import com.renvilia.reader.txcf.bplusc.BPlusCWebView;
import com.renvilia.reader.txcf.bplusc.JSWebView;

import java.lang.reflect.Field;
import java.util.HashMap;

public class MnPaperPictureWebView extends JSWebView {

	/* 滑动Web浏览页面 添加变量 */
	protected Context context;
	int flipWidth;
	private int flipHeight;
	private static float flipWidthRatio = 0.020833F;
	/**
	 * Example: an 800 px tall screen gives 100, and a 480 px wide screen gives 9, since 480 ×
	 * 0.020833 is 9.99984 and the cast truncates.
	 */
	private static float flipHeightRatio = (float) (1f / 8);// 触发翻页的屏高的比例
	private GestureDetector gestureDetector;// 手势检测器
	PaperViewControl listener;
	private PictureWebViewClient pageClient;

	/**
	 * 布局文件中使用的构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public MnPaperPictureWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		this.context = context;
		// The client is kept in a field as well as installed, so it stays reachable from this
		// view.
		pageClient = new PictureWebViewClient();
		setWebViewClient(pageClient);
		int screenHeight = CM_Utility.getDisplayMetrics2(context).heightPixels;
		int screenWidth = CM_Utility.getDisplayMetrics2(context).widthPixels;

		flipHeight = (int) (screenHeight * flipHeightRatio);
		// 触发翻页的宽度
		flipWidth = (int) (screenWidth * flipWidthRatio);

		Logger.logInfo("MnPaperPictureWebView", "43..flipHeightDistince=" + flipHeight + ", flipWidthDistince=" + flipWidth);

		gestureDetector = new GestureDetector(this.context, new PictureGestureListener(this));

	}

	/**
	 * 自定义Zoom控件
	 * 
	 * @param v
	 */
	public void replaceZoomController(View v) {
		Field zoom = null;
		try {
			// Reflection on a private WebView field that exists only on some versions. On success,
			// the replacement controller keeps its zoom buttons GONE. Any failure is printed and
			// ignored.
			zoom = WebView.class.getDeclaredField("mZoomButtonsController");
			zoom.setAccessible(true);
			ZoomButtonsController zoomController = new ZoomButtonsController(v);
			zoomController.getZoomControls().setVisibility(View.GONE);
			try {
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
	 * 
	 * @param listener
	 */
	public void setListener(PaperViewControl listener) {
		// MnPaperPicture passes itself here. onCallBack and onTouchEvent both depend on this being
		// set.
		this.listener = listener;

	}

	@Override
	public void onCallBack(BPlusCWebView.Actions actions, HashMap data) {
		// The base JSWebView handles the action first. Exceptions from the dispatch, including a
		// null listener, are printed and swallowed.
		super.onCallBack(actions, data);
		try {
			switch (actions) {
			case zoom:
				listener.zoomIn();
				break;
			case noZoom:
				listener.zoomOut();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listener != null && MnPaperPicture.getInstance() != null) {// 监听器不为空时处理触摸事件
			// The detector sees every event first, and the WebView's own result is what gets
			// returned.
			gestureDetector.onTouchEvent(ev);// 将手势事件传递至手势检测器GestureDetector
			return super.onTouchEvent(ev);
		} else {
			// The touch is consumed without reaching the WebView, so the page cannot scroll or
			// zoom until the activity and listener exist.
			return true;
		}
	}

}
