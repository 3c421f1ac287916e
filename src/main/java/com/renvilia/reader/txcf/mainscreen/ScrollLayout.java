/*
 * A two-child horizontal sliding container. Child 0 sits fixed at the left with width pageWidth,
 * and the full-width child 1 is shifted right by scrollX, which runs between contentOffset (0) and
 * channelOffset (pageWidth). onInterceptTouchEvent claims a gesture only once it is clearly
 * horizontal, and onTouchEvent then drags child 1 by laying it out again. On release, a fling or
 * the half-way point picks an end, which animateTo reaches through the Scroller that computeScroll
 * polls each frame. Each animation broadcasts which end it heads for, and broadcasts received
 * while attached turn touch handling off or on.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 水平滚动的ScrollLayout
 */
public class ScrollLayout extends ViewGroup {
    
    // 移动过程中触发状态
    private static final int TOUCH_STATE_REST = 0;
    /**
     * Set once horizontal travel passes the slop; later moves of the gesture skip classification
     * and go to onTouchEvent.
     */
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Set once vertical travel passes the slop without horizontal winning; later moves of that
     * gesture are never intercepted.
     */
    private static final int TOUCH_STATE_VERTICAL = 2;
    
    // 滚动动画所用时间
    private final int SCROLL_DURATION = 200;
    
    private Context context;
    private Scroller scroller;
    private ViewConfiguration viewConfiguration;
    private VelocityTracker velocityTracker;
    private IntentFilter intentFilter;
    
    private float downX;
    /**
     * The previous x, so each drag step moves by the change since the last event rather than since
     * the down.
     */
    private float lastX;
    private float downY;
    
    /**
     * Current left edge of child 1 in pixels, clamped to [contentOffset, channelOffset] while
     * dragging and written from the Scroller while animating.
     */
    private float scrollX;
    /**
     * The end where child 1 has moved right by pageWidth, leaving child 0 uncovered.
     */
    private float channelOffset;
    private float contentOffset;
    
    /**
     * Width given to child 0 and the distance child 1 travels between the two ends.
     */
    private int pageWidth;
    private int touchState = TOUCH_STATE_REST;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    
    /**
     * Action broadcast on every drag move when set; when it is null, no broadcast is sent.
     */
    private String dragBroadcastAction;
    
    /**
     * False while an animation started by animateTo runs; set true when computeScroll finds the
     * Scroller done or a touch down aborts it.
     */
    private boolean scrollFinished = false;
    /**
     * Package-visible and also switched by intentReceiver; while it is false, both touch handlers
     * return false.
     */
    boolean touchEnabled = true;
    

    /**
     * 构造器
     * 
     * @param context
     *            上下文环境
     */
    public ScrollLayout(Context context, int pageWidth) {
        super(context);
        this.context = context;
        // Stored before initView because initView copies it into channelOffset.
        this.pageWidth = pageWidth;
        initView();
    }

    /**
     * 触发滑动到目标位置方法
     * 
     * @param destination
     *            目标位置
     * @param velocity
     *            滑动速度, 未使用
     */
    private void animateTo(int destination, int velocity) {
        // Example: scrollX 137.6 with destination 0 gives startX 138 and dx -138, so the Scroller
        // runs from 138 to 0 over 200 ms.
        int startX = Math.round(scrollX);
        int dx = destination - startX;
        scroller.startScroll(startX, 0, dx, 0, SCROLL_DURATION);

        // A destination at or below contentOffset announces content display, and any other
        // announces channel switch; the broadcast is sent when the animation starts, not when it
        // ends.
        String action = destination <= contentOffset ? "MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY" : "MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH";
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
        scrollFinished = false;
        // invalidate leads to a draw, which makes computeScroll run and advance the animation.
        invalidate();
    }

    private void trackVelocity(MotionEvent event) {
    	// The tracker is obtained lazily on the first touch event and released by
    	// recycleVelocityTracker after each release.
    	if ( velocityTracker==null ) {
    		velocityTracker=VelocityTracker.obtain();
    	}
        velocityTracker.addMovement(event);
    }

    private void initView() {
    	/* 设置Scroller采用LinearInterpolator插值算法*/
        scroller=new Scroller(context, new LinearInterpolator());
        viewConfiguration=ViewConfiguration.get(context);
        minFlingVelocity=viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity=viewConfiguration.getScaledMaximumFlingVelocity();
        // API level 8 and later provide the paging touch slop; older releases fall back to the
        // general touch slop.
        if (Build.VERSION.SDK_INT >= 8 ) {
            touchSlop=viewConfiguration.getScaledPagingTouchSlop(); 
        }  else {
            touchSlop=viewConfiguration.getScaledTouchSlop();
        }
        contentOffset = 0 ;
        channelOffset = pageWidth ;
        
        // The filter is built here but registered only while attached, in onAttachedToWindow.
        intentFilter = new IntentFilter();
        intentFilter.addAction("MAIN_SCREEN_ABANDON_INTERCEPT_ACTION");
        intentFilter.addAction("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        context.registerReceiver(intentReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the register in onAttachedToWindow; unregistering a receiver that is not
        // registered throws.
        context.unregisterReceiver(intentReceiver);
        super.onDetachedFromWindow();
    }
    
    private void recycleVelocityTracker() {
        if(velocityTracker!=null) {
            velocityTracker.recycle();
            velocityTracker=null;
        }
    }
    
    /**
     * 移动到内容屏幕
     */
    public void showContent() {
        animateTo((int)contentOffset, 0);
    }
    
    /**
     * Passing null stops the drag broadcasts.
     */
    public void setDragAction(String action) {
        dragBroadcastAction = action;
    }
    
    /**
     * 移动到channel屏幕
     */
    public void showChannel() {
        animateTo((int)channelOffset, 0);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, child 1 is laid out at its current x and invalidate keeps
        // computeScroll firing each frame; the first call after it ends only sets scrollFinished.
        if ( scroller.computeScrollOffset() ) {
            scrollX = scroller.getCurrX();
            View view = getChildAt(1);
            // The right edge is scrollX plus the child width when scrollX is positive, otherwise
            // just the width. With width 720, scrollX 300 gives 300..1020 and scrollX 0 gives
            // 0..720.
            int left = Math.round(scrollX) > 0 ? Math.round(scrollX)+view.getMeasuredWidth() : view.getMeasuredWidth();
            view.layout(Math.round(scrollX), 0, left, view.getMeasuredHeight());
            invalidate();
        } else if (scrollFinished==false) {
            scrollFinished = true; 
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	float curX = 0;
    	float curY = 0;
    	int action = 0;
        boolean ret = false;
        // With touch disabled, lastX still follows the pointer, so a later drag does not jump from
        // an old position.
        if ( touchEnabled==false ) {
            lastX = ev.getX();
            return false;
        }
        
    	action=ev.getAction();
        // Moves of a gesture already classified exit early; down and up always fall through to
        // reset the state.
        if ( action==MotionEvent.ACTION_MOVE ) {
            if ( touchState==TOUCH_STATE_SCROLLING ) {
                /* 如果在滚动中,直接返回true,让View调用onTouchEvent,在onTouchEvent中处理滚动*/
                return true;
            } else if ( touchState==TOUCH_STATE_VERTICAL ){
                /* 垂直滑动中, 不拦截事件*/
                return false;
            }
        }
        
        curX = ev.getX();
        curY = ev.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            touchState=TOUCH_STATE_REST;
            downX=curX;
            lastX=curX;  //为了在onTouchEvent中处理手指滑动的第一个点击位置.
            downY=curY;
            break;
            
        case MotionEvent.ACTION_MOVE:
            {
                // alpha is horizontal travel from lastX, which is the down position unless
                // onTouchEvent moved it; beta is vertical travel since the down. Example:
                // touchSlop 16, x from 100 to 120 and y moved 5 gives alpha 20, above both 16 and
                // 5, so the gesture becomes horizontal.
                float alpha = Math.abs( lastX - curX );
                float beta = Math.abs( downY - curY );
                if ( alpha > touchSlop && alpha > beta ) {
                    // 横滑的时候才中断事件传递
                    touchState=TOUCH_STATE_SCROLLING;   
                } else if ( beta > touchSlop ) {
                    touchState = TOUCH_STATE_VERTICAL;
                }
            }
            break;
            
        case MotionEvent.ACTION_UP:
            touchState=TOUCH_STATE_REST;
            break;
        }

        ret = false;
        // Returning true on the classifying move sends this and later events to onTouchEvent, and
        // the children get a cancel.
        if ( touchState==TOUCH_STATE_SCROLLING ) {
            ret = true;
        }
		return ret;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View childView;
		int i=0;
		int childCount=getChildCount();
		
		for(i=0;i<childCount;i++) {
			childView=getChildAt(i);
			if ( i==0 ) {
			    // Child 0 stays at the origin and only child 1 follows scrollX; children past
			    // index 1 are not laid out.
			    childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
			} else if ( i==1 ) {
			    int left = Math.round(scrollX)>0 ? Math.round(scrollX)+childView.getMeasuredWidth() : childView.getMeasuredWidth();
			    childView.layout(Math.round(scrollX), 0, left, childView.getMeasuredHeight());
			}
		}
    }
    
    private BroadcastReceiver intentReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Matched case-insensitively; any other action leaves touchEnabled unchanged.
            if ( action.equalsIgnoreCase("MAIN_SCREEN_ABANDON_INTERCEPT_ACTION") ) {
                touchEnabled = false;
            } else if ( action.equalsIgnoreCase("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION") ) {
                touchEnabled = true;
            }
        }
    };
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthWantSize, heightWantSize;
        int childWidthSpec = 0;
        int childHeightSpec = 0;
        int childCount = getChildCount();

        widthWantSize = MeasureSpec.getSize(widthMeasureSpec);
        heightWantSize = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the full offered size whatever the spec mode.
        setMeasuredDimension(widthWantSize, heightWantSize);
        
        childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		// Child 0 gets width pageWidth and child 1 the full measured width, both at exact full
		// height; any later child reuses child 1's width spec because childWidthSpec keeps its
		// last value.
		for(int i=0; i<childCount; i++) {
			View child=getChildAt(i);
			if ( i==0 ) {
			    childWidthSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
			} else if ( i==1 ) {
			    childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
			}
			child.measure(childWidthSpec, childHeightSpec);
		}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	float curX=0;
    	int action=0;
    	boolean ret = true;
    	
        if ( touchEnabled==false ) {
            return false;
        }
        // Every event, the down included, is fed to the tracker so the release velocity covers the
        // whole drag.
        trackVelocity(event);
        
        curX=event.getX();
        
        action=event.getAction();
        switch(action) {
        case MotionEvent.ACTION_DOWN:
			// A touch during an animation stops it where it is; scrollX keeps the last value
			// computeScroll wrote, so the drag carries on from there.
			if (!scroller.isFinished()){
			    scroller.abortAnimation();
			    scrollFinished = true;
			}
        	downX=curX;
            lastX=downX;
            break;
            
        case MotionEvent.ACTION_MOVE:
            if ( dragBroadcastAction != null ) {
                Intent intent = new Intent(dragBroadcastAction);
                context.sendBroadcast(intent);
            }
        	// Example: lastX 200 and curX 230 add 30 to scrollX; from 700 with pageWidth 720 that
        	// would give 730, which is clamped to 720.
        	float displacementX=curX-lastX;
        	lastX=curX;
        	
        	scrollX+=displacementX;
        	if ( scrollX < contentOffset ) {
        	    scrollX = contentOffset;
        	} else if ( scrollX > channelOffset ) {
        	    scrollX = channelOffset;
        	}
        	
			View view=getChildAt(1);
			
			int left = Math.round(scrollX)>0 ? Math.round(scrollX)+view.getMeasuredWidth() : view.getMeasuredWidth();
			view.layout(Math.round(scrollX), 0, left, view.getMeasuredHeight());
            break;
            
        case MotionEvent.ACTION_UP:
			// A unit of 1000 gives pixels per second, capped at maxFlingVelocity.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int xVelocity=(int) velocityTracker.getXVelocity();
            // A fast enough fling decides by direction alone, wherever the drag stopped: rightward
            // goes to the channel end, leftward to content.
            if ( Math.abs(xVelocity)>minFlingVelocity) {
                if ( xVelocity > 0 ) {
                    animateTo((int)channelOffset, 0);
                } else {
                    animateTo((int)contentOffset, 0);
                }
            } else {
                // A slow release snaps to the nearer end. With pageWidth 720 the midpoint is 360,
                // so scrollX 400 goes to 720 and 300 goes to 0.
                if ( scrollX > (channelOffset-contentOffset)/2 ) {
                    animateTo((int)channelOffset, 0);
                } else {
                    animateTo((int)contentOffset, 0);
                }
            }
            // Released here so the next gesture starts with a fresh tracker.
            recycleVelocityTracker();
            break;
        
        default:
            break;
        
        }
        
        return ret;
    }
}
