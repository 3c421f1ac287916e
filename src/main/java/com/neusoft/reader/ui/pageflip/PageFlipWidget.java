/*
 * A custom View that draws an animated page curl between page bitmaps supplied by its owner and
 * reports turns through a FlipListener. The caller sets the page rectangle with
 * setCornersFromRect, hands over bitmaps with setPages or setAllPages, then either feeds touches
 * to handleTouch or starts a flip with startFlipForward or startFlipAuto. Each onDraw runs
 * computeCurve to derive fold, control and Bézier points from touchPoint and the dragged corner.
 * It then paints the pages under the curl, the strip left beside the fold, the edge shadows and
 * the mirrored back of the page. On release a Scroller carries touchPoint onward, dispatchDraw
 * copies each step back into it, and when the scroll ends resetFlip recycles the bitmaps and hides
 * the view.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

class PageFlipWidget extends View{

	/**
	 * Built once in initGradients, then re-bounded and rotated on every frame; the Fwd or Rev
	 * variant of a pair is picked by isLeftFlip.
	 */
	private GradientDrawable leftShadow, rightShadow, topShadow, bottomShadowRev, backShadow;
	private GradientDrawable leftFoldGradientFwd, rightFoldGradientFwd;
	private GradientDrawable leftFoldGradientRev, rightFoldGradientRev;
	// corners of the page
	private PointF leftBottom = new PointF();
	private PointF rightBottom = new PointF();
	private PointF rightTop = new PointF();
	private PointF leftTop = new PointF();
	private PointF midTop = new PointF();
	private PointF midBottom = new PointF();
	/**
	 * Finger or animated position in view coordinates; handleTouch, dispatchDraw and computeCurve
	 * all write it, and computeCurve may pull it back toward the corner.
	 */
	private PointF touchPoint = new PointF();
	/**
	 * After selectCorner this refers to the very same PointF as one of the four corners, not a
	 * copy, so it follows any change to that corner.
	 */
	private PointF activeCorner = new PointF();
	/**
	 * Where the perpendicular bisector of the finger-to-corner segment meets the corner's
	 * horizontal edge (A) and vertical edge (B); they are the quadratic control points of the two
	 * curl edges and fix the fold line.
	 */
	private PointF controlPointA = new PointF();
	private PointF controlPointB = new PointF();
	/**
	 * Start points of the two curl curves, placed half the corner-to-control distance beyond A and
	 * B respectively.
	 */
	private PointF foldStart = new PointF();
	private PointF foldEnd = new PointF();
	/**
	 * End points of the two curves, where the line from the finger through each control point
	 * meets the foldStart–foldEnd line.
	 */
	private PointF curveStartA = new PointF();
	private PointF curveStartB = new PointF();
	/**
	 * Points at t = 0.5 on the two quadratic curves, used as the inner corners of the clip
	 * polygons.
	 */
	private PointF bezierA = new PointF();
	private PointF bezierB = new PointF();

	/**
	 * Stays -1 until handleTouch or a start method sets it; selectCorner treats any value other
	 * than 0, 1 or 2, including -1, as the left-bottom corner.
	 */
	private int flipMode = -1;
	/**
	 * Raw x of ACTION_DOWN, taken before clamping and offsets; startFlipAnimation compares it with
	 * the released touchPoint.x to choose the direction.
	 */
	private float touchDownX;
	/**
	 * Diagonal of the page bitmap, with the width doubled for two-page landscape, so rotated
	 * shadows are long enough to cross the whole page.
	 */
	private float shadowLength;
	private float foldAngle = 0;
	private float halfPageWidth;
	/**
	 * Corner-to-finger distance; drawFoldShade makes its shade a quarter of this wide.
	 */
	private float dragDistance;

	private Bitmap currentBitmap = null;
	private Bitmap nextBitmap = null;
	private Bitmap backBitmap = null;
	private Bitmap staticBitmap = null;

	private FlipListener flipListener = null;
	private boolean isLeftFlip;
	private boolean isSingleMode = false;
	private boolean isBottomFlip;
	private boolean isLandscape = false;
	private boolean isPending = false;
	public boolean isEnabled = true;
	private boolean drawStaticPages = false;
	/**
	 * When true, startFlipAnimation reports no turn and always sends the page back toward its
	 * start.
	 */
	private boolean flipLocked;
	/**
	 * Pins y in handleTouch for modes 1 and 3, skips the y rescale in portrait computeCurve and
	 * selects the horizontal-only animation branches.
	 */
	private boolean isLockedY;
	/**
	 * True from startScrollAnimation until dispatchDraw finds the scroller finished and calls
	 * resetFlip.
	 */
	private boolean isScrolling;
	private int touchOffsetY = 0;
	private int touchOffsetX = 0;
	// 4112: idle, 4128: touched, 4144: animating
	private int touchState = 4112;
	/**
	 * Set only through setOrientation; onDraw, startFlipAnimation and startFlipAuto read it, while
	 * drawPageCurl and drawFlippedPage use the view size or the resource configuration instead.
	 */
	private int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * touchPoint as left by computeCurve's adjustments; non-locked release animations start here
	 * so the curl does not jump back to the raw finger position.
	 */
	private PointF anchorPoint = new PointF();
	/**
	 * 3x3 values in Matrix.setValues order; only entries 0, 1, 3 and 4 are overwritten, so the
	 * translation entries stay 0 and the pivot is applied by pre/post translation.
	 */
	private float[] matrixValues = { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };

	private Scroller scroller;
	private Matrix pageMatrix;
	private Paint paint;
	private Path foldClipPath;

	/**
	 * Row-major 4x5 ColorMatrix arrays; setPageBackgroundColor picks one, and the resulting
	 * colorFilter is applied only while drawing the mirrored back page.
	 */
	private final float[] dayMatrix = { 0.5f, 0.0f, 0.0f, 0.0f, 150f, 0.0f,
			0.55f, 0.0f, 0.0f, 150f, 0.0f, 0.0f, 0.55f, 0.0f, 150f, 0.0f, 0.0f,
			0.0f, 0.4f, 0.0f };
	private final float[] nightMatrix = { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
			1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.1f, 0.1f,
			0.1f, 0.05f, 0.0f };
	private final float[] defaultMatrix = { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
			0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
			0.0f, 0.0f, 0.8f, 0.0f };
	/** 是否开启双页模式 */
	private final boolean isTwoSided = true;
	private Context context;
	private int frameCount = 0;
	private long fpsTimestamp = 0L;
	/**
	 * The region of the page cut away by the curl, rebuilt each frame in drawPageCurl and read as
	 * a clip by every drawing helper after it.
	 */
	private Path pageClipPath;
	private ColorMatrixColorFilter colorFilter;
	/**
	 * Painted under the mirrored page and compared against fixed constants to decide whether
	 * shadows are drawn.
	 */
	private int backgroundColor = 0xFFDBDBDB;

	public PageFlipWidget(Context context) {
		super(context);
		// The context must be stored before init, which passes it to the Scroller.
		this.context = context;
		init();
	}

	public PageFlipWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Intersects the line through finger and edgeControl with the line through bottomEdge and
	 * topEdge. For example, finger (0,0) and control (2,2) give slope 1 and intercept 0; edges
	 * (0,2) and (2,0) give slope -1 and intercept 2; x = (2 - 0) / (1 + 1) = 1, y = 1.
	 */
	private PointF computeIntersection(PointF finger, PointF edgeControl,
			PointF bottomEdge, PointF topEdge) {
		// compute a line intersection
		PointF intersection = new PointF();

		// Both lines are put in slope-intercept form, so neither may be vertical or parallel to
		// the other; float division then yields infinity or NaN rather than throwing.
		float fingerToEdgeSlope = (edgeControl.y - finger.y)
				/ (edgeControl.x - finger.x);
		float bottomEdgeYIntercept = (finger.x * edgeControl.y - edgeControl.x
				* finger.y)
				/ (finger.x - edgeControl.x);

		float slope2 = (topEdge.y - bottomEdge.y) / (topEdge.x - bottomEdge.x);
		float yIntercept2 = (bottomEdge.x * topEdge.y - topEdge.x
				* bottomEdge.y)
				/ (bottomEdge.x - topEdge.x);

		intersection.x = (yIntercept2 - bottomEdgeYIntercept)
				/ (fingerToEdgeSlope - slope2);
		intersection.y = fingerToEdgeSlope * intersection.x
				+ bottomEdgeYIntercept;
		return intersection;
	}

	/**
	 * Sets all six reference points from the four arguments exactly as assigned here. When called
	 * from setCornersFromRect with a rect whose left is 0, both left and right corners share x =
	 * right, and the mid points sit at right / 2 by integer division. touchPoint is reset onto
	 * leftBottom.
	 */
	private void setCorners(int width, int height, int pageMargins,
			int currentPage) {
		leftBottom.set(pageMargins, currentPage);
		rightBottom.set(width + pageMargins, currentPage);
		midTop.set((pageMargins + width) / 2, height);
		midBottom.set((pageMargins + width) / 2, currentPage);
		rightTop.set(width + pageMargins, height);
		leftTop.set(pageMargins, height);
		touchPoint.set(leftBottom.x, leftBottom.y);
	}

	/**
	 * Scroller.startScroll takes deltas, so endX and endY are distances added to the start, not a
	 * target point. The scroll runs 300 ms with the LinearInterpolator from init; isScrolling lets
	 * dispatchDraw detect the end, and invalidate draws the first frame.
	 */
	private void startScrollAnimation(int startX, int startY, int endX,
			int endY, int d) {
		scroller.startScroll(startX, startY, endX, endY, 300);
		isScrolling = true;
		invalidate();
	}

	/**
	 * Landscape path: the static page fills the view and the back bitmap slides with the finger,
	 * with no fold geometry.
	 */
	private void drawLandscape(Canvas canvas) {
		int yOffset = 0;
		canvas.save();
		canvas.drawBitmap(staticBitmap, 0, 0, null);
		int width = (int) (leftTop.x - rightTop.x);
		int height = (int) (rightBottom.y - rightTop.y);
		// The back shadow is a 40 px strip starting at the finger x, skipped for one specific
		// background value.
		if (backgroundColor != -15658735) {
			backShadow.setBounds((int) touchPoint.x, 0, (int) touchPoint.x + 40,
					(int) touchPoint.y + height);
			backShadow.draw(canvas);
		}
		// Crops the back bitmap to width leftTop.x - rightTop.x and the page height and replaces
		// the field with the result, then draws it so that it moves with touchPoint.x.
		backBitmap = Bitmap.createBitmap(backBitmap, 0, 0, width, height);
		canvas.drawBitmap(backBitmap, touchPoint.x - leftTop.x, yOffset, null);
		canvas.restore();
	}

	/**
	 * Paints the static page in the strip bounded by foldStart, the two curve midpoints, foldEnd
	 * and the corner, inside the curl region. It also sets foldAngle, which drawFlippedPage
	 * reuses, so it must run first. With corner (100,200), A.x = 60 and B.y = 160, foldAngle =
	 * atan2(-40,-40) = -135°.
	 */
	private void drawFoldShade(Canvas canvas, Bitmap resource) {
		int left, right;
		GradientDrawable foldShade;
		foldClipPath.reset();
		foldClipPath.moveTo(foldStart.x, foldStart.y);
		foldClipPath.lineTo(bezierA.x, bezierA.y);
		foldClipPath.lineTo(bezierB.x, bezierB.y);
		foldClipPath.lineTo(foldEnd.x, foldEnd.y);
		foldClipPath.lineTo(activeCorner.x, activeCorner.y);
		foldClipPath.close();

		float fx = controlPointA.x - activeCorner.x;
		float fy = controlPointB.y - activeCorner.y;
		foldAngle = (float) Math.toDegrees(Math.atan2(fx, fy));

		// The shade is a quarter of dragDistance wide, lying right of foldStart for left flips and
		// left of it otherwise.
		if (isLeftFlip) {
			left = (int) foldStart.x;
			right = (int) (foldStart.x + dragDistance / 4);
			foldShade = leftFoldGradientFwd;
		} else {
			left = (int) (foldStart.x - dragDistance / 4);
			right = (int) foldStart.x;
			foldShade = leftFoldGradientRev;
		}
		canvas.save();
		canvas.clipPath(pageClipPath);
		canvas.clipPath(foldClipPath, Region.Op.INTERSECT);
		// Bottom flips draw the static page from rightTop and the others from midTop.
		if (isBottomFlip) {
			canvas.drawBitmap(resource, rightTop.x, rightTop.y, paint);
		} else {
			canvas.drawBitmap(resource, midTop.x, midTop.y, paint);
		}
		// Rotating about foldStart lays the axis-aligned gradient strip along the fold line.
		canvas.rotate(foldAngle, foldStart.x, foldStart.y);
		if (backgroundColor != -15658735) {
			foldShade.setBounds(left, (int) foldStart.y, right,
					(int) (shadowLength + foldStart.y));
			foldShade.draw(canvas);
		}
		canvas.restore();
	}

	/**
	 * The XOR clip leaves everything outside the curl region. nextBitmap is drawn at midTop and
	 * currentBitmap over it at rightTop; if nextBitmap is missing or recycled, nothing is drawn,
	 * even when currentBitmap is present.
	 */
	private void drawUnderPages(Canvas canvas, Bitmap currentBitmap,
			Bitmap nextBitmap) {
		if ((nextBitmap != null && !nextBitmap.isRecycled())) {
			canvas.save();
			canvas.clipPath(pageClipPath, Region.Op.XOR);
			canvas.drawBitmap(nextBitmap, midTop.x, midTop.y, null);
			if ((currentBitmap != null && !currentBitmap.isRecycled())) {
				canvas.drawBitmap(currentBitmap, rightTop.x, rightTop.y, paint);
			}
			canvas.restore();
		}
	}

	private void setColorMatrix(float[] matrix) {
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.set(matrix);
		colorFilter = new ColorMatrixColorFilter(colorMatrix);
	}

	private Bitmap wrapBitmap(Bitmap bitmap) {
		return bitmap;
	}

	/**
	 * Requires nextBitmap to be set, because its size is read before any null check. Layers are
	 * painted in order, pages under the curl, the static strip, shadows, then the back face, so
	 * later ones cover earlier ones.
	 */
	private void drawPageCurl(Canvas canvas) {
		// Uses the view's shape rather than the orientation field or the device configuration.
		isLandscape = (getWidth() > getHeight()) ? true : false;
		halfPageWidth = nextBitmap.getWidth() / 2;
		if (isSingleMode) {
			shadowLength = (float) Math.hypot(nextBitmap.getWidth(),
					nextBitmap.getHeight());
		} else {
			if (isLandscape) {
				shadowLength = (float) Math.hypot(nextBitmap.getWidth() * 2,
						nextBitmap.getHeight());
			} else {
				shadowLength = (float) Math.hypot(nextBitmap.getWidth(),
						nextBitmap.getHeight());
			}
		}

		// computeCurve must run before the path, which is built entirely from the points it sets.
		computeCurve();
		// Outline of the curl: a curve from foldStart to curveStartA, straight to the finger and
		// curveStartB, a curve to foldEnd, then back through the corner.
		pageClipPath.reset();
		pageClipPath.moveTo(foldStart.x, foldStart.y);
		pageClipPath
				.quadTo(controlPointA.x, controlPointA.y,
						curveStartA.x, curveStartA.y);
		pageClipPath.lineTo(touchPoint.x, touchPoint.y);
		pageClipPath.lineTo(curveStartB.x, curveStartB.y);

		pageClipPath
				.quadTo(controlPointB.x, controlPointB.y, foldEnd.x, foldEnd.y);
		pageClipPath.lineTo(activeCorner.x, activeCorner.y);
		pageClipPath.close();
		drawUnderPages(canvas, currentBitmap, nextBitmap);
		drawFoldShade(canvas, staticBitmap);
		// Edge shadows are skipped on the night background value set by setPageBackgroundColor.
		if (backgroundColor != 0xFF111111) {
			drawFoldShadows(canvas);
		}
		drawFlippedPage(canvas, backBitmap);
	}

	/**
	 * Paints the back of the turned flap, the polygon from the curve midpoints out to the finger,
	 * by filling it with the background colour and drawing the bitmap mirrored across the fold
	 * line.
	 */
	private void drawFlippedPage(Canvas canvas, Bitmap resource) {
		int left, right;
		GradientDrawable shadow;
		// The cast applies before the division, so both halves are integer midpoints. For example,
		// foldStart.x 40 and A.x 60 give 50, a gap of 10; foldEnd.y 140 and B.y 160 give 150, also
		// 10; the shadow is min(10, 10) = 10 px wide.
		int xOverlap = (int) (foldStart.x + controlPointA.x) / 2;
		float x = Math.abs(xOverlap - controlPointA.x);
		int yOverlap = (int) (foldEnd.y + controlPointB.y) / 2;
		float y = Math.abs(yOverlap - controlPointB.y);
		float foldShadowWidth = Math.min(x, y);

		foldClipPath.reset();
		foldClipPath.moveTo(bezierB.x, bezierB.y);
		foldClipPath.lineTo(bezierA.x, bezierA.y);
		foldClipPath.lineTo(curveStartA.x, curveStartA.y);
		foldClipPath.lineTo(touchPoint.x, touchPoint.y);
		foldClipPath.lineTo(curveStartB.x, curveStartB.y);
		foldClipPath.close();
		if (isLeftFlip) {
			left = (int) (foldStart.x - 1);
			right = (int) (foldStart.x + foldShadowWidth + 1);
			shadow = rightFoldGradientFwd;
		} else {
			left = (int) (foldStart.x - foldShadowWidth - 1);
			right = (int) (foldStart.x + 1);
			shadow = rightFoldGradientRev;
		}
		canvas.save();
		canvas.clipPath(pageClipPath);
		canvas.clipPath(foldClipPath, Region.Op.INTERSECT);
		// Filling first gives transparent parts of the bitmap the page colour instead of the page
		// underneath.
		canvas.drawColor(backgroundColor);

		if (isSingleMode) {
			paint.setColorFilter(colorFilter);
			// Builds the reflection I - 2nnᵀ with unit normal n = (cos, -sin) to the line through
			// A and B. With corner (100,200), A (60,200) and B (100,160): sin = 0.707 and cos =
			// -0.707, giving [0,-1;-1,0], which maps the corner to (60,160), the finger.
			float hypot2 = (float) Math.hypot(activeCorner.x - controlPointA.x,
					controlPointB.y - activeCorner.y);
			float sin = (activeCorner.x - controlPointA.x) / hypot2;
			float cos = (controlPointB.y - activeCorner.y) / hypot2;
			matrixValues[0] = (1 - 2 * cos * cos);
			matrixValues[1] = cos * (2 * sin);
			matrixValues[3] = matrixValues[1];
			matrixValues[4] = (1 - sin * (2 * sin));
			// reflect the page across the fold line
			pageMatrix.reset();
			pageMatrix.setValues(matrixValues);
			// Translating by -A before and +A after makes the reflection pass through control
			// point A instead of the origin.
			pageMatrix.preTranslate(-controlPointA.x, -controlPointA.y); 
			pageMatrix.postTranslate(controlPointA.x, controlPointA.y);
			canvas.drawBitmap(resource, pageMatrix, paint);
			paint.setColorFilter(null);
			canvas.rotate(foldAngle, foldStart.x, foldStart.y);
			if (backgroundColor != 0xFF111111) {
				shadow.setBounds(left, (int) foldStart.y, right,
						(int) (foldStart.y + shadowLength));
				shadow.draw(canvas);
			}
			canvas.restore();
			return;
		}
		// Landscape configuration: the bitmap is shifted and rotated by twice foldAngle about B
		// instead of reflected, with no colour filter, and the shadow is drawn whatever the
		// background.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageMatrix.reset();
			if (isBottomFlip) {
				pageMatrix.postTranslate(-midTop.x, 0);
			} else {
				pageMatrix.postTranslate(leftTop.x, 0);
			}
			pageMatrix.postRotate(foldAngle * 2, controlPointB.x,
					controlPointB.y);
			canvas.drawBitmap(resource, pageMatrix, paint);
			canvas.rotate(foldAngle, foldStart.x, foldStart.y);
			shadow.setBounds(left, (int) foldStart.y, right,
					(int) (foldStart.y + shadowLength));
			shadow.draw(canvas);
			canvas.restore();
			return;
		} else {
			// Portrait configuration applies the same reflection as single mode.
			paint.setColorFilter(colorFilter);
			/**
			 * 反转投影矩阵
			 * 横向(activeCorner.x - controlPointA.x) + 纵向（controlPointB.y -
			 * activeCorner.y）能算出一个边的长度laggerSide, 再算出横向纵向各自分量投影占laggerSide
			 * 的比例sin,cos
			 */
			float laggerSide = (float) Math.hypot(activeCorner.x
					- controlPointA.x, controlPointB.y - activeCorner.y);
			float sin = (activeCorner.x - controlPointA.x) / laggerSide;
			float cos = (controlPointB.y - activeCorner.y) / laggerSide;
			matrixValues[0] = (1 - 2 * cos * cos);
			matrixValues[1] = cos * (2 * sin);
			matrixValues[3] = matrixValues[1];
			matrixValues[4] = (1 - sin * (2 * sin));
			// reflect the page across the fold line
			pageMatrix.reset();
			pageMatrix.setValues(matrixValues);
			pageMatrix.preTranslate(-controlPointA.x, -controlPointA.y); 
			pageMatrix.postTranslate(controlPointA.x, controlPointA.y);
			canvas.drawBitmap(resource, pageMatrix, paint);
			paint.setColorFilter(null);
			canvas.rotate(foldAngle, foldStart.x, foldStart.y);
			if (backgroundColor != 0xFF111111) {
				shadow.setBounds(left, (int) foldStart.y, right,
						(int) (foldStart.y + shadowLength));
				shadow.draw(canvas);
			}
			canvas.restore();
			return;
		}
	}

	/**
	 * Shadow cast by the curled flap onto the page below, drawn as two gradient strips in
	 * triangles on the finger side of A and of B.
	 */
	private void drawFoldShadows(Canvas canvas) {
		// Shadows along both folded edges, drawn outside the curled page
		// and rotated to follow the line from each control point to the finger

		double fingerAngle;
		if (isLeftFlip) {
			// fingerAngle points the offset 15·1.414 ≈ 21.2 px from the finger, and its sign flips
			// with isLeftFlip so the extra point lands on the same side for both flip directions.
			fingerAngle = (Math.PI / 4)
					- Math.atan2(controlPointA.y - touchPoint.y, touchPoint.x
							- controlPointA.x);
		} else {
			fingerAngle = (Math.PI / 4)
					- Math.atan2(touchPoint.y - controlPointA.y, touchPoint.x
							- controlPointA.x);
		}

		double fingerBase = 15 * 1.414;
		double fingerDx = (fingerBase * Math.cos(fingerAngle));
		double fingerDy = (fingerBase * Math.sin(fingerAngle));

		float fingerShadowX = (float) (touchPoint.x + fingerDx);
		float fingerShadowY;
		if (isLeftFlip) {
			fingerShadowY = (float) (touchPoint.y + fingerDy);
		} else {
			fingerShadowY = (float) (touchPoint.y - fingerDy);
		}
		int shadowWidth = 15;

		foldClipPath.reset();
		foldClipPath.moveTo(fingerShadowX, fingerShadowY);
		foldClipPath.lineTo(touchPoint.x, touchPoint.y);
		foldClipPath.lineTo(controlPointA.x, controlPointA.y);
		foldClipPath.lineTo(foldStart.x, foldStart.y);
		foldClipPath.close();
		canvas.save();
		// XOR with the curl region keeps the shadow on the visible page and off the flap.
		canvas.clipPath(pageClipPath, Region.Op.XOR);
		canvas.clipPath(foldClipPath, Region.Op.INTERSECT);
		int left, right;
		GradientDrawable shadow;
		if (isLeftFlip) {
			left = (int) (controlPointA.x);
			right = (int) controlPointA.x + shadowWidth;
			shadow = leftShadow;
		} else {
			left = (int) (controlPointA.x - shadowWidth);
			right = (int) controlPointA.x + 1;
			shadow = rightShadow;
		}
		// The 15 px strip is rotated to follow the line from A to the finger, reaching
		// shadowLength above A and halfPageWidth below it.
		double backfingerAngle = Math.atan2(touchPoint.x
				- controlPointA.x, controlPointA.y - touchPoint.y);
		float sideshadowAngle = (float) Math.toDegrees(backfingerAngle);
		canvas.rotate(sideshadowAngle, controlPointA.x, controlPointA.y);
		shadow.setBounds(left, (int) (controlPointA.y - shadowLength), right,
				(int) (controlPointA.y + halfPageWidth));
		shadow.draw(canvas);
		canvas.restore();

		foldClipPath.reset();
		foldClipPath.moveTo(fingerShadowX, fingerShadowY);
		foldClipPath.lineTo(touchPoint.x, touchPoint.y);
		foldClipPath.lineTo(controlPointB.x, controlPointB.y);
		foldClipPath.lineTo(foldEnd.x, foldEnd.y);
		foldClipPath.close();
		canvas.save();
		canvas.clipPath(pageClipPath, Region.Op.XOR);
		canvas.clipPath(foldClipPath, Region.Op.INTERSECT);
		int top, bottom;
		RectF clipRect = new RectF();
		// Clips to the rectangle spanned by rightTop and leftBottom.
		clipRect.set(rightTop.x, rightTop.y, leftBottom.x, leftBottom.y);
		canvas.clipRect(clipRect);
		if (isLeftFlip) {
			top = (int) (controlPointB.y);
			bottom = (int) (controlPointB.y + shadowWidth);
			shadow = topShadow;
		} else {
			top = (int) (controlPointB.y - shadowWidth);
			bottom = (int) (controlPointB.y + 1);
			shadow = bottomShadowRev;
		}
		float xFactor = controlPointB.x - touchPoint.x;
		float yFactor = controlPointB.y - touchPoint.y;
		double ddAngle = Math.atan2(yFactor, xFactor);
		float aa = (float) Math.toDegrees(ddAngle);
		canvas.rotate(aa, controlPointB.x, controlPointB.y);

		// When B lies above the top edge, the page bottom is subtracted from its y before
		// measuring. If the distance from the origin to B exceeds shadowLength, the strip is moved
		// left by that distance; otherwise it spans from shadowLength left of B to halfPageWidth
		// right of it.
		float shadowHeight = controlPointB.y < 0 ? controlPointB.y
				- leftBottom.y : controlPointB.y;
		int hypotenuse = (int) Math.hypot(controlPointB.x, shadowHeight);
		if (hypotenuse > shadowLength) {
			shadow.setBounds((int) (controlPointB.x - shadowWidth)
					- hypotenuse, top, (int) (controlPointB.x + shadowLength)
					- hypotenuse, bottom);
		} else {
			shadow.setBounds((int) (controlPointB.x - shadowLength), top,
					(int) (controlPointB.x + halfPageWidth), bottom);
		}
		shadow.draw(canvas);
		canvas.restore();
	}

	/**
	 * Recycles the caller's bitmaps, so they must not be used after a flip ends. The isRecycled
	 * check matters because setPages stores one bitmap in both nextBitmap and backBitmap.
	 */
	private void recycleBitmaps() {
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (nextBitmap != null && !nextBitmap.isRecycled()) {
			nextBitmap.recycle();
			nextBitmap = null;
		}
		if (backBitmap != null && !backBitmap.isRecycled()) {
			backBitmap.recycle();
			backBitmap = null;
		}
		if (staticBitmap != null && !staticBitmap.isRecycled()) {
			staticBitmap.recycle();
			staticBitmap = null;
		}
	}

	/**
	 * The day colour matrix is installed first, matching the initial backgroundColor.
	 */
	private void init() {
		setFocusable(true);
		foldClipPath = new Path();
		pageClipPath = new Path();
		paint = new Paint();
		pageMatrix = new Matrix();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		setColorMatrix(dayMatrix);
		initGradients();
		scroller = new Scroller(context, new LinearInterpolator());
	}

	/**
	 * Derives every fold point from touchPoint and the active corner, possibly pulling touchPoint
	 * in so the fold stays on the page, and saves the result in anchorPoint.
	 */
	private void computeCurve() {

		// Keeping the finger at least 1 px inside the top and bottom stops activeCorner.y - midY
		// from reaching zero in the divisions below.
		touchPoint.y = touchPoint.y <= rightTop.y + 0.4f ? rightTop.y + 1.0f
				: touchPoint.y; // avoid division by 0 if touchy = top
		touchPoint.y = touchPoint.y >= leftBottom.y - 0.4f ? leftBottom.y - 1.0f
				: touchPoint.y; // avoid division by 0 if touchy = bottom

		// Must come first: every later line reads activeCorner, which selectCorner chooses from
		// flipMode.
		selectCorner();
		// The 0.1 offset keeps activeCorner.x - midX nonzero when the finger is straight above or
		// below the corner.
		float midX = (touchPoint.x + activeCorner.x) / 2 + 0.1f;
		float midY = (touchPoint.y + activeCorner.y) / 2;

		// Example: corner (100,200) and finger (60,160) give mid (80,180); A.x = 80 - 20²/20 = 60
		// and B.y = 180 - 20²/20 = 160, both on the bisector; foldStart.x = 60 - 40/2 = 40.
		controlPointA.x = midX
				- (activeCorner.y - midY) * (activeCorner.y - midY)
				/ (activeCorner.x - midX);
		controlPointA.y = activeCorner.y;
		controlPointB.x = activeCorner.x;
		controlPointB.y = midY - (activeCorner.x - midX) * (activeCorner.x - midX)
				/ (activeCorner.y - midY);
		foldStart.x = controlPointA.x - ((activeCorner.x - controlPointA.x) / 2);
		foldStart.y = activeCorner.y;

		// If foldStart leaves the allowed span (past midBottom in two-page landscape, or outside
		// 0..leftBottom.x otherwise), the finger is moved toward the corner by the ratio limit /
		// foldStart.x and the fold points are recomputed.
		if (!isSingleMode) {
			if (isLandscape) {
				if (isBottomFlip) {
					if (foldStart.x > midBottom.x) {
						float xFactor = Math
								.abs((float) (activeCorner.x - touchPoint.x));
						touchPoint.x = Math
								.abs((float) (activeCorner.x - (xFactor * midBottom.x / foldStart.x)));
						touchPoint.y = Math
								.abs((float) (activeCorner.y - ((Math
										.abs(activeCorner.x - touchPoint.x) * Math
										.abs(activeCorner.y - touchPoint.y)) / xFactor)));
						updateFoldPoints();
					}
				} else {
					if (foldStart.x < midBottom.x) {
						foldStart.x = leftBottom.x - foldStart.x;
						float xFactor = Math
								.abs((float) (activeCorner.x - touchPoint.x));
						touchPoint.x = Math
								.abs((float) (activeCorner.x - (xFactor * midBottom.x / foldStart.x)));
						touchPoint.y = Math
								.abs((float) (activeCorner.y - ((Math
										.abs(activeCorner.x - touchPoint.x) * Math
										.abs(activeCorner.y - touchPoint.y)) / xFactor)));
						updateFoldPoints();
					}
				}
			} else {
				// Example: corner x 100, finger x 20 and foldStart.x -20, which becomes 120;
				// xFactor = 80, so the finger moves to |100 - 80·100/120| ≈ 33.3, and its distance
				// from the corner in y shrinks by the same 66.7/80 ratio.
				if ((touchPoint.x > 0)
						&& (touchPoint.x < (leftBottom.x))
						&& ((foldStart.x < 0) || (foldStart.x > (leftBottom.x)))) {
					if (foldStart.x < 0) {
						foldStart.x = leftBottom.x - foldStart.x;
					}
					float xFactor = Math
							.abs((float) (activeCorner.x - touchPoint.x));
					touchPoint.x = Math
							.abs((float) (activeCorner.x - (xFactor * leftBottom.x / foldStart.x)));
					float yFactor = Math
							.abs((float) (activeCorner.x - touchPoint.x))
							* Math.abs(activeCorner.y - touchPoint.y) / xFactor;
					// With y locked, only x is rescaled, so the finger stays on the pinned edge.
					if (!isLockedY) {
						touchPoint.y = Math
								.abs((float) (activeCorner.y - yFactor));
					}
					updateFoldPoints();
				}
			}

		} else {
			if ((touchPoint.x > 0)
					&& (touchPoint.x < (leftBottom.x))
					&& ((foldStart.x < 0) || (foldStart.x > (leftBottom.x)))) {
				if (foldStart.x < 0) {
					foldStart.x = leftBottom.x - foldStart.x;
				}
				float xFactor = Math
						.abs((float) (activeCorner.x - touchPoint.x));
				touchPoint.x = Math
						.abs((float) (activeCorner.x - (xFactor * leftBottom.x / foldStart.x)));
				touchPoint.y = Math
						.abs((float) (activeCorner.y - ((Math
								.abs(activeCorner.x - touchPoint.x) * Math
								.abs(activeCorner.y - touchPoint.y)) / xFactor)));
				updateFoldPoints();
			}
		}
		// foldEnd is computed only here, after any rescaling, so it matches the final control
		// points.
		foldEnd.x = activeCorner.x;

		foldEnd.y = controlPointB.y - ((activeCorner.y - controlPointB.y) / 2);
		float finger_to_corner_dx = touchPoint.x - activeCorner.x;
		float finger_to_corner_dy = touchPoint.y - activeCorner.y;
		dragDistance = (float) Math.hypot(finger_to_corner_dx, finger_to_corner_dy);
		
		// Both intersections use the foldStart–foldEnd line.
		curveStartA = computeIntersection(touchPoint, controlPointA, foldStart, foldEnd);
		curveStartB = computeIntersection(touchPoint, controlPointB, foldStart, foldEnd);
		// (P0 + 2·P1 + P2) / 4 is the point at t = 0.5 on a quadratic Bézier with start P0,
		// control P1 and end P2.
		bezierA.x = (foldStart.x + (2 * controlPointA.x) + curveStartA.x) / 4;
		bezierA.y = ((2 * controlPointA.y) + foldStart.y + curveStartA.y) / 4;
		bezierB.x = (foldEnd.x + (2 * controlPointB.x) + curveStartB.x) / 4;
		bezierB.y = ((2 * controlPointB.y) + foldEnd.y + curveStartB.y) / 4;
		anchorPoint.x = touchPoint.x;
		anchorPoint.y = touchPoint.y;
	}

	/**
	 * Repeats the control-point and foldStart calculation after touchPoint has been pulled in,
	 * without the 0.1 offset; foldEnd and the later points are left to computeCurve.
	 */
	private void updateFoldPoints() {
		float midX = (touchPoint.x + activeCorner.x) / 2;
		float midY = (touchPoint.y + activeCorner.y) / 2;

		controlPointA.x = midX
				- (activeCorner.y - midY) * (activeCorner.y - midY)
				/ (activeCorner.x - midX);
		controlPointA.y = activeCorner.y;
		controlPointB.x = activeCorner.x;
		controlPointB.y = midY - (activeCorner.x - midX) * (activeCorner.x - midX)
				/ (activeCorner.y - midY);
		foldStart.x = controlPointA.x - ((activeCorner.x - controlPointA.x) / 2);
		foldStart.y = activeCorner.y;
	}

	/**
	 * Chooses whether the release completes the turn or returns the page and starts the scroll
	 * toward that end. Reporting a turn calls flipListener.onPageTurned, so a listener must be set
	 * before any release.
	 */
	private boolean startFlipAnimation() {
		int dx = 0;
		int dy = 0;
		boolean duration500 = false;

		switch (flipMode) {
		case 0:
			if (touchDownX > touchPoint.x && !flipLocked) {
				dx = (int) (rightTop.x - touchPoint.x);
				dy = (int) (rightTop.y - touchPoint.y);
				flipListener.onPageTurned();
				duration500 = true;
			} else {
				dx = (int) Math.abs(leftTop.x - touchPoint.x);
				dy = (int) Math.abs(leftTop.y - touchPoint.y);
			}
			break;
		case 1:
			if (!isLockedY) {
				if (touchDownX < touchPoint.x && !flipLocked) {
					dx = (int) Math.abs(leftTop.x - touchPoint.x);
					dy = (int) Math.abs(leftTop.y - touchPoint.y);
					flipListener.onPageTurned();
				} else {
					dx = (int) (rightTop.x - touchPoint.x);
					dy = (int) (rightTop.y - touchPoint.y);
					duration500 = true;
				}
			} else {
				// Locked-y mode 1 completes only past the halfway point between touch-down and the
				// page edge: touchDownX 100 and leftBottom.x 500 give a threshold of 300.
				if (touchDownX + (leftBottom.x - touchDownX) * 0.5 < touchPoint.x && !flipLocked) {
					dx = (int) Math.abs(leftTop.x - touchPoint.x);
					flipListener.onPageTurned();
					duration500 = true;
				} else {
					dx = (int) (rightTop.x - touchPoint.x);
				}
			}
			break;
		case 2:
			if (touchDownX > touchPoint.x && !flipLocked) {
				dx = (int) (rightBottom.x - touchPoint.x);
				dy = (int) (rightBottom.y - touchPoint.y);
				flipListener.onPageTurned();
				duration500 = true;
			} else {
				dx = (int) Math.abs(leftBottom.x - touchPoint.x);
				dy = (int) Math.abs(leftBottom.y - touchPoint.y);
			}
			break;
		case 3:
			if (!isLockedY) {
				if (touchDownX + (leftBottom.x - touchDownX) * 0.5 < touchPoint.x && !flipLocked) {
					dx = (int) Math.abs(leftBottom.x - touchPoint.x);
					dy = (int) Math.abs(leftBottom.y - touchPoint.y);
					flipListener.onPageTurned();
				} else {
					dx = (int) (rightBottom.x - touchPoint.x);
					dy = (int) (rightBottom.y - touchPoint.y);
					duration500 = true;
				}
			} else {
				if (touchDownX > touchPoint.x && !flipLocked) {
					int flagMove = (int) (touchPoint.x - rightBottom.x);
					dx = flagMove > 0 ? flagMove * -1 : flagMove;
					flipListener.onPageTurned();
				} else {
					dx = (int) Math.abs(leftBottom.x - touchPoint.x);
					duration500 = true;
				}
			}
			break;
		case 4:
			if (touchDownX > touchPoint.x && !flipLocked) {
				dx = (int) (rightTop.x - touchPoint.x);
				flipListener.onPageTurned();
				duration500 = true;
			} else {
				dx = (int) Math.abs(leftTop.x - touchPoint.x);
			}
			break;
		}
        // dx is pushed one view width further so the page clears the screen. For example, dx -300
        // with width 480 becomes -780. When the orientation field is 2, the value of
        // ORIENTATION_LANDSCAPE, positive dx is left as is.
        if (getOrientation() == 2) {
            if (dx < 0) {
                dx -= getWidth();
            }
        } else {
            if (dx < 0) {
                dx -= getWidth();
            } else {
                dx += getWidth();
            }
        }
		// Locked flips start from the raw touchPoint; other flips start from anchorPoint, where
		// computeCurve last left the finger.
		if (isLockedY) {
			int duration = 300;
			if (duration500) {
				duration = 500;
			}
			startScrollAnimation((int) touchPoint.x, (int)touchPoint.y, dx, (int)touchPoint.y, duration);
		} else {
			int duration = 300;
			startScrollAnimation((int) anchorPoint.x, (int) anchorPoint.y, dx, dy, duration);
		}
		return true;
	}

	// the flip mode decides which corner of the page is dragged
	private void selectCorner() {
		// The corners are assigned by reference, so activeCorner aliases the chosen corner rather
		// than copying it.
		switch (flipMode) {
		case 0:
			activeCorner = rightTop;
			isLeftFlip = false;
			isBottomFlip = true;
			break;
		case 1:
			activeCorner = leftTop;
			isLeftFlip = true;
			isBottomFlip = false;
			break;
		case 2:
			activeCorner = rightBottom;
			isLeftFlip = true;
			isBottomFlip = true;
			break;
		default:
			activeCorner = leftBottom;
			isLeftFlip = false;
			isBottomFlip = false;
			break;
		}
	}

	/**
	 * Each Fwd/Rev pair uses the same colours in opposite orientations, so one strip shape can be
	 * placed on either side of a fold.
	 */
	private void initGradients() {
		int[] colors = { 0, 0x66000000 };
		rightFoldGradientRev = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, colors);
		rightFoldGradientRev.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		rightFoldGradientFwd = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, colors);
		rightFoldGradientFwd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		int[] leftFoldGradientColors = { 0xff333333, 0x333333 };
		leftFoldGradientRev = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, leftFoldGradientColors);
		leftFoldGradientRev.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		leftFoldGradientFwd = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, leftFoldGradientColors);
		leftFoldGradientFwd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		int[] shortShadowColors = { 0x80333333, 0x333333 };
		leftShadow = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, shortShadowColors);
		leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		rightShadow = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, shortShadowColors);
		rightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				shortShadowColors);
		topShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		bottomShadowRev = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, shortShadowColors);
		bottomShadowRev.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		int[] backShadowColors = { 0x70333333, 0x333333 };
		backShadow = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, backShadowColors);
		backShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	/** 背景色 */
	public void setPageBackgroundColor(int color) {
		// The comparison is against the stored value, and black is stored as 0xFF111111, so
		// passing black again re-applies the night settings.
		if (color == backgroundColor) {
			return;
		}

		backgroundColor = color;
		setColorMatrix(defaultMatrix);
		if (backgroundColor == 0xFFDBDBDB) {

			setColorMatrix(dayMatrix);
		} else if (backgroundColor == 0xFF000000) { 
			backgroundColor = 0xFF111111;
			setColorMatrix(nightMatrix);
		} else {

			setColorMatrix(defaultMatrix);
		}
	}

	public void setCurrentPage(Bitmap b) {
	}

	/**
	 * One bitmap serves as both the forward page and the flap's back face, and backPageBitmap
	 * becomes the static page.
	 */
	public void setPages(Bitmap forwardPageBitmap, Bitmap backPageBitmap) {
		nextBitmap = forwardPageBitmap;
		backBitmap = forwardPageBitmap;
		staticBitmap = backPageBitmap;
		drawStaticPages = false;
	}

	public void setAllPages(Bitmap currentPage, Bitmap forwardPage,
			Bitmap backPage, Bitmap bottomPage) {
		currentBitmap = currentPage;
		nextBitmap = forwardPage;
		staticBitmap = backPage;
		backBitmap = wrapBitmap(bottomPage);
		drawStaticPages = false;
	}

	/**
	 * 通过rect设置四个顶点
	 */
	public void setCornersFromRect(Rect contentRect) 
	{
		// Passes left, top, right and bottom into setCorners' width, height, pageMargins and
		// currentPage slots, in that order.
		setCorners(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
	}

	public void setFlipListener(FlipListener mFlipListener) {
		flipListener = mFlipListener;
	}

	/**
	 * singleRAD 是否是单页模式
	 */
	public void setSingleMode(boolean singleRAD) {
		isSingleMode = singleRAD;
	}

	/**
	 * The same two-bitmap test that onDraw uses to decide whether to draw a flip.
	 */
	public boolean hasPages() {
		return ((staticBitmap != null && backBitmap != null) ? true : false);
	}

	/**
	 * Updates touchPoint from the event and drives the idle → touched → animating states listed
	 * beside touchState; a mode of -1 keeps the current flipMode.
	 */
	public boolean handleTouch(MotionEvent event, int mode) 
	{
	    if (mode != -1) {
            flipMode = mode;
        } 

        //计算出触摸点坐标
        float pointX = event.getX();
        // Keeps x inside the page: beyond leftBottom.x becomes leftBottom.x - 10, and negative
        // becomes 2.
        if (pointX > leftBottom.x) 
        {
            pointX = leftBottom.x - 10;
        } 
        else if (pointX < 0) 
        {
            pointX = 2;
        }
        
        touchPoint.set(pointX - touchOffsetX, event.getY() - touchOffsetY);

        //锁定Y坐标的情况
        if (isLockedY) 
        {
            // Locked mode 3 drags along the view's bottom edge and mode 1 along y = 0.
            if (3 == flipMode) 
            {
                touchPoint.y = getHeight();
            } else if (1 == flipMode) 
            {
                touchPoint.y = 0f;
            }
        }

        //翻页过程中的不同的操作处理
        switch (event.getAction()) 
        {

        //第一次按下开始记录点击事件坐标
        case MotionEvent.ACTION_DOWN:
        	{
	            // Only an idle view accepts a press; a DOWN while touched or animating falls
	            // through and is still consumed.
	            if (touchState == 4112) 
	            {
	                touchDownX = event.getX();
	                invalidate();
	                touchState = 4128;
	                return true;
            	}
        	}

            break;

        // Release from the touched state starts the settle or turn animation; startFlipAnimation
        // returns true, so the event is consumed.
        case MotionEvent.ACTION_UP:
        	{
	            if (touchState == 4128)
	            {
	                touchState = 4144;
	                return startFlipAnimation();
	            }
        	}
            break;
        // A cancelled gesture is finished exactly like a release, so the page still turns or
        // returns.
        case MotionEvent.ACTION_CANCEL:
            {
                if (touchState == 4128) 
                {
                    touchState = 4144;
                    return startFlipAnimation();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
        	{
	           
	            // Redraw only; onDraw recomputes the curl from the touchPoint just set.
	            if (touchState == 4128) {
	                invalidate();
	                return true;
	            }
        	}
            break;
        }

        // Every event is reported as handled, whatever the state.
        return true;
	}

	/**
	 * Ends every flip: recycles the bitmaps, hides the view, updates the static flags on
	 * PageFlipController and calls onFlipCancel, even after a completed turn, then returns to
	 * idle.
	 */
	synchronized void resetFlip() {
		recycleBitmaps();
		setVisibility(View.INVISIBLE);
		PageFlipController.ready = true;
		flipListener.onFlipCancel();
		isLockedY = false;
		isScrolling = false;
		touchState = 4112;
		PageFlipController.touchResult = 0;
	}

	/**
	 * 设置物理方向
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setBitmaps(Bitmap before, Bitmap after) {
	}

	public void setFlipLocked(boolean isLocked) {
		flipLocked = isLocked;
	}

	public void resetTouchState() {
		touchState = 4112;
	}

	void setLockedY(boolean isLockedY) {
		this.isLockedY = isLockedY;
	}

	public void cancelFlip() {
		resetFlip();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// View.draw calls onDraw before dispatchDraw, so the scroller position copied here is
		// shown on the next frame, which postInvalidate requests.
		if (scroller.computeScrollOffset()) {
			touchPoint.x = scroller.getCurrX();
			touchPoint.y = scroller.getCurrY();
			postInvalidate();
		} else if (isScrolling) {
			resetFlip();
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * 慢慢的往前翻页
	 */
	public void startFlipForward() {
		// Forward flip from the left-bottom corner: with leftBottom.x 480 it starts at x 479 and
		// moves by -960, ending at -481.
		flipMode = 3;
		touchState = 4144;
		touchPoint.set(leftBottom.x - 1, leftBottom.y);
		int leftBottomX = (int) leftBottom.x - 1;
		int leftBottomY = (int) leftBottom.y;
		startScrollAnimation(leftBottomX, leftBottomY, (int) (-2 * leftBottom.x), 0, 500);
	}

	/**
	 * Automatic flip, using corner mode 2 in a landscape configuration and mode 3 otherwise;
	 * touchState is set to animating, so touches are ignored until resetFlip.
	 */
	public void startFlipAuto() {
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			flipMode = 2;
		} else {
			flipMode = 3;
		}
		touchState = 4144;
		// Called now so the corner and direction flags match flipMode before the first animated
		// frame.
		selectCorner();
		touchPoint.set(0, leftBottom.y); 
        // Reads the orientation field, not the configuration used above, so the mode and the
        // scroll path can come from different sources.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) 
        {
            startScrollAnimation(0, 0, (int) leftBottom.x, 0, 700);
        } 
        else 
        {
            startScrollAnimation(0, (int) leftBottom.y, (int) leftBottom.x * 2, 0, 700);
        }
	}

	//获取设备方向 （横竖屏）
	public int getOrientation() {
		return orientation;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean countFrame;
		// Frame counting runs only while both flip bitmaps are present, and its counters restart
		// otherwise.
		if (staticBitmap != null && backBitmap != null) {
			countFrame = true;
		} else {
			fpsTimestamp = 0L;
			frameCount = 0;
			countFrame = false;
		}
		// log the frame rate once per second while pages are drawn
		if (countFrame) {
			long nanoTime = System.nanoTime();
			if (fpsTimestamp == 0L) {
				fpsTimestamp = nanoTime;
			} else if (nanoTime - fpsTimestamp > 1000000000L) {
				// fps = frames · 1e9 / elapsed ns; 55 frames over 1.1e9 ns log 50.
				Log.v("Workspace", "fps: " + frameCount * 1E09 / (nanoTime - fpsTimestamp));
				fpsTimestamp = nanoTime;
				frameCount = 0;
			}
			frameCount++;
		}

		// setPages and setAllPages clear this flag.
		if (drawStaticPages) {
			if ((currentBitmap != null && !currentBitmap.isRecycled())) 
			{
				canvas.drawBitmap(currentBitmap, rightTop.x, rightTop.y, paint);
			}
			if ((nextBitmap != null && !nextBitmap.isRecycled())) 
			{
				canvas.drawBitmap(nextBitmap, midTop.x, midTop.y, paint);
			}
		}

		// The orientation field decides between the sliding landscape rendering and the full curl.
		if (staticBitmap != null && backBitmap != null) {
			if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) 
			{
				drawLandscape(canvas);
			} 
			else 
			{
				drawPageCurl(canvas);
			}
		}
	}
}
