/*
 * Drives page-by-page viewing of a file whose pages are fetched lazily by byte range. The caller
 * sets mode to 1. The first onPageData then copies the player's page tables and switches to mode
 * 2. After that, each onTick asks the callback for one missing page near currentIndex, and
 * requestIndex records which page it was. The next onPageData stores that page's bytes under its
 * name in FileStore and sends message 0 for handleDownload. showPage rebuilds a three-slot pager
 * around an index, and displayMode 1 hands touches to a zoom view laid over it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.PlayerCallback;

import java.util.Vector;

/**
 * Player of page-type p2f files (format 0): the pages lie side by side in a PagedScrollView
 * that holds the page before, the current and the page after; each page's image is fetched
 * through the callback's ranges on the player's ticks, stored by FileStore and shown when it
 * arrives. A tap on the image opens it zoomed in a ZoomImageView2.
 */
public class PagerController extends RelativeLayout {

	/** Receives 3 at the last page's end and 4 at the first page's start. */
	public interface EdgeListener {
		void onEdge(int edge);
	}

	/**
	 * Milliseconds used for the overlay fade and for both bar fades.
	 */
	private static final int ANIMATION_DURATION = 500;

	/** 1 until the first page data arrives, then 2. */
	public int mode = 0;

	/**
	 * Only movingBackward is read here, to order nextMissingPage; both fields are public so other
	 * classes can set them.
	 */
	public boolean movingForward = false;
	public boolean movingBackward = false;

	/**
	 * Receives message 0 with downloadIndex after each stored page, message 2 three seconds after
	 * a title tip shows, and the first showPage as a posted runnable.
	 */
	final Handler uiHandler = new MessageHandler(this);
	View pageView;
	View barView;
	View tipView;
	View overlayView;
	/**
	 * 1 while the bar should show and 0 while zoomed. hideBarOnEnd is true only for the fade-out
	 * started by setDisplayMode(1); both are set here for the animation listeners.
	 */
	int barState = 1;
	boolean hideBarOnEnd = false;

	private final P2fPlayer player;
	private final Context context;
	private final Bitmap background;
	private final int viewWidth;
	private final int viewHeight;
	private final PlayerCallback callback;

	/**
	 * Holds one MediaInfo per page, 0-based, while fileEntries holds PageInfo ranges with page N
	 * at index N + 1. Both are replaced by the player's tables on the first data.
	 */
	private Vector pages = new Vector();
	private Vector fileEntries = new Vector();
	/**
	 * Copy of pages.size() taken with the tables. It is 0 until then, which makes every index
	 * check fail.
	 */
	private int pageCount = 0;
	private int currentIndex = 0;
	private int startIndex = 0;
	/** 0-based page whose data is being fetched, or -1. */
	private int requestIndex = -1;
	/**
	 * While true, onTick does nothing. It is set through setPageChanging and cleared by resetPage.
	 */
	private boolean pageChanging = false;
	private int displayMode = 0;

	private PageLayout2 pageLayout;
	private PagedScrollView scrollView;
	private ZoomImageView2 zoomView;
	private TextView barText;
	private TextView tipText;
	private FloatRect imageBounds = new FloatRect();
	private final EdgeListener edgeListener = new EdgeListener() {
		public void onEdge(int edge) {
			// Edge codes 3 and 4 share onStateChanged with the 1 and 2 sent by onTick and
			// handleDownload.
			callback.onStateChanged(edge);
		}
	};

	public PagerController(P2fPlayer player, Context context, Bitmap background, int width,
			int height, PlayerCallback callback) {
		super(context);
		this.player = player;
		this.context = context;
		this.background = background;
		this.viewWidth = width;
		this.viewHeight = height;
		this.callback = callback;
		setBackgroundColor(Color.BLACK);
		setOnFocusChangeListener(new ViewFocusListener(this));
		// pages of an earlier file must not stand for this file's pages
		FileStore.clearCache(context);
		new FileStore(context);

		pageLayout = new PageLayout2(context, this);
		pageView = pageLayout;
		// Children are added bottom to top: page layout, bar, tip, then the overlay drawn over all
		// of them.
		addView(pageLayout, new RelativeLayout.LayoutParams(width, height));

		barText = new TextView(context);
		barText.setTextColor(Color.WHITE);
		barText.setBackgroundColor(0x99000000);
		barText.setGravity(Gravity.CENTER);
		barView = barText;
		addView(barText, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		tipText = new TextView(context);
		tipText.setTextColor(Color.WHITE);
		tipText.setBackgroundColor(0x99000000);
		tipText.setPadding(20, 10, 20, 10);
		tipText.setVisibility(View.GONE);
		tipView = tipText;
		RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(tipText, tipParams);

		// covers the player until the first page shows
		ImageView overlay = new ImageView(context);
		overlay.setBackgroundColor(Color.BLACK);
		if (background != null) {
			overlay.setImageBitmap(background);
		}
		overlayView = overlay;
		// Covers the whole pager; the first decoded page image fades it out in showPageImage.
		addView(overlay, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Stores the data of the page being fetched; the first data also takes the player's page
	 * tables and start page, and is the start page's image.
	 */
	public void onPageData(byte[] data) {
		// At mode 0, with pageCount 0, the check below drops the data.
		if (mode == 1) {
			pages = player.getPages();
			fileEntries = player.getFileEntries();
			pageCount = pages.size();
			// Clamped into range: player page 12 with 10 pages gives 9, and -1 gives 0. With no
			// pages the result is 0, and the check below drops the data.
			startIndex = Math.max(0, Math.min(player.getCurrentPage(), pageCount - 1));
			currentIndex = startIndex;
			requestIndex = startIndex;
			mode = 2;
			// Posted because showPage builds views. It runs before message 0 from the same
			// handler, so the pager exists when handleDownload looks for the page.
			uiHandler.post(new Runnable() {
				public void run() {
					showPage(startIndex);
				}
			});
		}
		// Null data, or no pending request, drops the data. requestIndex is kept, so after null
		// data the next tick asks for the same range again.
		if (requestIndex < 0 || requestIndex >= pageCount || data == null) {
			return;
		}
		int index = requestIndex;
		// Cleared before saving: if the save fails, the file is still missing, and the next tick
		// picks the page again through nextMissingPage.
		requestIndex = -1;
		try {
			FileStore.saveFile(context, pageName(index), data);
		} catch (Exception e) {
			callback.onError(e, "save page fail");
			return;
		}
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("downloadIndex", index);
		msg.what = 0;
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
		// ticks go on while a page near the current one is still missing
		player.setPlaying(nextMissingPage() >= 0);
	}

	/**
	 * A tick asks the callback for the range of the next missing page near the current one.
	 */
	public void onTick() {
		// Skips the tick when there are no tables yet or a page change is under way.
		if (mode != 2 || pageChanging) {
			return;
		}
		// a range the callback had no data for yet is asked again, as the callback expects
		int pendingIndex = requestIndex;
		if (pendingIndex >= 0) {
			// Example: pendingIndex 4 reads entry 5, and width 1000 with height 250 asks for 1000
			// to 1250.
			PageInfo pending = (PageInfo) fileEntries.get(pendingIndex + 1);
			callback.onRangeChanged(pending.width, pending.width + pending.height);
			return;
		}
		int index = nextMissingPage();
		// Nothing is missing near the current page, so ticks stop until showPage or a later data
		// restarts them.
		if (index < 0) {
			player.setPlaying(false);
			return;
		}
		// file entries are 1-based: entry N holds page N's offset (width) and length (height)
		if (index + 1 >= fileEntries.size()) {
			return;
		}
		// Set before the callbacks, so if the callback answers within the call, its data is
		// matched to this page.
		requestIndex = index;
		PageInfo entry = (PageInfo) fileEntries.get(index + 1);
		callback.onStateChanged(1);
		callback.onRangeChanged(entry.width, entry.width + entry.height);
	}

	/**
	 * The current page first, then the next one in the reading direction, then the other.
	 */
	private int nextMissingPage() {
		// Example at page 5: forward order is 5, 6, 4 and backward is 5, 4, 6. At page 0 the order
		// 0, 1, -1 skips -1.
		int[] order = movingBackward
				? new int[] { currentIndex, currentIndex - 1, currentIndex + 1 }
				: new int[] { currentIndex, currentIndex + 1, currentIndex - 1 };
		for (int i = 0; i < order.length; i++) {
			int index = order[i];
			// A page counts as present when FileStore has a file of its name, so pages that share
			// a name share one fetch.
			if (index >= 0 && index < pageCount && !FileStore.fileExists(context, pageName(index))) {
				return index;
			}
		}
		return -1;
	}

	private String pageName(int index) {
		return ((MediaInfo) pages.get(index)).name;
	}

	private int indexOfPage(String name) {
		// The first match wins. -1 for an unknown name, which showPageImage then skips.
		for (int i = 0; i < pageCount; i++) {
			if (pageName(i).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Shows the page at index: the pages beside it are laid out anew unless it is already the
	 * current page of the pager.
	 */
	public void showPage(int index) {
		// Ignores out-of-range indexes, and every index while pageCount is 0.
		if (index < 0 || index >= pageCount) {
			return;
		}
		// A repeat call for the current page keeps the pager and refreshes only the tip, bar and
		// ticks.
		if (scrollView == null || index != currentIndex) {
			currentIndex = index;
			startIndex = index;
			buildPager();
		}
		MediaInfo page = (MediaInfo) pages.get(currentIndex);
		if (page.title != null && page.title.length() > 0) {
			tipText.setText(page.title);
			tipText.setVisibility(View.VISIBLE);
			// Removing message 2 first restarts the 3000 ms timer, so a quick second page still
			// shows its tip for the full time.
			uiHandler.removeMessages(2);
			uiHandler.sendEmptyMessageDelayed(2, 3000);
		}
		// The bar and callback get a 1-based page: index 0 of 10 shows 1/10.
		updatePageInfo(currentIndex + 1, pageCount);
		// Turning to a page whose neighbours are missing restarts the ticks that onTick stopped.
		if (nextMissingPage() >= 0) {
			player.setPlaying(true);
		}
	}

	private void buildPager() {
		// The old pager's bitmaps are handed back before its views are dropped.
		if (scrollView != null) {
			releasePages();
			pageLayout.removeAllViews();
		}
		scrollView = new PagedScrollView(context, pageCount, startIndex, this);
		// Three-page window clamped to the ends: with 10 pages, start 0 gives 0..2, start 5 gives
		// 4..6 and start 9 gives 7..9. With 2 pages, start 1 gives 0..1.
		int first = Math.max(0, Math.min(startIndex - 1, pageCount - 3));
		int last = Math.min(pageCount - 1, first + 2);
		for (int i = first; i <= last; i++) {
			loadPage(pageName(i), 0);
		}
		pageLayout.addView(scrollView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ViewHolder indicator = new ViewHolder();
		indicator.layout = new LinearLayout(context);
		indicator.button = new Button(context);
		indicator.layout.addView(indicator.button);
		indicator.layout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pageLayout.addView(indicator.layout, params);
		scrollView.setIndicator(indicator);

		// Slot of startIndex inside the window: 0, 1 and 2 for starts 0, 5 and 9 with 10 pages.
		scrollView.jumpToPage(startIndex - first);
		pageLayout.setContent(scrollView);
	}

	/**
	 * Adds the page of the given file name at the right end of the pager (mode 0) or at its left
	 * end (mode 1), with its image if it is stored already.
	 */
	public void loadPage(String name, int mode) {
		LoadingLayout layout = new LoadingLayout(context, this);
		// The tag carries the page index that handleDownload and showPageImage match on;
		// indexOfPage picks the first page of that name.
		layout.setTag(Integer.valueOf(indexOfPage(name)));
		if (mode == 1) {
			scrollView.addView(layout, 0);
		} else {
			scrollView.addView(layout);
		}
		// A page that is already stored shows at once; otherwise the layout waits for
		// handleDownload.
		showPageImage(layout);
	}

	/**
	 * Called on the UI thread when the data of page index has been stored.
	 */
	void handleDownload(int index) {
		callback.onStateChanged(2);
		if (scrollView == null) {
			return;
		}
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			LoadingLayout layout = (LoadingLayout) scrollView.getChildAt(i);
			if (((Integer) layout.getTag()).intValue() == index) {
				showPageImage(layout);
			}
		}
	}

	private void showPageImage(LoadingLayout layout) {
		int index = ((Integer) layout.getTag()).intValue();
		// Unknown pages and pages not stored yet keep their placeholder.
		if (index < 0 || !FileStore.fileExists(context, pageName(index))) {
			return;
		}
		byte[] data;
		try {
			data = FileStore.readFile(context, pageName(index));
		} catch (Exception e) {
			callback.onError(e, "read page fail");
			return;
		}
		if (data == null) {
			return;
		}
		Bitmap bitmap = player.decodeSampledBitmap(data, 0, data.length);
		if (bitmap == null) {
			return;
		}
		ImageView image = layout.getImageView();
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(bitmap);
		layout.getProgressBar().setVisibility(View.GONE);
		layout.getContentView().setVisibility(View.GONE);
		// The fade starts only while the overlay is still visible.
		if (overlayView.getVisibility() == View.VISIBLE) {
			AlphaAnimation hide = new AlphaAnimation(1f, 0f);
			hide.setDuration(ANIMATION_DURATION);
			hide.setAnimationListener(new AnimationHideListener(this));
			overlayView.startAnimation(hide);
		}
	}

	/**
	 * The placeholder each loading page shows until its image arrives.
	 */
	ImageView createContentView(Context context) {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (background != null) {
			view.setImageBitmap(background);
		}
		view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	/**
	 * Ends the page change; a zoomed image is closed.
	 */
	void resetPage() {
		// Ticks resume. A zoom that is still open is closed, and display mode 0 fades the bar back
		// in and tells the callback.
		pageChanging = false;
		if (zoomView != null) {
			closeZoom();
			setDisplayMode(0);
		}
	}

	public Vector getItems() {
		return pages;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * getCurrentIndex, getCurrentPage and getProgress all return the same 0-based index, while
	 * updatePageInfo shows it 1-based.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getCurrentPage() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		// Clamps without moving the pager or the bar: 12 with 10 pages gives 9, -3 gives 0, and
		// any index gives 0 when there are no pages.
		currentIndex = Math.max(0, Math.min(index, pageCount - 1));
	}

	public void setPageChanging(boolean changing) {
		pageChanging = changing;
	}

	/**
	 * This player has no page before the first to go back to; a pull beyond the first page is
	 * reported through the edge listener instead.
	 */
	public Object getBackTarget() {
		return null;
	}

	public void setBackRequested(boolean requested) {
		// false is ignored; true reports edge 4, as resume does at the first page.
		if (requested) {
			edgeListener.onEdge(4);
		}
	}

	public EdgeListener getEdgeListener() {
		return edgeListener;
	}

	public int getProgress() {
		return currentIndex;
	}

	/**
	 * The bar tells the page number; the callback gets the progress.
	 */
	public void updatePageInfo(int page, int count) {
		barText.setText(page + "/" + count);
		callback.onProgress(page, count);
	}

	public Bitmap getCurrentBitmap() {
		LoadingLayout layout = currentLayout();
		if (layout == null) {
			return null;
		}
		Drawable drawable = layout.getImageView().getDrawable();
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		return null;
	}

	private LoadingLayout currentLayout() {
		if (scrollView == null || scrollView.getChildCount() == 0) {
			return null;
		}
		// Uses the scroll view's current slot, clamped to its children, so an index past the end
		// returns the last slot.
		int slot = Math.max(0, Math.min(scrollView.getCurrentPage(), scrollView.getChildCount() - 1));
		return (LoadingLayout) scrollView.getChildAt(slot);
	}

	/**
	 * Bounds of the current page image as it is fitted into the view.
	 */
	public FloatRect getImageBounds() {
		Bitmap bitmap = getCurrentBitmap();
		// With no image the result is a zero rectangle, inside which only the point 0, 0 falls.
		if (bitmap == null) {
			imageBounds = new FloatRect();
			return imageBounds;
		}
		// Fit-centre math on the constructor's size: view 720x1280 with bitmap 1000x1000 gives
		// scale min(0.72, 1.28) = 0.72, so a 720x720 image at left 0 and top 280.
		float scale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
		float width = bitmap.getWidth() * scale;
		float height = bitmap.getHeight() * scale;
		imageBounds = new FloatRect((viewWidth - width) / 2f, (viewHeight - height) / 2f, width, height);
		return imageBounds;
	}

	public boolean isInsideImage(float x, float y) {
		FloatRect bounds = getImageBounds();
		return x >= bounds.left && x <= bounds.left + bounds.width && y >= bounds.top
				&& y <= bounds.top + bounds.height;
	}

	public void showZoomImage(Bitmap bitmap) {
		// Any earlier zoom view is removed first, so only one exists.
		closeZoom();
		zoomView = new ZoomImageView2(context, viewWidth, viewHeight, this);
		zoomView.setBackgroundColor(Color.BLACK);
		zoomView.setImageBitmap(bitmap);
		FloatRect bounds = getImageBounds();
		// The starting scale equals the fitted page scale, so the zoomed image first lies exactly
		// over the page. Scaling before translating keeps the offset unscaled.
		float scale = bounds.width / bitmap.getWidth();
		zoomView.displayMatrix.postScale(scale, scale);
		zoomView.displayMatrix.postTranslate(bounds.left, bounds.top);
		// Added last, so it draws over the page, bar, tip and overlay. displayMode is not changed
		// here.
		addView(zoomView, new RelativeLayout.LayoutParams(viewWidth, viewHeight));
	}

	public void closeZoom() {
		if (zoomView != null) {
			removeView(zoomView);
			zoomView = null;
		}
	}

	/**
	 * 0 pages, 1 zooms; the bar hides while zoomed and the callback is told the reading mode.
	 */
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
		AlphaAnimation animation;
		// Any value other than 1 counts as paging and fades the bar in.
		if (displayMode == 1) {
			hideBarOnEnd = true;
			animation = new AlphaAnimation(1f, 0f);
			animation.setAnimationListener(new AnimationStateListener(this));
			barState = 0;
		} else {
			hideBarOnEnd = false;
			animation = new AlphaAnimation(0f, 1f);
			animation.setAnimationListener(new AnimationVisibilityListener(this, View.VISIBLE));
			barState = 1;
		}
		animation.setDuration(ANIMATION_DURATION);
		barView.startAnimation(animation);
		callback.onPageChanged(displayMode);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While zoomed, every touch is taken from the children; otherwise the scroll view decides.
		if (displayMode == 1) {
			return true;
		}
		return scrollView != null && scrollView.shouldInterceptTouch(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (displayMode == 1 && zoomView != null) {
			return zoomView.handleTouchEvent(event);
		}
		if (scrollView != null) {
			return scrollView.handleTouchEvent(event);
		}
		return false;
	}

	/**
	 * Turns to the next page (the player's pause is its step forward).
	 */
	public void pause() {
		// At the last page, edge 3 goes to the callback instead of a page turn.
		if (currentIndex < pageCount - 1) {
			showPage(currentIndex + 1);
		} else {
			edgeListener.onEdge(3);
		}
	}

	/**
	 * Turns to the previous page (the player's resume is its step back).
	 */
	public void resume() {
		if (currentIndex > 0) {
			showPage(currentIndex - 1);
		} else {
			edgeListener.onEdge(4);
		}
	}

	/**
	 * Frees the page images of the pager.
	 */
	public void releasePages() {
		if (scrollView == null) {
			return;
		}
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			ImageView image = ((LoadingLayout) scrollView.getChildAt(i)).getImageView();
			Drawable drawable = image.getDrawable();
			// The view lets go of the drawable before its bitmap is passed to recycleBitmap, so it
			// never draws that bitmap again.
			image.setImageDrawable(null);
			if (drawable instanceof BitmapDrawable) {
				player.recycleBitmap(((BitmapDrawable) drawable).getBitmap());
			}
		}
	}

	public void stop() {
		// Drops pending messages and posts: the tip timer, download notices, and a first showPage
		// that has not run yet.
		uiHandler.removeCallbacksAndMessages(null);
		closeZoom();
		releasePages();
		// Back in mode 0, ticks are ignored, and new data sets nothing up until mode is 1 again.
		mode = 0;
	}
}
