/*
 * Shows a book's chapters in a ListView whose height is set to fit every row, and launches
 * reading, downloading or a full chapter list from it. Click listeners and login callbacks are
 * built once per block. They write the chosen chapter into chapterId, chapterName and chargeType,
 * which openReader and queueDownload later read, so those fields must be set before either runs.
 * Two adapters share the same list: ChapterListAdapter is attached to the ListView, while
 * SimpleChapterAdapter is stored as listAdapter. Both adapters read contentType and
 * showDownloadButton from here, and the static widths feed their title-width math.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.myspace.BlockChapterList;
import com.renvilia.reader.myspace.BookChapterList;
import com.renvilia.reader.myspace.BookDownloadManager;
import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.ListeningBookActivity;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.model.FileInfo2;

import java.util.ArrayList;

public class ChapterListBlock extends BaseBlock
{
    /**
     * FileInfo2 entries; listeners and adapters index it by row position.
     */
    ArrayList chapters;
    /**
     * Compared with "2", "3", "5" and "47" to pick layouts, the reader activity and the list
     * height; null matches none of them.
     */
    String contentType;
    boolean showDownloadButton;
    public ListView listView;
    public ChapterListAdapter chapterAdapter;
    public SimpleChapterAdapter simpleAdapter;
    private String contentId;
    /** pageid号 */
    private String pageIdTag;
    /** blockid号 */
    private String blockIdTag;
    /** 计费模式tag */
    private String chargeModeTag;
    /**
     * Last chapter picked, taken from FileInfo2.getName(); sent in the reader, download and
     * more-list intents.
     */
    String chapterId;
    String chapterName;
    /**
     * Taken from FileInfo2.getSize(); a value of 1 routes the read through LoginManager.
     */
    int chargeType;
    /**
     * Static, so every block shares them; each main constructor call overwrites the defaults of 75
     * and 24 from dimension resources.
     */
    static int downButtonWidth;
    static int imageWidth;
    private String bookName;
    private String coverUri;
    private boolean comeFromOffline;
    private String contentName;
    private String authorName;
    private String chargeModeName;
    private boolean skipChargeMode;
    private boolean downloadFlag;
    /**
     * Starts false; it only affects rows inflated after it is set, because recycled rows keep
     * their layout.
     */
    public boolean useWideLayout;
    /** 判断是否是实体书*/
    private boolean isPhysical;
    /** 有关章节的详细信息 */
    private ArrayList chapterInfos;
    private final ProgressDialogHelper loadingDialog;
    
    private String fascicleId;
    private  AdapterView.OnItemClickListener itemClickListener;
    LoginCallback chapterLoginCallback;
    View.OnClickListener downloadClickListener;
    LoginCallback downloadLoginCallback;
    Context blockContext;
    
    static {
        ChapterListBlock.downButtonWidth = 75;
        ChapterListBlock.imageWidth = 24;
    }
    
    /**
     * Delegates to the main constructor with comeFromOffline false.
     */
    public ChapterListBlock(final Context context, final String bookName, final String title, 
    		final ArrayList chapters, final String contentId, 
    		final boolean showMore, final boolean skipChargeMode, final boolean showDownloadButton, final boolean downloadFlag, final String contentType, 
    		final String coverUri) {
        this(context, 
        	 bookName, 
        	 title, 
        	 chapters, 
        	 contentId, 
        	 showMore, 
        	 skipChargeMode, 
        	 showDownloadButton, 
        	 downloadFlag, 
        	 contentType, 
        	 coverUri, false);
    }
    
    /**
     * The two float arguments are unused; the tags are assigned after the list view has already
     * been built.
     */
    public ChapterListBlock(final Context context, final String bookName, final String title, 
    		final ArrayList chapters, final String contentId, 
    		final boolean showMore, final boolean skipChargeMode, final boolean showDownloadButton, final boolean downloadFlag, final String contentType, 
    		final String coverUri, 
    		final String pageIdTag, final String blockIdTag, final String chargeModeTag, final float n, final float n2) {
        this(context, 
        	 bookName, 
        	 title, 
        	 chapters, 
        	 contentId, 
        	 showMore, 
        	 skipChargeMode, 
        	 showDownloadButton, 
        	 downloadFlag, 
        	 contentType, 
        	 coverUri);
        // chargeModeTag is set only by this constructor; it is later sent to BookReader and
        // BookChapterList.
        this.pageIdTag = pageIdTag;
        this.blockIdTag = blockIdTag;
        this.chargeModeTag = chargeModeTag;
    }
    
    public ChapterListBlock(final Context context, final String bookName, final String title, 
    		final ArrayList chapters, final String contentId, 
    		final boolean showMore, final boolean skipChargeMode, final boolean showDownloadButton, final boolean downloadFlag, final String contentType, 
    		final String coverUri, final String pageIdTag, final String blockIdTag, 
    		final boolean isPhysical, final ArrayList chapterInfos) {
        this(context, 
        	 bookName, 
        	 title, 
        	 chapters, 
        	 contentId, 
        	 showMore, 
        	 skipChargeMode, 
        	 showDownloadButton, 
        	 downloadFlag, 
        	 contentType, 
        	 coverUri);
        this.pageIdTag = pageIdTag;
        this.blockIdTag = blockIdTag;
        // Only this constructor sets isPhysical and chapterInfos, which onMoreClicked needs for
        // the physical-book path.
        this.isPhysical = isPhysical;
        this.chapterInfos = chapterInfos;
    }
    
    /**
     * Every other constructor funnels here; initListView runs last because it needs the chapters,
     * flags and listeners assigned above.
     */
    public ChapterListBlock(final Context context, final String bookName, final String title, 
    		final ArrayList chapters, final String contentId, 
    		final boolean showMore, final boolean skipChargeMode, final boolean showDownloadButton, final boolean downloadFlag, final String contentType, 
    		final String coverUri, final boolean comeFromOffline) {
        super(context, title, showMore);
        this.useWideLayout = false;
        this.comeFromOffline = false;
        this.isPhysical = false;
        this.fascicleId = null;
        // Listeners are created before initListView because it attaches them to the list and the
        // adapters.
        this.itemClickListener = new ChapterItemClickListener2(this);
        this.chapterLoginCallback = new ReadLoginCallback(this);
        this.downloadClickListener = new DownloadClickListener3(this);
        this.downloadLoginCallback = new DownloadLoginCallback(this);
        this.coverUri = coverUri;
        this.blockContext = context;
        this.chapters = chapters;
        this.contentId = contentId;
        this.bookName = bookName;
        this.skipChargeMode = skipChargeMode;
        this.downloadFlag = downloadFlag;
        this.showDownloadButton = showDownloadButton;
        this.contentType = contentType;
        this.comeFromOffline = comeFromOffline;
        // separatorView must already exist after the BaseBlock constructor; these dimensions
        // overwrite the static widths for every block.
        ChapterListBlock.imageWidth = (int)this.separatorView.getResources().getDimension(R.dimen.Image_Width);
        ChapterListBlock.downButtonWidth = (int)this.separatorView.getResources().getDimension(R.dimen.bookChapterList_downButton_width);
        (this.loadingDialog = new ProgressDialogHelper(this.blockContext, false)).setMessage(this.blockContext.getString(R.string.boutique_reserve_progress_info));
        this.loadingDialog.setCancelable(true);
        this.initListView();
    }
    
    public ChapterListBlock(final Context context, final String bookName, final String title, 
    		final ArrayList chapters, final String contentId, 
    		final boolean showMore, final boolean skipChargeMode, final boolean showDownloadButton, final boolean downloadFlag, final String contentType, 
    		final String coverUri, final boolean comeFromOffline, final String pageIdTag, final String blockIdTag, final float n, 
    		final float n2) {
        this(context, bookName, title, chapters, contentId, showMore, skipChargeMode, showDownloadButton, downloadFlag, contentType, coverUri, comeFromOffline);
        this.pageIdTag = pageIdTag;
        this.blockIdTag = blockIdTag;
    }
    
    private void initListView() 
    {
        // container is the single_list layout from initHeader and must contain block_inner_list.
        listView = (ListView) container.findViewById(R.id.block_inner_list);
        listView.setFocusable(false);
        chapterAdapter = new ChapterListAdapter(this, blockContext, chapters, showDownloadButton);
        simpleAdapter = new SimpleChapterAdapter(this, blockContext, chapters, showDownloadButton);
        // listAdapter, from BaseBlock, holds the simple adapter while the ListView displays
        // chapterAdapter.
        listAdapter = simpleAdapter;
        listView.setAdapter(chapterAdapter);
        // Type "47" rows get no item click listener; the simple adapter also skips its row
        // listener for that type.
        if (contentType == null || !contentType.equalsIgnoreCase("47")) {
            listView.setOnItemClickListener(itemClickListener);
        }
        if (contentType != null && contentType.equalsIgnoreCase("47")) {
            // Height is (row height + catalog extra), cast to int, times the count; e.g. 60 + 20
            // with 5 chapters gives 400. The other branch sums 60×5 + 5×1.5 = 307.5 as floats and
            // casts once, giving 307.
            listView.getLayoutParams().height = (int)(blockContext.getResources().getDimension(R.dimen.ListItem_height_layout) + blockContext.getResources().getDimension(R.dimen.ListItem_height_layout_catalog_phy)) * chapters.size();
        }
        else {
            listView.getLayoutParams().height = (int)(blockContext.getResources().getDimension(R.dimen.ListItem_height_layout) * chapters.size() + chapters.size() * blockContext.getResources().getDimension(R.dimen.chapter_list_bottom_error));
            Logger.logDebug("ChapterListWithOneIconTextBlock", "initView(),OneListItemSpace = " + blockContext.getResources().getDimension(R.dimen.chapter_list_bottom_error));
        }
    }
    
    /**
     * Available title width: the orientation-specific screen width minus the icon width.
     */
    final int getContentWidth() {
        int bookChapterList_screen_width = 0;
        if (blockContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bookChapterList_screen_width = (int)blockContext.getResources().getDimension(R.dimen.bookChapterList_screen_land_width);
        }
        else {
            bookChapterList_screen_width = (int)blockContext.getResources().getDimension(R.dimen.bookChapterList_screen_port_width);
        }
        // For example, a portrait width of 480 with imageWidth 24 gives 456.
        return bookChapterList_screen_width - ChapterListBlock.imageWidth;
    }
    
    /**
     * Called from DownloadLoginCallback; chapterId and chapterName must already hold the chosen
     * chapter.
     */
    final void startDownload() {
        queueDownload();
    }
    
    @Override
    protected void initHeader() {
        // Uses the single_list layout as the container, so initListView can find the inner list in
        // it.
        this.container = (LinearLayout)this.inflater.inflate(R.layout.single_list, null);
    }
    
    /**
     * Values read by queueDownload and by the more-list intent for types "2" and "5"; fields never
     * set stay null.
     */
    public void setContentInfo(final String contentName, final String authorName, final String coverUri, final String chargeModeName) {
        this.contentName = contentName;
        this.authorName = authorName;
        this.coverUri = coverUri;
        this.chargeModeName = chargeModeName;
    }
    
    /**
     * Rebinds both adapters to the new list, puts text into the separator label and recomputes the
     * height by the same rule as initListView.
     */
    public void updateChapters(final ArrayList chapters, final boolean showDownloadButton, final String text) {
        this.chapters = chapters;
        this.showDownloadButton = showDownloadButton;
        ((TextView)this.separatorView.findViewById(R.id.block_separator_comm)).setText(text);
        this.chapterAdapter.updateChapters(this.chapters, showDownloadButton);
        this.simpleAdapter.updateChapters(this.chapters, showDownloadButton);
        this.listAdapter = this.simpleAdapter;
        // Same height rule as initListView: the "47" extra, or the per-row bottom correction.
        if (this.contentType != null && this.contentType.equalsIgnoreCase("47")) {
            this.listView.getLayoutParams().height = (int)(this.blockContext.getResources().getDimension(R.dimen.ListItem_height_layout) + this.blockContext.getResources().getDimension(R.dimen.ListItem_height_layout_catalog_phy)) * this.chapters.size();
        }
        else {
            this.listView.getLayoutParams().height = (int)(this.blockContext.getResources().getDimension(R.dimen.ListItem_height_layout) * this.chapters.size() + this.chapters.size() * this.blockContext.getResources().getDimension(R.dimen.chapter_list_bottom_error));
        }
        // Returns the list to the top after its contents change.
        this.listView.scrollTo(0, 0);
    }
    
    @Override
    public void onMoreClicked() {
        Logger.logError("testuser", "moreAction mIsPhy == " + this.isPhysical);
        // Physical books send the chapter names from chapterInfos, which must be non-null here, to
        // BlockChapterList; other books open BookChapterList with ids and tags.
        if (this.isPhysical) {
            Logger.logError("testuser", "mIsPhy == " + this.isPhysical);
            final ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < this.chapterInfos.size(); ++i) {
                list.add(((FileInfo2) this.chapterInfos.get(i)).getUrl());
                Logger.logError("testuser", "mChapterInfoListAll.get(i).getChapterName()  " + ((FileInfo2) this.chapterInfos.get(i)).getUrl());
            }
            final Intent intent = new Intent(this.blockContext, BlockChapterList.class);
            intent.putExtra("BOOKNAME", this.bookName);
            intent.putStringArrayListExtra("ChapterNameArrayList", list);
            this.blockContext.startActivity(intent);
        }
        else {
            final Intent intent = new Intent(this.blockContext, BookChapterList.class);
            intent.putExtra("CONTENT_ID_TAG", this.contentId);
            intent.putExtra("BOOK_NAME_TAG", this.bookName);
            intent.putExtra("CONTENT_TYPE_TAG", this.contentType);
            intent.putExtra("BIG_LOGO_TAG", this.coverUri);
            // A null contentType matches neither type.
            if ("2".equals(this.contentType) || "5".equals(this.contentType)) {
                intent.putExtra("CONTENTNAME", this.contentName);
                intent.putExtra("AUTHORNAME", this.authorName);
                intent.putExtra("CHARGEMODE", this.chargeModeName);
            }
            // chapterId stays null until a chapter has been tapped or its download button pressed.
            intent.putExtra("CHAPTERID", this.chapterId);
            intent.putExtra("PAGE_ID_TAG", this.pageIdTag);
            intent.putExtra("BLOCK_ID_TAG", this.blockIdTag);
            intent.putExtra("CHARGE_MODE_TAG", this.chargeModeTag);
            this.blockContext.startActivity(intent);
        }
    }
    
    /**
     * Picks the activity by contentType: "5" opens ListeningBookActivity, "2" ComicReader, "3"
     * MagzineReader, and anything else, including null, BookReader with the charge mode tag.
     */
    public void openReader() {
        Intent intent = null;
        if (this.contentType != null && this.contentType.equals("5")) {
            intent = new Intent(this.blockContext, ListeningBookActivity.class);
        }
        else if (this.contentType != null && this.contentType.equals("2")) {
            // A running ComicReader instance is finished first, and the new intent carries
            // REORDER_TO_FRONT.
            if (ComicReader.getInstance() != null) {
                ComicReader.getInstance().finish();
            }
            (intent = new Intent(this.blockContext, ComicReader.class)).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        else if (this.contentType != null && this.contentType.equals("3")) {
            intent = new Intent(this.blockContext, MagzineReader.class);
        }
        else {
            intent = new Intent(this.blockContext, BookReader.class);
            intent.putExtra("CHARGE_MODE_TAG", this.chargeModeTag);
        }
        intent.putExtra("CONTENT_ID_TAG", this.contentId);
        intent.putExtra("CHAPTER_ID_TAG", this.chapterId);
        intent.putExtra("BOOKNAME_TAG", this.bookName);
        intent.putExtra("DOWNLOAD_FLAG", this.downloadFlag);
        intent.putExtra("BIG_LOGO_TAG", this.coverUri);
        intent.putExtra("COME_FROM_OFFLINE", this.comeFromOffline);
        intent.putExtra("PAGE_ID_TAG", this.pageIdTag);
        intent.putExtra("BLOCK_ID_TAG", this.blockIdTag);
        intent.putExtra("FASCICLE_ID_TAG", this.fascicleId);
        // BookChapterList.chargeMode is static state on another class; it is sent only when
        // skipChargeMode is false and the value is non-null.
        if (!this.skipChargeMode && BookChapterList.chargeMode != null) {
            intent.putExtra("CHARGEMODE", BookChapterList.chargeMode);
        }
        this.blockContext.startActivity(intent);
    }
    
    /**
     * Packs the block's book and chapter fields into a Bundle with DOWNLOADFLAG true and hands it
     * to the BookDownloadManager singleton; fields never set go in as null.
     */
    public void queueDownload() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("DOWNLOADFLAG", true);
        bundle.putString("CONTENTID", this.contentId);
        bundle.putString("CONTENTNAME", this.contentName);
        bundle.putString("AUTHORNAME", this.authorName);
        bundle.putString("CHARGEMODE", this.chargeModeName);
        bundle.putString("CONTENTTYPE", this.contentType);
        bundle.putString("CHAPTERID", this.chapterId);
        bundle.putString("CHAPTERNAME", this.chapterName);
        bundle.putString("IMAGEURI", this.coverUri);
        BookDownloadManager.getInstance(this.blockContext).startDownload(bundle);
    }
    
    /**
     * Sent as FASCICLE_ID_TAG by the next openReader; null until set.
     */
    public void setFascicleId(final String fascicleId) {
        this.fascicleId = fascicleId;
    }
}
