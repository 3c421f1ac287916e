/*
 * Shows the user's favorite books as a list fetched 20 records at a time with request code 44, and
 * keeps a disk copy of the first page so a later visit can show it without waiting on the network.
 * onResume chooses between a network refresh and that disk copy. sendRequest issues the fetch, and
 * handleResult sorts each result by status and request code. Successful pages are parsed into
 * mAdapterList, which the adapter, the listener classes and the dialogs all share. The flags
 * refreshing, loadingMore, requesting, localLoaded and ignoreNextResult, together with currentPage
 * and totalCount, are read and written both here and in those listener classes.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.XmlParser;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FavoritePage
  extends BaseMainView
  implements View.OnCreateContextMenuListener
{
  public final int ACTION_FIRST = 0;
  public final int ACTION_SECOND = 1;
  public final int ACTION_THIRD = 2;
  public final int ACTION_FOURTH = 3;
  public final int ACTION_SIXTH = 5;
  public final int ACTION_SEVENTH = 6;
  public final int ACTION_EIGHTH = 7;
  /**
   * Set by the constructor, so it holds the most recently built page; getInstance returns null
   * before any page exists.
   */
  private static FavoritePage instance;
  protected LayoutInflater mLayoutInflater;
  private LinearLayout mContainerRoot;
  private LayoutInflater mFactoryFinder;
  public final String TAG = "MyFavorite";
  /**
   * Directory prefix for each item's local logo path; the file name part comes from the logo URL.
   */
  private final String CACHE_FOLDER = CM_Utility.getImagesDir();
  private int selectedPosition;
  private WindowManager mWindowManager;
  private MenuConfig mToolbarMenu;
  private WindowManager.LayoutParams mLayParam;
  /**
   * Package-visible so FavoriteClickListener can dismiss and clear it; showFloatingMenu builds a
   * new one on each menu key press.
   */
  MenuPopupView mFavoriteMenu;
  /**
   * Path of the disk copy of the first page, which ends in "_1".
   */
  private String mBookSheetPath = null;
  private TextView mEmpty;
  ProgressDialogHelper mDialog;
  ListView favoriteList;
  ArrayList mAdapterList;
  FavoriteAdapter mFavoriteAdapter;
  /**
   * Zero-based page index; one page holds 20 records.
   */
  int currentPage;
  /**
   * Server-reported record count, read from totalRecordCount in each list response.
   */
  int totalCount;
  /**
   * totalCount divided by 20 and rounded up; dispatchTouchEvent uses it to cap currentPage.
   */
  private int pageCount = 0;
  /**
   * Counts ticks of ProgressHandler2; the timeout fires when it reaches 100.
   */
  int progressCounter;
  Handler timeoutHandler;
  // set while the first result after construction is to be skipped
  boolean ignoreNextResult = false;
  /**
   * True once the list has been shown from the disk copy or from a successful fetch. It keeps
   * onResume from reloading the disk copy and stops error paths from showing the cancel view over
   * data.
   */
  boolean localLoaded;
  /**
   * When set, the next parsed page replaces the list rather than extending it.
   */
  boolean refreshing = false;
  boolean requesting = false;
  /**
   * Marks a next-page fetch so that a failed one can step currentPage back.
   */
  boolean loadingMore = false;
  /**
   * Sent as PAGE_ID_TAG when a book abstract is opened.
   */
  private String specialAreaId = "-13";
  private String blockId = "-1";
  private float mFirstY = 0.0F;
  /**
   * While false, dispatchTouchEvent skips the swipe-up paging check.
   */
  boolean pullToLoadEnabled = false;
  private LoadingCancelListener loadingHintListener = new FavoriteLoadingCancelListener(this);
  private AbsListView.OnScrollListener scrollListener = new FavoriteScrollListener(this);
  protected View.OnClickListener popupClickListener = new FavoriteClickListener(this);
  LoginCallback loginCallback = new LoginRefreshTask(this);

  public static FavoritePage getInstance()
  {
    return instance;
  }

  void setSelectedPosition(int position)
  {
    this.selectedPosition = position;
  }

  /**
   * True when the device has no network.
   */
  final boolean isNetworkUnavailable(Context context)
  {
    return NetworkUtil.isNetworkUnavailable(context);
  }

  /**
   * Asks for confirmation before acting on the row at position; FavoriteDeleteConfirmListener
   * receives that position, and cancelling goes to a listener that does nothing here.
   */
  private void showReserveDialog(int position)
  {
    View dialogView = LayoutInflater.from(this.mParent).inflate(R.layout.book_mark_dialog1, null);
    new AlertDialog.Builder(this.mParent).setView(dialogView).setPositiveButton(R.string.bookstore_reserve_confirm, new FavoriteDeleteConfirmListener(this, position)).setNegativeButton(R.string.button_cancel, new FavoriteNoOpDialogListener(this)).show();
  }

  private int getSelectedPosition()
  {
    return this.selectedPosition;
  }

  /**
   * Row taps and long presses are both resolved against mAdapterList, including the extra
   * load-more row just past its last item.
   */
  private void setupListListeners()
  {
    this.favoriteList.setFocusable(false);
    this.favoriteList.setOnItemClickListener(new FavoriteItemClickListener(this));
    this.favoriteList.setOnItemLongClickListener(new FavoriteItemLongClickListener(this));
  }

  /**
   * Reached from popup menu tag 7; confirming hands off to ClearFavoriteConfirmListener.
   */
  final void showClearDialog()
  {
    View dialogView = LayoutInflater.from(this.mParent).inflate(R.layout.bookstore_dialog1, null);
    ((TextView)dialogView.findViewById(R.id.DialogText)).setText(R.string.alert_clear_favorite);
    new AlertDialog.Builder(this.mParent).setView(dialogView).setPositiveButton(R.string.button_confirm, new ClearFavoriteConfirmListener(this)).setNegativeButton(R.string.button_cancel, new ClearNoOpDialogListener(this)).show();
  }

  /**
   * Replaces the list with the empty-list message and hides the cancel view.
   */
  private void showEmptyState()
  {
    this.mEmpty.setText(R.string.book_store_favorite_empty);
    this.mEmpty.setVisibility(View.VISIBLE);
    this.favoriteList.setVisibility(View.GONE);
    hideCancelView();
  }

  /**
   * Builds the popup menu from menu config 8. Item 2 is enabled only while the list has items.
   * Item 0 is enabled when the login option is OPTION_LOGIN or OPTION_LOGOUT. The layout params
   * are stored so dispatchKeyEvent can add the popup to the parent's window manager.
   */
  private void showFloatingMenu()
  {
    if (this.mFavoriteMenu != null)
      this.mFavoriteMenu = null;
    if (this.mFavoriteMenu == null)
    {
      this.mToolbarMenu = new MenuConfig();
      this.mToolbarMenu.loadMenu(8);
      this.mFavoriteMenu = new MenuPopupView(this.mParent, this.mToolbarMenu.getIcons(), this.mToolbarMenu.getTitles(), this.mToolbarMenu.getCodes());
      this.mFavoriteMenu.enableItem(2);
      if (this.mAdapterList.isEmpty())
        this.mFavoriteMenu.disableItem(2);
      switch (LoginManager.getLoginOption())
      {
      case OPTION_LOGIN:
      case OPTION_LOGOUT:
        this.mFavoriteMenu.enableItem(0);
        break;
      default:
        break;
      }
      this.mFavoriteMenu.setVisibility(View.VISIBLE);
      this.mWindowManager = this.mParent.getWindowManager();
      this.mFavoriteMenu.setWindowManager(this.mWindowManager);
      MenuPopupView menu = this.mFavoriteMenu;
      int menuWidth = menu.getScreenSize(this.mParent);
      // The width comes from the popup's own screen-size calculation.
      this.mLayParam = new WindowManager.LayoutParams(menuWidth, -2, 0, 0, 1000, 135168, -2);
      this.mLayParam.gravity = 17;
      this.mFavoriteMenu.setItemClickListener(this.popupClickListener);
    }
  }

  /**
   * Starts with both the list and the empty message hidden and the cancel view showing, until
   * onResume or a result fills the list. The adapter is bound to mAdapterList, so every later
   * change needs only notifyDataSetChanged.
   */
  public FavoritePage(SuperAbstractActivity activity, HashMap params)
  {
    super(activity, activity);
    instance = this;
    this.mFactoryFinder = LayoutInflater.from(this.mParent);
    this.mContainerRoot = ((LinearLayout)this.mFactoryFinder.inflate(R.layout.myfavorite_signlelist, null));
    this.mEmpty = ((TextView)this.mContainerRoot.findViewById(R.id.textview_empty));
    this.mLayoutInflater = ((LayoutInflater)this.mParent.getSystemService("layout_inflater"));
    this.favoriteList = ((ListView)this.mContainerRoot.findViewById(R.id.bookstore_favorite_list2));
    this.progressCounter = 0;
    // Set so that the first handleResult after construction is swallowed, unless sendRequest runs
    // first and clears the flag.
    this.ignoreNextResult = true;
    this.timeoutHandler = new ProgressHandler2(this);
    this.mAdapterList = new ArrayList();
    this.mFavoriteAdapter = new FavoriteAdapter(this, this.mParent, this.mAdapterList);
    this.favoriteList.setAdapter(this.mFavoriteAdapter);
    this.favoriteList.setOnScrollListener(this.scrollListener);
    setupListListeners();
    removeAllViews();
    addView(this.mContainerRoot);
    this.mEmpty.setVisibility(View.GONE);
    this.favoriteList.setVisibility(View.GONE);
    showCancelView();
  }

  /**
   * SpecialArea_ID is always "-13", the same value specialAreaId starts with.
   */
  public void openBookAbstract(String contentId)
  {
    Intent intent = new Intent(this.mParent, BookAbstract.class);
    intent.putExtra("SpecialArea_ID", "-13");
    intent.putExtra("CONTENT_ID_TAG", contentId);
    intent.putExtra("PAGE_ID_TAG", this.specialAreaId);
    intent.putExtra("BLOCK_ID_TAG", this.blockId);
    this.mParent.startActivity(intent);
  }

  /**
   * The first test passes when airplane mode is off, or when the proxy type is WiFi even with
   * airplane mode on. The stored preferences must then not mark the app offline.
   */
  public boolean isNetworkAvailable(Activity activity)
  {
    boolean available = false;
    if ((Settings.System.getInt(this.mParent.getContentResolver(), "airplane_mode_on", 0) == 0) || (CM_Utility.getProxyType() == ProxyType.PROXY_WIFI))
    {
      ReaderPreferences2.loadPreferences(activity);
      if (!ReaderPreferences2.isOffline())
        available = true;
    }
    return available;
  }

  /**
   * Merges one list response into mAdapterList. The list is cleared first when refreshing is set
   * or currentPage is 0. Items whose content id is already listed are skipped, so overlapping
   * pages don't duplicate rows. Returns false when the content list is missing or an item fails to
   * parse.
   */
  public boolean parseFavoriteResponse(ServerResponse response)
  {
    if (((this.refreshing) || (this.currentPage == 0)) && (this.mAdapterList != null) && (!this.mAdapterList.isEmpty()))
      this.mAdapterList.clear();
    // This is read outside the try, so a response without the count node or with a non-numeric
    // count throws to the caller instead of returning false.
    this.totalCount = Integer.parseInt(((ResponseNode)((ResponseNode)response.getNodes("Response.GetFavoriteRsp").get(0)).getChildren("totalRecordCount").get(0)).getText());
    // For example, a totalCount of 45 gives 45 / 20 = 2 with remainder 5, so pageCount becomes 3.
    this.pageCount = (this.totalCount / 20);
    if (this.totalCount % 20 != 0)
      this.pageCount += 1;
    // An empty favorites list returns true with nothing added.
    if (this.totalCount == 0)
      return true;
    try
    {
      ArrayList contentNodes = response.getNodes("Response.GetFavoriteRsp.ContentInfoList.ContentInfo");
      if (contentNodes == null)
        return false;
      for (int index = 0; index < contentNodes.size(); index++)
      {
        ResponseNode node = (ResponseNode)contentNodes.get(index);
        String name = ((ResponseNode)node.getChildren("contentName").get(0)).getText();
        String contentId = ((ResponseNode)node.getChildren("contentID").get(0)).getText();
        String logoUrl = null;
        if (node.getChildren("smallLogo") != null)
          logoUrl = ((ResponseNode)node.getChildren("smallLogo").get(0)).getText();
        String authorName = null;
        if (node.getChildren("authorName") != null)
          authorName = ((ResponseNode)node.getChildren("authorName").get(0)).getText();
        // Each logo is requested with code 30; handleResult only calls notifyDataSetChanged for
        // that code, so icons appear as they arrive.
        if (logoUrl != null)
          CM_Utility.sendRequest(30, ApiRequestBuilder.getInstance().buildImageRequest(logoUrl), ScreenType.MY_FAVORITE);
        boolean serial = false;
        if (node.getChildren("isSerial") != null)
          serial = Boolean.parseBoolean(((ResponseNode)node.getChildren("isSerial").get(0)).getText());
        String logoPath = this.CACHE_FOLDER + CM_Utility.getImageFileName(logoUrl);
        String chapterName = null;
        String chapterId = null;
        // Latest-chapter data is read only for serial books.
        if ((serial) && (node.getChildren("LastestChapter") != null))
        {
          ResponseNode chapterNode = (ResponseNode)node.getChildren("LastestChapter").get(0);
          chapterId = ((ResponseNode)chapterNode.getChildren("chapterID").get(0)).getText();
          chapterName = ((ResponseNode)chapterNode.getChildren("chapterName").get(0)).getText();
        }
        FavoriteItem item = new FavoriteItem();
        item.name = name;
        if (chapterName != null)
          item.latestChapterName = chapterName;
        item.logoUrl = logoUrl;
        item.contentId = contentId;
        item.latestChapterId = chapterId;
        item.lastReadChapter = null;
        item.serial = serial;
        item.logoPath = logoPath;
        item.authorName = authorName;
        // skip items already in the list
        boolean exists = false;
        // Linear scan on contentId; the first copy of a book wins.
        for (int k = 0; k < this.mAdapterList.size(); k++)
        {
          FavoriteItem listed = (FavoriteItem)this.mAdapterList.get(k);
          if (item.contentId.equals(listed.contentId))
          {
            exists = true;
            break;
          }
        }
        if (!exists)
          this.mAdapterList.add(item);
      }
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Also removes pending what-0 messages, which stops ProgressHandler2's ticking.
   */
  public void stopLoading()
  {
    if ((this.mDialog != null) && (this.mDialog.isShowing()))
      this.mDialog.dismiss();
    if (this.timeoutHandler != null)
      this.timeoutHandler.removeMessages(0);
    hideLoadingHint();
  }

  /**
   * Copies the raw cached response of request 44 into the "_1" file that hasLocalCache and
   * loadLocalFavorites read. handleResult calls this only while currentPage is 0, so the copy
   * holds the first page. Whether the source existed is recorded before trimCache runs. Open or
   * read errors are printed, not thrown.
   */
  public void backupFavorites()
  {
    String cacheDir = CM_Utility.getCachePath();
    // the response cache file name ends with the text "null"
    String sourcePath = cacheDir + CM_Utility.getRequestName(44) + "_" + (String) null;
    File sourceFile = new File(sourcePath);
    boolean exists = sourceFile.exists();
    CM_Utility.trimCache();
    try
    {
      if (exists)
      {
        FileInputStream input = new FileInputStream(sourceFile);
        this.mBookSheetPath = (cacheDir + CM_Utility.getRequestName(44) + "_1");
        FileOutputStream output = new FileOutputStream(new File(this.mBookSheetPath));
        byte[] buffer = new byte[1024];
        try
        {
          while (true)
          {
            int read = input.read(buffer);
            if (read == -1)
              break;
            // Each chunk is written one byte at a time, up to the count read.
            for (int i = 0; i < read; i++)
              output.write(buffer[i]);
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        try
        {
          input.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        output.close();
      }
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Both the cache directory and the "_1" copy must exist.
   */
  public boolean hasLocalCache()
  {
    String cacheDir = CM_Utility.getCachePath();
    boolean dirExists = new File(cacheDir).exists();
    String cachePath = cacheDir + CM_Utility.getRequestName(44) + "_1";
    return (new File(cachePath).exists()) && (dirExists);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    boolean handled;
    // The menu key: both down and up are consumed, but the menu is only built and
    // shown on key down.
    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
    {
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        showFloatingMenu();
        // The popup is added only when it has no parent, because WindowManager.addView throws for
        // a view that is already attached.
        if (this.mFavoriteMenu.getParent() == null)
          this.mWindowManager.addView(this.mFavoriteMenu, this.mLayParam);
      }
      handled = true;
    }
    else
    {
      handled = super.dispatchKeyEvent(event);
    }
    return handled;
  }

  /**
   * Swipe-up paging: the finger must rise more than a twentieth of the screen height between down
   * and up. For example, on a 1920-pixel screen the threshold is 96, so down at y 800 and up at
   * 650 gives 150 and triggers. The list must also hold at least 20 items and fewer than
   * totalCount.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    if (this.pullToLoadEnabled)
    {
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        this.mFirstY = event.getY();
      }
      else if ((event.getAction() == MotionEvent.ACTION_UP) && (this.mFirstY - event.getY() > getResources().getDisplayMetrics().heightPixels / 20.0F) && (this.mAdapterList != null))
      {
        int size = this.mAdapterList.size();
        if ((size >= 20) && (size < this.totalCount))
        {
          this.loadingMore = true;
          this.refreshing = false;
          this.currentPage = (1 + this.currentPage);
          // Clamps to the last page; for example, with pageCount 3, a currentPage of 3 becomes 2.
          if (this.currentPage > -1 + this.pageCount)
            this.currentPage = (-1 + this.pageCount);
          sendRequest();
        }
      }
    }
    // Every touch still reaches the normal dispatch, whether or not a fetch was sent.
    if (event.getAction() == MotionEvent.ACTION_UP)
      this.mFirstY = 0.0F;
    return super.dispatchTouchEvent(event);
  }

  /**
   * Shows the disk copy of the first page. refreshing is set so the parse replaces the list. If
   * the file is missing or unparsable, the response is null, the list is left as it was, and an
   * empty list leads to the empty state.
   */
  public void loadLocalFavorites()
  {
    ServerResponse response;
    try
    {
      this.mBookSheetPath = (CM_Utility.getCachePath() + CM_Utility.getRequestName(44) + "_1");
      FileInputStream input = new FileInputStream(new File(this.mBookSheetPath));
      response = new XmlParser().parse(input, this.mBookSheetPath);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      response = null;
    }
    if (response != null)
    {
      this.refreshing = true;
      this.localLoaded = true;
      parseFavoriteResponse(response);
    }
    if (this.favoriteList != null)
    {
      this.favoriteList.setAdapter(this.mFavoriteAdapter);
      this.mFavoriteAdapter.notifyDataSetChanged();
    }
    hideLoadingHint();
    if (this.mAdapterList.isEmpty())
    {
      hideLoadingHint();
      showEmptyState();
      this.currentPage = 0;
    }
    else
    {
      this.mEmpty.setVisibility(View.GONE);
      this.favoriteList.setVisibility(View.VISIBLE);
      hideCancelView();
    }
  }

  /**
   * Handles each completed request by status; it is synchronized, so results are processed one at
   * a time. The branches are tested in order, so earlier ones win. A non-null status reaches the
   * switch only when getErrorMessage returns a message for it and it is none of "-1", "7071",
   * "3114", "-2" or empty; a null status reaches it only for request 30. Always returns true.
   */
  @Override
  public synchronized boolean handleResult(int requestCode)
  {
    Logger.logDebug("d", "shoucang..handleResult mFlag=" + this.ignoreNextResult);
    // Swallows one result after construction; the flag resets, so the next result is handled.
    if (this.ignoreNextResult)
    {
      this.ignoreNextResult = false;
    }
    else
    {
      if (this.totalCount == 0)
      {
        hideLoadingHint();
        this.favoriteList.setAdapter(this.mFavoriteAdapter);
      }
      String status = CM_Utility.readResponseCode(requestCode);
      Logger.logError("devtag", "MyFavoriter handleResult status is " + status);
      if ((status != null) && ((status.equalsIgnoreCase("-1")) || (status.equalsIgnoreCase("7071"))))
      {
        hideLoadingHint();
        if ((this.mDialog != null) && (this.mDialog.isShowing()))
          this.mDialog.dismiss();
        if (this.timeoutHandler != null)
          this.timeoutHandler.removeMessages(0);
        this.requesting = false;
        // A failed next-page fetch steps the page back, for example from 2 to 1, so the same page
        // is asked for again.
        if ((requestCode == 44) && (this.loadingMore) && (!this.refreshing))
          this.currentPage = (-1 + this.currentPage);
        // A new error dialog with a retry hook is shown only when dismissDialogs returns false.
        if (!ErrorDialog.dismissDialogs(this.mParent))
        {
          ErrorDialog errorDialog = new ErrorDialog(getContext());
          NetworkRetryCallback retryCallback = new NetworkRetryCallback(this, requestCode);
          errorDialog.onLoginError(true, status, retryCallback);
        }
      }
      else if ((status != null) && (!status.equals("0")) && (status.equals("3114")) && (CM_Utility.getErrorMessage(status) != null))
      {
        hideLoadingHint();
        if ((this.mDialog != null) && (this.mDialog.isShowing()))
          this.mDialog.dismiss();
        if (this.timeoutHandler != null)
          this.timeoutHandler.removeMessages(0);
        Toast.makeText(this.mParent, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
      }
      else if ((status != null) && (("".equals(status)) || (status.equals("3114")) || (CM_Utility.getErrorMessage(status) == null)))
      {
        hideLoadingHint();
        if ((this.mDialog != null) && (this.mDialog.isShowing()))
          this.mDialog.dismiss();
        if (this.timeoutHandler != null)
          this.timeoutHandler.removeMessages(0);
        if (!this.localLoaded)
          showCancelView();
      }
      else if ((status != null) && ((status.equals("-2")) || ("".equals(status)) || ("-1".equals(status))))
      {
        hideLoadingHint();
        Toast.makeText(this.mParent, R.string.sendRequest_Error, Toast.LENGTH_SHORT).show();
        if ((this.mDialog != null) && (this.mDialog.isShowing()))
          this.mDialog.dismiss();
        if (this.timeoutHandler != null)
          this.timeoutHandler.removeMessages(0);
      }
      else if ((status == null) && (requestCode != 30))
      {
        hideLoadingHint();
        if ((this.mDialog != null) && (this.mDialog.isShowing()))
          this.mDialog.dismiss();
        if (this.timeoutHandler != null)
          this.timeoutHandler.removeMessages(0);
        if (!this.localLoaded)
          showCancelView();
        Toast.makeText(this.mParent, R.string.server_busy, Toast.LENGTH_LONG).show();
      }
      else
      {
        switch (requestCode)
        {
        case 30:
          this.mFavoriteAdapter.notifyDataSetChanged();
          break;
        case 44:
          if ((status != null) && (status.equals("0")))
          {
            this.requesting = false;
            this.loadingMore = false;
            // The list response is read back from the request cache rather than from the result
            // itself.
            ServerResponse response = CM_Utility.loadConfig(requestCode, "null");
            if (response == null)
            {
              hideLoadingHint();
              if ((this.mDialog != null) && (this.mDialog.isShowing()))
                this.mDialog.dismiss();
              if (this.timeoutHandler != null)
                this.timeoutHandler.removeMessages(0);
              Toast.makeText(this.mParent, R.string.server_busy, Toast.LENGTH_LONG).show();
              break;
            }
            if (response != null)
            {
              // The first page is copied to disk before it is parsed, which keeps the offline copy
              // current.
              if (this.currentPage == 0)
                backupFavorites();
              parseFavoriteResponse(response);
            }
            if (this.favoriteList != null)
            {
              // Re-setting the adapter happens only on refresh, which returns the list view to its
              // top.
              if (this.refreshing)
                this.favoriteList.setAdapter(this.mFavoriteAdapter);
              this.mFavoriteAdapter.notifyDataSetChanged();
            }
            if (this.mAdapterList.isEmpty())
            {
              hideLoadingHint();
              showEmptyState();
              this.currentPage = 0;
            }
            else
            {
              this.mEmpty.setVisibility(View.GONE);
              this.favoriteList.setVisibility(View.VISIBLE);
              hideCancelView();
            }
            this.localLoaded = true;
            this.refreshing = false;
          }
          // Runs for every request-44 result that reaches the switch, whether or not the status is
          // "0".
          stopLoading();
          break;
        case 46:
          if (this.timeoutHandler != null)
            this.timeoutHandler.removeMessages(0);
          if ((status != null) && (status.equals("0")))
          {
            Toast.makeText(this.mParent, R.string.toast_delete_favorite, Toast.LENGTH_LONG).show();
            this.refreshing = true;
            this.loadingMore = false;
            // After a successful remove, every loaded page is fetched again in one request. For
            // example, with currentPage 2 this asks for 60 records starting at 1. refreshing is
            // set so that parse replaces the list.
            CM_Utility.sendRequestNoCache(44, ApiRequestBuilder.getInstance().buildStartCountUrl(1, 20 * (1 + this.currentPage)), ScreenType.MY_FAVORITE);
            break;
          }
          this.mDialog.dismiss();
          break;
        case 47:
          this.mDialog.dismiss();
          if (this.timeoutHandler != null)
            this.timeoutHandler.removeMessages(0);
          if ((status != null) && (status.equals("0")))
          {
            // The list is emptied locally; nothing is fetched again after a clear.
            Toast.makeText(this.mParent, R.string.toast_clear_favorite, Toast.LENGTH_LONG).show();
            if ((this.mAdapterList != null) && (!this.mAdapterList.isEmpty()))
              this.mAdapterList.clear();
            showEmptyState();
          }
          break;
        default:
          break;
        }
      }
    }
    return true;
  }

  /**
   * Item id 0 is the only entry onCreateContextMenu adds; it confirms for the row saved by the
   * long-press listener.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case 0:
      showReserveDialog(getSelectedPosition());
      break;
    default:
      break;
    }
    return true;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    menu.add(0, 0, 0, R.string.menu_favorite_cancel);
  }

  /**
   * Without a disk copy, the page fetches from the network. With one, it shows the copy once per
   * page instance, because localLoaded blocks later reloads.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    hideLoadingHint();
    hideCancelView();
    if (!hasLocalCache())
    {
      refresh();
    }
    else if (!this.localLoaded)
    {
      this.localLoaded = true;
      loadLocalFavorites();
    }
  }

  @Override
  public void onStop()
  {
  }

  /**
   * Resets paging to the first page and clears requesting before fetching, so sendRequest starts a
   * fresh list.
   */
  @Override
  public void refresh()
  {
    this.refreshing = true;
    this.loadingMore = false;
    this.currentPage = 0;
    this.requesting = false;
    sendRequest();
    super.refresh();
  }

  /**
   * When the network check fails, it stops any loading UI and shows a toast, sends nothing, and
   * leaves the flags unchanged.
   */
  @Override
  public void sendRequest()
  {
    if (!isNetworkAvailable(this.mParent))
    {
      stopLoading();
      Toast.makeText(this.mParent, R.string.sendRequest_Error, Toast.LENGTH_SHORT).show();
    }
    else
    {
      showLoadingHint(this.loadingHintListener);
      // Cleared so that the result of this request is not swallowed.
      this.ignoreNextResult = false;
      // The next page is derived from the list size. For example, 40 items give page 2, and the
      // request asks for 20 records starting at record 41.
      if (this.refreshing)
        this.currentPage = 0;
      else
        this.currentPage = (this.mAdapterList.size() / 20);
      Logger.logDebug("d", "shoucang..sendRequest mCurrentPage=" + this.currentPage + "mAdapterList.size()=" + this.mAdapterList.size());
      String url = ApiRequestBuilder.getInstance().buildStartCountUrl(1 + this.currentPage * 20, 20);
      CM_Utility.sendRequestNoCache(44, url, ScreenType.MY_FAVORITE);
      this.requesting = true;
    }
  }
}
