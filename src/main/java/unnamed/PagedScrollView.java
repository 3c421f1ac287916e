/*
 * Lays child page views side by side in a horizontal strip and pages between them by touch,
 * animating with a Scroller while keeping a PagerController's item index in step. The children
 * form a small window of slots over a longer item list. When a swipe reaches the last or first
 * slot, the child at the opposite end is removed and its bitmap recycled, pager.loadPage is asked
 * for the item beyond the new position, and the scroll start is shifted by one page width.
 * handleTouchEvent and shouldInterceptTouch share lastX and dragState. Each finished gesture
 * refreshes a page-count indicator, which HideIndicatorHandler fades out shortly afterwards.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class PagedScrollView extends ViewGroup {
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private IndexCallback pageChangeListener;
	/**
	 * Position of the previous touch event. Moves scroll by the difference from it, and
	 * shouldInterceptTouch also writes lastX.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Where the gesture started. On release this is used to test whether both the press and the
	 * release fell inside the image.
	 */
	private float downX;
	private float downY;
	private int initialPage = 0; 
	/**
	 * Only SCROLL_STATE_DRAGGING makes shouldInterceptTouch claim move events.
	 */
	private int dragState = SCROLL_STATE_IDLE;
	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;
	private int deltaX = 0;
	private int deltaY = 0;
	private int touchSlop;
	/**
	 * Offset the next smooth scroll starts from. Page-switch code sets it before calling
	 * smoothScrollToPage, so the animation can start one page away from the live offset after a
	 * child is removed.
	 */
	int targetScrollX = 0;
	int pageLimit = 10;
	ViewHolder indicator;

	/**
	 * Slot index of the child now shown, not the item index held by the pager.
	 */
	private int currentPage;
	private int pageIndex = 0;
	private PagerController pager;
	private int pageNumber;
	
	public int getCurrentPage(){
		return currentPage;
	}
	
	/**
	 * While dragging, shifts the indicator by moveX pixels as long as the centred position for the
	 * current item plus moveX stays positive. It fades the indicator back in if it was hidden.
	 */
	public void moveIndicator(int moveX){
		if (indicator == null) {
			return;
		}
		int count = pager.getPageCount();
		int pos = pager.getCurrentIndex();
		LinearLayout indLayout = indicator.layout;
		int w = indLayout.getWidth();
		// Integer division happens before the float conversion: a width of 1080 over 7 items gives
		// 154, not 154.29.
		float avg = getWidth() / count;
		float avg_2 = avg/2f;
		float x = pos * avg + avg_2 - w / 2+moveX;
		if (x>0) {
			indLayout.layout(indLayout.getLeft()+moveX, indLayout.getTop(), indLayout.getRight()+moveX, indLayout.getBottom());
		}
		if(indLayout.getVisibility() == View.GONE){
			AlphaAnimation showAnim = new AlphaAnimation(0f, 1f);
			showAnim.setDuration(800);
			indLayout.setAnimation(showAnim);
			indLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Settles a swipe from slot old to slot page. It moves the pager's item index by the slot
	 * difference, recycles the window when an edge slot is reached with items left beyond it, and
	 * then animates to the resulting slot.
	 */
	public void handlePageSwitch(int page, int old){
		pager.setPageChanging(true);
		
        // Slot 3 is folded into slot 2, the highest slot this method handles.
        if(page==3){page=2;}
        
        // A one-slot step sets the pager's direction flags and moves the item index by one.
        // Staying on slot 2 also advances the item index.
        if(page-old==-1){
        	pager.movingForward = false;
        	pager.movingBackward = true;
        	pager.setCurrentIndex(pager.getCurrentIndex()-1);
        }else if(page-old==1){
        	pager.movingBackward = false;
        	pager.movingForward = true;
        	pager.setCurrentIndex(pager.getCurrentIndex()+1);
        }else if(page==2&&old==2){
        	pager.setCurrentIndex(pager.getCurrentIndex()+1);
        }
        
        // Arriving at the last slot from another slot, with the item strictly inside the list,
        // drops the first child and frees its bitmap. The remaining children then lay out one
        // width further left.
        if(page==getChildCount()-1&&page!=old&&pager.getCurrentIndex()>0&&pager.getCurrentIndex()<pager.getPageCount()-1){
        	LoadingLayout abandLL = (LoadingLayout) getChildAt(0);
            removeViewAt(0);
            if(abandLL!=null){
	            ImageView img = abandLL.getImageView();
	            if(img!=null){
		            Drawable t = img.getDrawable();
		            if(t!=null&&t instanceof BitmapDrawable){
		            	Bitmap temp = ((BitmapDrawable)t).getBitmap();
			            if(temp!=null&&!temp.isRecycled()){
			            	temp.recycle();
			            	System.gc();
			            }
		            }
	            }
            }
            
            // Loads the item after the current one, passing mode 0.
            String path = ((MediaInfo) pager.getItems().get(pager.getCurrentIndex()+1)).name;
        	pager.loadPage(path, 0);
        	
        	// Example: with width 1080 and scrollX 1800 on slot 2, the start becomes 720 and the
        	// scroll runs 360 px to slot 1 at 1080. That slot shows the same child that sat at
        	// 2160 before the removal.
        	targetScrollX = getScrollX()-getWidth();
        	smoothScrollToPage(page-1);
        	
        }else if(page==0&&page!=old&&pager.getCurrentIndex()>0){
        	LoadingLayout abandLL = (LoadingLayout) getChildAt(getChildCount()-1);
        	removeViewAt(getChildCount()-1);
        	if(abandLL!=null){
	            ImageView img = abandLL.getImageView();
	            if(img!=null){
		            Drawable t = img.getDrawable();
		            if(t!=null&&t instanceof BitmapDrawable){
		            	Bitmap temp = ((BitmapDrawable)t).getBitmap();
			            if(temp!=null&&!temp.isRecycled()){
			            	temp.recycle();
			            	System.gc();
			            }
		            }
	            }
        	}
            
            String path = ((MediaInfo) pager.getItems().get(pager.getCurrentIndex()-1)).name;
        	pager.loadPage(path, 1);
        	
        	targetScrollX = getScrollX()+getWidth();
        	smoothScrollToPage(page+1); 	
        	
        }else{
        	// Otherwise the animation runs from the live offset to the chosen slot.
        	targetScrollX = getScrollX();
        	smoothScrollToPage(page);
        }
        
	}

	/**
	 * Created once per view. updateIndicator posts message 1 to it 300 ms after each update.
	 */
	private Handler hideHandler = new HideIndicatorHandler(this);

	/**
	 * The starting slot depends on where the start index sits in the list. The first item maps to
	 * slot 0, middle items to slot 1, and the last item lands on slot 2, or on its own index with
	 * fewer than three items.
	 */
	public PagedScrollView(Context context, int len, int pos, PagerController controller) {
		super(context);
		this.pager = controller;
		this.scroller = new Scroller(context);
		pageIndex = controller.getStartIndex();
		int size = controller.getPageCount();
		// Trace with 5 items: start 0 gives slot 0, and start 2 gives slot 1. Start 4 is above
		// size-2, so it becomes 5, which exceeds 4 and maps to slot 2. With 2 items, start 1 maps
		// to slot 1.
		if(pageIndex < 0 || pageIndex > size-2){
			if(size >= 3){
				pageIndex++;
				currentPage = pageIndex > size-1 ? 2 : pageIndex%(2+1)+1;
			}else{
				currentPage = pageIndex%(2+1);
			}
		}else if(pageIndex>0&&pageIndex<=pager.getPageCount()-2){
			currentPage=1;
		}else{
			currentPage=0;
		}
		// Minimum horizontal travel before shouldInterceptTouch treats a move as a drag.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		this.pageNumber = len;
	}

	public void setIndicator(ViewHolder indicator) {
		this.indicator = indicator;
	}

	public void setPageChangeListener(IndexCallback listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * Drives paging from raw touches. Moves follow the finger. On release, the fling speed or the
	 * nearest slot picks the target, or a tap on the image opens the zoom view instead. It returns
	 * true on every path, so the whole gesture is consumed.
	 */
	public boolean handleTouchEvent(MotionEvent e) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(e);
		int action = e.getAction();
		float x = e.getX();
		float y = e.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new press stops any running page animation, so the drag starts from the current
			// offset.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			lastY = y;
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			deltaX = (int)(lastX  - x);
			deltaY = (int)(lastY  - y);
			lastX = x;
			lastY = y;
			// Only mostly horizontal moves scroll the pages.
			if(Math.abs(deltaX)>Math.abs(deltaY)){
				// Pulling right on slot 0 at offset 0 never scrolls. It only asks the pager to go
				// back, and only when a back target exists.
				if(currentPage==0&&deltaX<0&&getScrollX()==0){
					if(pager.getBackTarget()!=null){
						pager.setBackRequested(true);
					}
					break;
				}
				// len is the highest slot index: 2, or size-1 when there are fewer than three
				// items. The right limit is therefore len*width.
				int len = 2;
				int size = pager.getPageCount();
				if(size<3){
					len=size-1;
				}
				int width = getWidth();
				 if((currentPage==0&&deltaX<0&&getScrollX()<=0)||(currentPage==getChildCount()-1&&deltaX>0&&getScrollX()>=len*width)){
					 break;
				 }
				 
				 scrollBy(deltaX, 0);
				 // The indicator moves by the drag divided by the item count: a 70 px drag over 7
				 // items moves it 10 px.
				 moveIndicator(deltaX/pager.getPageCount());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			dragState = SCROLL_STATE_IDLE;
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker vTracker = velocityTracker;
			// Velocity is in pixels per second. A positive value means the finger moved right,
			// toward the previous slot.
			vTracker.computeCurrentVelocity(1000);
			int initialVelocity = (int) (vTracker.getXVelocity());
			// Flings faster than 600 px/s step one slot, however far the page was dragged.
			if (initialVelocity > 600&&currentPage > 0) {
				int old = currentPage;
				handlePageSwitch(currentPage-1, old);
			} else if (initialVelocity < -600&&currentPage < getChildCount() - 1) {
				int old = currentPage;
				handlePageSwitch(currentPage+1, old);
			} else {
				int old = currentPage;
				// Without a fling, the slot is found by rounding: (1700 + 540) / 1080 gives slot 2
				// at width 1080.
				int index = getScrollX() + getWidth()/2;
				final int width = getWidth();
				int newX = index / width;
				// Only a fast rightward fling on slot 0 reaches this branch, because other fast
				// flings were handled above. With no back target, the edge listener gets code 4.
				// The tracker is released here because the shared cleanup, indicator update and
				// state reset below are skipped.
				if(pager.getBackTarget()==null&&old==0&&newX==0&&initialVelocity>600){
					handlePageSwitch(newX, old);
					pager.getEdgeListener().onEdge(4);
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;				
				}
				// A release inside the image, with the press also inside it and no slot change,
				// opens the zoom view with the current bitmap instead of settling the page.
				if(pager.isInsideImage(downX, downY)&&pager.isInsideImage(x, y)&&old==newX&&x>pager.getImageBounds().left&&x<pager.getImageBounds().left+pager.getImageBounds().width&&y>pager.getImageBounds().top&&y<pager.getImageBounds().top+pager.getImageBounds().height){
					Bitmap result = pager.getCurrentBitmap();
					if(result!=null){						
						pager.showZoomImage(result);
						pager.setDisplayMode(1);
					}
				}else{
					handlePageSwitch(newX, old);
				}
				
				int num = 2;
				int size = pager.getPageCount();
				
				if(size<3){
					num=size-1;
				}

				// A fast leftward fling while already on the last slot reports edge code 3.
				if(initialVelocity < -600&&old==num&&newX==num){
					pager.getEdgeListener().onEdge(3);
				}
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			// Refreshes the indicator from the pager after each release that reaches this point.
			updateIndicator(pager.getCurrentIndex());
			dragState = SCROLL_STATE_IDLE;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Centres the indicator over the current item's share of the width, clamped to the view's
	 * edges. It sets the "n/count" label and the pager's page info, then schedules the fade-out.
	 */
	public void updateIndicator(int index) {
		int count = pager.getPageCount();
		int pos = pager.getCurrentIndex();
		if (pos > (count - 1)) {
			pos = count - 1;
		} else if (pos < 0) {
			pos = 0;
		}
		float avg = getWidth() / count;
		LinearLayout indLayout = indicator.layout;
		Button button = indicator.button;
		int w = indLayout.getWidth();
		// Example: width 1080, 7 items, item 3 and an indicator 100 px wide give round(462 + 77 -
		// 50) = 489.
		int x = Math.round(pos * avg + avg / 2 - w / 2);
		// exclude the first page
		if (pos == 0 || w == 0) {
			x = 0;
		} else if (pos != (count - 1) && (x + w) <= getWidth()) {

		} else {
			// The last item, or a position whose right end would pass the view width, is pinned
			// flush to the right edge.
			x = getWidth() - w;
		}
		button.setText((pos + 1) + "/" + count);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indLayout.getLayoutParams();
		layoutParams.setMargins(x, 0, 0, 0);
		pager.updatePageInfo(pos+1, count);
		// Each call queues another hide message. Messages queued earlier stay queued.
		hideHandler.sendEmptyMessageDelayed(1, 300);
	}

    /**
     * Variant of handlePageSwitch. It treats slot -1 as 0 and also moves the item index back when
     * staying on slot 0. It leaves the direction flags alone and starts the post-recycle animation
     * from fixed offsets instead of ones derived from getScrollX.
     */
    public void handlePageSettle(int page, int old){
        pager.setPageChanging(true);
        if(page==3){page=2;}
        if(page==-1){page = 0;}
        if(page-old==-1){
        	pager.setCurrentIndex(pager.getCurrentIndex()-1);
        }else if(page-old==1){
        	pager.setCurrentIndex(pager.getCurrentIndex()+1);
        }else if(page==2&&old==2){
        	pager.setCurrentIndex(pager.getCurrentIndex()+1);
        }else if(page==0&&old==0){
        	pager.setCurrentIndex(pager.getCurrentIndex()-1);
        }
        
        if(page==getChildCount()-1&&page!=old&&pager.getCurrentIndex()<pager.getPageCount()-1){
        	LoadingLayout abandLL = (LoadingLayout) getChildAt(0);
            removeViewAt(0);
            if(abandLL!=null){
	            ImageView img = abandLL.getImageView();
	            if(img!=null){
		            Drawable t = img.getDrawable();
		            if(t!=null&&t instanceof BitmapDrawable){
		            	Bitmap temp = ((BitmapDrawable)t).getBitmap();
			            if(temp!=null&&!temp.isRecycled()){
			            	temp.recycle();
			            	System.gc();
			            }
		            }
	            }
            }
        	
            String path = ((MediaInfo) pager.getItems().get(pager.getCurrentIndex()+1)).name;
            pager.loadPage(path, 0);
        	
        	// Starts at 0, so the scroll runs from the left edge to slot page-1.
        	targetScrollX = 0;
        	smoothScrollToPage(page-1);
        	
        }else if(page==0&&page!=old&&pager.getCurrentIndex()>0){
        	LoadingLayout abandLL = (LoadingLayout) getChildAt(getChildCount()-1);
        	removeViewAt(getChildCount()-1);
        	if(abandLL!=null){
	            ImageView img = abandLL.getImageView();
	            if(img!=null){
		            Drawable t = img.getDrawable();
		            if(t!=null&&t instanceof BitmapDrawable){
		            	Bitmap temp = ((BitmapDrawable)t).getBitmap();
			            if(temp!=null&&!temp.isRecycled()){
			            	temp.recycle();
			            	System.gc();
			            }
		            }
	            }
        	}
        	
            String path = ((MediaInfo) pager.getItems().get(pager.getCurrentIndex()-1)).name;
            pager.loadPage(path, 1);
        	
        	// Starts two widths in, so the scroll runs from there to slot page+1.
        	targetScrollX = getWidth() * 2;
        	smoothScrollToPage(page+1); 	
        	
        }else{
        	targetScrollX=getScrollX();
        	smoothScrollToPage(page);
        }
    }

	/**
	 * Decides whether to take a gesture away from the child views. Once a drag is under way it
	 * claims moves. Horizontal travel from lastX beyond touch slop starts a drag, and a press
	 * during a running animation counts as a drag at once.
	 */
	public boolean shouldInterceptTouch(MotionEvent ev) {
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE && dragState != SCROLL_STATE_IDLE) {
			return true;
		} else {
			final float x = ev.getX();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				final int xDiff = (int) Math.abs(lastX - x);
				if (xDiff > touchSlop) {
					dragState = SCROLL_STATE_DRAGGING;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				dragState = scroller.isFinished() ? SCROLL_STATE_IDLE : SCROLL_STATE_DRAGGING;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				dragState = SCROLL_STATE_IDLE;
				break;
			}
			return dragState != SCROLL_STATE_IDLE;
		}
	}

	/**
	 * Clamps the slot to the existing children and animates from targetScrollX, not the live
	 * offset, to that slot's offset. It then records the slot and notifies the listener. If the
	 * start already equals the destination, it returns without updating currentPage or the
	 * listener.
	 */
	public void smoothScrollToPage(int newX) {
		newX = Math.max(0, Math.min(newX, getChildCount() - 1));
		if (targetScrollX == getWidth() * newX) {
			return;
		}
		int delta = getWidth() * newX - targetScrollX;
		// Duration is 2 ms per pixel: 720 to slot 1 at width 1080 gives a delta of 360 and a 720
		// ms animation.
		scroller.startScroll(targetScrollX, 0, delta, 0, Math.abs(delta) * 2);
		currentPage = newX;
		pageChangeListener.onIndex(currentPage);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller position and requests another frame until the animation
		// ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Moves to a slot at once, with no animation and no listener call.
	 */
	public void jumpToPage(int newX) {
		newX = Math.max(0, Math.min(newX, getChildCount() - 1));
		currentPage = newX;
		scrollTo(currentPage * getWidth(), 0);
	}

	public void setCurrentPage(int page) {
		currentPage = page;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Visible children are placed left to right at their measured widths, so slot i starts at
		// i*width. GONE children take no space and shift later slots left.
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int width = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft+width, child.getMeasuredHeight());
				childLeft += width;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			// Each child gets the parent's own specs, so each page is as wide as this view.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		
		// Reapplies the current slot's offset after every measure, which realigns the scroll after
		// a size change.
		scrollTo(currentPage * width, 0);
	}

}
