/*
 * Plays a full-screen book-cover opening animation, taking its geometry and cover image from
 * Intent extras. onCreate finishes at once when LocalBookShelf has no instance. Otherwise it
 * registers the static instance, renders a CMCanvasDraw page into a bitmap of the frame size, and
 * adds a BookCoverAnimView built from the cover and that page. Other code forwards results to
 * handleActivityResult, which plays the open step for request code 0xff. Key and touch events are
 * swallowed while it runs, and onDestroy recycles both bitmaps.
 */
package com.renvilia.reader.txcf.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.localbookshelf.LocalBookShelf;
import com.renvilia.reader.myspace.Logger;

public class CMBookAnimActivity extends Activity {

	/**
	 * Set only once onCreate gets past the LocalBookShelf check, and cleared again in onDestroy.
	 */
	private static CMBookAnimActivity instance;

	private BookCoverAnimView flipView;

	private Bitmap pageBitmap;
	private Bitmap coverBitmap;

	/**
	 * Draws the view straight onto a new RGB_565 bitmap of frameWidth by frameHeight, so onCreate
	 * must have read both extras first. Bitmap.createBitmap throws for a zero width or height,
	 * which is what a missing extra yields.
	 */
	private Bitmap getViewBitmap(View view) {
		view.clearFocus();
		view.setPressed(false);
		Logger.logDebug("a", "getViewBitmap framewidth=" + frameWidth
				+ "#frameheight" + frameHeight);
		Bitmap bitmap = Bitmap.createBitmap(frameWidth, frameHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	public static CMBookAnimActivity getInstance() {
		return instance;
	}

	/**
	 * This is public rather than an override, so a caller must pass results in. Any other request
	 * code only reaches super, and without an animation view the activity just finishes.
	 */
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		Logger.logDebug("a", "i'm onActivityResult resultCode = " + resultCode);
		if (requestCode == 0xff) {
			if (flipView != null) {
				flipView.playOpen();
			} else {
				CMBookAnimActivity.this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes every key, back included, so no key reaches the normal handling
		// while this activity is shown.
		return true;
	}

	int frameWidth;
	int frameHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug("a", "i'm onCreate ");
		// Window features must be requested before any content is added, which happens later in
		// addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (LocalBookShelf.getInstance() == null) {
			CMBookAnimActivity.this.finish();
			return;
		}
		instance = this;
		AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();
		int x = getIntent().getIntExtra("posx", 0);
		int item = getIntent().getIntExtra("position", 0);
		int y = getIntent().getIntExtra("posy", 0);

		frameWidth = getIntent().getIntExtra("framewidth", 0);

		frameHeight = getIntent().getIntExtra("frameheight", 0);
		coverBitmap = getIntent().getParcelableExtra("cover");
		Rect rect = new Rect();

		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		getWindow().findViewById(Window.ID_ANDROID_CONTENT).measure(0, 0);

		CMCanvasDraw canvas = new CMCanvasDraw(this, frameWidth, frameHeight);
		pageBitmap = this.getViewBitmap(canvas);

		flipView = new BookCoverAnimView(this, x, y, frameWidth, frameHeight,
				1000, new BitmapDrawable(coverBitmap),
				pageBitmap == null ? getResources().getDrawable(
						R.drawable.flipbook_anim_bontent) : new BitmapDrawable(
						pageBitmap), mInterpolator, item);
		flipView.setBackgroundDrawable(null);
		this.addContentView(flipView, new ViewGroup.LayoutParams(frameWidth, frameHeight));
	}

	@Override
	protected void onDestroy() {
		Logger.logDebug("a", "i'm onDestroying");
		if (instance == this) {
			instance = null;
		}

		// 表皮
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
			coverBitmap = null;
		}

		// 内容页
		if (pageBitmap != null && !pageBitmap.isRecycled()) {
			pageBitmap.recycle();
			pageBitmap = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true so touches that no child handled count as consumed.
		return true;
	}

}
