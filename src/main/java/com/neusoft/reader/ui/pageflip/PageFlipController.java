/*
 * Drives page flips for the reader view by mapping taps and drags to screen regions, loading the
 * current and target page bitmaps from the PageProvider and handing them to the PageFlipWidget.
 * handleTouchEvent is the entry point, and GestureListener feeds taps back through handleTap or
 * onPageSelected. A flip first runs prepareFlip, which loads page 0 and sets pendingFlip, and then
 * applyFlipState, which loads page 1 or 2. A failed load ends in resetFlip. setFlipWidget must
 * come before setPageProvider and setPageSize, and setPageRects must run before touches arrive.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class PageFlipController {
	/**
	 * Static drag state. It is 0 when no drag flip is under way, set to 1 when handleTouch hands a
	 * drag to the widget, and raised by one on each later move. UP and CANCEL forward to the
	 * widget only while it is above 0.
	 */
	public static int touchResult = 0;
	private boolean animating = false;
	private boolean flipRequested = false;
	private boolean singlePageMode = true;
	boolean tapConsumed;
	/**
	 * True once a move has passed the drag threshold and handleTouch has been called for this
	 * gesture. onSingleTapUp ignores taps while it is set.
	 */
	boolean dragStarted;
	private boolean landscape = false;
	PageProvider pageProvider = null;
	PageFlipWidget flipWidget = null;
	private GestureDetector gestureDetector;
	private Rect pageRect = new Rect(0, 0, 0, 0);
	private Rect leftPageRect = new Rect(0, 0, 0, 0);
	private Rect rightPageRect = new Rect(0, 0, 0, 0);
	/**
	 * These derived rectangles stay null until setPageRects builds them, so that call must come
	 * before handleTouch, handleTap or getTouchRegion.
	 */
	private Rect topCenterRect;
	private Rect topRect = new Rect(0, 0, 0, 0);
	private Rect bottomRect = new Rect(0, 0, 0, 0);
	private Rect leftRect;
	private Rect rightRect;
	private Rect centerRect;
	private Rect spineRect;
	/**
	 * Halves or whole pages of the current spread (left and right) and of the page being flipped
	 * to (nextLeft and nextRight).
	 */
	private Bitmap leftPageBitmap = null;
	private Bitmap rightPageBitmap = null;
	private Bitmap nextLeftBitmap = null;
	private Bitmap nextRightBitmap = null;
	/**
	 * Set when a flip starts from the previous-page side. Case 4 of applyFlipState reads it to put
	 * the previous page in front, then clears it.
	 */
	private boolean topTouched;
	private int touchDownX;
	/**
	 * True after the finger moves at least 10 px left of touchDownX, and false after it moves 10
	 * px right. handleTouch uses it to choose next or previous for the left-side regions.
	 */
	private boolean draggingRight;
	/**
	 * Static busy flag. Each page load clears it and resetFlip sets it again, and ACTION_DOWN is
	 * ignored while it is false.
	 */
	public static boolean ready = true;

	/**
	 * Flip code chosen by prepareFlip for applyFlipState: 1 is next double, 2 next single, 3
	 * previous double, 4 previous single, and 0 none.
	 */
	private int pendingFlip = 0;
	private Point touchDownPoint = new Point();

	public PageFlipController(Context context) {
		ready = true;
		initGestures(context);
	}

	private void recycleBitmaps() {
		if (leftPageBitmap != null) {
			if (leftPageBitmap.isRecycled()) {
				leftPageBitmap.recycle();
				leftPageBitmap = null;
			}
		}
		if (rightPageBitmap != null) {
			if (rightPageBitmap.isRecycled()) {
				rightPageBitmap.recycle();
				rightPageBitmap = null;
			}
		}
		if (nextLeftBitmap != null) {
			if (nextLeftBitmap.isRecycled()) {
				nextLeftBitmap.recycle();
				nextLeftBitmap = null;
			}
		}
		if (nextRightBitmap != null) {
			if (nextRightBitmap.isRecycled()) {
				nextRightBitmap.recycle();
				nextRightBitmap = null;
			}
		}
	}

	private void initGestures(Context context) {
		this.gestureDetector = new GestureDetector(context, new GestureListener(
				this));
	}

	/**
	 * Starts a flip from where a drag began. Bottom and right-page regions go to the next page
	 * with widget codes 3 and 1, and top-center and spine start an animated previous or next flip.
	 * The left, left-page and top regions go next when drag is true and previous otherwise.
	 * touchResult becomes 1 only when the widget takes over a drag. Returns false when no region
	 * matches or loading fails.
	 */
	private boolean handleTouch(MotionEvent event, boolean drag) {
		touchResult = 0;
		if (this.bottomRect.contains((int) event.getX(), (int) event.getY())) {
			if (prepareFlip(2)) {
				flipWidget.handleTouch(event, 3);
				touchResult = 0x01;
				return true;
			}
		} else if (this.rightPageRect.contains((int) event.getX(),
				(int) event.getY())) {
			if (prepareFlip(2)) {
				flipWidget.handleTouch(event, 1);
				touchResult = 0x01;
				return true;
			}
		} else {
			if (this.topCenterRect.contains((int) event.getX(),
					(int) event.getY())) {
				this.topTouched = true;
				startPrevFlip();
				return true;
			}
			if (this.spineRect.contains((int) event.getX(), (int) event.getY())) {
				startNextFlip();
				return true;
			}
			if (this.leftRect.contains((int) event.getX(), (int) event.getY())
					|| this.leftPageRect.contains((int) event.getX(),
							(int) event.getY())
					|| this.topRect.contains((int) event.getX(),
							(int) event.getY())) {
				if (!drag) {
					this.topTouched = true;
					if (prepareFlip(1)) {
						flipWidget.setLockedY(true);
						flipWidget.handleTouch(event, 3);
						touchResult = 0x01;
						return true;
					}
				} else {
					if (prepareFlip(2)) {
						flipWidget.setLockedY(true);
						flipWidget.handleTouch(event, 1);
						touchResult = 0x01;
						return true;
					}
				}
			} else if (this.rightRect.contains((int) event.getX(),
					(int) event.getY())) {
				if (prepareFlip(2)) {
					flipWidget.setLockedY(true);
					flipWidget.handleTouch(event, 1);
					touchResult = 0x01;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Hides the widget, clears its touch state and every pending flip flag, and sets ready so that
	 * new touches are accepted. Every failed load ends here.
	 */
	private void resetFlip() {
		recycleBitmaps();

		flipWidget.setVisibility(View.INVISIBLE);
		flipWidget.resetTouchState();
		pendingFlip = 0;
		flipRequested = false;
		ready = true;
		flipWidget.setLockedY(false);
	}

	/**
	 * Taps on the bottom, right page, right region or spine start an animated next flip. Any other
	 * spot, the center included, starts an animated previous flip with topTouched set.
	 */
	void handleTap(MotionEvent event) {
		touchResult = 0;
		if (this.bottomRect.contains((int) event.getX(), (int) event.getY())
				|| this.rightPageRect.contains((int) event.getX(),
						(int) event.getY())
				|| this.rightRect.contains((int) event.getX(),
						(int) event.getY())) {
			startNextFlip();
		} else if (this.spineRect.contains((int) event.getX(),
				(int) event.getY())) {
			startNextFlip();
		} else {
			this.topTouched = true;
			startPrevFlip();
		}
	}

	private boolean startNextFlip() {
		flipRequested = true;
		return prepareFlip(2);
	}

	private boolean startPrevFlip() {
		flipRequested = true;
		return prepareFlip(1);
	}

	/**
	 * Index 0 loads the current page into rightPageBitmap, and 1 or 2 loads the target into
	 * nextRightBitmap. A null bitmap or any other index returns false, and ready is cleared in
	 * every case.
	 */
	private boolean loadSinglePage(int page) {
		PageFlipController.ready = false;
		switch (page) {
		case 0:
			Bitmap firstPage = pageProvider.getPageBitmap(0);
			if (firstPage == null) {
				return false;
			} else {
				rightPageBitmap = firstPage;
				return true;
			}
		case 1:
		case 2:
			Bitmap nextPage = pageProvider.getPageBitmap(page);

			if (nextPage == null) {
				return false;
			} else {
				nextRightBitmap = nextPage;
				return true;
			}
		default:
			return false;
		}

	}

	/**
	 * Loads a spread as one bitmap and cuts it in half. The bitmap must be wider than tall and
	 * exactly the size of pageRect. For example, a 1280x800 double landscape view needs a 1280x800
	 * bitmap, which is split into two 640x800 halves.
	 */
	private boolean loadDoublePage(int page) {

		PageFlipController.ready = false;
		switch (page) {
		case 1:
		case 2:
			Bitmap BBB = pageProvider.getPageBitmap(page);
			if (BBB == null) {
				return false;
			} else {
				if (!(BBB.getWidth() > BBB.getHeight()
						&& BBB.getWidth() == pageRect.width() && (BBB
						.getHeight() == pageRect.height()))) {
					return false;
				}
				if (page == 1) {
					this.nextLeftBitmap = Bitmap.createBitmap(BBB, 0, 0,
							BBB.getWidth() / 2, BBB.getHeight());
					this.nextRightBitmap = Bitmap.createBitmap(BBB,
							BBB.getWidth() / 2, 0, BBB.getWidth() / 2,
							BBB.getHeight());
					return true;
				} else {
					// For the next spread the halves are swapped: the left half becomes
					// nextRightBitmap and the right half nextLeftBitmap.
					this.nextRightBitmap = Bitmap.createBitmap(BBB, 0, 0,
							BBB.getWidth() / 2, BBB.getHeight());
					this.nextLeftBitmap = Bitmap.createBitmap(BBB,
							BBB.getWidth() / 2, 0, BBB.getWidth() / 2,
							BBB.getHeight());
					return true;
				}

			}
		case 0:
			Bitmap AAA = pageProvider.getPageBitmap(0);
			if (AAA == null) {
				return false;
			} else {
				if (!(AAA.getWidth() > AAA.getHeight()
						&& AAA.getWidth() == pageRect.width() && (AAA
						.getHeight() == pageRect.height()))) {
					return false;
				}
				this.leftPageBitmap = Bitmap.createBitmap(AAA, 0, 0,
						AAA.getWidth() / 2, AAA.getHeight());
				this.rightPageBitmap = Bitmap.createBitmap(AAA,
						AAA.getWidth() / 2, 0, AAA.getWidth() / 2,
						AAA.getHeight());
				return true;
			}
		default:
			return false;
		}
	}

	/**
	 * Loads the current page, gives it to the widget and records the flip code, then hands that
	 * code to applyFlipState to load the target. Direction 1 is previous and 2 is next. Double
	 * pages are used only when single-page mode is off and the view is landscape. Returns false
	 * only when the current page fails to load; any other direction leaves pendingFlip at 0 and
	 * returns true.
	 */
	private boolean prepareFlip(int direction) {
		pendingFlip = 0;
		if (direction == 1) {
			if (singlePageMode) {
				if (this.loadSinglePage(0)) {
					flipWidget.setCurrentPage(rightPageBitmap);
					pendingFlip = 4;
				} else {
					applyFlipState(-1);
					return false;
				}
			} else {
				if (landscape) {
					if (this.loadDoublePage(0)) {
						flipWidget.setBitmaps(leftPageBitmap, rightPageBitmap);
						pendingFlip = 3;
					} else {
						applyFlipState(-1);
						return false;
					}
				} else {
					if (this.loadSinglePage(0)) {
						flipWidget.setCurrentPage(rightPageBitmap);
						pendingFlip = 4;
					} else {
						applyFlipState(-1);
						return false;
					}
				}
			}
		} else if (direction == 2) {
			if (singlePageMode) {
				if (this.loadSinglePage(0)) {
					flipWidget.setCurrentPage(rightPageBitmap);
					pendingFlip = 2;
				} else {
					applyFlipState(-1);
					return false;
				}
			} else {
				if (landscape) {
					if (this.loadDoublePage(0)) {
						flipWidget.setBitmaps(leftPageBitmap, rightPageBitmap);
						pendingFlip = 1;
					} else {
						applyFlipState(-1);
						return false;
					}
				} else {
					if (this.loadSinglePage(0)) {
						flipWidget.setCurrentPage(rightPageBitmap);
						pendingFlip = 2;
					} else {
						applyFlipState(-1);
						return false;
					}
				}
			}
		}
		if (pendingFlip != 0) {
			applyFlipState(pendingFlip);
		}
		return true;
	}

	/**
	 * Classifies a tap for onPageSelected: 0 in the center, 2 on the next-page side (bottom, right
	 * page, right region or spine), and 1 anywhere else.
	 */
	public int getTouchRegion(MotionEvent event) {
		return this.centerRect.contains((int) event.getX(), (int) event.getY()) ? 0
				: this.bottomRect
						.contains((int) event.getX(), (int) event.getY())
						|| this.rightPageRect.contains((int) event.getX(),
								(int) event.getY())
						|| this.rightRect.contains((int) event.getX(),
								(int) event.getY())
						|| this.spineRect.contains((int) event.getX(),
								(int) event.getY()) ? 2 : 1;
	}

	/**
	 * Sets landscape when width > height, and sets pageRect, which becomes the widget's corners.
	 * In single-page mode or portrait the rect spans twice the width: 720x1280 gives (-720, 0,
	 * 720, 1280). Only a landscape double-page view uses (0, 0, width, height), and loadDoublePage
	 * then requires that size.
	 */
	public void setPageSize(int width, int height) {
		this.landscape = width > height;
		if (singlePageMode) {
			this.pageRect.set(-width, 0, width, height);
			touchResult = 0;
		} else {
			if (landscape) {
				this.pageRect.set(0, 0, width, height);
				touchResult = 0;
			} else {
				this.pageRect.set(-width, 0, width, height);
				touchResult = 0;
			}
		}

		flipWidget.setCornersFromRect(pageRect);
	}

	/**
	 * Stores the four caller regions and derives center, topCenter, spine, left and right from
	 * their edges. For example, center runs from the left page's right edge to the right page's
	 * left edge, and from the left page's bottom to the bottom region's top.
	 */
	public void setPageRects(Rect leftRect, Rect topRect, Rect rightRect,
			Rect bottomRect) {
		this.leftPageRect = leftRect;
		this.rightPageRect = rightRect;
		this.topRect = topRect;
		this.bottomRect = bottomRect;
		this.centerRect = new Rect(this.leftPageRect.right,
				this.leftPageRect.bottom, this.rightPageRect.left,
				this.bottomRect.top);
		this.topCenterRect = new Rect(this.leftPageRect.right,
				this.leftPageRect.top, this.rightPageRect.left,
				this.rightPageRect.bottom);
		this.spineRect = new Rect(this.topRect.right, this.topRect.top,
				this.bottomRect.left, this.bottomRect.bottom);
		this.leftRect = new Rect(this.leftPageRect.left,
				this.leftPageRect.bottom, this.topRect.right, this.topRect.top);
		this.rightRect = new Rect(this.rightPageRect.left,
				this.rightPageRect.bottom, this.bottomRect.right,
				this.bottomRect.top);
	}

	/**
	 * Pushes the current pageRect to the widget at once. It must precede setPageProvider, which
	 * registers the provider on the widget.
	 */
	public void setFlipWidget(PageFlipWidget flipWidget) {
		this.flipWidget = flipWidget;
		this.flipWidget.setCornersFromRect(pageRect);
	}

	public void setPageProvider(PageProvider pageProvider) {
		this.pageProvider = pageProvider;
		flipWidget.setFlipListener(pageProvider);
	}

	public void setSinglePageMode(boolean singleMode) {
		this.singlePageMode = singleMode;
	}

	/**
	 * Refused while the widget still holds pages. 1 goes back, 2 goes forward, and other values
	 * return false.
	 */
	public boolean startFlip(int direction) {
		boolean result = false;
		if (flipWidget.hasPages()) {
			result = false;
		} else {
			if (direction == 1) {
				result = startPrevFlip();
			} else if (direction == 2) {
				result = startNextFlip();
			}
		}
		return result;

	}

	/**
	 * Loads the target page (1 for previous, 2 for next), gives both pages to the widget and shows
	 * it on top. A requested flip animates at once. A drag instead notifies the provider and
	 * leaves the motion to the widget. The value -1 and any failed load reset everything.
	 */
	private void applyFlipState(int flipState) {
		switch (flipState) {
		case 0:
			break;
		case -1:
			resetFlip();
			break;
		case 1:
			if (this.loadDoublePage(2)) {
				flipWidget.setAllPages(leftPageBitmap, rightPageBitmap,
						nextLeftBitmap, nextRightBitmap);
				flipWidget.bringToFront();
				flipWidget.setVisibility(View.VISIBLE);
				if (flipRequested) {
					flipWidget.startFlipForward();
					flipRequested = false;
				} else {
					// a dragged flip turns or springs back when it is released
					pageProvider.onFlipBegin();
				}
			} else {
				resetFlip();
			}
			break;
		case 2:
			if (this.loadSinglePage(2)) {
				flipWidget.setPages(rightPageBitmap, nextRightBitmap);
				flipWidget.bringToFront();
				flipWidget.setVisibility(View.VISIBLE);
				if (flipRequested) {
					flipWidget.startFlipForward();
					flipRequested = false;
				} else {
					// a dragged flip turns or springs back when it is released
					pageProvider.onFlipBegin();
				}
			} else {
				resetFlip();
			}
			break;
		case 3:
			if (this.loadDoublePage(1)) {
				flipWidget.setAllPages(leftPageBitmap, rightPageBitmap,
						nextLeftBitmap, nextRightBitmap);
				flipWidget.bringToFront();
				flipWidget.setVisibility(View.VISIBLE);
				if (flipRequested) {
					flipWidget.startFlipAuto();
					flipRequested = false;
				} else {
					// a dragged flip turns or springs back when it is released
					pageProvider.onFlipBegin();
				}
			} else {
				resetFlip();
			}
			break;
		case 4:
			if (this.loadSinglePage(1)) {
				// A flip started from the previous-page side swaps the order so that the previous
				// page lies in front.
				if (topTouched) {
					flipWidget.setPages(nextRightBitmap, rightPageBitmap);
					topTouched = false;
				} else {
					flipWidget.setPages(rightPageBitmap, nextRightBitmap);
				}
				flipWidget.bringToFront();
				flipWidget.setVisibility(View.VISIBLE);
				if (flipRequested) {
					flipWidget.startFlipAuto();
					flipRequested = false;
				} else {
					// a dragged flip turns or springs back when it is released
					pageProvider.onFlipBegin();
				}
			} else {
				resetFlip();
			}
			break;
		}
	}

	/**
	 * The gesture detector sees every event first, and a tap it consumed ends here. With widget
	 * orientation 0 events are only claimed. Otherwise DOWN records the start, MOVE decides when a
	 * drag becomes a flip and then feeds the widget, and UP or CANCEL ends it.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		int action = event.getAction();
		boolean result = false;

		gestureDetector.onTouchEvent(event);
		if (tapConsumed) {
			tapConsumed = false;
			return result;
		}
		if (flipWidget.getOrientation() == 0) {
			result = true;
		} else {
			switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Only a drag handed to the widget is finished here. If the widget declines the
				// release while a flip is pending, that flip state is applied again with the
				// widget shown.
				if (touchResult > 0) {
					if (!flipWidget.handleTouch(event, -1)) {
						if (pendingFlip != 0) {
							flipWidget.bringToFront();
							flipWidget.setVisibility(View.VISIBLE);
							applyFlipState(pendingFlip);
						}
					}
				}
				result = true;
				break;
			case MotionEvent.ACTION_DOWN:
				// Downs in the center or while ready is false are not claimed, so the view gets no
				// further events of that gesture.
				if (ready) {
					if (!this.centerRect.contains((int) event.getX(),
							(int) event.getY())) {
						touchDownX = (int) event.getX();
						touchDownPoint.x = (int) event.getX();
						touchDownPoint.y = (int) event.getY();
						dragStarted = false;
						result = true;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int offset = (int) event.getX();
				// Moves within 10 px of touchDownX are swallowed, so jitter neither changes the
				// direction nor starts a drag.
				if (Math.abs(touchDownX - offset) < 10) {
					return true;
				}
				if (touchDownX - offset >= 10) {
					draggingRight = true;
				} else if (touchDownX - offset <= -10) {
					draggingRight = false;
				}

				// Before a drag starts, moves over the spine or top-center are swallowed. Once a
				// drag has started it continues anywhere.
				if (!(this.spineRect.contains((int) event.getX(),
						(int) event.getY()) || this.topCenterRect.contains(
						(int) event.getX(), (int) event.getY()))
						|| dragStarted) {
					if (dragStarted) {
						if (touchResult > 0) {
							touchResult++;
							flipWidget.handleTouch(event, -1);
							return true;
						}
						result = true;
					} else {
						int xOffset = Math.abs(touchDownPoint.x
								- (int) event.getX());
						// A drag starts only after moving more than 5% of the down X. At x=400
						// that takes over 20 px; near the left edge the 10 px gate above decides
						// instead.
						if (xOffset > touchDownPoint.x * 0.05f) {
							// The event is relabelled as a down so that handleTouch and the widget
							// treat the current point as the start of the drag.
							event.setAction(MotionEvent.ACTION_DOWN);

							this.handleTouch(event, draggingRight);

							dragStarted = true;
							return true;
						}
						return true;
					}

				} else {
					return true;
				}

			}
		}
		return result;
	}
}
