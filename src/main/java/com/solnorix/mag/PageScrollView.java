/*
 * Shows one magazine page in a vertical ScrollView, built once with a loading area (logo, spinner,
 * caption) and a page area (image, icon below it, text below the icon). loadPage clears the view
 * and shows the loading state with waiting set. Outside code then fills ziI and optionally str and
 * calls setPage, which lays out the bitmap scaled to screen width, adds the text or centres a lone
 * image, and then drives a chain of notifications on vmag and vmag.dataO. clearPage hides
 * everything and releases the bitmap holder. The view ignores its own touch events; scrolling
 * happens only when events are passed in through onTouchE.
 */
package com.solnorix.mag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnorix.mag.ui.ZineIndex;
import com.solnorix.mag.ui.ZinePageImage;

public class PageScrollView extends ScrollView {

	Vmag1 vmag = null;
	/**
	 * Page image holder assigned from outside before setPage. While it is null, setPage does
	 * nothing.
	 */
	ZinePageImage ziI = null;
	int id = 0;
	LinearLayout contentLayout = null;
	int page = 0;
	int noncePage = 0;
	/**
	 * Page text. When it is null, setPage lays out an image-only page.
	 */
	String str = null;
	/**
	 * True from loadPage until setPage finishes; clearPage resets it.
	 */
	boolean waiting = false;
	boolean isLoaded = false;
	boolean isShowPage = false;
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	ImageView imgLog = null;
	Context context;
	ProgressBar progress_loading;
	TextView progress_text;
	ImageView imgV;
	ImageView imgTuBiao;
	ImageView imgHand;
	public static final int AC_TEXT = 8001;
	ZineIndex zineIndex = null;

	public float ImgHeight = 0;
	public RelativeLayout textLayout;
	public TextView textView;
	public boolean isText = false;
	int[] textInfo = null;
	public int[] imgId = null;
	/**
	 * Id given to imgV so that the icon's BELOW rule can refer to it.
	 */
	private int imgViewId = 1;
	public RelativeLayout pageLayout;
	public boolean isDataReady = false;
	
	public PageScrollView(Vmag1 vmag, int page) {
		super(vmag.getContext());
		this.context = vmag.getContext();
		this.vmag = vmag;
		this.page = page;
		contentLayout = new LinearLayout(context);
		addView(contentLayout);
		setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(true);
		contentLayout.setVerticalGravity(LinearLayout.VERTICAL);
	
		imgLog = new ImageView(context);
		progress_text = new TextView(context);
		progress_loading = new ProgressBar(context);

		// The id lets progress_text be placed BELOW the spinner through textParams.
		progress_loading.setId(22);
		
		RelativeLayout r = new RelativeLayout(context);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		contentLayout.addView(r);
		textParams.addRule(RelativeLayout.BELOW, 22);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParams.topMargin = 50;
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imgLog.setId(5);
		r.addView(imgLog, params);
		loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The spinner sits about mid-height of the space between the top and bottom bars, raised
		// by 50. For example, height 800, t_Height 60 and b_Height 100 give 640/2 − 50 = 270.
		loadingParams.topMargin = (int) (Vmag1.height - Vmag1.t_Height - vmag.b_Height)/2 - 50;
		// The loading widgets start hidden; loadPage reveals them.
		progress_loading.setVisibility(GONE);
		progress_text.setVisibility(GONE);
		r.addView(progress_loading, loadingParams);
		
		r.addView(progress_text, textParams);

		imgV = new ImageView(context);
		imgTuBiao = new ImageView(context);
		imgHand = new ImageView(context);
		pageLayout = new RelativeLayout(context);

		textLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		pageLayout.addView(imgV);
		imgV.setId(imgViewId);
		// The icon sits under the image at the right edge, and the text layout is placed below the
		// icon (id 2), giving a stack of image, icon, then text.
		iconParams.addRule(RelativeLayout.BELOW, imgViewId);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconParams.rightMargin = 2;
		pageLayout.addView(imgTuBiao, iconParams);

		// The id is set after the view is added; textLayoutParams below refers to it, and the rule resolves at
		// layout time.
		imgTuBiao.setId(2);
		textView = new TextView(context) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {

				// keep the reading position proportional when the text height changes
				if (oldh != 0) {
					// Example: image 400 plus icon 40 gives ImgHeight 440. With scrollY at 640,
					// oldYS is 200. If the text grows from 1000 to 1500, newYS = 440 + 1500 × 200
					// / 1000 = 740. The scroll only moves when the old position was inside the
					// text.
					ImgHeight = imgV.getHeight() + imgTuBiao.getHeight();
					float oldYS = vmag.pageAdapter.scrollY - ImgHeight;
					int newYS = (int) (ImgHeight + h * oldYS / oldh);

					if (oldYS > 0) {
						PageScrollView.this.scrollTo(getScrollX(), newYS);
					}
				}
				super.onSizeChanged(w, h, oldw, oldh);
			}
		};

		textLayoutParams.addRule(RelativeLayout.BELOW, 2);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.topMargin = 20;
		p.leftMargin = 15;
		textLayout.addView(textView, p);
		// Subtracting 30 leaves room for the 15 left margin and an equal gap on the right.
		textView.setMaxWidth(Vmag1.width - 30);
		pageLayout.addView(textLayout, textLayoutParams);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		contentLayout.addView(pageLayout, lp);

	}

	private boolean isFullScreen() {

		// The flags must equal exactly these three together; any additional window flag makes this
		// return false.
		if (vmag.cont.getWindow().getAttributes().flags == (WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)) {
			return true;
		}

		return false;
	}

	public void clearPage() {
		if (imgV != null) {
			imgV.setVisibility(GONE);
			imgV.setImageBitmap(null);
		}
		if (ziI != null) {
			// The holder's bitmap goes through rcBitmap before the reference is dropped, and
			// System.gc is requested afterwards.
			ziI.rcBitmap();
			ziI = null;
			System.gc();
		}
		if (textView != null) {
			textView.setVisibility(GONE);
			textView.setText(null);
		}
		if (progress_loading != null) {
			progress_loading.setVisibility(GONE);
		}
		if (progress_text != null) {
			progress_text.setVisibility(GONE);
			progress_text.setText(null);
		}
		if (imgLog != null) {
			imgLog.setVisibility(GONE);
			imgLog.setImageBitmap(null);
		}
		if (imgTuBiao != null) {
			imgTuBiao.setVisibility(GONE);
			imgTuBiao.setImageBitmap(null);
		}

		// Resetting these flags makes the page count as neither loaded nor shown until loadPage
		// runs again.
		waiting = false;
		isShowPage = false;
		isLoaded = false;
	}

	public void setNoncePage(int noncePage) {

		this.noncePage = noncePage;
	}

	@Override
	public void fling(int velocityY) {

		super.fling(velocityY);
	}

	public void readPage() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false means this view neither consumes nor scrolls on its own touches. Callers
		// drive scrolling through onTouchE instead.
		return false;
	}

	public void onTouchE(MotionEvent ev) {

		try {
			// Passes the event to the ScrollView's own handling; any exception it throws is
			// discarded.
			super.onTouchEvent(ev);
		} catch (Exception e) {
		}
	}

	public int getStatusBarHeight() {
		Rect rect = new Rect();
		vmag.cont.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible display frame is the status bar height; it is 0 when no status
		// bar is shown.
		int statusBarHeight = rect.top;
		return statusBarHeight;
	}

	public void setImageLayout() {

	}

	public void gonePage() {
		if (imgV != null) {
			imgV.setVisibility(GONE);
		}
		if (textView != null) {
			textView.setVisibility(GONE);
		}

	}

	public void loadPage() {

		clearPage();
		isLoaded = true;
		isShowPage = true;
		progress_text.setVisibility(VISIBLE);
		progress_loading.setVisibility(VISIBLE);
		// The caption shows a one-based page number, so page 0 reads as 1.
		progress_text.setText("正在装载第 " + (page + 1) + " 页");
		progress_text.setTextColor(vmag.loadTextColor);
		imgLog.setVisibility(VISIBLE);
		vmag.dataO.isJump(false);
		// waiting stays true until setPage completes with a non-null ziI.
		waiting = true;
	}

	public void setPage(int pageIndex) {

		if (ziI != null) {
			if (progress_loading != null) {
				progress_loading.setVisibility(GONE);
			}
			if (progress_text != null) {
				progress_text.setVisibility(GONE);
			}
			if (imgLog != null) {
				imgLog.setVisibility(GONE);
			}
			int imgMH = 0;
			if (imgV != null) {
				imgV.setVisibility(VISIBLE);
				Bitmap b = ziI.getBitmap();
				if (b != null) {
					int imgW = b.getWidth();
					int imgH = b.getHeight();
					// The bitmap is scaled to the screen width while keeping its aspect ratio. For
					// example, a 600×900 bitmap on a 480-wide screen gives 900 × 480 / 600 = 720,
					// in integer arithmetic.
					imgMH = imgH * Vmag1.width / imgW;

					RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(
							Vmag1.width, imgMH);
					
					
					imgV.setLayoutParams(pm);
				    imgV.setImageBitmap(b);

				}
				setImageLayout();
			}

			if (str != null & textView != null) {
				imgTuBiao.setVisibility(VISIBLE);
				imgTuBiao.setImageBitmap(vmag.bitM);
				textView.setVisibility(VISIBLE);

				// drop placeholder boxes and carriage returns
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < str.length(); i++) {
					if (str.charAt(i) != (char) 9633 && str.charAt(i) != (char) 13) {
						sb.append(str.charAt(i));
					}
				}
				str = sb.toString();
				// The trailing blank lines add space below the last line of text.
				str += "\n  \n";
				textView.setText(str);
				textView.setTextColor(vmag.Text_Color);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vmag.Text_Size);
				textView.setLineSpacing(0, vmag.Text_multiple);
				// The background colour is applied to the wrapper, so it covers the full width
				// below the icon and not only the text.
				textLayout.setBackgroundColor(vmag.Background_Color);
			} else {
				// An image-only page is centred vertically in the area below the status bar. For
				// example, height 800, status bar 25 and image 720 give a top margin of 27; an
				// image taller than that area gets a negative margin.
				Bitmap b = ziI.getBitmap();
				if (b != null) {
					int imgW = b.getWidth();
					int imgH = b.getHeight();
					imgMH = imgH * Vmag1.width / imgW;
					RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(
							Vmag1.width, imgMH);
					int y = getStatusBarHeight();
					pm.topMargin = (Vmag1.height - y - imgMH) / 2;

					imgV.setLayoutParams(pm);
				}

			}
			
			vmag.setOnItemSelectedListener(vmag.pageAdapter.itemSL);
			waiting = false;
			vmag.EndOfPage(isShowPage, page);
			// isVmag is a static one-shot flag: the first page to finish reports loaded and clears
			// it for every later page.
			if (Vmag1.isVmag) {
				F.log1("isloaded==true");
				vmag.dataO.isloaded(true);
				Vmag1.isVmag = false;
			}

			// The page-switching call and isJump(true) run only when this page is the one
			// PageAdapter.showPage points to.
			if (PageAdapter.showPage == page) {
				vmag.pageAdapter.n_p_Page();
				vmag.dataO.isJump(true);

			}

			// isInit is likewise one-shot, reported once and then cleared.
			if (vmag.isInit) {
				vmag.dataO.isInit(true);
				vmag.isInit = false;

			}

			vmag.dataO.vmagParseMessage(0);

			isDataReady = true;
			
			// When this page is the pending target in pageNumTemp, the gallery selects it and both
			// loading flags are cleared.
			if (pageIndex == vmag.pageNumTemp) {
				vmag.setSelection(vmag.pageNumTemp);
				vmag.isLoading = false;
				vmag.dataO.isloading(false);
			}

		}
	}
	
	/**
	 * An ImageView that carries the pageNumber given to addButton, together with the shared hand
	 * click listener.
	 */
	class MyImageView extends ImageView {
		int pageNumber;

		public MyImageView(Context context, int pageNumber) {
			super(context);
			this.pageNumber = pageNumber;
		}
		
	}
	
	/**
	 * Places the hand bitmap at pixel offset (x, y) from pageLayout's top-left corner. Each call
	 * adds another view, and clearPage does not remove these views.
	 */
	public void addButton(int x, int y, int pageNumber) {
			
		MyImageView mv = new MyImageView(vmag.cont, pageNumber);
		mv.setImageBitmap(vmag.hand);
		mv.setOnClickListener(vmag.handListener);
		RelativeLayout.LayoutParams handParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		handParams.leftMargin = x;
		handParams.topMargin = y;

		pageLayout.addView(mv, handParams);

	}
	
}
