/*
 * Paints a page image: an opaque light grey fill, a nine-patch frame stretched over the whole
 * canvas, and a picture of fixed dimensions centred in the width and height given to the sized
 * constructor. CMBookAnimActivity draws one into a bitmap for its page.
 */
package com.renvilia.reader.txcf.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.R;

public class CMCanvasDraw extends LinearLayout {

	NinePatch frameNinePatch;

	Bitmap contentBitmap;

	Bitmap picBitmap;

	private Rect bgRect, picRect;

	int canvasWidth, canvasHeight, picWidth, picHeight;

	/**
	 * Only this constructor sets the canvas and picture sizes. The XML constructor leaves them at
	 * 0, so its picture is drawn into an empty rect.
	 */
	public CMCanvasDraw(Context context, int width, int height) {
		super(context);
		loadBitmaps();
		canvasWidth = width;
		canvasHeight = height;
		picWidth = (int) getResources().getDimension(R.dimen.flipbook_anim_pic_width);
		picHeight = (int) getResources().getDimension(R.dimen.flipbook_anim_pic_height);
	}

	public CMCanvasDraw(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		loadBitmaps();
	}

	/**
	 * Both resources are decoded again on every call. The NinePatch is built from the chunk stored
	 * in the decoded content bitmap, so the frame stretches by its nine-patch rules.
	 */
	private void loadBitmaps() {
		contentBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.flipbook_anim_bontent);

		frameNinePatch = new NinePatch(contentBitmap,
				contentBitmap.getNinePatchChunk(), "flipbook_anim_bontent"); // 缩放图片
		picBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flipbook_anim_pic);

		bgRect = new Rect();
		picRect = new Rect();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawARGB(255, 236, 236, 236);
		// The frame covers the whole canvas, so it scales to whatever size the page is drawn at.
		bgRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
		frameNinePatch.draw(canvas, bgRect);
		// Both bitmaps are recycled when the view is detached and loaded again when it is attached.
		// For example, canvas 300 wide and picture 100 wide puts the picture at x = 100.
		canvas.translate((canvasWidth - picWidth) / 2.0f, (canvasHeight - picHeight) / 2.0f);
		picRect.set(0, 0, picWidth, picHeight);
		canvas.drawBitmap(picBitmap, null, picRect, null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (contentBitmap.isRecycled() || picBitmap.isRecycled()) {
			loadBitmaps();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		contentBitmap.recycle();
		picBitmap.recycle();
	}

}
