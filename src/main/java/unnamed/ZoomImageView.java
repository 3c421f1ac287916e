/*
 * ImageView that draws a bitmap through its own displayMatrix. It lets the user pan with one
 * finger, pinch-zoom with two, and tap the left or right third to make a PageFlipView turn pages.
 * Touches reach it only through the public handleTouch; at each gesture start it copies
 * displayMatrix into savedMatrix, rebuilds workMatrix from that snapshot on every move, and copies
 * workMatrix back to displayMatrix only when isOutOfBounds allows. mode is 1 after the first
 * finger, 2 after a second, and 0 after a finger lifts. setBitmaps can queue a replacement bitmap
 * that is swapped in on the next two-finger touch.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {

	/**
	 * Position of the first finger at ACTION_DOWN; it serves both for the tap test and as the
	 * origin of single-finger drags.
	 */
	float downX = 0, downY = 0;
	//缩放使用的手势尺度定义
	PointF startPoint = new PointF();
	/**
	 * Midpoint between the two fingers when the second one goes down; it is the pivot for every
	 * pinch-zoom step.
	 */
	PointF midPoint = new PointF();
	/**
	 * Finger spacing when the second finger goes down. Each move scales by the current spacing
	 * divided by this; for example, 300px now over 200px at the start gives 1.5x.
	 */
	float startDistance = 1f;
	float startRotation = 0;
	/**
	 * The matrix onDraw uses; moves copy workMatrix into it only after the candidate passes the
	 * bounds check.
	 */
	public Matrix displayMatrix = new Matrix();
	/**
	 * Scratch matrix holding the candidate transform for the current gesture step.
	 */
	Matrix workMatrix = new Matrix();
	/**
	 * Snapshot of displayMatrix taken at the gesture start; every move restarts from it so that
	 * steps do not compound.
	 */
	Matrix savedMatrix = new Matrix();

	public int mode = 0;
	boolean outOfBounds = false;	//图片超出边界

	Bitmap bitmap;	//图片的 位图对象
	/**
	 * Replacement bitmap set by setBitmaps; it becomes bitmap on the next second-finger down.
	 */
	Bitmap newBitmap;
	
	private boolean pendingScale;	//本向量用于，让新图片在切换时按照模板页的图片比例进行缩放
	private float initialScale;		//本变量记录，新图片当前尺寸到模板页图片尺寸的缩放比例

	int viewWidth; // screen or parent width...
	int viewHeight; // screen or parent height...

	/**
	 * Receives turnBackward and turnForward on taps; when it is null, taps do nothing.
	 */
	PageFlipView listener;
	//构造函数
	public ZoomImageView(Context context, int viewWidth, int viewHeight,
			PageFlipView l) {
		super(context);
		
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.listener = l;
	}

	//边界处理，在平移动作后生效，让图片边缘不在界面内留出空白。
	private void clampMatrix() {

		// A bitmap point (x, y) maps to screen (v[0]x + v[1]y + v[2], v[3]x + v[4]y + v[5]). An
		// edge is pulled to the view edge only when the image is wider or taller than the view and
		// a gap would show. For example, ulx 40 with a 1200px-wide image in a 720px view shifts
		// the image left by 40.
		float[] currentFrame = new float[9];
		// called after scroll gestures
		// ensures that image doesn't display outside its bounds

		workMatrix.getValues(currentFrame);
		// These points are the corners of the image according to the current
		// workMatrix
		float ulx = currentFrame[0] * 0 + currentFrame[1] * 0 + currentFrame[2];
		float uly = currentFrame[3] * 0 + currentFrame[4] * 0 + currentFrame[5];
		float urx = currentFrame[0] * (float) bitmap.getWidth()
				+ currentFrame[1] * 0 + currentFrame[2];
		float ury = currentFrame[3] * (float) bitmap.getWidth()
				+ currentFrame[4] * 0 + currentFrame[5];
		float llx = currentFrame[0] * 0 + currentFrame[1]
				* (float) bitmap.getHeight() + currentFrame[2];
		float lly = currentFrame[3] * 0 + currentFrame[4]
				* (float) bitmap.getHeight() + currentFrame[5];
		float lrx = currentFrame[0] * (float) bitmap.getWidth() + currentFrame[1]
				* (float) bitmap.getHeight() + currentFrame[2];
		float lry = currentFrame[3] * (float) bitmap.getWidth() + currentFrame[4]
				* (float) bitmap.getHeight() + currentFrame[5];

		// now we have 4 vertices of the mapped picture

		// we need to make sure that they stay within the drawable area.
		if ((ulx > 0.0f) && (urx - ulx > viewWidth)) { // 边界左,即图片宽度大于此界面
			workMatrix.postTranslate(-ulx, 0.0f);
			displayMatrix.set(workMatrix);
			invalidate();

		}

		if ((uly > 0) && (lly - uly > viewHeight)) { // top
			workMatrix.postTranslate(0.0f, -uly);
			displayMatrix.set(workMatrix);
			invalidate();

		}

		// Right edge: when the image is wider than the view and its right edge sits inside it,
		// shift right by the gap; for example, urx 680 in a 720px view moves 40px right.
		if (urx < viewWidth && urx - ulx > viewWidth) { // right
			workMatrix.postTranslate(viewWidth - urx, 0.0f);
			displayMatrix.set(workMatrix);
			invalidate();

		}

		// Bottom counterpart of the right-edge rule, moving the image down by viewHeight - lry.
		if (lry < viewHeight && lly - uly > viewHeight) { // bottom border
			workMatrix.postTranslate(0.0f, viewHeight - lry);
			displayMatrix.set(workMatrix);
			invalidate();

		}

	}

	/**
	 * Uses pointers 0 and 1, so the event must carry at least two pointers.
	 */
	private void computeMidPoint(PointF midpoint, MotionEvent event) {
		midpoint.set((event.getX(0) + event.getX(1)) / 2,
				(event.getY(0) + event.getY(1)) / 2);
	}

	private float spacing(MotionEvent event) {// Determine the space between the
												// first
		// two fingers

		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Euclidean distance; for example, offsets of 300 and 400 give 500.
		return (float) Math.sqrt(x * x + y * y);

	}

	/**
	 * Rejects a candidate workMatrix in two cases. First, the mapped top edge is shorter than a
	 * third of the view width or longer than three times it. Second, all four corners lie in the
	 * outer third on one side. With viewWidth 720 (integer thirds 240 and 480), a 200px-wide image
	 * is rejected, and so is an image whose corners all have x below 240.
	 */
	private boolean isOutOfBounds() {

		boolean isOut = false;
		float[] currentFrame = new float[9];
		workMatrix.getValues(currentFrame);
		// These points are the corners of the image according to the current
		// workMatrix
		float ulx = currentFrame[0] * 0 + currentFrame[1] * 0 + currentFrame[2];
		float uly = currentFrame[3] * 0 + currentFrame[4] * 0 + currentFrame[5];
		float urx = currentFrame[0] * (float) bitmap.getWidth()
				+ currentFrame[1] * 0 + currentFrame[2];
		float ury = currentFrame[3] * (float) bitmap.getWidth()
				+ currentFrame[4] * 0 + currentFrame[5];
		float llx = currentFrame[0] * 0 + currentFrame[1]
				* (float) bitmap.getHeight() + currentFrame[2];
		float lly = currentFrame[3] * 0 + currentFrame[4]
				* (float) bitmap.getHeight() + currentFrame[5];
		float lrx = currentFrame[0] * (float) bitmap.getWidth() + currentFrame[1]
				* (float) bitmap.getHeight() + currentFrame[2];
		float lry = currentFrame[3] * (float) bitmap.getWidth() + currentFrame[4]
				* (float) bitmap.getHeight() + currentFrame[5];

		// Length of the mapped top edge, which is the displayed image width.
		double distance = Math.sqrt((ulx - urx) * (ulx - urx) + (uly - ury)
				* (uly - ury));
		if (distance < viewWidth / 3 || distance > viewWidth * 3) {

			isOut = true;

		} else if ((ulx < viewWidth / 3) && (urx < viewWidth / 3)
				&& (llx < viewWidth / 3) && (lrx < viewWidth / 3)) {

			isOut = true;

		} else if ((ulx > viewWidth * 2 / 3) && (urx > viewWidth * 2 / 3)
				&& (llx > viewWidth * 2 / 3) && (lrx > viewWidth * 2 / 3)) {

			isOut = true;

		} else if ((uly < viewHeight / 3) && (ury < viewHeight / 3)
				&& (lly < viewHeight / 3) && (lry < viewHeight / 3)) {

			isOut = true;

		} else if ((uly > viewHeight * 2 / 3) && (ury > viewHeight * 2 / 3)
				&& (lly > viewHeight * 2 / 3) && (lry > viewHeight * 2 / 3)) {

			isOut = true;

		}

		return isOut;
	}

	/** Determine the amount to rotate. * */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		// atan2 gives the angle of the line between the fingers in radians, from -pi to pi,
		// returned as degrees.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	// sets the bitmap to display in this imageview
	public void setBitmaps(Bitmap bmp, Bitmap newBmp) {
		// bmp must not be null whenever newBmp is given, since the scale divides bmp's width by
		// newBmp's width.
		this.bitmap = bmp;
		this.newBitmap = newBmp;
		
		if(newBitmap != null){
			//计算模板实例的当前尺寸 到 新实例的尺寸 的缩放比例，并记录下来
			initialScale = (float) bitmap.getWidth() * 1.0f / (float) newBitmap.getWidth();
			// For example, a 1080px-wide current bitmap and a 540px-wide new one give an
			// initialScale of 2, so the new bitmap shows at the old bitmap's on-screen width.
			pendingScale = true;
		}
	}	
	/**
	 * Handles one touch event and always returns true, so the rest of the gesture keeps arriving.
	 * Taps and drags use only the first pointer's coordinates.
	 */
	public boolean handleTouch(MotionEvent event)		// touch callback
	{	
		// Masking strips the pointer index, so second-finger down and up events match the POINTER
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// down事件，记录状态，记录起点
			mode = 1;
			downX = event.getX();
			downY = event.getY();
			// The snapshot is taken before any change, so later moves are measured from the
			// transform at the gesture start.
			savedMatrix.set(displayMatrix);
			// 不可在down进行图像变换，首先需要判定动作
			break;
		// With viewWidth 720, a tap at x below 240 turns backward, one above 480 (viewWidth / 3 *
		// 2 in integer math) turns forward, and the middle third does nothing.
		case MotionEvent.ACTION_UP:
			// Single-finger movement under 10 pixels counts as a tap rather than a drag.
			if (mode == 1 && ((Math.abs(event.getX() - downX) < 10))
					&& (Math.abs(event.getY() - downY)) < 10) {

				//点击左侧三分之一 前翻页
				if (downX < viewWidth / 3) {

					if (listener != null) {

						listener.turnBackward();
					}

				}

				//点击右侧三分之一 后翻页
				else if (downX > (viewWidth / 3 * 2)) {

					if (listener != null) {
						listener.turnForward();
					}
				}

			} else {

				// Not a tap. After a drag (mode 1), an image smaller than the view on both axes is
				// re-centred; otherwise at most one edge gap is closed, and the first matching
				// check wins because each one breaks. When mode is 0, as after a pinch ends,
				// nothing changes.
				float[] currentFrame = new float[9];

				workMatrix.getValues(currentFrame);

				// These points are the corners of the image according to the
				// current
				// workMatrix
				float ulx = currentFrame[0] * 0 + currentFrame[1] * 0
						+ currentFrame[2];
				float uly = currentFrame[3] * 0 + currentFrame[4] * 0
						+ currentFrame[5];
				float urx = currentFrame[0] * (float) bitmap.getWidth()
						+ currentFrame[1] * 0 + currentFrame[2];
				float lly = currentFrame[3] * 0 + currentFrame[4]
						* (float) bitmap.getHeight() + currentFrame[5];
				float lry = currentFrame[3] * (float) bitmap.getWidth() + currentFrame[4]
						* (float) bitmap.getHeight() + currentFrame[5];

				if (mode == 1) {

					if (lly - uly < viewHeight && urx - ulx < viewWidth) {
						// image ulx + (urx - ulx) / 2
						float transX = viewWidth / 2
								- ((urx - ulx) / 2 + ulx);
						float transY = viewHeight / 2
								- ((lly - uly) / 2 + uly);
						workMatrix.postTranslate(transX, transY);
						displayMatrix.set(workMatrix);
						invalidate();
						// center
						break;

					}

					if (ulx > 0.0f && (urx - ulx > viewWidth)) { // 边界左,即图片宽度大于此界面
						workMatrix.postTranslate(-ulx, 0.0f);
						displayMatrix.set(workMatrix);
						invalidate();
						break;
					}

					if (uly > 0 && (lly - uly > viewHeight)) { // top
						workMatrix.postTranslate(0.0f, -uly);
						displayMatrix.set(workMatrix);
						invalidate();
						break;
					}

					if (urx < viewWidth && urx - ulx > viewWidth) { // right
						workMatrix.postTranslate(viewWidth - urx, 0.0f);
						displayMatrix.set(workMatrix);
						invalidate();
						break;
					}

					if (lry < viewHeight && lly - uly > viewHeight) { // bottom
																		// border
						workMatrix.postTranslate(0.0f, viewHeight - lry);
						displayMatrix.set(workMatrix);
						invalidate();
						break;
					}
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:// 移动时进行处理

			if (mode == 2) {

				// Starting from the snapshot makes the scale relative to the gesture start rather
				// than multiplied step after step.
				workMatrix.set(savedMatrix);
				float scale = (spacing(event)) / startDistance;// 得到缩放倍数
				workMatrix.postScale(scale, scale, midPoint.x, midPoint.y);// 缩放

				//边界越界检查通过，方可移动
				outOfBounds = isOutOfBounds();
				if (!outOfBounds) {
					displayMatrix.set(workMatrix);
					invalidate();
				}

			} else if (mode == 1) { // 单指拖动

				// Starting from the snapshot makes the translation the total finger offset from
				// downX and downY rather than a per-event delta.
				workMatrix.set(savedMatrix);
				float[] currentFrame = new float[9];

				workMatrix.getValues(currentFrame);

				//局部变量，保存图片各角坐标
				float ulx = currentFrame[0] * 0 + currentFrame[1] * 0
						+ currentFrame[2];
				float rulx = currentFrame[0] * (float) bitmap.getWidth() + currentFrame[1]
						* 0 + currentFrame[2];
				float ruly = currentFrame[3] * (float) bitmap.getWidth() + currentFrame[4]
						* 0 + currentFrame[5];
				float rlry = currentFrame[3] * (float) bitmap.getWidth() + currentFrame[4]
						 * (float) bitmap.getHeight() + currentFrame[5];


				//优化拖动移动方式
				//逻辑解释：如果整个图片的宽度小于屏幕宽带，则不能拖动X轴
				//整个图片的高度，小于屏幕长度，则不能拖动Y轴
				if(((rulx-ulx) <= viewWidth) && ((rlry-ruly) <= viewHeight)){
					// The image fits on both axes, so the drag leaves it where it was.
					workMatrix.postTranslate(0.0f, 0.0f);
				}else if((rlry-ruly) <= viewHeight){
					workMatrix.postTranslate(event.getX() - downX, 0.0f);
				}else if((rulx-ulx) <= viewWidth){
					workMatrix.postTranslate(0.0f, event.getY() - downY);
				}else{
					workMatrix.postTranslate(event.getX() - downX,
							event.getY() - downY);
				}
				
				//边界越界检查
				clampMatrix();
				//边界越界检查 通过，方可移动
				outOfBounds = isOutOfBounds();
				if (!outOfBounds) {

					displayMatrix.set(workMatrix);
					invalidate();
				}

			}

			break;
		case MotionEvent.ACTION_POINTER_DOWN:// 第二个点按下
			mode = 2;
			// The spacing at this moment becomes the 1.0x reference for the pinch.
			startDistance = spacing(event);
			startRotation = rotation(event);
			// A queued replacement takes effect here. It is drawn from now on, scaled once by
			// initialScale, and its centre moved to the view centre. newBitmap is not cleared, so
			// each later second-finger touch re-centres it again, while pendingScale keeps the
			// scale to a single time.
			if (newBitmap != null) {
				bitmap = newBitmap;
				
				if(pendingScale){
					displayMatrix.postScale(initialScale, initialScale);
					pendingScale = false;
				}

				// 把图片中心移到界面中心
				float[] currentFrame = new float[9];
				displayMatrix.getValues(currentFrame);

				float ulx = currentFrame[0] * 0 + currentFrame[1] * 0
						+ currentFrame[2];
				float uly = currentFrame[3] * 0 + currentFrame[4] * 0
						+ currentFrame[5];
				float urx = currentFrame[0] * (float) bitmap.getWidth() 
						+ (float) bitmap.getWidth() * 0 + currentFrame[2];
				float lly = currentFrame[3] * 0 + currentFrame[4]
						* (float) bitmap.getHeight() + currentFrame[5];

				float transX = viewWidth / 2 - ((urx - ulx) / 2 + ulx);
				float transY = viewHeight / 2 - ((lly - uly) / 2 + uly);

				displayMatrix.postTranslate(transX, transY);

				invalidate();

			}
			// The snapshot is taken after any swap and centring, so the pinch starts from the
			// adjusted transform.
			savedMatrix.set(displayMatrix);
			computeMidPoint(midPoint, event);

			break;
		case MotionEvent.ACTION_POINTER_UP:

			float ulx = 0;
			float uly = 0;
			float urx = 0;
			
			float lly = 0;
			
			//锁图片中心位置
			float[] currentFrame = new float[9];
			workMatrix.getValues(currentFrame);
			// These points are the corners of the image according to the
			// current workMatrix
			ulx = currentFrame[0] * 0 + currentFrame[1] * 0
					+ currentFrame[2];
			uly = currentFrame[3] * 0 + currentFrame[4] * 0
					+ currentFrame[5];
			urx = currentFrame[0] * (float) bitmap.getWidth()
					+ currentFrame[1] * 0 + currentFrame[2];
			lly = currentFrame[3] * 0 + currentFrame[4]
					* (float) bitmap.getHeight() + currentFrame[5];
			//图片中心点
			float clx = ulx + (urx - ulx) / 2;
			float cly = uly + (lly - uly) / 2;
			//界面中心点
			float cArea = viewWidth / 2;
			float cAreaY = viewHeight / 2;
			// After a pinch, the image is moved so its centre meets the view centre, if the last
			// workMatrix passes the bounds check. For example, a centre at (300, 500) in a
			// 720x1280 view moves by (60, 140).
			if (mode == 2) {

				outOfBounds = isOutOfBounds();
				if (!outOfBounds) {
				//移动图片中心点
				workMatrix.postTranslate(cArea - clx, cAreaY - cly);
				displayMatrix.set(workMatrix);
				invalidate();
				}
			}
			// Lifting either finger ends the gesture: with mode 0, moves and the final ACTION_UP
			// change nothing until a new ACTION_DOWN.
			mode = 0;
			break;

		}
		return true; // indicate 'we handled it'
	}

	/**
	 * Draws only the stored bitmap through displayMatrix and does not call ImageView's own
	 * drawing; nothing appears until a bitmap is set.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.save();
			canvas.drawBitmap(bitmap, displayMatrix, null);
			canvas.restore();
		}
	}
}
