/*
 * Stacks a logo image under a circle image in a centred frame and spins the circle as a loading
 * hint. Both constructors build the images and add the logo first, so the circle is drawn over it.
 * onAttachedToWindow sizes both images from this view's layout params. startLoading starts the
 * spin and stopLoading cancels it.
 */
package com.renvilia.reader.txcf.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvilia.reader.myspace.R;

/**
 * 自定义LoadingHint loading的时候显示的图标，包括一个标志和一个转圈圈图片
 */
public class LoadingHintCenterView extends FrameLayout {

	private ImageView circleView;
	private ImageView logoView;
	private SpinAnimation rotateAnimation;
	private int animDuration = 1200;
	private Context hostContext;

	/**
	 * 只有context参数的构造函数
	 */
	public LoadingHintCenterView(Context context) {
		super(context);

		hostContext = context;

		initViews();
		removeAllViews();
		addView(logoView);
		addView(circleView);
	}

	/**
	 * 有attribute参数的构造函数，在Layout xml里使用时才会被调用
	 */
	public LoadingHintCenterView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		hostContext = context;

		initViews();
		removeAllViews();
		addView(logoView);
		addView(circleView);
	}

	/**
	 * 初始化View对象
	 */
	private void initViews() {
		circleView = new ImageView(hostContext);
		setBackgroundFromRaw(circleView, R.drawable.bookshelf_loading_circl);
		logoView = new ImageView(hostContext);
		setBackgroundFromRaw(logoView, R.drawable.cmcc_mainmenu_mobilereader);
		rotateAnimation = new SpinAnimation(animDuration);
	}

	/**
	 * 启动loading动画
	 */
	public void startLoading() {
		// A repeat count of INFINITE keeps the spin going until stopLoading cancels it.
		rotateAnimation.setRepeatMode(-1);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		circleView.startAnimation(rotateAnimation);
	}

	public void setBackgroundFromRaw(View view, int id) {
		// Decodes the resource as a raw stream into a bitmap and sets it as the view's background,
		// so the image stretches to the view's size.
		Bitmap bmp = BitmapFactory.decodeStream(getResources().openRawResource(id));
		view.setBackgroundDrawable(new BitmapDrawable(bmp));
	}

	/**
	 * 停止loading动画
	 */
	public void stopLoading() {
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The 70% logo size is proportional only when the layout params hold exact pixel sizes.
		// For example, 100 by 100 gives a 100 by 100 circle and a 70 by 70 logo.
		int thisHeight = (int) getLayoutParams().height;
		int thisWidth = (int) getLayoutParams().width;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(thisWidth, thisHeight);
		params.gravity = Gravity.CENTER;
		circleView.setLayoutParams(params);
		params = new FrameLayout.LayoutParams((int) (thisWidth * 0.7), (int) (thisHeight * 0.7));
		params.gravity = Gravity.CENTER;
		logoView.setLayoutParams(params);

	}
}
