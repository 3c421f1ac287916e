/*
 * Popup menu view that inflates a grid of text-and-icon items from three parallel resource id
 * arrays and lives in a window owned by the caller. The caller supplies the WindowManager through
 * setWindowManager. The view removes itself from that manager on dismiss(), on any touch that
 * reaches onTouchEvent, or on a completed Menu or Back key press, and each of these removals
 * notifies the dismiss listener. The visible flag is tracked apart from View visibility and is
 * updated by setVisible, handleTouch and dismiss. Item methods need the four-argument constructor,
 * because only that constructor builds menuItems.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuPopupView extends RelativeLayout{
	/**
	 * Set only through setWindowManager; dismiss() and the key-up path call removeView on it, so
	 * it must be set before the view can close itself.
	 */
	private WindowManager windowManager;
	private boolean visible;
	
	private Context context;
	
	private BlockGridView gridView;
    protected LayoutInflater inflater;
    /**
     * TextView items in the same order as the id arrays, so an index passed to disableItem or
     * enableItem addresses the same slot in both.
     */
    private ArrayList menuItems;
    private Integer[] iconIds;
    private Integer[] textIds;
    private Integer[] tagIds;
    private CenterMenuDismissListener dismissListener;
    /**
     * Holds whichever MenuPopupView was constructed last, since both constructors overwrite it.
     */
    private static MenuPopupView instance;
    /**
     * Set on a Menu or Back key down and consumed on the matching key up; a key up with no prior
     * down removes nothing.
     */
    private boolean pendingDismiss =false;
    private OnTouchListener touchListener = new CenterMenuTouchListener(this);
    
	public MenuPopupView(Context context, Integer[] icons, Integer[] texts, Integer[] tags) {
		super(context);
		instance = this;
		this.context = context;
		iconIds = icons;
        textIds = texts;
        tagIds = tags;
		initView(context);
	}
	public MenuPopupView(Context context) {
		super(context);
		instance = this;
		this.context = context;
	}

	/**
	 * Needs iconIds, textIds and tagIds to be non-null, with textIds and tagIds at least as long
	 * as iconIds, because the loop indexes all three by the icon count.
	 */
	private void initView(Context context){
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");

        inflater.inflate(R.layout.book_reader_center_menu, this, true);
        
        
        gridView = (BlockGridView) findViewById(R.id.centermenu_gridview);
    	gridView.setVisibility(View.VISIBLE);
    	gridView.setSelector(new ColorDrawable(0x00000000));
        menuItems = new ArrayList();
        int i = 0;
        while (i < iconIds.length) {
            TextView Item = (TextView) inflater.inflate(
                    R.layout.popup_menu_item2, null);
            // The tag id lets one shared click listener tell the items apart.
            Item.setTag(tagIds[i]);
            Item.setText(textIds[i]);
            Item.setTextColor(0xFFFFFFFF);

            Drawable drawable  = getResources().getDrawable(iconIds[i]);
            
            DisplayMetrics metric = new DisplayMetrics();  
            Object service = context.getSystemService(Context.WINDOW_SERVICE);  
              if (service instanceof WindowManager) {        
                  WindowManager wm = (WindowManager) service;   
                  wm.getDefaultDisplay().getMetrics(metric);  
                  //获取窗口宽度  
                  int screenHeight = metric.widthPixels;  
                  // The width read into screenHeight decides the icon size; for example, a 96x96
                  // icon on a 240-pixel-wide display gets 48x48 bounds, while on a 480-pixel
                  // display it stays 96x96.
                  if (screenHeight < 245) {
                	  int width = (drawable.getIntrinsicWidth())/2;
                	  int height = (drawable.getIntrinsicHeight())/2;
          	          drawable.setBounds(0, 0, width, height);
				}else {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
				}
              } else {
				// Bounds are set on every path because setCompoundDrawables requires drawables
				// that already have bounds.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
            Item.setCompoundDrawables(null, drawable, null, null);
            Item.setFocusable(false);
            // Items start non-clickable; setItemClickListener later makes them clickable, because
            // setOnClickListener enables clicking on the view.
            Item.setClickable(false);
            Item.setBackgroundResource(R.drawable.popup_menu_selector_background);
            menuItems.add(Item);
            i++;
        }
        
        gridView.setAdapter(new MenuGridAdapter(context,
        		menuItems));
        
        // Background by item count: 1 to 4 items get the first background, 5 to 8 the second, and
        // 9 or more the third; an empty list fails the first test and takes the second.
        if(menuItems.size() > 0 && (menuItems.size() <= 4)){  //1,2,3,4,1行
            gridView.setBackgroundResource(R.drawable.popup_menu_background_one);
        }else if(menuItems.size() <= 8){  //5,6,7,8
            gridView.setBackgroundResource(R.drawable.popup_menu_background_two);
        }else{
            gridView.setBackgroundResource(R.drawable.popup_menu_background_three);
        }
       
        gridView.setOnTouchListener(touchListener);
	}
	
	/**
	 * Returns heightPixels in landscape, widthPixels in portrait, and 0 for any other orientation
	 * value.
	 */
	public int getScreenSize(Context context) {
		int screenSize = 0;
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources()
					.getDisplayMetrics();
			screenSize = dm.heightPixels;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources()
					.getDisplayMetrics();
			screenSize = dm.widthPixels;
		}

		return screenSize;
	}
	/**
	 * Drops the children and references, after which the view must not be used, since the id
	 * arrays, list and context are gone; an empty menuItems list is left in place rather than set
	 * to null.
	 */
	public void recycle()
	{
		this.removeAllViews();
		gridView = null;
		inflater = null;
		iconIds = null;
		textIds = null;
		tagIds = null;
		windowManager = null;
		if (menuItems != null && !menuItems.isEmpty()) {
			menuItems.clear();
			menuItems = null;
		}
		context = null;
	}
	
	/**
	 * pos must index both iconIds and menuItems; the item's text turns gray and disabled, and the
	 * color filter goes on the drawable that the resources return for that icon id.
	 */
	public void disableItem(int pos){
        PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.argb(125, 50, 50, 50), PorterDuff.Mode.SRC_ATOP);
        getResources().getDrawable(iconIds[pos]).setColorFilter(filter);
        ( (TextView) menuItems.get(pos)).setTextColor(Color.GRAY);
        ( (TextView) menuItems.get(pos)).setEnabled(false);
        refreshDrawableState();
	}
	
	/**
	 * Gives every item the same listener; a handler can read the tag set in initView to learn
	 * which item was hit.
	 */
	public void setItemClickListener(OnClickListener l){
        for (int i = 0; i != menuItems.size(); ++i) {
            ((TextView)getMenuItems().get(i)).setOnClickListener(l);
        }
	}
	
	public void setWindowManager(WindowManager wm){
		windowManager = wm;
	}
	
	public void setDismissListener(CenterMenuDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	
	public void setVisible(boolean enabled){
		this.visible = enabled;
	}
	
	// 在菜单内按下时保持显示；在菜单外抬起时隐藏菜单并返回true
	public boolean handleTouch(MotionEvent event, Context context) {
        // Inside the strict bounds, an ACTION_DOWN shows the menu; outside, an ACTION_UP hides it
        // and returns true. A point exactly on an edge, such as x == getLeft(), fails the strict
        // test but passes the inclusive one, so nothing happens. While the menu is not visible,
        // the method returns false.
        boolean inMenu = false;  
        if (isVisible()) {
            if (event.getX() > getLeft() && event.getX() < getRight()  
                    && event.getY() > getTop() && event.getY() < getBottom()) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                	this.setVisibility(View.VISIBLE);
                	setVisible(true);
                }
                
            } else {
                if (event.getY() >= getTop() && event.getY() <= getBottom() 
                		&& event.getX() >= getLeft()  && event.getX() <= getRight()){
                }else {
                    if (event.getAction() == MotionEvent.ACTION_UP){
                    	this.setVisibility(View.GONE);
                    	setVisible(false);	
                    	inMenu = true;
                    }
                }
            }
        }
        return inMenu;
    }
	
	/**
     * 从窗体管理器中注销用户自定义的菜单项
     */
    public void dismiss() {
        // Acts only while attached, so a repeated call after removal does nothing and the listener
        // fires once per removal.
        if (this.getParent() != null) {
        	setVisible(false);
        	this.windowManager.removeView(this);
        	if(dismissListener != null)
            	dismissListener.onDismiss();
        }
    }
	
    public void enableItem(int pos){
        // Restores the white text set in initView and re-enables the item; pos follows the same
        // rule as in disableItem.
        getResources().getDrawable(iconIds[pos]).clearColorFilter();
        ( (TextView) menuItems.get(pos)).setTextColor(0xFFFFFFFF);
        ( (TextView) menuItems.get(pos)).setEnabled(true);
        refreshDrawableState();
    }
    /**
     * One-shot guard: when set true, it stops the next Menu or Back press from closing the menu,
     * and it is reset on that key up.
     */
    private boolean keepOpen = false;
    public void setKeepOpen(boolean keepOpen) {
		this.keepOpen = keepOpen;
	}
    
    public boolean isVisible() {
        return visible;
    }
    
    public ArrayList getMenuItems() {
        return menuItems;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// DPAD_CENTER and Menu or Back events return true without reaching super; volume keys and
    	// all other keys go on to super.
    	boolean isHandle = true;
		if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
			// 菜单键或返回键：按下时标记待收起，抬起时收起菜单
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (!keepOpen) {
						pendingDismiss = true;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					// Example: after setKeepOpen(true), a Back down sets no pending flag and the
					// Back up only clears keepOpen, so the menu stays; the next Back press then
					// removes it.
					if (keepOpen) {
						keepOpen = false;
					}else {
						if(getParent() != null && pendingDismiss){
							pendingDismiss = false;
							this.windowManager.removeView(this);
							if(dismissListener != null)
								dismissListener.onDismiss();
						}
					}
				}
			} else {
				if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
					AudioManager audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
					
					if (audiomanager != null) {
						// Volume up raises the suggested stream by one step and volume down lowers
						// it by one, showing the volume UI; the event still goes on to super
						// below.
						int value = event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1;
						audiomanager.adjustSuggestedStreamVolume(value, AudioManager.USE_DEFAULT_STREAM_TYPE,
								AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
					}
				}
				isHandle = super.dispatchKeyEvent(event);
			}
		}
		return isHandle;
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Any touch that reaches this view's own handler, because no child consumed it, closes the
    	// menu before the default handling runs.
    	dismiss();
    	return super.onTouchEvent(event);
    }
    
    @Override
    public void setVisibility(int visibility) {
    	 super.setVisibility(visibility);
    }
	
}
