/*
 * Shows a magazine issue as a horizontally swiping gallery of web pages, with one gallery position
 * per entry in mPagesIdList, and gives those pages a JavaScript bridge for jumping to a page and
 * popping up pictures. A horizontal drag or a click turn goes through getCanMoveNextItem. If the
 * neighbouring page is not loaded yet, that method records targetViewPos and mNextSelectionIndex
 * and asks the adapter to load the page. pageFinished later completes the turn by posting
 * MESSAGE_TURNPAGE. JavaScript and load callbacks only post Messages, so selection, adapter and
 * dialog changes run on the handler's thread. Page ids have the form "articleId/...", and many
 * methods use only the part before the first slash.
 */
package viva.vmag.enter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.ireader.utils.DataObserver;
import com.solnorix.mag.Vmag;
import com.solnorix.mag.VmagGallery;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import viva.vmag.parser.Container.VMag;
import viva.vmag.render.adapter.PageView;
import viva.vmag.render.adapter.PullToRefreshBase;
import viva.vmag.render.adapter.WebViewAdapter;
import viva.vmag.render.jsInterface.JavascriptInterface;

public class Vmag2 extends VmagGallery implements JavascriptInterface {
	public static final int ACTION_LEFT_CLICKED = 4097;
	public static final int ACTION_MIDDLE_CLICKED = 4098;
	public static final int ACTION_NONE = 4096;
	public static final int ACTION_RIGHT_CLICKED = 4099;
	/**
	 * Distinct article ids in page order, static and so shared by every instance; getMetaContent
	 * fills it, and it is index-aligned with mImageList.
	 */
	public static ArrayList<String> mArticleIdList;
	/**
	 * One list per article id, at the same index as that id in mArticleIdList; getMetaContent adds
	 * an empty list each time it meets a new id.
	 */
	public static ArrayList mImageList;
	/**
	 * Touch-down position, compared against by both onInterceptTouchEvent and onTouchEvent to
	 * measure drag distance.
	 */
	private float initialX;
	private float initialY;
	public static DataObserver mObserver = null;
	/**
	 * System touch slop in pixels; a drag shorter than this on both axes neither turns nor
	 * scrolls.
	 */
	private final int slop;
	/**
	 * Static and overwritten by each constructor, so the last constructed instance sets it.
	 */
	public static int screenWidth;
	public static int scrrenHeight;

	public WebViewAdapter adapter;
	/**
	 * One id string per gallery position; the index here equals the gallery position.
	 */
	public ArrayList mPagesIdList;
	VMag vmag;

	public static Context context = null;

	private String[] fileNames = new String[] { "/js/swipe.js", "/js/viva_X1_action.js" };
	int mCurPostion = 0;
	/**
	 * Position whose load completion pageFinished waits for before acting on targetViewPos.
	 */
	int mNextSelectionIndex = 0;
	int mInitArticleNum = 0;

	private int mFontSize = 0;
	private int catalogCount = 0;
	private LinearLayout mNavBarLayout = null;
	/**
	 * Pending action consumed by pageFinished: 1 turns forward, -1 turns back, 998 hides the
	 * loading text after a jump, 999 forwards to jumpPageNum, and 0 means nothing is pending.
	 */
	int targetViewPos = 0;
	/**
	 * The value -999 means no pending jump; pageFinished resets it to -999 after handling code
	 * 999.
	 */
	public int jumpPageNum = -999;
	/**
	 * Set when a forward drag hits the last non-catalog page; ACTION_UP consumes it so the
	 * end-of-magazine notice fires once per gesture.
	 */
	private boolean mPageEnd = false;
	private boolean isLoaded = false;
	boolean isLoading = false;
	boolean bMoveable = true;
	/**
	 * 0 after touch-down, 2 once a horizontal drag has been evaluated, 1 after touch-up;
	 * getCanMoveNextItem refuses while it is 2, so each drag is judged at most once.
	 */
	private int mTouchEvent = 1;
	public Vmag mVag = null;
	int mOldScrollY = -1;
	final Handler mHandlerRun = new Handler();
	/**
	 * 判断拖动完成后是否滚动结束，未结束则继续检测。
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// On the first run mOldScrollY is -1, so a view at scrollY 0 differs by 1 and is
			// sampled once more 200 ms later; once two samples match, rescheduling stops.
			if (Math.abs(getSelectedView().getScrollY() - mOldScrollY) > 0) {
				mHandlerRun.postDelayed(mRunnable, 200);
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mOldScrollY = getSelectedView().getScrollY();
		}
	};

	/**
	 * Picture popup created by MESSAGE_POP_PICTURE; dismissPic and the end-of-magazine path close
	 * it.
	 */
	PopDialog dialog = null;
	/**
	 * Target position read by MESSAGE_TURNPAGE; set by turnPage() and by pageFinished.
	 */
	int turnPage = 0;

	/**
	 * 翻到当前页面的上一屏/下一屏，或上一页/下一页
	 * 
	 * @param arg1
	 *            目标位置
	 * @param arg2
	 *            PullToRefreshBase.PRE_PAGE 上一页 PullToRefreshBase.NEXT_PAGE 下一页
	 */
	private final Handler clickHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = getCurPostion();
			// The adapter's webViews array is indexed by position modulo 3, so position 7 uses
			// slot 1.
			int offsetNum = position % 3;

			PageView view = adapter.webViews[offsetNum];

			if (msg.arg2 == PullToRefreshBase.PRE_PAGE) {
				// 已在当前页第一屏
				if (view.getScrollY() == 0) {
					// A positive distance means backwards in getCanMoveNextItem, so this asks
					// whether the previous item may be shown.
					if (position > 0 && getCanMoveNextItem(1) == true) {
						setSelection(msg.arg1);
					}
				} else if (view.getScrollY() < view.getHeight()) {
					view.scrollTo(view.getScrollX(), 0);
				} else {
					view.scrollTo(view.getScrollX(), view.getScrollY() - view.getHeight());
				}
			}
			// 下一页
			else if (msg.arg2 == PullToRefreshBase.NEXT_PAGE) {
				// 每期最后一页 不移动单独处理
				if ((view.getScrollY() + view.getHeight())
						- (int) ((view.getContentHeight() * view.getScale())) >= 0) {
					int pos = getPageCnt();
					if (position < pos - 1) {
						// A negative distance means forwards in getCanMoveNextItem.
						if (getCanMoveNextItem(-1) == true) {
							setSelection(msg.arg1);
						}
					} else {
						if (position >= pos - 1) {
							if (mObserver != null) {
								// '0' 已读到最后一页. 不移动
								mObserver.EndOfMag(true);
								dismissPic();
							}
						}
					}
				} else {
					// With at least two screens left the view scrolls one full height; otherwise
					// it aligns to the bottom. For example, content 2000, height 800, scrollY 500
					// leaves 1500, less than 1600, so it scrolls to 1200.
					if ((view.getContentHeight() * view.getScale()) - view.getScrollY() >= view.getHeight() * 2) {
						view.scrollTo(view.getScrollX(), view.getScrollY() + view.getHeight());
					} else {
						// 滚动到页面底部
						view.scrollTo(view.getScrollX(), (int) ((view.getContentHeight() * view.getScale()))
								- view.getHeight());
					}
				}
			}
		};
	};

	public Vmag2(Activity c, DataObserver dataObserver, int initArticleNum, boolean isOnline, Vmag vag) {
		super(c);
		// Observer and context are static, so a second instance replaces them for every instance.
		Vmag2.mObserver = dataObserver;
		Vmag2.context = c;
		this.isOnline = isOnline;
		mInitArticleNum = initArticleNum;
		mVag = vag;
		setFadingEdgeLength(0);
		setSpacing(-1);
		setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		slop = ViewConfiguration.get(c).getScaledTouchSlop();
		// Bottom-aligned, horizontally centred row of dots meant for a RelativeLayout parent;
		// getNavBarView hands it out and updateNavBar fills it.
		mNavBarLayout = new LinearLayout(c);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mNavBarLayout.setLayoutParams(params);
		mNavBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		mNavBarLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		DisplayMetrics dm = new DisplayMetrics();
		c.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		scrrenHeight = dm.heightPixels;
		getResource(fileNames, Vmag.VMAG_PATH);
		// Starts the asynchronous initialisation; reStart runs the same task again with new
		// arguments.
		new Vmag2Init(this, c).execute(new Void[0]);

		this.setOnItemSelectedListener(new Vmag2Closure4(this));
	}

	/**
	 * 更新手机ui导航栏
	 * 
	 * @param position
	 */
	final void updateNavBar(int position) {
		// Cleared on every call, so non-catalog pages leave the bar empty.
		mNavBarLayout.removeAllViews();
		if (((String) mPagesIdList.get(position)).startsWith("catalog")) {
			// Counts the leading run of "catalog" ids only once and then caches it. For example,
			// catalog/a, catalog/b, art1/x gives 2.
			if (catalogCount == 0) {
				for (int i = 0; i < mPagesIdList.size(); i++) {
					if (!((String) mPagesIdList.get(i)).startsWith("catalog")) {
						break;
					}
					catalogCount++;
				}
			}
			showNavBar(catalogCount, position);
		}
	}

	private void showNavBar(int count, int selectPage) {
		// 判断从dot.xml中是否成功读取图标文件
		if (-999 == Vmag.dot1 || -999 == Vmag.dot2 || Vmag.dotWidth <= 0 || 1 >= count) {
			return;
		}

		int dotWidth = Vmag.dotWidth;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		// Dots shrink to fit the screen. For example, screen 720, dot width 100 and 9 dots gives
		// 900 > 720, so each dot gets 80.
		if (w_screen > 0 && w_screen < Vmag.dotWidth * count) {
			dotWidth = w_screen / count;
		}

		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(context);
			// selectPage is a gallery position; since catalog pages come first, it equals the dot
			// index.
			if (i == selectPage) {
				iv.setImageResource(Vmag.dot1);
			} else {
				iv.setImageResource(Vmag.dot2);
			}
			Gallery.LayoutParams lp = new Gallery.LayoutParams(dotWidth, LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(lp);
			mNavBarLayout.addView(iv);
		}
	}

	@Override
	public LinearLayout getNavBarView() {
		return mNavBarLayout;
	}

	public int getCurPostion() {
		return mCurPostion;
	}

	/**
	 * 查找图片list;
	 */
	public static ArrayList getArticleImagePathList(String strHtmlPgeId) {
		// Keeps only the article id, so "art3/page2.html" becomes "art3". The result is null for
		// catalog pages, an empty id list, or an unknown id.
		int packIndex = strHtmlPgeId.indexOf("/");
		if (-1 != packIndex) {
			strHtmlPgeId = strHtmlPgeId.substring(0, packIndex);
		}
		if (null == mArticleIdList || mArticleIdList.size() <= 0 || strHtmlPgeId.equals("catalog")) {
			return null;
		}

		int index = mArticleIdList.indexOf(strHtmlPgeId);
		if (null != mImageList && index >= 0 && index < mImageList.size()) {
			return (ArrayList) mImageList.get(index);
		}
		return null;
	}

	private void getResource(String fileNames[], String path) {
	}

	public boolean getCanMoveNextItem(float moveDistance) {
		boolean ret = false;

		// 如果滑动中，等待上次滑动完成，不接受任何触屏事件
		if ((2 != mTouchEvent) && !isLoading) {
			// Any picture popup closes before a turn is judged.
			dismissPic();

			int mCurrentSelect = 1;

			// A negative distance (finger moving left) targets the next position (+1); anything
			// else targets the previous one (-1).
			if (0 > moveDistance) {
				mCurrentSelect = 1;
			} else {
				mCurrentSelect = -1;
			}

			int postion = getSelectedItemPosition();
			targetViewPos = 0;

			// 已到最后一页，抬起手指时通知阅读器
			if (getCount() - 1 <= postion && 0 > moveDistance) {
				if (!isCatalog()) {
					mPageEnd = true;
				}
			} else if (postion <= 0 && 0 < moveDistance) {
			} else {
				int state = adapter.getLoadStatus(postion + mCurrentSelect);
				// PageView.LOAD_LOADED appears to mean the target page is ready, so the only result that returns
				// true is the one that lets the gallery move. In every other state the move is
				// deferred: the loading flag is set, the page on the opposite side is cancelled,
				// and in state PageView.LOAD_UNLOAD the target is loaded. pageFinished then performs the turn
				// through targetViewPos.
				if (PageView.LOAD_LOADED != state) {

					targetViewPos = mCurrentSelect;

					if (adapter != null) {
						Message message = new Message();
						// arg1 1 makes the handler set isLoading, which blocks further drags until
						// it is cleared.
						message.arg1 = 1;
						message.what = MESSAGE_ISLOADING;
						handler.sendMessage(message);
						mNextSelectionIndex = postion + mCurrentSelect;
						// The opposite neighbour's task is cancelled. For example, at position 5
						// moving forward, page 6 loads and page 4 is cancelled.
						adapter.cancelViewTask(postion - mCurrentSelect);
						if (PageView.LOAD_UNLOAD == state) {
							adapter.LoadView(postion + mCurrentSelect);
						}
					}
				} else {
					ret = true;
				}
			}
		}

		return ret;

	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the finger moved right, which onFling maps to key code 21 (DPAD_LEFT, previous
		// page); otherwise 22 (DPAD_RIGHT).
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (bMoveable) {
			if (isScrollingLeft(e1, e2)) {
				onKeyDown(21, null);
			} else {
				onKeyDown(22, null);
			}
			return false;
		}
		return false;

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Nothing is intercepted while the loading layout is visible.
		if (mVag != null && mVag.getloadingLayoutVisibility() == View.VISIBLE) {
			return false;
		}

		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchEvent = 0;
			// The down event also goes to the gallery's own touch handling, so it sees the gesture
			// start even if interception follows.
			super.onTouchEvent(event);
			initialX = event.getX();
			initialY = event.getY();
			mObserver.onFling_Vmag(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dX = Math.abs(event.getX() - initialX);
			float dY = Math.abs(event.getY() - initialY);
			// 纵向拖动时不翻页
			if (!(dY > dX && dY > slop) && dX > slop && bMoveable && !isLoading
					&& mVag.getloadingLayoutVisibility() != View.VISIBLE) {
				result = getCanMoveNextItem(event.getX() - initialX);
				mTouchEvent = 2;
				return result;
			}
			break;
		case MotionEvent.ACTION_UP:
			mTouchEvent = 1;
			// The end-of-magazine notice is sent here, on touch-up, rather than during the drag.
			if (mPageEnd) {
				mPageEnd = false;
				if (mObserver != null) {
					// '0' 已读到最后一页. 不移动
					mObserver.EndOfMag(true);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dX = Math.abs(event.getX() - initialX);
			float dY = Math.abs(event.getY() - initialY);
			// Vertical drags go to the gallery. Horizontal drags while loading or locked return
			// false. Other MOVE events fall through to the default branch.
			if (dY > dX && dY > slop) {
				return super.onTouchEvent(event);
			} else if (dX > slop && (isLoading || !bMoveable)) {
				return false;
			}
		default:
			return super.onTouchEvent(event);
		}
	}

	public int getPageCnt() {
		if (mPagesIdList != null) {
			return mPagesIdList.size();
		} else {
			return 0;
		}
	}

	@Override
	public int getPageCount() {
		if (mArticleIdList != null) {
			int catalogCount = mArticleIdList.size();
			if (isHasCatalog()) {
				catalogCount--;
			}

			return catalogCount;
		} else {
			return 0;
		}
	}

	/**
	 * 所有的id中是否有catalog标示的
	 */
	@Override
	public boolean isHasCatalog() {
		if (mArticleIdList != null) {
			for (Object articleCatalog : mArticleIdList) {
				if (((String) articleCatalog).equals("catalog")) {
					return true;
				}
			}
			return false;
		}
		// A null list counts as having a catalog, so callers skip the one-based index shift.
		return true;
	}

	@Override
	public boolean isCatalog() {
		if (mPagesIdList == null) {
			// A null list counts as the catalog, which stops getCanMoveNextItem from setting
			// mPageEnd.
			return true;
		}
		if (mCurPostion >= 0 && mPagesIdList.size() > mCurPostion) {
			String content = (String) mPagesIdList.get(mCurPostion);
			if (content.length() <= 0) {
				return false;
			}
			String id = content.substring(0, content.indexOf("/"));
			if (id.length() <= 0) {
				return false;
			}
			return id.equals("catalog") ? true : false;
		}
		return false;
	}

	@Override
	public void setTextView(int textViewTextSize, int textColor, int backgroundColor, float multiple, boolean needScale) {

		if (textViewTextSize < 0 || null == adapter || adapter.webViews.length <= 0) {
			return;
		}
		// Only a change of size triggers work. Each loaded non-catalog view gets, for example,
		// "javascript:changeFontSize('18')" posted to javascriptHandler.
		if (mFontSize != textViewTextSize) {
			mFontSize = textViewTextSize;
			for (int i = 0; i < adapter.webViews.length; i++) {
				PageView curView = adapter.webViews[i];
				if (curView != null) {

					String curId = (String) mPagesIdList.get(curView.curPostion);

					String id = curId.substring(0, curId.indexOf("/"));

					String methodName = "javascript:changeFontSize(" + "'" + textViewTextSize + "'" + ")";

					if (!id.equals("catalog")) {
						javascriptHandler.post(new Vmag2Closure7(this, curView, methodName));
					}
				}
			}
		}
		invalidate();
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void refreshGallery() {
		// Builds a fresh adapter over the current page list and reselects the current position.
		adapter = new WebViewAdapter(context, vmag, this, mPagesIdList, this, mObserver);
		setAdapter(adapter);
		setSelection(mCurPostion);
	}

	@Override
	public void reStart(int articleID, boolean isOnline) {
		mInitArticleNum = articleID;
		// Cleared so the restarted initialisation can mark the issue loaded again.
		isLoaded = false;
		this.isOnline = isOnline;
		new Vmag2Init(this, Vmag2.context).execute(new Void[0]);
	}

	@Override
	public void cleanData() {
		// Tasks are cancelled before their files are deleted.
		if (adapter != null) {
			adapter.cancelAllTask();
		}
		cleanCacheFile();
		if (null != mArticleIdList) {
			// Nulling the static lists makes getArticleImagePathList return null and getPageCount
			// return 0.
			mArticleIdList.clear();
			mArticleIdList = null;
		}
		if (null != mImageList) {
			mImageList.clear();
			mImageList = null;
		}
	}

	private void cleanCacheFile() {
		if (Vmag.VMAG_PATH != null) {
			File dir = new File(Vmag.VMAG_PATH);
			File[] listFiles = dir.listFiles();
			if (listFiles != null) {
				for (File file : listFiles) {
					// The css, images and js entries and sliderLocation.properties are kept.
					// deleteDir only removes directories, so other top-level plain files also
					// stay.
					if (!file.getName().equals("css") && !file.getName().equals("images")
							&& !file.getName().equals("js") && !file.getName().equals("sliderLocation.properties"))
						deleteDir(file);
				}
			}
		}
	}

	private void deleteDir(File f) {
		// Depth-first: files are removed first, then subdirectories, then the emptied directory
		// itself.
		if (f != null && f.exists() && f.isDirectory()) {
			File[] files = f.listFiles();
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					deleteDir(file);
				}
			}
			f.delete();
		}
	}

	/**
	 * 执行页面中的javascript
	 */
	private final Handler javascriptHandler = new Handler();

	/**
	 * Each page element's first text child is a page path appended to htmlList. Its article id is
	 * added to id once, with an empty list in mImageList. For example, a/1, a/2, b/1 give 3 paths,
	 * ids a and b, and 2 image lists.
	 */
	public static void getMetaContent(byte xml[], ArrayList htmlList, ArrayList id) {
		if (xml != null) {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			// 不加载外部实体
			try {
				// External general and parameter entities are not loaded; a parser that rejects
				// these features still parses.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
			}

			try {

				DocumentBuilder dossier = factory.newDocumentBuilder();

				InputStream inputStream = new ByteArrayInputStream(xml);

				Document doc = dossier.parse(inputStream);

				Element root = doc.getDocumentElement();

				NodeList nl = root.getElementsByTagName("page");

				String content;
				if (nl != null && nl.getLength() > 0) {
					for (int i = 0; i < nl.getLength(); i++) {
						Node item = nl.item(i);

						if (item.getNodeType() == Node.ELEMENT_NODE) {
							content = item.getFirstChild().getNodeValue();

							String articalId = content.substring(0, content.indexOf("/"));

							if (!id.contains(articalId)) {

								id.add(articalId);

								ArrayList images = new ArrayList();
								mImageList.add(images);
							}

							htmlList.add(content);
						}
					}
				}

			} catch (Exception e) {

			}
		}
	}

	final void dismissPic() {
		// Goes through handler so the dialog is dismissed on the handler's thread.
		Message message = new Message();
		message.what = MESSAGE_DIS_PICTURE;
		handler.sendMessage(message);
	}

	final private static int MESSAGE_FOWARD_PAGE = 0x100;
	final private static int MESSAGE_POP_PICTURE = 0x101;
	final private static int MESSAGE_ISLOADING = 0x102;
	final private static int MESSAGE_TURNPAGE = 0x103;
	final private static int MESSAGE_POP_PANEL = 0x104;
	final private static int MESSAGE_INVALIDATE = 0x105;
	final private static int MESSAGE_DIS_PICTURE = 0x106;

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The adapter is reset, then 998 makes pageFinished hide the loading text once the
			// target page loads. mNextSelectionIndex must be set before setSelection so that load
			// is recognised.
			case MESSAGE_FOWARD_PAGE:
				if (mVag != null) {
					mVag.showLoadingText();
					Vmag.data.isloading(false);
				}
				dismissPic();
				setAdapter(adapter);
				targetViewPos = 998;
				jumpPageNum = msg.arg1;
				mNextSelectionIndex = msg.arg1;
				setSelection(msg.arg1);
				break;

			case MESSAGE_POP_PICTURE:
				dialog = new PopDialog(getContext(), (String) msg.obj);
				dialog.show();
				break;
			case MESSAGE_ISLOADING:
				// A nonzero arg1 means loading; the state is mirrored to the observer.
				int flag = msg.arg1;
				mObserver.isloading(flag != 0 ? true : false);
				isLoading = flag != 0 ? true : false;
				break;
			case MESSAGE_TURNPAGE:

				// Both directions do the same thing: reset the adapter and select turnPage.
				if (msg.arg1 == KeyEvent.KEYCODE_DPAD_RIGHT) {
					setAdapter(adapter);
					setSelection(turnPage);
				} else if (msg.arg1 == KeyEvent.KEYCODE_DPAD_LEFT) {
					setAdapter(adapter);
					setSelection(turnPage);
				}
				break;
			case MESSAGE_POP_PANEL:
				mObserver.onTouchEvent_Vmag(true);
				break;
			case MESSAGE_INVALIDATE:
				// arg1 0 invalidates at once; any other value is a delay in milliseconds.
				if (msg.arg1 == 0) {
					invalidate();
				} else {
					postInvalidateDelayed(msg.arg1);
				}
				break;
			case MESSAGE_DIS_PICTURE:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	@android.webkit.JavascriptInterface
	public void actionForwardPage(String pageId) {
		int postion = mPagesIdList.indexOf(pageId);
		Message message = new Message();
		message.arg1 = postion;
		message.what = MESSAGE_FOWARD_PAGE;
		handler.sendMessage(message);
	}

	@Override
	@android.webkit.JavascriptInterface
	public void actionPopPictures(String pagePosition) {
		if (null == pagePosition || 0 >= pagePosition.length()) {
			return;
		}
		// 防止反复弹出
		if (null != dialog && dialog.isShowing()) {
			return;
		}
		// 当前位置无效
		if (0 > mCurPostion || mPagesIdList.size() <= mCurPostion) {
			return;
		}

		String strCur = (String) mPagesIdList.get(mCurPostion);
		if (0 >= strCur.length()) {
			return;
		}

		strCur = strCur.substring(0, strCur.indexOf("/"));
		if (0 >= strCur.length()) {
			return;
		}
		String strIn = pagePosition.substring(0, pagePosition.indexOf("/"));

		if (strCur.length() <= 0 || !strCur.equals(strIn)) {
			return;
		}

		Message message = new Message();
		message.what = MESSAGE_POP_PICTURE;
		message.obj = pagePosition;

		handler.sendMessage(message);
	}

	public void pageFinished(PageView view) {
		// Loads of other positions, such as a neighbour cancelled mid-load, are ignored.
		if (view.curPostion == mNextSelectionIndex) {
			if (1 == targetViewPos) {
				targetViewPos = 0;
				Message message = new Message();
				message.arg1 = KeyEvent.KEYCODE_DPAD_RIGHT;
				message.what = MESSAGE_TURNPAGE;
				// The turn is delayed 300 ms and targets the current position plus or minus one.
				turnPage = getCurPostion() + 1;
				handler.sendMessageDelayed(message, 300);
			} else if (-1 == targetViewPos) {
				targetViewPos = 0;
				Message message = new Message();
				message.arg1 = KeyEvent.KEYCODE_DPAD_LEFT;
				message.what = MESSAGE_TURNPAGE;
				turnPage = getCurPostion() - 1;
				handler.sendMessageDelayed(message, 300);
			} else if (998 == targetViewPos) {
				if (mVag != null) {
					mVag.hiddenLoadingText();
				}
				targetViewPos = 0;
				postInvalidate();
			} else if (999 == targetViewPos) {
				targetViewPos = 0;
				// The pending jump is forwarded only if it lies within the gallery's item count.
				if (jumpPageNum >= 0 && getCount() > jumpPageNum) {
					Message message = new Message();
					message.arg1 = jumpPageNum;
					message.what = MESSAGE_FOWARD_PAGE;
					handler.sendMessageDelayed(message, 300);
				}
				jumpPageNum = -999;
			}
			if (mObserver != null) {
				handler.post(new Vmag2Closure5(this));
			}
		}
	}

	@Override
	public void setPageData(int operatorId, int articlePosition, byte[] data) {
		switch (operatorId) {
		// Only operatorId 97 is handled; every other id does nothing.
		case 97:
			if (VMag.parseGetPartContent(data)) {
				int pos = getPageNumByArticleNum(articlePosition);
				String path = (String) mPagesIdList.get(pos);

				if (null != path) {
					PageView view = (PageView) adapter.getItem(pos);

					String tmpPath = Vmag.VMAG_PATH;

					File file = new File(tmpPath + path);

					if (file.exists()) {
						adapter.setLoadStatus(pos, PageView.LOAD_LOADING);

						StringBuffer buffer = new StringBuffer("file://" + Vmag.VMAG_PATH + path + "?");

						buffer.append("fontsize=" + Vmag.textViewTextSize);

						handler.post(new Vmag2Closure6(this, view, buffer));

					}
				}
			}
			break;
		default:
			break;
		}
	}

	public boolean firstPage() {
		return getCurPostion() <= 0 ? true : false;
	}

	public boolean lastPage() {
		// With an empty list getPageCnt is 0, so position 0 counts as last (0 >= -1).
		return getCurPostion() >= (getPageCnt() - 1) ? true : false;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	@Override
	public int getCurPageNum() {
		if (mPagesIdList == null || mCurPostion < 0 || mPagesIdList.size() <= mCurPostion || mArticleIdList == null) {
			return 0;
		}
		String currItem = (String) mPagesIdList.get(mCurPostion);
		if (currItem.length() <= 0) {
			return 0;
		}
		String currArticleId = currItem.substring(0, currItem.indexOf("/"));
		if (currArticleId.length() <= 0) {
			return 0;
		}
		int mCurrentPageNum = mArticleIdList.indexOf(currArticleId);
		// 如果内容中没有catalog index加1
		if (!isHasCatalog()) {
			mCurrentPageNum++;
		}
		return mCurrentPageNum;
	}

	@Override
	public void jumpPage(int articleNum) {
		Message message = new Message();
		// Maps the article number to its first page position and then follows the same path as a
		// JavaScript jump.
		int postion = getPageNumByArticleNum(articleNum);
		message.arg1 = postion;
		message.what = MESSAGE_FOWARD_PAGE;
		handler.sendMessage(message);
	}

	@Override
	public void showCatalog() {
		jumpPage(0);
	}

	public boolean getIsOnline() {
		return isOnline;
	}

	public void turnPage(int page, int isPre) {
		Message message = new Message();
		message.arg1 = page;
		// isPre is PRE_PAGE or NEXT_PAGE. page is used only when the turn leaves the current
		// page's screens.
		message.arg2 = isPre;
		turnPage = page;
		clickHander.sendMessage(message);
	}

	/**
	 * 根据文章序号获取其第一页的位置
	 */
	final int getPageNumByArticleNum(int pageNum) {
		// Article numbers -1 and 0 both map to position 0.
		if (-1 == pageNum || 0 == pageNum) {
			return 0;
		}

		// Without a catalog, article numbers are one-based, so they shift down to list indexes.
		if (!isHasCatalog()) {
			pageNum--;
		}

		if (mArticleIdList == null || mArticleIdList.size() == 0 || pageNum > mArticleIdList.size() - 1) {
			return 0;
		}
		String id = (String) mArticleIdList.get(pageNum);

		if (id == null) {
			return 0;
		}

		for (int i = 0; i < mPagesIdList.size(); i++) {
			String currId = (String) mPagesIdList.get(i);
			// Matches by substring, not by prefix. For example, with no catalog and ids a, b,
			// article 2 becomes index 1, and the result is the first page whose id contains "b".
			if (currId.contains(id)) {
				return i;
			}
		}
		return 0;
	}
}
