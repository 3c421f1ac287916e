/*
 * Runs the audio book player screen for one chapter, playing a downloaded file through
 * ListeningBookController when checkLocalBook finds one and otherwise streaming through
 * ListeningBookPlayer. onCreate and onNewIntent follow the same order: loadIntentData reads the
 * extras and picks the mode, initViews binds the widgets, and startLoading either starts local
 * playback or sends request 26 for chapter data. Server replies arrive in handleResult, which
 * routes each request code to its handler; a good chapter reply ends in handleChapterInfoResult,
 * which starts the stream. Player and audio focus broadcasts drive the controls, and uiHandler
 * ticks the progress display. The shared fields isOnline, chapterId, productInfo and playPosition
 * feed the bookmarks, which are saved to the server and the local database whenever saveOnPause
 * and chapterLoaded are both set.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.DownloadContract;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.BookColumns;
import com.renvilia.reader.txcf.common.BookShelfManager;
import com.renvilia.reader.txcf.common.FileUtil;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.common.TextViewMultilineEllipse;
import com.renvilia.reader.txcf.common.TimeUtil;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.BookInfo;
import com.renvilia.reader.txcf.model.ChapterInfoParser3;
import com.renvilia.reader.txcf.model.ContentProductInfoParser;
import com.renvilia.reader.txcf.model.ProductInfo2;
import com.renvilia.reader.txcf.model.VoteParser;
import com.renvilia.reader.txcf.model.VoteResult;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.io.File;

public class ListeningBookActivity extends ScreenManager{
	/**
	 * Value given to state by onCreate and onNewIntent; onDestroy sets state back to 0, and
	 * getState exposes it.
	 */
	private final int initialState = 1;
	/**
	 * Static, so it outlives one instance; set when onCreate registers playbackReceiver and
	 * cleared each time that receiver is unregistered.
	 */
	private static boolean receiverRegistered = false; 
	/**
	 * Chapter metadata, either parsed from a server reply or, for a downloaded chapter, built by
	 * checkLocalBook from the stored description; its ids and names feed chapter changes and
	 * dialog 1.
	 */
	protected ProductInfo2 productInfo = null; 
	/**
	 * Offset in milliseconds, first read from the CHAPTER_NUM_TAG extra and used as the start
	 * offset. It is set to 0 on each chapter change and refreshed from the active player before
	 * bookmarks are saved.
	 */
	protected int playPosition = 0; 
	/**
	 * Last non-negative duration in milliseconds seen by updateTrackInfo, -1 until then; shown as
	 * the total time when the player reports no duration.
	 */
	private long lastDuration = -1;
	/**
	 * True streams through onlinePlayer, false plays a downloaded file through localPlayer;
	 * checkLocalBook sets it and most methods branch on it.
	 */
	protected boolean isOnline = true;
	ListeningBookPlayer onlinePlayer;
	ListeningBookController localPlayer;
	private TextView titleView;
	/**
	 * Its max is set to 1000 in initViews, so progress is kept in thousandths of the chapter.
	 */
	SeekBar progressBar;
	TextView currentTimeView;
	private TextView totalTimeView;
	TextView loadingView;
	private TextView chapterNameView;
	Button stopButton;
	private Button prevButton;
	Button playButton;
	private Button nextButton;
	/**
	 * Read from the CHARGEMODE extra and handed on to the product info screen.
	 */
	protected String chargeMode = null;
	/**
	 * Set in onCreate and cleared in onDestroy; getInstance and chargeMode both return it.
	 */
	public static ListeningBookActivity instance;
	MenuPopupView popupMenu;
	private MenuConfig menuConfig;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowLayoutParams;
	protected String bookName;
	String contentId;
	String chapterId;
	protected String chapterName;
	/**
	 * For streaming this is the category from productInfo passed to startStreaming2; for a
	 * downloaded chapter checkLocalBook puts the file path here, which localPlayer.play uses.
	 */
	String onlineContentId;
	/**
	 * Both neighbour ids come from the description suffix of a downloaded chapter;
	 * setPlayControlsEnabled treats null or the text "null" as no neighbour.
	 */
	private String prevChapterId;
	private String nextChapterId;
	String catalogId;
	private Intent currentIntent;

	/**
	 * Latest value from localPlayer.getDuration in milliseconds, also used as the total time after
	 * a chapter ends in local mode.
	 */
	long duration;

	private VerticalSoundView soundView;
	private VerticalSoundImage soundImage;	
	private ImageView bookImage;
	private TextView bookNameView;
	private String bookDesc;
	private TextViewMultilineEllipse bookDescView;
	private ImageButton bookmarkButton;
	private int state = 0;
	/**
	 * readAgainDialog is built for dialog id 1 and promptDialog for dialog id 2 in onCreateDialog;
	 * onNewIntent and dismissAllDialogs close them.
	 */
	public AlertDialog readAgainDialog;
	public AlertDialog promptDialog;
	private FrameLayout contentFrame;
	long mProgress;
	/**
	 * Set when dialog 1 is built; rewind and onContinueChapter clear it and call removeDialog(1)
	 * so that the next showing is rebuilt from the new productInfo.
	 */
	private boolean dialogShown;
	/**
	 * Gate for saving bookmarks together with saveOnPause: nothing is saved until some chapter
	 * data has been loaded.
	 */
	protected boolean chapterLoaded = false;
	/**
	 * Cleared while the product info screen is open or chapter data failed to parse, so that
	 * leaving the screen saves no bookmark for a chapter that is not playing.
	 */
	private boolean saveOnPause = true;
	/**
	 * Set to !isOnline at the end of each checkLocalBook and passed to the chapter list.
	 */
	private boolean downloadFlag = false;
	protected String bigLogoUrl = null;
	protected String smallLogoUrl = null;
	/**
	 * loadIntentData replaces a missing or empty value with "-99"; blockId gets "-1" the same way,
	 * and blockId is later passed through Integer.parseInt when requests are built.
	 */
	String pageId;
	String blockId;
	BroadcastReceiver headsetReceiver;
	/**
	 * Back closes the screen only when both the key down and the key up reach this activity; see
	 * onKeyDown and onKeyUp.
	 */
	private boolean backKeyDown = false;
	/**
	 * These five sizes in pixels are filled by initViews and read by dispatchTouchEvent to decide
	 * whether a tap hides the volume view.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int seekBarHeight = 0;
	private int seekBarWidth = 0;
	private int seekBarMarginBottom = 0;
	/**
	 * Loading dialog shown while request 26 is pending; handleResult dismisses it when any reply
	 * arrives.
	 */
	protected LoadingDialog progressView = null;
	/**
	 * Picks only the initial title text; checkLocalBook sets the title again from the real mode.
	 */
	private boolean fromOffline = false;
	protected BroadcastReceiver finishReceiver = null;
	/**
	 * When set, startLoading takes the chapter data from cached config 32 instead of asking the
	 * server, and backToLastView opens the book abstract screen.
	 */
	private boolean fromBsView = false;
	/**
	 * Set by pauseForOverlay and cleared by resumeFromOverlay once a player restarts, so only
	 * playback that was paused there is resumed.
	 */
	public boolean resumeAfterHeadset = false;
	/**
	 * Same idea for audio focus: set when a focus loss pauses a player, cleared after the focus
	 * gain resumes it.
	 */
	private boolean resumeAfterFocus = false;
	BroadcastReceiver audioFocusReceiver;
	protected Dialog progressDialog = null;
	protected BroadcastReceiver playbackReceiver = null;
	/**
	 * While true, handleResult drops every reply without acting on it.
	 */
	boolean cancelled = false;
	
	/**
	 * Static; the values "3" and "4" select the longer success text, which names the product, in
	 * onReserveSuccess.
	 */
	private static String subscribeStatus = null;
	/**
	 * Price recorded after a successful request 77; a later status 2016 reply with the same price
	 * sends request 77 again instead of reopening the product screen.
	 */
	private String subscribedPrice = null;
    /**
     * Price returned by the product screen with result 2; copied into subscribedPrice once request
     * 77 succeeds.
     */
    private String newPrice = null;
    /**
     * Set when a repeat request 77 is sent for a known price, so the success toast is not shown
     * twice.
     */
    private boolean alreadySubscribed = false;
    boolean pending = false;
    protected boolean pendingFlag = false;
    
	/**
	 * The first status 2016 reply opens the product screen; later ones compare the price instead.
	 */
	private boolean productInfoShown = false;
	static String priceCache = null;
	static String orderCache = null;
	BookInfo chapterInfo = null;
	/**
	 * Loaded from preferences in onResume; when set, the end of a chapter moves on to the next one
	 * instead of asking.
	 */
	boolean continuePlay = false ;
	/**
	 * Written to preferences by checkContinueListen so that the continue prompt is shown only
	 * while the stored status is 0.
	 */
	private int curPlayStatus = 1;
	/**
	 * Set by setPlayControlsEnabled from nextChapterId; in local mode a false value makes the
	 * chapter end show a dialog instead of continuing.
	 */
	public boolean canContinue  = true;
    /**
     * Message 1 on this handler is the progress tick; postProgressUpdate schedules it and
     * resetPlaybackUi removes it.
     */
    private Handler uiHandler = new PlaybackProgressHandler(this);

    private View.OnClickListener bookmarkClickListener = new LoginClickListener3(this);
    
    LoginCallback refreshLoginCallback = new RefreshTask(this);
    
    protected View.OnClickListener menuItemListener = new ToolbarClickListener2(this);
    
    LoginCallback loginCallbackLogin = new AddBookmarkLoginCallback(this);
    
    LoginCallback loginCallback13 = new FetchChapterListTask(this);
    
    LoginCallback loginCallback12 = new FetchBookInfoTask(this);
    
    LoginCallback loginCallback11 = new OpenRecommendBookTask2(this);
    
    LoginCallback loginCallback10 = new OpenCommentIssueTask3(this);
    
    LoginCallback loginCallback3 = new OpenCommentIssueTaskTwo(this);

    LoginCallback loginCallbackLogin31 = new AddBookmarkLoginCallback(this);

    /** Set while the stop button stops the stream. */
    boolean stopping = false;

    /** Whether a restarted stream starts playing at once. */
    boolean autoStart = true;

    /** Set when the player already holds the audio focus, so it is not asked for again. */
    boolean keepFocus = false;
    
	/**
	 * Dismisses a reserve dialog that is still showing before a new one is created, so at most one
	 * is on screen.
	 */
	final void showReserveProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = LoadingDialog.showDialog(ListeningBookActivity.this, "", 
        		getString(R.string.boutique_reserve_progress_info), true, true, false);
    }
    
    final void dismissReserveProgress(){
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }
    
	/**
	 * Rebuilds the popup on every menu key press. The menu set passed to MenuConfig depends on
	 * whether there is no network while a local chapter plays. The popup is sized from its own
	 * screen size, centered, and added to the window by dispatchKeyEvent.
	 */
	private void initMenuPopup() {
		if (popupMenu != null) {
    		popupMenu = null;
    	}
    	
    	if (popupMenu == null) {
    		menuConfig = new MenuConfig();
    		if (!NetworkUtil.isNetworkAvailable(this) && !isOnline) {
    			menuConfig.loadMenu(27);
    		} else {
    			menuConfig.loadMenu(20);
    		}
    		
    		popupMenu = new MenuPopupView(mContext, 
    				menuConfig.getIcons(), menuConfig.getTitles(), menuConfig.getCodes());
    		popupMenu.setVisibility(View.VISIBLE);
    		windowManager = getWindowManager();
    		popupMenu.setWindowManager(windowManager);
    		windowLayoutParams = new WindowManager.LayoutParams(popupMenu.getScreenSize(mContext),
    				WindowManager.LayoutParams.WRAP_CONTENT,
    				0, 
    				0,
    				1000,
    				135168,
    				-2);
    		windowLayoutParams.gravity = Gravity.CENTER;
    		popupMenu.setItemClickListener(menuItemListener);
    	}
	}
	
	/**
	 * Sends request 35 with the book, the chapter and the position of the player that matches the
	 * mode; handleResult's request 35 branch dismisses the reserve dialog and reports the outcome.
	 */
	final void addBookmarkRequest () {
		showReserveProgress();
		int playPosition = 0;
		if (onlinePlayer != null && isOnline == true) {
			playPosition = (int)onlinePlayer.getCurrentPosition();
		}		
		if (localPlayer != null && isOnline == false) {
			playPosition = (int)localPlayer.getCurrentPosition();
		}
		// A chapter started from cached data may not have its id set yet, so it is taken from
		// productInfo.
		if (chapterId == null && productInfo != null) {
			chapterId = productInfo.getProductId();
		}
		CM_Utility.sendRequest(35,
				ApiRequestBuilder.getInstance().joinParts(contentId,chapterId,playPosition), 
				ScreenType.LISTENING_BOOK);
	}

	/**
	 * Opens the chapter list for this book. The current chapter and its offset are added only when
	 * both the name and the id are non-empty, with the offset read from the player of the current
	 * mode.
	 */
	final void openChapterList() {
		Intent intent = new Intent(mContext, BookChapterList.class);
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("BOOK_NAME_TAG", bookName);
		intent.putExtra("CONTENT_TYPE_TAG", "5");
		intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
		intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		if (chapterId == null && productInfo != null) {
			chapterId = productInfo.getProductId();
		}
		
		if (chapterName == null && productInfo != null) {
			chapterName = productInfo.getProductName();
		}
		if (chapterName != null && !chapterName.equalsIgnoreCase("")
				&& chapterId != null && !chapterId.equalsIgnoreCase("")) {
			intent.putExtra("tempChapterID", chapterId);
			intent.putExtra("tempChaterName", chapterName);
			int playPosition = 0;
			if (isOnline == false) {
				playPosition = (int)localPlayer.getCurrentPosition();
			} else {
				if (onlinePlayer != null) {
					playPosition = (int)onlinePlayer.getCurrentPosition();
				}
			}
			intent.putExtra("tempOffset", playPosition);
		}
		
		if (productInfo != null) {
			intent.putExtra("ORDER_NUM", productInfo.type);
		}
		mContext.startActivity(intent);
	}

	
	/** 
	 * Shows the cached cover, the backup cover, or requests a download of it.
	 */
	private void loadBookCover() {
    	// Looks in the image cache first, then in the backup image folder, and only with a network
    	// connection sends request 30; handleResult then loads the downloaded file. If no file
    	// name can be derived from bigLogoUrl the image is left unchanged.
    	String imageName = CM_Utility.getImageFileName(bigLogoUrl);
    	if (imageName != null) {
    		String imagePath = CM_Utility.getImagesDir() + imageName;
    		if (FileUtil.isFileExist(imagePath)) {
        		bookImage.setImageURI(Uri.parse(imagePath));
            	// setImageURI leaves no drawable when the file cannot be decoded, so the default
            	// cover is used.
            	if (bookImage.getDrawable() == null) {
                	bookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
            	}
        	} else if (FileUtil.isBackupImageExist(imageName)) {
        		bookImage.setImageURI(Uri.parse("/data/data/com.renvilia.reader.txcf/bak_image/" + imageName));
            	if (bookImage.getDrawable() == null) {
                	bookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
            	}
        	} else {
        		if (NetworkUtil.isNetworkAvailable(this)) {        			
        			CM_Utility.sendRequestWithRetry(30,
        					ApiRequestBuilder.getInstance().identity6(bigLogoUrl), ScreenType.LISTENING_BOOK, false, null, 5);
        		}
        	}
    	}
	}
    
    
    /**
     * Used when the screen was opened from the BS view: it parses cached config 32 instead of a
     * server reply. Unlike handleChapterInfoResult it does not compare the chapter id, and in
     * online mode it starts the stream and saves bookmarks at once.
     */
    private boolean loadProductInfo() {
    	boolean loaded = false;
    	ChapterInfoParser3 parser = ChapterInfoParser3.getInstance();
        productInfo = parser.parseChapterInfo(CM_Utility.loadConfig(32, "null"));
        if (productInfo == null) {
        	Toast.makeText(mContext, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
        } else {
        	chapterId = productInfo.getProductId();
        	onlineContentId = productInfo.getCategory();
        	chapterName = productInfo.getProductName();
        	chapterLoaded = true;
            if (isOnline == true) {
            	bookDescView.setContent(getString(R.string.listening_introduce) + productInfo.getStatus());
            	chapterNameView.setText(chapterName);
            	onlinePlayer.startStreaming2(onlineContentId, playPosition, productInfo);
                if (saveOnPause && chapterLoaded) {
                	chapterId = productInfo.getProductId();
                	saveSystemBookmark();
                	saveBookmarkToDb();
                }
            }
            loaded = true;
        } 
        return loaded;
    }
    
    private View.OnClickListener prevClickListener = new ListeningBookRewindClickListener(this);
    
    private View.OnClickListener nextClickListener = new ListeningBookFastForwardClickListener(this);
    
    private SeekBar.OnSeekBarChangeListener seekListener = new ListeningBookSeekListener(this);
    
    private View.OnClickListener playClickListener = new ListeningBookPlayButtonListener(this);
    
    private View.OnClickListener stopClickListener = new ListeningBookStopButtonListener(this);
    
	/**
	 * Stops the stream and its download, then either opens the book abstract screen (when coming
	 * from the BS view and no message screen exists) or broadcasts the order number of
	 * productInfo; in both cases the screen finishes.
	 */
	final void backToLastView() {    
		Logger.logDebug("ListeningBook", "enter backToLastView, from BSView: " + fromBsView);
        if (onlinePlayer != null) {
        	Logger.logDebug("ListeningBook", "ListeningBookActivity. release streamplayer");
        	onlinePlayer.setInterrupted();
        	onlinePlayer.cancelDownload();
        }
        // fromBsView is cleared so that a second call does not open the abstract screen twice.
        if (fromBsView && MySpaceMessageActivity.getInstance() == null) {
        	fromBsView = false;
        	Intent i = new Intent(mContext, BookAbstract.class);
        	i.putExtra("CONTENT_ID_TAG", contentId);
        	i.putExtra("PAGE_ID_TAG", pageId);
        	i.putExtra("BLOCK_ID_TAG", blockId);
        	startActivity(i);
        } else {        	
        	if (productInfo != null) {
        		Intent i = new Intent("BROADCAST_ORDER_NUM");
        		i.putExtra("ORDER_NUM", productInfo.type);
        		sendBroadcast(i);
        	}
        }
        finish();
	}
    	
	/**
	 * Registers the two audio focus actions that handleFocusBroadcast compares against.
	 */
	private void registerAudioFocusReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.renvilia.reader.txcf.linsteningbook.audiofocusManager.losefocus");
		iFilter.addAction("com.renvilia.reader.txcf.linsteningbook.audiofocusManager.getfocus");
		audioFocusReceiver = new ActivityForwardReceiverTwo(this);
		this.registerReceiver(audioFocusReceiver, iFilter);
	}
	
	private void unregisterAudioFocusReceiver() {
		if (audioFocusReceiver != null) {
			this.unregisterReceiver(audioFocusReceiver);
			audioFocusReceiver = null;
		}
	}
	
	private void registerHeadsetReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		iFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		// The null check keeps a second call from registering the receiver again.
		if (headsetReceiver == null) {
			headsetReceiver = new HeadsetStateReceiver(this);	
			registerReceiver(headsetReceiver, iFilter);
		}	
	}
	
	private void unregisterHeadsetReceiver() {
		if (headsetReceiver != null) {
			unregisterReceiver(headsetReceiver);
			headsetReceiver = null;
		}
	}
	
	/**
	 * Called from onResume so that opening this player closes any comic, book or magazine reader
	 * that is still open.
	 */
	private void finishOtherReaders() {
		if (ComicReader.getInstance() != null) {
			ComicReader.getInstance().finish();
		}
		if (BookReader.getInstance() != null) {
			BookReader.getInstance().finish();
		}
		if (MagzineReader.getInstance() != null) {
			MagzineReader.getInstance().finish();
		}
	}

	/**
	 * Removes any pending tick before sending the new one, so at most one progress tick is queued.
	 */
	private void postProgressUpdate(long delay) {
		Message msg = uiHandler.obtainMessage(1);
    	uiHandler.removeMessages(1);
    	uiHandler.sendMessageDelayed(msg, delay);
	}
	
	/**
	 * Reacts to the player broadcasts by action. Most branches only touch the UI, but the
	 * EXCEPTION action closes the screen and the chapter end branch decides between dialogs and
	 * the next chapter.
	 */
	final void handlePlayerBroadcast(final Context context, final Intent intent) {
    	final String action = intent.getAction();
    	if(action.equals("com.renvilia.reader.txcf.listeningbook.playstatechanged")) {
    		if (isOnline == false) {
    			updatePlayButton();
    		}
    	} else if (action.equals("com.renvilia.reader.txcf.listeningbook.metachanged")) {
			try {
				// The try block also covers a null localPlayer on the second check; any exception
				// is only printed.
				if (localPlayer != null && !localPlayer.isActivityRunning()) {
	        		setTitle(localPlayer.getBookInfo());
	        	}
				if (!localPlayer.isActivityRunning()) {
					resetPlaybackUi();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	} else if (action.equals("com.renvilia.reader.txcf.listeningbook.palybackcomplete")) {
			updatePlayButton();
    	} else if (action.equals("com.renvilia.reader.txcf.listeningbook.bufferupdate")) {
        	// bufferPercent is multiplied by 10 to map percent onto the 0 to 1000 bar; for example
        	// 45 becomes 450.
        	progressBar.setSecondaryProgress(TimeUtil.bufferPercent * 10);
    	} else if (action.equals("com.renvilia.reader.txcf.listeningbook.EXCEPTION")) {
    		backToLastView();
    	} else if (action.equals("com.renvilia.reader.txcf.listeningbook.preparedcomplete")) {
    		try {
    			// Only a ready local player is handled here; the stream player manages its own
    			// controls.
    			if (isOnline == false && localPlayer.isPlayerReady()) {
    				progressBar.setEnabled(true);
    				playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.listenbook_pause));
    				updateTrackInfo();
    				postProgressUpdate(refreshProgress());
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	} else if (action.equals("com.renvilia.reader.txcf.listeningbook.palylistend")) {
    		resetPlaybackUi();
    	} else if (action.equals("com.renvilia.reader.txcf.listeningbook.palyedcomplete")) {
			// Chapter end: the bookmark is saved, the bar and times are reset to zero with the
			// full duration shown, and then a dialog or the next chapter is chosen.
			updatePlayButton();			        	
			playButton.setEnabled(false);
			if (saveOnPause && chapterLoaded) {
        		saveSystemBookmark();
        		saveBookmarkToDb();
            }
			currentTimeView.setVisibility(View.VISIBLE);
			totalTimeView.setVisibility(View.VISIBLE);
			currentTimeView.setText(TimeUtil.formatTime(mContext, 0));
			if (isOnline == false) {
    			totalTimeView.setText(TimeUtil.formatTime(mContext, duration / 1000));
        	} else {
        		totalTimeView.setText(TimeUtil.formatTime(mContext, onlinePlayer.durationMs / 1000));
        	}		    
			progressBar.setEnabled(true);
			progressBar.setProgress(0);
			progressBar.setSecondaryProgress(0);
			
			// With a network, dialog 1 (chapter end with links) is shown; without one, dialog 2.
			// Either way continuePlay plus a next chapter goes on instead: for local mode
			// canContinue must be true, for streaming onlinePlayer.hasNext. For example, streaming
			// with a network, continuePlay on and hasNext false shows dialog 1.
			if (NetworkUtil.isNetworkAvailable(ListeningBookActivity.this)) {
				if (continuePlay) {
					if (isOnline == false) {
						if (canContinue == false) {
							showDialog(1);
						} else {
							onContinueChapter();
						}
					} else {
		    			if (onlinePlayer.hasNext == false) {
		    				showDialog(1);
		    			} else {
		    				onContinueChapter();
		    			}
		    		}        			
				} else {
					showDialog(1);
				}
    		} else {
    			if (continuePlay) {
    				if (isOnline == false) {
    					if (canContinue == false) {
    						showDialog(2);
    					} else {
    						onContinueChapter();
    					}
    				} else {
    	    			if (onlinePlayer.hasNext == false) {
    	    				showDialog(2);
    	    			} else {
    	    				onContinueChapter();
    	    			}
    	    		}        			
    			} else {
    				showDialog(2);
    			}			
			}
		}
	}
	
	/**
	 * A null intent means the one that started the activity. currentIntent is set to null at the
	 * end, so it is only valid inside this call.
	 */
	private void loadIntentData(Intent intent) {		
		chapterLoaded = false;
		if (intent != null) {
			currentIntent = intent;
		} else {
			currentIntent = getIntent();
		}
		
		contentId = currentIntent.getStringExtra("CONTENT_ID_TAG");
		
		catalogId = currentIntent.getStringExtra("CHAPTER_FETCHREMAINING_TAG");
		chapterId = currentIntent.getStringExtra("CHAPTER_ID_TAG");
		chapterName = currentIntent.getStringExtra("CHAPTER_NAME_TAG");
		bookName = currentIntent.getStringExtra("BOOKNAME_TAG");
		chargeMode = currentIntent.getStringExtra("CHARGEMODE");
		bigLogoUrl =currentIntent.getStringExtra("BIG_LOGO_TAG");
		smallLogoUrl = currentIntent.getStringExtra("SMALL_LOGO_TAG");
		bookDesc = currentIntent.getStringExtra("BOOK_DESC_TAG");
		this.downloadFlag = currentIntent.getBooleanExtra("DOWNLOAD_FLAG", false);
		playPosition = currentIntent.getIntExtra("CHAPTER_NUM_TAG", 0);
		this.fromOffline = currentIntent.getBooleanExtra("COME_FROM_OFFLINE", false);
		
		// The title view must be looked up here because checkLocalBook, called below, writes to it
		// before initViews runs.
		titleView = (TextView) findViewById(R.id.listenbook_title);
		fromBsView = currentIntent.getBooleanExtra("BSVIEW_FLAG", false);
		if (fromOffline) {
			titleView.setText(getResources().getString(R.string.listenbook_offline));
		} else {
			titleView.setText(getResources().getString(R.string.listenbook_online));
		}
		
		pageId = currentIntent.getStringExtra("PAGE_ID_TAG");
		if (pageId == null || pageId.equals("")) {
			pageId = "-99";
		}
		blockId = currentIntent.getStringExtra("BLOCK_ID_TAG");
		if (blockId == null || blockId.equals("")) {
			blockId = "-1";
		}
		Logger.logVerbose("ListeningBook", "got mOffset  = " + playPosition);
		// Runs after contentId and chapterId are read, and may replace the mode, the title,
		// chapterName and bigLogoUrl.
		checkLocalBook();
    	currentIntent = null;
	}
    
	public static void setSubscribeStatus(String status) {
	 	ListeningBookActivity.subscribeStatus = status;
	}
	
    /**
     * Handles request 77. Status 0 shows a success toast unless this was a repeat for a known
     * price, records newPrice as subscribed and parses the chapter data from the same reply; 2017
     * parses without the toast; 2053 opens the product screen; 9009 does nothing; any other status
     * shows the error and closes.
     */
    private boolean onSubscribeContentResult(int request, String status) {
    	Logger.logInfo("ListeningBook", "ListeningBookActivity.onResponseForSubscribeContent(status=" + status+ ") entered");
    	
    	final int statusCode = PriceFormatter.getStatusCode(status);
		switch (statusCode) {
		case 0:
			if (alreadySubscribed == false) {
				Toast.makeText(ListeningBookActivity.this, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
			}
			subscribedPrice = newPrice;
			handleChapterInfoResult(request);
			break;
		case 2017:
			handleChapterInfoResult(request);
			break;
		case 2053:
			openProductInfo(request);
			break;
		case 9009:
			break;
		default:
			Toast.makeText(ListeningBookActivity.this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
			backToLastView();
			break;
		}
		return true;
	}

	/**
	 * Turns bookmark saving off while the product screen is open; handleChapterInfoResult or
	 * onReserveSuccess turn it back on. The result comes back in onActivityResult.
	 */
	private void openProductInfo(int request) {
		alreadySubscribed = false;
		setSaveOnPause(false);
		Intent intent = new Intent(ListeningBookActivity.this, ChapterProductInfo.class);
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("CATALOG_ID_TAG", "5");
		intent.putExtra("CHAPTER_ID_TAG", chapterId);
		intent.putExtra("CONTENT_TYPE_TAG", "5");
		intent.putExtra("REQUEST_TAG", request);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		intent.putExtra("CHARGEMODE", chargeMode);
		super.startActivityForResult(intent, 0);
	}

	/**
	 * A focus loss pauses whichever player is playing and remembers it; a focus gain resumes only
	 * if that flag is set. Local playback goes through togglePlayback, which flips play and pause
	 * by the player's current state.
	 */
	final void handleFocusBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
	    if (action.equals("com.renvilia.reader.txcf.linsteningbook.audiofocusManager.losefocus")) {
			Logger.logInfo("ListeningBook", "loss focus, pause");
	    	if (localPlayer != null && !isOnline) {
	    		if (localPlayer.isPlaying()) {
	    			resumeAfterFocus = true;
	    			togglePlayback();
	    		}
	    	} else {
	    		if (onlinePlayer != null && onlinePlayer.isPlaying()) {
	    			resumeAfterFocus = true;
	    			onlinePlayer.togglePlayPause();
	    		}
	    	}
	    } else if (action.equals("com.renvilia.reader.txcf.linsteningbook.audiofocusManager.getfocus")) {
	    	Logger.logInfo("ListeningBook", "regain focus, resume");
	    	if (resumeAfterFocus == true) {
	    		if (localPlayer != null && !isOnline) {
	    			togglePlayback();
	    		} else {
	    			if (onlinePlayer != null) {
	    				onlinePlayer.togglePlayPause();
	    			}
	    		}
	    		resumeAfterFocus = false;
	    	}
	    }
	}
	
	public static void setPriceCache(String priceCache) {
	    	ListeningBookActivity.priceCache = priceCache;
	}
		
    /**
     * Handles request 52; status 0 and 2023 both count as success, 2027 and 7086 show their own
     * message and finish without the back handling, and 9009 is ignored.
     */
    private boolean onSubscribeCatalogResult(int response, String status) {
    	Logger.logInfo("ListeningBook", "ListeningBookActivity.onResponseForSubscribeCatalog(status=" + 
    			status+ ") entered");
    	
		final int statusCode = PriceFormatter.getStatusCode(status);
		switch (statusCode) {
			case 0:
			case 2023:
					onReserveSuccess(response);
					break;
			case 2027:
				Toast.makeText(ListeningBookActivity.this, getString(
					R.string.subscribe_catalog_limit_non_cm_user),
						Toast.LENGTH_LONG).show();
				finish();
				break;
				
			case 7086:
				Toast.makeText(ListeningBookActivity.this, getString(
						R.string.subscribe_catalog_failed),
							Toast.LENGTH_LONG).show();
				finish();
				break;
							
			case 9009:
				break;
			default:
				Toast.makeText(ListeningBookActivity.this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
				backToLastView();
				break;
		}
		return true;
    }

	public static void setOrderCache(String orderCache) {
	    	ListeningBookActivity.orderCache = orderCache;
	}

	/**
	 * Parses the chapter data cached under the given request. A parse failure turns saving off and
	 * closes the screen. A reply whose product id differs from the requested chapterId is only
	 * logged, so a late reply for another chapter does not restart playback; for example, with
	 * chapterId "A" a reply for "B" leaves everything as it is. A null product id is accepted.
	 */
	private boolean handleChapterInfoResult(int request) {
		setSaveOnPause(true);
    	ChapterInfoParser3 parser = ChapterInfoParser3.getInstance();
        productInfo = parser.parseChapterInfo(CM_Utility.loadConfig(request, "null"));
        if (productInfo == null) {
        	Toast.makeText(mContext, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
        	setSaveOnPause(false);  
        	backToLastView();
        } else {
        	String id = productInfo.getProductId();
        	if (id != null && !id.equalsIgnoreCase(chapterId)) {
        		Logger.logInfo("ListeningBook", "handleGetChapterInfoRes, error mChapterID");
        	} else {	        	
	        	onlineContentId = productInfo.getCategory();
	        	chapterName = productInfo.getProductName();
	        	chapterLoaded = true;
	            if (isOnline == true) {
	            	bookDescView.setContent(getString(R.string.listening_introduce) + productInfo.getStatus());
	            	chapterNameView.setText(chapterName);
	            	
	            	onlinePlayer.startStreaming2(onlineContentId, playPosition, productInfo);
	                if (saveOnPause && chapterLoaded) {
	                	chapterId = productInfo.getProductId();
	                	saveSystemBookmark();
	                	saveBookmarkToDb();
	                }
	            }
        	}
        } 
        return true;
    }
    
    /**
     * Handles request 62: a status other than "0" shows the error; "0" shows success and pushes
     * the new flower count to an open abstract screen, where a parse failure is only logged.
     */
    private boolean onFlowerResult(int requestCode, String status) {
    	dismissReserveProgress();
		if (!status.equalsIgnoreCase("0")) {
			Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, 
					mContext.getString(R.string.uilit_send_flower)
					+ mContext.getString(R.string.success), 
					Toast.LENGTH_SHORT).show();
			try {
				if (BookAbstract.getInstance3() != null) {
					VoteResult result = VoteParser.getInstance()
					.parseVote(CM_Utility.loadConfig(requestCode, "null"));
					BookAbstract.getInstance3().onPageChanged(result.getFlowerValue());
				}
			} catch (Exception e) {
				Logger.logError("ListeningBook","update Flower failed");
			}
		}
		return true;
    }
    
	/**
	 * After a successful catalog subscription, turns saving back on, tells other screens by
	 * broadcast, and sends request 26 again for the same chapter so playback can start.
	 */
	private boolean onReserveSuccess(int request) {   
		 setSaveOnPause(true);
		 sendBroadcast(new Intent("com.renvilia.reader.txcf.BOUTIQUEMONTHDETAIL_NEW"));
		 if (ChapterProductInfo.getInstance() != null) {
				if ("3".equals(subscribeStatus) || "4".equals(subscribeStatus)) {
					Toast.makeText(mContext, getString(R.string.boutique_reserve_success1) 
								+ ChapterProductInfo.getInstance().getProductName() + 
								getString(R.string.boutique_reserve_success2), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, getString(R.string.boutique_reserve_success),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, getString(R.string.boutique_reserve_success),
						Toast.LENGTH_SHORT).show();
			}
		 
            CM_Utility.sendRequestNoCache(26,
				ApiRequestBuilder.getInstance().buildPageUrl(
					null, contentId, chapterId, pageId, Integer.parseInt(blockId)), 
					ScreenType.LISTENING_BOOK);
		 return true;
    }
	

	/**
	 * Handles request 26. Status 0 may show the continue prompt and then starts the chapter; 2016
	 * leads to the product screen or a direct request 77; 9009 logs in first and then runs
	 * SubmitRequestTask; any other status shows the error and closes.
	 */
	private boolean onChapterInfoResult(int response, String status) {
		Logger.logInfo("ListeningBook", 
			"ListeningBookActivity.onResponseForGetChapterInfo enter, status=" + 
			status);
		final int statusCode = PriceFormatter.getStatusCode(status);
		switch (statusCode) {
		case 0:
			 checkContinueListen();
			 handleChapterInfoResult(response);
			break;
		case 2016:
			if (false == productInfoShown) {
				Logger.logInfo("ListeningBook", "show productinfo first");
				openProductInfo(response);
				productInfoShown = true;
			} else {
				chapterInfo = new ContentProductInfoParser(
		    			CM_Utility.loadConfig(response, "null")).parse();
		    	if (chapterInfo != null) {
		    		// The nickname field of the parsed reply carries the price that is compared
		    		// with the last subscribed price.
		    		String price = chapterInfo.nickname;
		    		Logger.logInfo("ListeningBook", 
		    			"ListeningBookActivity.onResponseForGetChapterInfo, price:" +
		    			price);
		    		
		    		if (subscribedPrice != null && subscribedPrice.equalsIgnoreCase(price)) {
		    			alreadySubscribed = true;
		    			// Login type 2 advances the shared counter before building the request and
		    			// sends it with the hash and a token computed from the same counter value;
		    			// other login types send 0 and nulls in those places.
		    			if (Authenticator.getInstance() != null && 
			    				Authenticator.getInstance().getLoginType() == 2) {
			    			++WlanAuthManager.counter;
			    			CM_Utility.sendRequestNoCache(77,
			    				ApiRequestBuilder.getInstance().buildPartContentUrl(
			    					catalogId, chapterInfo.getCover(),
			    					contentId, chapterId, null, chapterInfo.getPublisher(),
			    					0, 
			    					WlanAuthManager.counter,
			    					WlanAuthManager.getInstance(
			    						mContext).getImsiHash(),
			    					WlanAuthManager.computeStoken(
			    						WlanAuthManager.getInstance(mContext).getDecryptedKey(),
			    						WlanAuthManager.counter)), ScreenType.LISTENING_BOOK);
		    			} else {
		    				CM_Utility.sendRequestNoCache(77,
		    			    		ApiRequestBuilder.getInstance().buildPartContentUrl(
		    			    			catalogId, chapterInfo.getCover(),
		    							contentId, chapterId, null, chapterInfo.getPublisher(),
		    							0,
		    							0,
		    							null,
		    							null), ScreenType.LISTENING_BOOK);
	    				}
		    		} else {
		    			openProductInfo(response);
		    		}
		    	}  
			}
			break;
		case 9009:
			LoginManager.loginOrExecute(mContext, new SubmitRequestTask(this));
			break;
		default:
			Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
			backToLastView();
			break;
		}
		return true;
	}
	
  /**
   * When DownloadRequest.dismissDialogs returns false, a login error is shown whose callback
   * carries the request code.
   */
  private boolean onNetworkError(int request, String status) {
    	Logger.logDebug("ListeningBook", 
    			"ListeningBookActivity. network error, session timeout, token expired etc...");
    	if (!DownloadRequest.dismissDialogs(ListeningBookActivity.this)) {
    		DownloadRequest downloadRequest = new DownloadRequest(this);
    		downloadRequest.onLoginError(true, status, new ServerResponseCallback(this, request));
    	}
    	return true;
    }
	
   
	public static ListeningBookActivity getInstance() {
		return instance;
	}

	/** The open audio book screen, whose charge mode decides whether it may play. */
	public static ListeningBookActivity chargeMode() {
		return instance;
	}

	final void loadContent() {
		startLoading();
	}

	final void dismissProgress() {
		dismissReserveProgress();
	}

	/**
	 * Only dismisses the loading dialog; the pending request is left as it is.
	 */
	final void cancelLoading() {
		if (progressView != null && progressView.isShowing()) {
			progressView.dismiss();
		}
	}

	/** Closes every dialog of the screen. */
	final void dismissAllDialogs() {
		dismissReserveProgress();
		cancelLoading();
		if (readAgainDialog != null && readAgainDialog.isShowing()) {
			readAgainDialog.dismiss();
		}
		if (promptDialog != null && promptDialog.isShowing()) {
			promptDialog.dismiss();
		}
	}

	/** Plays or pauses the local book. */
	final void updatePlayState() {
		togglePlayback();
	}

	/** Menu item 18: the chapter list. */
	final void clearPlayList() {
		openChapterList();
	}

	final void onSoundImageClick() {
		showSoundView();
	}

	/** The progress tick: refreshes the shown position and returns the delay to the next tick. */
	final long getPlaybackPosition() {
		return refreshProgress();
	}

	final void updatePlaybackProgress(long delay) {
		postProgressUpdate(delay);
	}

	/**
	 * Stops both players regardless of the current mode.
	 */
	final void stopCurrentPlayer() {
		if (localPlayer != null) {
			localPlayer.stopPlayback();
		}
		if (onlinePlayer != null) {
			onlinePlayer.stop();
		}
	}
 	
	/**
	 * Shows the continue prompt only when the stored status is 0 and continue play is off, then
	 * stores curPlayStatus so the prompt is not shown again while that status stays stored.
	 */
	private void checkContinueListen() {
		ReaderPreferences2.loadPreferences(mContext);
		int iCurPlayStatus = ReaderPreferences2.getCurPlayStatus();
		if (iCurPlayStatus == 0 && !ReaderPreferences2.isListeningBookContinuePlay()) {
			new AlertDialog.Builder(mContext)
			.setMessage(R.string.continue_listen_alert)
			.setPositiveButton(R.string.btn_continue, new EnableOptionClickListener(this))
			.setNegativeButton(R.string.btn_uncontinue, new DisableOptionClickListener(this))
			.setOnKeyListener(new SearchKeyFilterTwo(this)).show();
			ReaderPreferences2.setCurPlayStatus(curPlayStatus); 
			ReaderPreferences2.commitReader();
		}
	}

	private void registerFinishReceiver() {
		IntentFilter iFilter = new IntentFilter();
    	iFilter.addAction("com.renvilia.reader.txcf.linsteningbook.finishliteningself");
		finishReceiver = new DismissReceiver(this);
		registerReceiver(finishReceiver, iFilter);		
	}
	
    /**
     * A ready local player is toggled between play and pause and the display refreshed. A player
     * that is not ready has its UI reset and, if the file path is known, starts the file from
     * playPosition. Exceptions are only printed.
     */
    final void togglePlayback() {
        try {
        	if (localPlayer != null) {
	        	if (localPlayer.isPlayerReady()) {
	        		if (localPlayer.isPlaying()) {
	        			localPlayer.pausePlayback();
	        		} else {
	        			localPlayer.startPlayback();
	        		}
	        		refreshProgress();
	        		updatePlayButton();
	            } else {
	            	resetPlaybackUi();
	            	if ( onlineContentId != null) {
	            		localPlayer.play(onlineContentId, playPosition);
	            		setPlayControlsEnabled();
	            		stopButton.setEnabled(true);
	            	}
	            }
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
	/**
	 * Stops the tick and shows a stopped state. The total time is lastDuration in seconds; before
	 * any duration is known, -1 divided by 1000 gives 0, so 0 seconds is shown.
	 */
	final void resetPlaybackUi() {
		    playButton.setBackgroundResource(R.drawable.listenbook_play);
			uiHandler.removeMessages(1);
			totalTimeView.setText(TimeUtil.formatTime(this, lastDuration
				/ 1000));
			currentTimeView.setVisibility(View.VISIBLE);
			currentTimeView.setText(TimeUtil.formatTime(this, 0));
	
			progressBar.setProgress(0);
			progressBar.setSecondaryProgress(0);
			progressBar.setEnabled(false);	
			stopButton.setEnabled(false);
	}
    
    /**
     * Enables play, stop and the bar, then, only when a network is available, enables previous and
     * next by whether the neighbour ids exist and sets canContinue to match; without a network
     * those two buttons and canContinue are left as they were. Saves bookmarks when allowed.
     */
    private void setPlayControlsEnabled() {
		playButton.setEnabled(true);		
		stopButton.setEnabled(true);
		playButton.setBackgroundResource(R.drawable.listenbook_play);
		stopButton.setBackgroundResource(R.drawable.listenbook_stop);
		progressBar.setEnabled(true);		
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			if (nextChapterId == null || nextChapterId.equals("null")) {
				canContinue = false;
				nextButton.setEnabled(false);
				nextButton.setBackgroundResource(R.drawable.cmcc_listen_next_not);
			} else {
				canContinue = true;
				nextButton.setEnabled(true);
				nextButton.setBackgroundResource(R.drawable.listenbook_next);
			}
			
			if (prevChapterId == null || prevChapterId.equals("null")) {
				prevButton.setEnabled(false);
				prevButton.setBackgroundResource(R.drawable.cmcc_listen_prev_not);
			} else {
				prevButton.setEnabled(true);
				prevButton.setBackgroundResource(R.drawable.listenbook_pre);
			}
        }
		stopButton.setBackgroundResource(R.drawable.listenbook_stop);
        if (this.saveOnPause && this.chapterLoaded) {
        	saveSystemBookmark();
        	saveBookmarkToDb();
        }
	}


	/**
	 * Used while a chapter loads so that no control acts on a player that is not ready;
	 * setPlayControlsEnabled reverses it.
	 */
	private void disableControls() {
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);		
		stopButton.setEnabled(false);
		progressBar.setEnabled(false);		
		playButton.setEnabled(false);
		playButton.setBackgroundResource(R.drawable.cmcc_listen_play_not);
		stopButton.setBackgroundResource(R.drawable.cmcc_listen_stop_not);
		prevButton.setBackgroundResource(R.drawable.cmcc_listen_prev_not);
		nextButton.setBackgroundResource(R.drawable.cmcc_listen_next_not);
	}


    /**
     * Shows the local player's total time. A negative duration falls back to lastDuration or the
     * no-time text; a duration between 1 and 999 ms shows 1 second instead of 0; otherwise it
     * shows whole seconds, for example 125000 ms as 125. A duration of 0 takes the last branch and
     * shows 0.
     */
    private void updateTrackInfo() {
    	if (localPlayer != null) {
    		progressBar.setProgress(TimeUtil.bufferPercent * 10);
    		updatePlayButton();
    		try {
    			duration = localPlayer.getDuration();
    			Logger.logInfo("ListeningBook", "updateTrackInfo,duration:" + duration);
    			if (duration < 0) {
                	if (lastDuration < 0) {
                    	totalTimeView.setText(this.getText(R.string.no_times));
                	} else {
                    	totalTimeView.setText(TimeUtil.formatTime(this,
                                lastDuration / 1000));
                	}
            	} else if (duration > 0 && duration < 1000) {
                	lastDuration = duration;
                	totalTimeView.setText(TimeUtil.formatTime(this, 1));
            	} else {
                	lastDuration = duration;
                	totalTimeView.setText(TimeUtil.formatTime(this, duration / 1000));
            	}
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }

    /**
     * Only the local player's state is consulted; with no local player the play icon is shown.
     */
    private void updatePlayButton() {
    	try {
    		if (localPlayer != null && localPlayer.isPlaying()) {
    			playButton.setBackgroundResource(R.drawable.listenbook_pause);
    		} else {
    			playButton.setBackgroundResource(R.drawable.listenbook_play);
    		}
    	} catch  (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Updates the local time display and returns the delay until the next tick. For example,
     * position 12345 ms shows 12 seconds and returns 1000 - 345 = 655 ms, so ticks land on whole
     * seconds; with a 60000 ms duration the bar is 1000 * 12345 / 60000 = 205. A paused or stopped
     * player gets 500 ms; a negative position shows the no-time text. A zero duration throws in
     * the division and is caught, leaving the bar unchanged.
     */
    final long refreshProgress() {
    	long next = 500;
    	if (localPlayer == null) {
    		return next;
    	}
    	try {
    		long position = 0;
    		if (localPlayer.paused) {
    			currentTimeView.setText(TimeUtil.formatTime(this, 0));
    			return next;
    		}
    		position = localPlayer.getCurrentPosition();
        	next = 1000 - position % 1000;
        	if (position >= 0) {
        		String posStr = TimeUtil.formatTime(this, position / 1000);
        		currentTimeView.setText(posStr);
        		if (!localPlayer.isPlaying()){
        			next = 500;
        		}
        		progressBar.setProgress((int)(1000*position/localPlayer.getDuration()));
        	} else {
        		currentTimeView.setText(R.string.no_times);
        		if (lastDuration < 0) {
        			totalTimeView.setText(R.string.no_times);
        		} else {
        			totalTimeView.setText(TimeUtil.formatTime(this, lastDuration / 1000));
        		}
        		progressBar.setSecondaryProgress(0);
        		progressBar.setProgress(0);
        	}				
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return next;
    }


	/**
	 * Like addBookmarkRequest, but refuses with a toast when a local chapter plays and there is no
	 * network.
	 */
	final void markUserBookmark() {
		if (!NetworkUtil.isNetworkAvailable(this) && !isOnline) {
			Toast.makeText(mContext, getString(R.string.sendRequest_Error),
					Toast.LENGTH_LONG).show();
		} else {
			showReserveProgress();
        	int playPosition = 0;
			if (onlinePlayer != null && isOnline == true) {
				playPosition = (int)onlinePlayer.getCurrentPosition();
			}		
			if (localPlayer != null && isOnline == false) {
				playPosition = (int)localPlayer.getCurrentPosition();
			}
			if (chapterId == null && productInfo != null) {
				chapterId = productInfo.getProductId();
			}
			Logger.logError("ListeningBook", "userbook mark offset:"+playPosition);
			CM_Utility.sendRequest(35,
					ApiRequestBuilder.getInstance().joinParts(contentId,chapterId,playPosition),
					ScreenType.LISTENING_BOOK);
    	}
	}
	
	/**
	 * Moves to the previous chapter. In online mode it saves the bookmark and takes the new id and
	 * name from getProductPrice and getCoverUrl, the same productInfo entries dialog 1 shows as
	 * the previous chapter; in local mode it uses prevChapterId. checkLocalBook then may switch
	 * the mode for that chapter, and without a network an online move stops with a toast.
	 */
	final void rewind() {
		chapterLoaded = true;
        if (NetworkUtil.isNetworkAvailable(mContext)) {
			bookmarkButton.setVisibility(View.VISIBLE);
		} else {
			bookmarkButton.setVisibility(View.GONE);
		}
        if (isOnline == true) {
        	saveSystemBookmark();
            saveBookmarkToDb();        		
        	if (productInfo != null && productInfo.getProductPrice() != null) {
        		chapterId = productInfo.getProductPrice();
        	} 
    		if (productInfo != null && productInfo.getCoverUrl() != null) {
    			chapterName = productInfo.getCoverUrl();
    		} 
    		
			checkLocalBook();
			if (!NetworkUtil.isNetworkAvailable(mContext) && isOnline) {
				Toast.makeText(ListeningBookActivity.this,
						CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
				return;
			}
			if (onlinePlayer != null) {
				onlinePlayer.resetState();
				playPosition = 0;
			}
			if (isOnline == false) {
				if (progressView != null && progressView.isShowing()) {
	    			progressView.dismiss();
	    		}
			}        		
        } else {
        	if (prevChapterId != null) {
				chapterId = prevChapterId;
        	}
			checkLocalBook();
			if (!NetworkUtil.isNetworkAvailable(mContext) && isOnline) {
				// In this branch the mode is set back to online by checkLocalBook, so it is forced
				// to local before returning.
				isOnline = false;
				Toast.makeText(ListeningBookActivity.this,
						CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
				return;
			}
        }
        // The old local chapter is stopped and all controls disabled before the new one starts, so
        // no input reaches a half-switched player.
        if (localPlayer != null) {        		
    		localPlayer.stopPlayback();
    		resetPlaybackUi();
    	}
        disableControls();
		if (dialogShown) {
			dialogShown = false;
			showNetworkErrorIfOffline();			
			removeDialog(1);
		}
		
    	if (chapterName != null) {
    		chapterNameView.setText(chapterName);
    	}
    	// Local mode creates the controller if needed, clears its paused flag so the progress tick
    	// shows real positions, and plays from 0; online mode resets the stream player and asks
    	// the server for the chapter with request 26.
    	playPosition = 0;
    	if (isOnline == false) {
    		if (localPlayer == null) {
    			localPlayer = new ListeningBookController(this);
    		}
    		if (localPlayer != null) {
    			if (localPlayer.paused) {
    				localPlayer.paused = false;
    			}
    		}
    		localPlayer.play(onlineContentId, playPosition);
    		setPlayControlsEnabled();
    	} else {
    		if (onlinePlayer == null) {
    			onlinePlayer = new ListeningBookPlayer(mContext, currentTimeView, totalTimeView, progressBar, loadingView,
              			  playButton, stopButton, nextButton, prevButton); 
            } else {
            	onlinePlayer.resetState();
            }		
    		progressView.show();
    		CM_Utility.sendRequestNoCache(26,
    				ApiRequestBuilder.getInstance().buildPageUrl( 
    					null, contentId, chapterId, pageId, Integer.parseInt(blockId)), 
    					ScreenType.LISTENING_BOOK);
    	}
	}

	/**
	 * Same steps as rewind, but toward the next chapter: online mode takes the id and name from
	 * getNextChapterId and getNextChapterName, local mode from nextChapterId.
	 */
	final void onContinueChapter() {
		chapterLoaded = true;
        if (NetworkUtil.isNetworkAvailable(mContext)) {
			bookmarkButton.setVisibility(View.VISIBLE);
		} else {
			bookmarkButton.setVisibility(View.GONE);
		}
        if (isOnline == true) {
        	saveSystemBookmark();
            saveBookmarkToDb();        		
        	if (productInfo != null && productInfo.getNextChapterId() != null) {
        		chapterId = productInfo.getNextChapterId();
        	} 
    		if (productInfo != null && productInfo.getNextChapterName() != null) {
    			chapterName = productInfo.getNextChapterName();
    		} 
    		
			checkLocalBook();
			if (!NetworkUtil.isNetworkAvailable(mContext) && isOnline) {
				Toast.makeText(ListeningBookActivity.this,
						CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
				return;
			}
			if (onlinePlayer != null) {
				onlinePlayer.resetState();
				playPosition = 0;
			}
        } else {
        	if (nextChapterId != null) {
				chapterId = nextChapterId;
        	}
			checkLocalBook();
			if (!NetworkUtil.isNetworkAvailable(mContext) && isOnline) {
				isOnline = false;
				Toast.makeText(ListeningBookActivity.this,
						CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
				return;
			}
        }
        if (localPlayer != null) {        		
    		localPlayer.stopPlayback();
    		resetPlaybackUi();
    	}
        disableControls();
		if (dialogShown) {
			dialogShown = false;
			showNetworkErrorIfOffline();			
			removeDialog(1);
		}
		
    	if (chapterName != null) {
    		chapterNameView.setText(chapterName);
    	}
    	playPosition = 0;
    	if (isOnline == false) {
    		if (localPlayer == null) {
    			localPlayer = new ListeningBookController(this);
    		}
    		if (localPlayer != null) {
    			if (localPlayer.paused) {
    				localPlayer.paused = false;
    			}
    		}
    		localPlayer.play(onlineContentId, playPosition);
    		setPlayControlsEnabled();
    	} else {
    		if (onlinePlayer == null) {
    			onlinePlayer = new ListeningBookPlayer(mContext, currentTimeView, totalTimeView, progressBar, loadingView,
              			  playButton, stopButton, nextButton, prevButton); 
            } else {
            	onlinePlayer.resetState();
            }		
    		progressView.show();
    		CM_Utility.sendRequestNoCache(26,
    				ApiRequestBuilder.getInstance().buildPageUrl( 
    					null, contentId, chapterId, pageId, Integer.parseInt(blockId)), 
    					ScreenType.LISTENING_BOOK);
    	}
    	
	}

	final void showNetworkErrorIfOffline() {
		if (!NetworkUtil.isNetworkAvailable(this) && isOnline) {
			Toast.makeText(mContext, getString(R.string.sendRequest_Error),
					Toast.LENGTH_LONG).show();
    	}
	}
	
	/**
	 * Takes the position from the active player, fills a missing chapter id and name from
	 * productInfo, and saves only when a chapter name is known. The server copy (request 36) is
	 * sent only with a network, the database copy is always written, and an open chapter list is
	 * updated with the same values.
	 */
	final void saveSystemBookmark() {
    	if (isOnline == false) {
    		// Local mode expects localPlayer to exist here.
    		playPosition = (int)localPlayer.getCurrentPosition();
		} else if (onlinePlayer != null) {
			playPosition = (int)onlinePlayer.getCurrentPosition();
		}
    	Logger.logVerbose("ListeningBook", "mark offset = " + playPosition);
		if (chapterId == null && productInfo != null) {
			chapterId = productInfo.getProductId();
		}
		if (chapterName == null && productInfo != null) {
			chapterName = productInfo.getProductName();
		}
		if (chapterName != null) {
			if (NetworkUtil.isNetworkAvailable(this)) {
				Logger.logError("ListeningBook", "addSystemBookMark request");
				CM_Utility.sendRequest(36, 
	    				ApiRequestBuilder.getInstance().joinParts4(contentId, chapterId, playPosition, 0),
	    				ScreenType.LISTENING_BOOK);
			}
    		
	    	BookmarkDao dao = BookmarkDao.getInstance(this);
	    	Logger.logError("ListeningBook", "addSystemBookMark =" + chapterId);
	    	Logger.logError("ListeningBook", "mBigLogo=" + bigLogoUrl);
	    	Logger.logError("ListeningBook", "mSmallLogo=" + smallLogoUrl);
    		dao.saveBookmark(contentId, bookName,
    			5,
    			chapterId, chapterName, smallLogoUrl, 
    			bigLogoUrl,
		      playPosition, isOnline);
    		if (BookChapterList.getInstance() != null) {
    			BookChapterList.getInstance().updateChapterInfo(contentId, bookName, chapterId, 
    				chapterName, playPosition, bigLogoUrl);
    		}
    	}
	}
	
	/**
	 * Writes the progress record for the bookshelf. It reads the position from localPlayer
	 * whenever one exists; otherwise it keeps playPosition, which saveSystemBookmark has just
	 * refreshed when the two are called in the usual order.
	 */
	private void saveBookmarkToDb() {
    	if (localPlayer != null) {
    		playPosition = (int)localPlayer.getCurrentPosition();
		}
		if (chapterId == null && productInfo != null) {
			chapterId = productInfo.getProductId();
		}    	
    	BookShelfManager.getInstance(this).recordProgress(5, 
    			contentId, chapterId, null, playPosition);
	}

	/**
	 * Binds every widget and listener. The bar is set to 0 to 1000 and the controls start disabled
	 * until playback is ready. The chapter name is a third of the display wide, and the volume
	 * image and the hidden volume view are added on top of the content frame.
	 */
	public void initViews() {
		// 配置界面显示
		seekBarMarginBottom = (int)mContext.getResources().getDimension(R.dimen.vertical_seekbar_marginBottom);
		seekBarWidth = (int)mContext.getResources().getDimension(R.dimen.vertical_seekbar_width);
		seekBarHeight = (int)mContext.getResources().getDimension(R.dimen.vertical_seekbar_height);
        contentFrame = (FrameLayout) findViewById(R.id.listen_linearlayout);
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;   
        bookNameView = (TextView) findViewById(R.id.bookname);
        if (bookName != null && !bookName.equals("")) {
        	bookNameView.setText(bookName);
        }
        bookmarkButton = (ImageButton) findViewById(R.id.image_bookmark);
        // The bookmark button is hidden without a network because adding a bookmark needs a server
        // request.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
        	bookmarkButton.setVisibility(View.GONE);
        }
        bookmarkButton.setOnClickListener(bookmarkClickListener);
        
        bookImage = (ImageView) findViewById(R.id.bookimage);
		if (bigLogoUrl != null && !bigLogoUrl.equals("")) {
			if (bigLogoUrl.startsWith("http://")) {
				// Load the cover from the local cache or download it
            	loadBookCover();
			} else {
				bookImage.setImageURI(Uri.parse(bigLogoUrl));
				if (bookImage.getDrawable() == null) {
					bookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
				}
			}
		} else {
			bookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
		}
        bookDescView = (TextViewMultilineEllipse) findViewById(R.id.bookdesc);
        bookDescView.setEllipsisText("...");
        bookDescView.setTrailingText("");
        bookDescView.setMaxLines(3);
        bookDescView.setPaintTextSize((int)mContext.getResources().getDimension(R.dimen.listening_book_textsize));
        bookDescView.setPadding(0, (int) mContext
				.getResources().getDimension(
						R.dimen.listening_bookdesc_maginTop), (int) mContext
				.getResources().getDimension(R.dimen.listening_book_magin), 0);
        if (bookDesc != null && !bookDesc.equals("")) {
        	bookDescView.setContent(getString(R.string.listening_introduce) + bookDesc);
        }
		loadingView = (TextView) findViewById(R.id.loading);
		progressBar = (SeekBar) findViewById(R.id.bookprogress);
		progressBar.setMax(1000);
		progressBar.setOnSeekBarChangeListener(seekListener);
		totalTimeView = (TextView) findViewById(R.id.totaltime);
		currentTimeView = (TextView) findViewById(R.id.currenttime);
		chapterNameView = (TextView) findViewById(R.id.chpater_name);
		WindowManager wManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wManager.getDefaultDisplay();
		int width = display.getWidth() / 3;
		chapterNameView.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (chapterName != null && !chapterName.equals("")) {
			chapterNameView.setText(chapterName);
		}
		playButton = (Button) findViewById(R.id.play);
		playButton.setOnClickListener(playClickListener);
		prevButton = (Button) findViewById(R.id.prev_image);
		prevButton.setOnClickListener(prevClickListener);
		nextButton = (Button) findViewById(R.id.next_image);
		nextButton.setOnClickListener(nextClickListener);
		stopButton = (Button) findViewById(R.id.stop);
		stopButton.setOnClickListener(stopClickListener); 
		disableControls();
		soundImage = new VerticalSoundImage(mContext, null);
        contentFrame.addView(soundImage);
	    soundView = new VerticalSoundView(mContext, null);
	    contentFrame.addView(soundView);
	    soundView.hide(); 
	}
	
	/*
	 * Controls whether the bookmarks are saved when the screen is left.
	 */
	public void setSaveOnPause(boolean saveon) {
    	saveOnPause = saveon;
    }	
	
	/**
	 * Processes a finished request by its code. Order matters: a cancelled screen ignores
	 * everything, request 30 is handled before a status is read, a missing status closes the
	 * screen, and the session and "-2" statuses are handled before any routing. Request 36 is kept
	 * out of both of those error checks, so a failed background bookmark does not close the
	 * player.
	 */
	public boolean handleResult(int request) {
		Logger.logVerbose("ListeningBook", 
			"ListeningBookActivity.handleResult,request: " + request);
		if (cancelled == true) {
			Logger.logVerbose("ListeningBook", "ListeningBookActivity. mCancled...///..//");
			return true;
		}
		if (progressView != null && progressView.isShowing()) {
    		progressView.dismiss();
    	}
		// cover image download
		if (request == 30) {
			String image = CM_Utility.getImagesDir() + CM_Utility.getImageFileName(bigLogoUrl);
	    	if (FileUtil.isFileExist(image)) {
	    		bookImage.setImageURI(Uri.parse(image));
	        	if (bookImage.getDrawable() == null) {
	            	bookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
	        	}
	    	} else {
	    		bookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
	    	}
	    	return true;
		}

		String status = CM_Utility.readResponseCode(request);
		Logger.logInfo("ListeningBook", "ListeningBookActivity.handleResult, status: " + status);
		if (status == null) {
			Logger.logInfo("ListeningBook", "ListeningBookActivity.handleResult, status==null!!!!");
			new DownloadRequest(ListeningBookActivity.this).showErrorMessage(false);
			backToLastView();
			return false;
		}
		
		// errors of the system bookmark request (36) are ignored
		if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071") || status.equalsIgnoreCase("9003") || status.equalsIgnoreCase("9002"))
				&& request != 36) {
			return onNetworkError(request, status);
		}
	    if (status.equals("-2") && request != 36) {
			Logger.logVerbose("ListeningBook", "CM_POSTREQUEST_ADD_SYSTEMBOOKMARK...///..//");
			Toast.makeText(ListeningBookActivity.this,
					CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
			backToLastView();
			return true;
		}
		
		if (request == 26) {
			return onChapterInfoResult(request, status);
		}
		
	 	if (request == 77) {
    		return onSubscribeContentResult(request, status);
    	} else if (request == 52) {
    		// The handler's result is not returned here, so request 52 ends with the final return
    		// true.
    		onSubscribeCatalogResult(request, status);
    	} else if (request == 62) {
    		return onFlowerResult(request, status);
    	} else if (request == 35) {
    		dismissReserveProgress();
    		// For request 35, status 3125 shows an overwrite notice dialog, 3109 is silent, any
    		// other non-zero status shows its error, and 0 shows success.
    		if (status.equalsIgnoreCase("3125")) {
    			LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.overranging_dialog, null);
				TextView text = (TextView)view.findViewById(R.id.DialogText);
				text.setText(R.string.abstract_addbookmark_overwrite);
	            new AlertDialog.Builder(this).setView(view).setPositiveButton(
	                    R.string.button_confirm, new EmptyClickListenerTwo(this)).show();
    		} else if (status.equalsIgnoreCase("3109")) {
				return true;
			} else if (!status.equalsIgnoreCase("0")) {
				Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
			} else {
				String text = getString(R.string.abstract_addbookmark_from_bs_successed);
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
		} else if (request == 45) {
			dismissReserveProgress();
    		// Request 45 is the favourite request: 7018 shows a limit dialog, any other non-zero
    		// status shows its error, and success refreshes an open abstract screen.
    		if (status.equalsIgnoreCase("7018")) {
    			LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.overranging_dialog, null);
	            new AlertDialog.Builder(this).setView(view).setPositiveButton(
	                    R.string.button_confirm, new EmptyClickListenerOne(ListeningBookActivity.this)).show();
    		} else if (!status.equalsIgnoreCase("0")) {
				Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
			} else {
				String text = getString(R.string.abstract_favoriate_toast) 
					+ getString(R.string.success) + getString(R.string.abstract_favoriate2);
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
				BookAbstract ba = BookAbstract.getInstance3();
				if (ba != null) {
					ba.refreshContent();
				}
			}
		}

	    return true;
	}
	
    /**
     * If a local player already runs in local mode, only the tick is restarted. Local mode without
     * a player may show the continue prompt, gets the shared controller and starts playing unless
     * a chapter is already loaded. Online mode creates a new stream player bound to the widgets,
     * then either parses the cached data (BS view) or sends request 26, with the loading dialog
     * shown only when a network is present.
     */
    public void startLoading() {
    	if (localPlayer != null && !isOnline) {
			postProgressUpdate(refreshProgress());
		} else {
	        if (isOnline == false) {
	        	checkContinueListen();
	        	localPlayer = ListeningBookController.getInstance(this);
	        	if (chapterLoaded == false) {
	        		resumePlayback();
	    		}
	        } else {				
	        	if (mContext != null) {
		        	onlinePlayer = new ListeningBookPlayer(mContext, currentTimeView, totalTimeView, progressBar, loadingView,
		              			  playButton, stopButton, nextButton, prevButton);
				} else {
					onlinePlayer = new ListeningBookPlayer(ScreenManager.getClientContext(), currentTimeView, totalTimeView, progressBar, loadingView,
		              			  playButton, stopButton, nextButton, prevButton);
				}		
	        	if (fromBsView) {
	        		loadProductInfo();
	        	} else {
	        		CM_Utility.sendRequestNoCache(26,
	    					ApiRequestBuilder.getInstance().buildPageUrl( 
	    								null, contentId, chapterId, pageId, Integer.parseInt(blockId)), 
	    							ScreenType.LISTENING_BOOK);
	        		if (NetworkUtil.isNetworkAvailable(this)) {
	        			progressView.show();
	        		}
	        	}
				
	        }
		}
	}

	/**
     * Shows the volume bar again and restarts its auto hide.
     */
    protected void showSoundView() {
		soundView.resetChangeFlag();
		soundView.hide();
		soundView.cancelAutoHide();
    	soundView.show();
		soundView.scheduleAutoHide();
		soundView.setVisibility(View.VISIBLE);
    }

	/**
	 * Pauses whichever player is running while something covers the screen. resumeAfterHeadset lets
	 * resumeFromOverlay restart only what was stopped here.
	 */
	public void pauseForOverlay() {       
		if (localPlayer != null && localPlayer.isPlaying()) {
        	localPlayer.pausePlayback();
        	resumeAfterHeadset = true;
        } else if (onlinePlayer != null && onlinePlayer.isPlaying()) {
        	onlinePlayer.pausePlayback();      		
        	resumeAfterHeadset = true;
        }
	}
	
	/**
	 * The local player is resumed only in local mode; otherwise the stream player is tried. If
	 * neither restarts, the flag stays set for a later call.
	 */
	public void resumeFromOverlay() {
		if (resumeAfterHeadset) {
			if (localPlayer != null && !isOnline && !localPlayer.isPlaying()) {
				localPlayer.startPlayback();
				resumeAfterHeadset = false;
			} else if (onlinePlayer != null && !onlinePlayer.isPlaying()) {
				onlinePlayer.resumePlayback();
				resumeAfterHeadset = false;
			}
		}
	}
	
	/**
	 * Decides between local and streamed playback for the current contentId and chapterId. It sets
	 * isOnline, the title text, onlineContentId and the neighbour chapter ids. Any failure leaves the
	 * activity in online mode.
	 */
	public void checkLocalBook() {
		// The column indexes below must follow the order of BookColumns.projection: 8 path, 17
		// chapter name, 16 logo, 19 description, 2 download type.
		Cursor myCursor = getContentResolver().query(DownloadContract.downloadUri, 
				BookColumns.projection, "content_id=? and chapter_id=?",
				new String[] { String.valueOf(contentId), String.valueOf(chapterId) }, null);
		try {
			if (myCursor.moveToNext()) {
				String path = myCursor.getString(8);
				String chapName = myCursor.getString(17);
				bigLogoUrl = myCursor.getString(16);
				String desc = myCursor.getString(19);
				Logger.logVerbose("ListeningBook", "desc = " + desc);
				int tempDownType = 0;
				// An empty download type is left as 0, which never selects local playback.
				if (!"".equals(myCursor.getString(2))) {
					tempDownType = Integer.parseInt(myCursor.getString(2));
					Logger.logVerbose("ListeningBook", "tempDownType = " + 
						Integer.parseInt(myCursor.getString(2)));
				}
				
				File pathFile = new File(path);
				Logger.logVerbose("ListeningBook", "...path = " + path);
				Logger.logVerbose("ListeningBook", "exists = " + pathFile.exists());
				// Local playback needs both an existing file and download type 3; anything else
				// falls back to streaming.
				if (true == pathFile.exists() && tempDownType == 3) {
					titleView.setText(
						getResources().getString(R.string.listenbook_offline));
					this.onlineContentId = path;
					isOnline = false;
					if (chapName != null) {
						chapterName = chapName;
					}
					if (desc != null) {
						// the description ends with "||" followed by the neighbour chapter data
						bookDesc = desc;
						// For example, "Intro||c1,c3,Chapter 1,0" gives the description "Intro",
						// prevChapterId "c1", nextChapterId "c3", cover URL "Chapter 1" and
						// description field "0". The previous name and the "0" flag are what
						// dialog 1 later shows. A suffix with fewer than four parts throws and
						// reaches the catch.
						int pos = bookDesc.lastIndexOf("||");
						String prevnext = bookDesc.substring(pos + 2);
						bookDesc = bookDesc.substring(0, pos);
						String[] temp = new String[2];
						if (prevnext != null) {
							temp = prevnext.split(",");
						}
						if (temp != null) {
							prevChapterId = temp[0];
							nextChapterId = temp[1];
							if (productInfo == null) {
								productInfo = new ProductInfo2();
							}
							if (productInfo != null) {
								productInfo.setCoverUrl(temp[2].trim());
								productInfo.setDescription(temp[3].trim());
								productInfo.setProductName(chapName);
							}
						}
					}
					Logger.logVerbose("ListeningBook", "mNextChapterId = " + nextChapterId);
				} else {
					isOnline = true;
					titleView.setText(getResources().getString(R.string.listenbook_online));
				}
			} else {
				isOnline = true;
		    	titleView.setText(getResources().getString(R.string.listenbook_online));
			}
		} catch (Exception e) {
			isOnline = true;
	    	titleView.setText(getResources().getString(R.string.listenbook_online));
			Logger.logVerbose("ListeningBook", "Search Comic in Local failed");
		} finally {
			Logger.logVerbose("ListeningBook", "myCursor close");
			myCursor.close();
			// Runs in every case, so downloadFlag always matches the mode that was chosen.
			downloadFlag = !isOnline;
		}		
	}
    
    /**
     * Marks the chapter as loaded after starting it, which also enables bookmark saving.
     */
    protected void resumePlayback() {
    	togglePlayback();
    	chapterLoaded = true;
    }
    
	
	public int getState() {
        return state;
    }

    /**
     * Result 1 and 3 close the player; result 2 may show the continue prompt and stores the price
     * returned by the product screen, which onSubscribeContentResult records once request 77
     * succeeds.
     */
    @Override
	protected void onActivityResult(int request,
			int result, Intent data) {
    	Logger.logInfo("ListeningBook", "ListeningBookActivity.onActivityResult,resultCode:"+result);
		switch (result) {
		case 1:
			backToLastView();
			break;
		case 2:
			checkContinueListen();
			if (data != null) {
				newPrice = data.getStringExtra("PRODUCT_PRICE");
				Logger.logInfo("ListeningBook", "ListeningBookActivity.onActivityResult, to subscribe price:"+newPrice);
			}
			break;
		case 3:
			backToLastView();
			break;
		default:
			break;
		}
		super.onActivityResult(request, result, data);
	}

    @Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Logger.logVerbose("ListeningBook", "onCreate");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listening_book);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mContext = this;
        if (playbackReceiver != null && receiverRegistered) {
            unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
        instance = this;        
        state = initialState;
        progressView = new LoadingDialog(this, false);
        progressView.setCancelListener(new ListeningBookCancelCallback(this));
        progressView.reset();
        
        // The cast picks the Intent overload; a null argument makes loadIntentData use getIntent.
        loadIntentData((Intent)null);
        initViews();
        
        IntentFilter filter = new IntentFilter();
    	filter.addAction("com.renvilia.reader.txcf.listeningbook.playstatechanged");
		filter.addAction("com.renvilia.reader.txcf.listeningbook.metachanged");
		filter.addAction("com.renvilia.reader.txcf.listeningbook.preparedcomplete");
		filter.addAction("com.renvilia.reader.txcf.listeningbook.EXCEPTION");
		filter.addAction("com.renvilia.reader.txcf.listeningbook.bufferupdate");
		filter.addAction("com.renvilia.reader.txcf.listeningbook.palyedcomplete");
        this.playbackReceiver = new ActivityForwardReceiver(this);
        registerReceiver(playbackReceiver, filter);
        receiverRegistered = true;
        registerAudioFocusReceiver();
        registerHeadsetReceiver();
        startLoading();
        registerFinishReceiver();
        if (progressView != null && fromBsView) {
        	progressView.dismiss();
        }
    }

	/**
	 * Dialog 2 asks a question with yes and no buttons. Dialog 1 is the chapter end dialog with
	 * links to the previous and next chapters built from productInfo, so productInfo must be set
	 * before it is shown. Both are not cancelable and their key events go to their own filters.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Logger.logError("ListeningBook", "onCreateDialog:" + id);
		switch (id) {
			case 2 :
					LayoutInflater inflater = LayoutInflater.from(this);
					View view = inflater.inflate(R.layout.alert_dialog_no_title, null);
					final TextView questionText = (TextView)view.findViewById(R.id.alert_text);
					ImageView image = (ImageView)view.findViewById(R.id.alert_icon);
					questionText.setText(R.string.listen_read_again_question);
					image.setImageResource(R.drawable.cmcc_dialog_question);
					promptDialog = new AlertDialog.Builder(this).setView(view).setPositiveButton(
							getString(R.string.listen_read_again_button_no), 
							new DismissClickListenerTwo(this)).setNegativeButton(
							getString(R.string.listen_read_again_button_yes),
							new StopPlayClickListener(this)).setOnKeyListener(
									new SearchKeyFilter(this)).setCancelable(false).create();					
					WindowManager.LayoutParams promptParams = promptDialog.getWindow().getAttributes();
					promptDialog.getWindow().setAttributes(promptParams);
					promptParams.alpha = 0.90f;
					dialog = promptDialog;
					break;
			case 1 :
					dialogShown = true;
					View readAgainView = LayoutInflater.from(this).inflate(
						R.layout.alert_dialog_no_title_comic, null);
					final TextView name = (TextView)readAgainView.findViewById(R.id.alert_text_content);
					TextView title = (TextView)readAgainView.findViewById(R.id.alert_text_title2);
					TextView prevChapterText = (TextView)readAgainView.findViewById(R.id.alert_text_content_prv);
					TextView nextChapterText = (TextView)readAgainView.findViewById(R.id.alert_text_content_next);
					prevChapterText.setFocusable(false);
					nextChapterText.setFocusable(false);
					TextView content = (TextView)readAgainView.findViewById(R.id.alert_text);
					final ImageView prevFreeImage = (ImageView)readAgainView.findViewById(R.id.prev_free_image);
					final ImageView nextFreeImage = (ImageView)readAgainView.findViewById(R.id.next_free_image);
					content.setText(R.string.listen_abstract_text_finish);
					title.setText(R.string.comic_abstract_text_title2);
					if (productInfo.getProductName() != null) {
						name.setText(productInfo.getProductName());
					}
					if (productInfo.getCoverUrl() != null && !productInfo.getCoverUrl().equals("null")) {
						String prev_str = getString(R.string.comic_recommend_prev) + "       " + productInfo.getCoverUrl();
						prevChapterText.setText(Html.fromHtml("<html><body>" + prev_str + "</body></html>"));
						prevChapterText.setTextColor(getResources().getColor(R.color.recomend_block_Color));
						((LinearLayout)readAgainView.findViewById(R.id.alert_dialog_no_title_layout)).setVisibility(View.VISIBLE);
					} else {
						((RelativeLayout)readAgainView.findViewById(R.id.alert_dialog_text_pre_layout)).setVisibility(View.GONE);
					}
					// A value of "0" in the description or author field shows the free badge for
					// the previous or next link; when both are set and neither is "0", both badges
					// are hidden and the links shrink to their text.
					if (productInfo.getDescription() != null && productInfo.getDescription().equals("0")) {
						prevFreeImage.setVisibility(View.VISIBLE);
					}
					if (productInfo.getAuthor() != null && productInfo.getAuthor().equals("0")) {
						nextFreeImage.setVisibility(View.VISIBLE);
					}
					if ((productInfo.getDescription() != null && !productInfo.getDescription().equals("0")) 
							&& (productInfo.getAuthor() != null && !productInfo.getAuthor().equals("0"))) {
						prevFreeImage.setVisibility(View.GONE);
						nextFreeImage.setVisibility(View.GONE);
						prevChapterText.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
						nextChapterText.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
					}
					if (productInfo.getCoverUrl() != null) {
						prevChapterText.setOnClickListener(new ListeningBookRewindButtonListener(this));
					}
					if (productInfo.getNextChapterName() != null && !productInfo.getNextChapterName().equals("null")) {
						String next_str = getString(R.string.comic_recommend_next) + "       " + productInfo.getNextChapterName();
						nextChapterText.setText(Html.fromHtml("<html><body>" + next_str + "</body></html>"));
						nextChapterText.setTextColor(getResources().getColor(R.color.recomend_block_Color));
						((LinearLayout)readAgainView.findViewById(R.id.alert_dialog_no_title_layout)).setVisibility(View.VISIBLE);
					} else {
						((RelativeLayout)readAgainView.findViewById(R.id.alert_dialog_text_next_layout)).setVisibility(View.GONE);
					}
					if (productInfo.getNextChapterName() != null) {
						nextChapterText.setOnClickListener(new ListeningBookForwardButtonListener(this));
					}
					readAgainDialog = new AlertDialog.Builder(this).setView(readAgainView).setPositiveButton(
							getString(R.string.listen_read_again_button_no), 
							new DismissClickListener2(this)).setNegativeButton(
							getString(R.string.listen_read_again_button_yes),
							new ResetPlayClickListener(this)).setOnKeyListener(
									new ListeningBookKeyFilter(this)).setCancelable(false).create();					
					WindowManager.LayoutParams p = readAgainDialog.getWindow().getAttributes();
					readAgainDialog.getWindow().setAttributes(p);
					p.alpha = 0.90f;
					dialog = readAgainDialog;
					break;
		}
		return dialog;
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }    

    /**
     * Saves the bookmark first, while the players still exist, then unregisters every receiver,
     * releases audio focus, frees the menu and destroys both players before clearing instance.
     */
    @Override
    protected void onDestroy() {
    	Logger.logError("ListeningBook", "into ListeningBook onDestroy");
    	if (saveOnPause && chapterLoaded) {
        	saveSystemBookmark();
        	saveBookmarkToDb();        		
        }
    	unregisterAudioFocusReceiver();
		unregisterHeadsetReceiver();
		AudioFocusManager.getInstance(mContext).releaseAudioFocus();
    	if (popupMenu != null) {
			popupMenu.recycle();
			popupMenu = null;
		}	
    	
    	if (menuConfig != null) {
    		menuConfig.reset();
    		menuConfig = null;
    	}
    	
		if (onlinePlayer != null) {
			onlinePlayer.destroy();
			onlinePlayer = null;
		}
		state = 0;
        if (playbackReceiver != null && receiverRegistered) {
            unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
        if (localPlayer != null) {
    		localPlayer.stopPlayback();
    		localPlayer.release();
    		localPlayer = null;
    	}
    	if (finishReceiver != null) {
    		unregisterReceiver(finishReceiver);
    		finishReceiver = null;
    	}
    	instance = null;
    	super.onDestroy();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			soundView.cancelAutoHide();
			soundView.show();
			soundView.scheduleAutoHide();
			soundView.setVisibility(View.VISIBLE);
			if (soundView.currentVolume > 0) {
				if (soundView.currentVolume <= soundView.maxVolume) {
					soundView.currentVolume--;
					soundView.seekBar.setProgress(soundView.currentVolume);
					soundView.show();
					soundView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
						soundView.currentVolume, -2);
				}
			}
			handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			soundView.cancelAutoHide();
			soundView.show();
			soundView.scheduleAutoHide();
			soundView.setVisibility(View.VISIBLE);
			if (soundView.currentVolume >= 0) {
				if (soundView.currentVolume < soundView.maxVolume) {    				    			    		
			        soundView.currentVolume++;
			        soundView.seekBar.setProgress(soundView.currentVolume);
			        soundView.show();
			        soundView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
			        		soundView.currentVolume, -2);
				}			
			}
			handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backKeyDown = true;
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
        return handled;
    }
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	boolean handled = false;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (event.getAction() == KeyEvent.ACTION_UP && backKeyDown) {
    			backKeyDown = false;
    			backToLastView();
    		}
    		handled = true;    		
    	} else {
    		handled = super.onKeyUp(keyCode, event);
    	}
    	return handled;
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean bReturn = false;
    	if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
    		initMenuPopup();
			if (popupMenu.getParent() == null) {
				windowManager.addView(popupMenu, windowLayoutParams);
			}
			bReturn = true;
		} else {
			bReturn = super.dispatchKeyEvent(event);
		}
		return bReturn;
    }
    
    private float touchDownX = -1;
    private float touchDownY = -1;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	int action = ev.getAction();
    	switch (action) {
    	case MotionEvent.ACTION_DOWN:
    		touchDownX = ev.getX();
    		touchDownY = ev.getY();
    		break;
    	case MotionEvent.ACTION_UP:
    		if (((touchDownY > screenHeight - seekBarMarginBottom - seekBarHeight && touchDownY < screenHeight - seekBarMarginBottom) 
    				&& touchDownX < screenWidth - seekBarWidth )
    					||(((touchDownY < screenHeight - seekBarMarginBottom - seekBarHeight) || touchDownY > screenHeight - seekBarMarginBottom) 
    						&& (touchDownX <= screenWidth && touchDownX > 0))) {
    			soundView.hide();
				soundView.cancelAutoHide();
			}
    		break;   		
    	}
    	return super.dispatchTouchEvent(ev);
    }
    
	@Override
	protected void onNewIntent(Intent intent) {
    	if (onlinePlayer != null) {
    		onlinePlayer.destroy();
    		onlinePlayer = null;
    	}
    	if (localPlayer != null) {
    		localPlayer.stopPlayback();
    		localPlayer.release();
    		localPlayer = null;
    	}
    	state = initialState;
    	if (this.readAgainDialog!= null && readAgainDialog.isShowing()) {
    		Logger.logError("ListeningBook", "dismiss alert dialog");
    		readAgainDialog.dismiss();
    	}
    	if (this.promptDialog != null && promptDialog.isShowing()) {
    		promptDialog.dismiss();
    	}
    	loadIntentData(intent);
    	initViews();
    	startLoading();
    	super.onNewIntent(intent);
    	Logger.logError("ListeningBook", "into listeningBook onNewIntent");
	}
	
	@Override
    protected void onPause() {
    	Logger.logError("ListeningBook", "into ListeningBook onPause");
    	super.onPause();
    	if (saveOnPause && chapterLoaded) {
    		Logger.logVerbose("ListeningBook", "addSystemBookMark..///..//");
        	saveSystemBookmark();
        	Logger.logVerbose("ListeningBook", "local bookmark");
        	saveBookmarkToDb();        		
        }	
    }

    @Override
    protected void onResume() {
    	super.onResume();
		finishOtherReaders();
		Logger.logError("ListeningBook", "ListeningBookActivity. onResume");
    	
    	soundView.currentVolume = soundView.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	soundView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, soundView.currentVolume, 0);
        soundView.seekBar.setProgress(soundView.currentVolume);
        this.continuePlay = ReaderPreferences2.isListeningBookContinuePlay();
	}
}
