/*
 * Builds a welcome-screen ad carousel in which each ad item becomes one full-screen page. A page
 * stacks the ad's image, a play icon, a title, a logo with a share button, and a badge. The pages
 * go to an AdPager inside the inflated frame, with an AdTitleView drawn over it. Images start as a
 * scaled placeholder and are filled in by AdImageLoader runnables posted to a Handler; onRefresh
 * later has AdRefreshHandler retry pending loads and hand the pages to the pager again. Page views
 * carry tag arrays that AdClickHandler, ShareClickHandler and the refresh handler read, and
 * release stops the pager, cancels loading and recycles the bitmaps the block tracks.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class AdBlock extends BaseBlock {
    /**
     * Parsed from the constructor's id string only when the flag is "1" and the string is
     * non-null; otherwise -1. Passed on to AdPager.
     */
    private Long adId;
    /**
     * BlockItemInfo list shared with AdTitleView; a one-item list gets that item appended a second
     * time in the constructor, and release clears it.
     */
    private ArrayList adItems;
    private AdTitleView pageControl;
    private FrameLayout adFrame;
    /**
     * Next adItems position that buildPages reads; it wraps to 0 past the end and is never reset,
     * so a second buildPages call would continue the cycle.
     */
    private int pageIndex = 0;
    /**
     * Number of pages buildPages makes; two ads become four pages so the pair repeats as 0,1,0,1,
     * and one ad gives one page.
     */
    private int itemCount;
    /**
     * The real number of ads passed in, handed to the title view and the pager in place of
     * itemCount.
     */
    private int adCount;
    private BitmapFactory.Options decodeOptions;
    AdPager pager;
    /**
     * Default image stretched to screen width by content height; every page shows it until its
     * real image loads, and the refresh handler recycles it once all have loaded.
     */
    Bitmap placeholder = null;
    private Handler handler = null;
    /**
     * Unscaled source bitmaps from the two-pass decodes, kept only so release can recycle them
     * after their scaled copies exist.
     */
    private ArrayList bitmaps = null;
    /**
     * Holds only the most recently posted loader; release removes just this one from the handler
     * and relies on cancelled to stop the others.
     */
    private AdImageLoader loadTask = null;
    /**
     * Checked at the start of AdImageLoader.run, so loaders still queued after release do nothing.
     */
    boolean cancelled = false;
    /**
     * Makes AdRefreshHandler ignore messages that arrive after release.
     */
    boolean destroyed = false;
    /**
     * Top of the badge, centred in the lower half of the content area: half the content height
     * plus half of what the badge leaves of that half. With content height 800 and a 60 px badge:
     * 400 + (400 - 60) / 2 = 570. As a field initializer it is evaluated after the superclass
     * constructor and before the constructor body.
     */
    private int contentTopOffset = (int)((float)(((float)(getContentHeight() / 2)) + (float)((float)((getContentHeight() / 2) - context.getResources().getDimension(R.dimen.welcome_particular_height)) / 2F)));
    List pages;
    ArrayList imageHolders;
    /**
     * Maps an image URL to a SoftReference of its scaled bitmap, so pages repeating one ad share a
     * single decode until memory pressure clears the reference.
     */
    Map bitmapCache;
    View.OnClickListener imageClickListener = new AdClickHandler(this);
    View.OnClickListener shareClickListener = new ShareClickHandler(this);
    /**
     * Created during construction, so its messages are handled on the constructing thread's
     * looper, not on the thread onRefresh starts.
     */
    AdRefreshHandler refreshHandler = new AdRefreshHandler(this);

    public AdBlock(Context context, ArrayList adItems, String adFlag,
            String adId) {
        super(context, "", false, "");
        // Uses the constructing thread's looper, so posted image loads run on that thread one at a
        // time rather than in the background.
        this.handler = new Handler();
        bitmapCache = new HashMap();
        if(adFlag != null && adFlag.equals("1")  && adId != null) {
            this.adId = Long.parseLong(adId);
        } else {
        	this.adId = -1L;
        }
        this.adItems = adItems;
        pageControl = new AdTitleView(context);
        // container must already hold the layout inflated by initHeader, or this lookup finds no
        // frame.
        adFrame = (FrameLayout) container
                .findViewById(R.id.advertsingframelayout);
        imageHolders = new ArrayList();
        pages = new ArrayList();
        bitmaps = new ArrayList();
        itemCount = adItems.size();
        adCount = itemCount;
        // Examples: 2 ads give itemCount 4 and adCount 2; 1 ad gives itemCount 1 and adCount 1; 3
        // ads give 3 and 3.
        if(itemCount == 2) itemCount = 4;
        if(adCount == 1) itemCount = 1;
        // The lone item is appended again as the same object, so adItems has size 2 while only one
        // page is built and adCount stays 1.
        if(adItems.size() == 1) {
            BlockItemInfo itemInfo = new BlockItemInfo();
            itemInfo = (BlockItemInfo) adItems.get(0);
            adItems.add(itemInfo);
        }
        // The placeholder must exist before setupPager, because buildPages puts it into every
        // ImageView.
        loadDefaultBitmap(getScreenWidth());
        setupPager();
    }

    /**
     * Returns the file at imageUrl stretched to width by content height, or null when the bounds
     * pass finds no image or the full decode fails. The first decode reads only the size, the
     * second decodes the whole file, and createBitmap applies the matrix. Example: a 640x960 file
     * with width 480 and content height 800 scales by 0.75 and about 0.833 to 480x800, so the
     * aspect ratio is not kept.
     */
    Bitmap loadScaledBitmap(String imageUrl, int width) {
        Bitmap bitmap = null;
        BitmapFactory.Options optoptions = new BitmapFactory.Options();
        optoptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUrl, optoptions);
        int originalWidth = optoptions.outWidth;
        int originalHeight = optoptions.outHeight;
        if (originalWidth > 0 && originalHeight > 0) {
            Matrix matrix = computeMatrix(originalWidth, originalHeight, width);
            optoptions.inJustDecodeBounds = false;
            Bitmap scaledBitmap = BitmapFactory.decodeFile(imageUrl);
            if (scaledBitmap == null) {
                return null;
            }
            bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, originalWidth,
                    originalHeight, matrix, true);
            // The unscaled source goes to bitmaps for release to recycle; the returned scaled copy
            // ends up in the cache and an image view.
            bitmaps.add(scaledBitmap);
        }
        return bitmap;
    }

    /**
     * Posts rather than runs the loader, so the image appears after the current message finishes;
     * loadTask is overwritten on every call.
     */
    void loadImageAsync(String url, AdImageHolder holder) {
        loadTask = new AdImageLoader(this, url, holder);
        handler.post(loadTask);
    }

    /**
     * Full width of the default display in pixels, used as the target width by the constructor and
     * by AdImageLoader.
     */
    final int getScreenWidth() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        return width;
    }

    /**
     * Display height minus the status bar height stored in ReaderPreferences2. It is the target
     * height for scaled images and the base of contentTopOffset.
     */
    private int getContentHeight() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int statusBarHeight = ReaderPreferences2.getStatusBarHeight();
        int height = manager.getDefaultDisplay().getHeight() - statusBarHeight;
        return height;
    }

    /**
     * Scales x and y independently so the result exactly fills width by content height; original
     * sizes must be positive, which loadScaledBitmap checks before calling.
     */
    public Matrix computeMatrix(int originalWidth, int originalHeight, int width) {
        float scaleWidth = (float) width / (float) originalWidth;
        float scaleHeight = (float) getContentHeight() / (float) originalHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return matrix;
    }

    @Override
    protected void initHeader() {
        // Inflates the ad layout into container; the constructor later looks up the ad frame
        // inside it.
        container = (LinearLayout) inflater.inflate(R.layout.advertsing, null);
    }

    /**
     * Builds placeholder from the welcome_default resource with the same two-pass scheme as
     * loadScaledBitmap. The raw stream is opened twice because the bounds pass consumes the first
     * one. That bounds decode returns no bitmap, so placeholder holds one only after createBitmap.
     * The unscaled decode goes to bitmaps for release.
     */
    public void loadDefaultBitmap(int screenWidth) {
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        placeholder = BitmapFactory.decodeStream(context.getResources()
                .openRawResource(R.drawable.welcome_default), null,
                decodeOptions);
        int originalWidth = decodeOptions.outWidth;
        int originalHeight = decodeOptions.outHeight;
        Matrix matrix = computeMatrix(originalWidth, originalHeight, screenWidth);
        decodeOptions.inJustDecodeBounds = false;
        Bitmap scaledBitmap = BitmapFactory.decodeStream(context.getResources()
                .openRawResource(R.drawable.welcome_default), null,
                decodeOptions);
        placeholder = Bitmap.createBitmap(scaledBitmap, 0, 0, originalWidth,
                originalHeight, matrix, true);
        bitmaps.add(scaledBitmap);
        decodeOptions = null;
    }

    @Override
    public void onMoreClicked() {
    }

    /**
     * Needs placeholder and adFrame to exist. It binds the title view, builds the pages, then
     * creates the pager over them; the title view is added after the pager, so the FrameLayout
     * draws it on top.
     */
    public void setupPager() {
        pageControl.bind(adItems, adCount);
        pageControl.setIndex(0);
        pageControl.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams pageControlLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.pageControl_height));
        pageControlLayoutParams.gravity = Gravity.TOP;
        // Places the title bar just below the badge: the badge's top, plus its height, plus a top
        // margin.
        pageControlLayoutParams.topMargin = (int) ((float) contentTopOffset
                + context.getResources().getDimension(
                        R.dimen.welcome_particular_height) + context
                .getResources().getDimension(
                        R.dimen.welcome_pageControl_topmargin));
        pageControl.setLayoutParams(pageControlLayoutParams);
        // bind already set item 0's title; showPage changes the text only when adCount is above 1.
        pageControl.showPage(pageControl.getIndex());
        buildPages();
        pager = new AdPager(context, pageControl, pages, adFrame, adCount, adId);
        pager.setOffset(0);
        pager.reset();
        pager.setLongClickable(true);
        // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS, so views inside the pager cannot take
        // focus.
        pager.setDescendantFocusability(393216);
        adFrame.addView(pager);
        adFrame.addView(pageControl);
    }

    /**
     * Creates itemCount pages, each a FrameLayout whose children stack in this order: image, play
     * icon, title, logo and share row, badge, badge text. Items are taken cyclically from
     * pageIndex, so 2 ads over 4 pages give items 0,1,0,1. Each image view shows placeholder at
     * once and queues its real image, and its holder joins imageHolders so release and the refresh
     * handler can reach it.
     */
    public void buildPages() {
        for (int i = 0; i < itemCount; i++) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new LayoutParams(-1, -1));
            LinearLayout imageParentLayout = new LinearLayout(context);
            imageParentLayout.setOrientation(LinearLayout.HORIZONTAL);
            imageParentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            imageParentLayout.setLayoutParams(new LayoutParams(-1, -1));
            imageParentLayout.setDescendantFocusability(393216);
            ImageView imageView = new ImageView(context);
            AdImageHolder imageHolder = new AdImageHolder(this);
            imageView.setPadding(0, 0, 0, 0);
            imageView.setOnClickListener(imageClickListener);
            // Tag layout that the click handlers and the refresh handler read: 0 imageUrl,
            // 1 onlineUrl, 2 shareText, 3 thumbUrl, 4 showType, 5 detailUrl.
            String urls[] = { ((BlockItemInfo) adItems.get(pageIndex)).imageUrl,
                    ((BlockItemInfo) adItems.get(pageIndex)).onlineUrl,
                    ((BlockItemInfo) adItems.get(pageIndex)).shareText,
                    ((BlockItemInfo) adItems.get(pageIndex)).thumbUrl,
                    ((BlockItemInfo) adItems.get(pageIndex)).showType,
                    ((BlockItemInfo) adItems.get(pageIndex)).detailUrl  };
            // The same array object is set on the share button, so both click handlers read the
            // same six values.
            imageView.setTag(urls);
            imageView.setImageBitmap(placeholder);
            // 0 marks the holder as still showing placeholder; AdImageLoader sets 1, and the
            // refresh handler retries holders left at 0.
            imageHolder.loadState = 0;
            imageView.setLayoutParams(new LayoutParams(-1, -1));
            imageParentLayout.addView(imageView);
            frameLayout.addView(imageParentLayout);
            imageHolder.imageView = imageView;

            loadImageAsync(
                    ((BlockItemInfo) adItems.get(pageIndex)).imageUrl,
                    imageHolder);
            imageHolders.add(imageHolder);
            LinearLayout layoutParent = new LinearLayout(context);
            layoutParent.setGravity(Gravity.CENTER);
            ImageView imageViewPlay = new ImageView(context);
            imageViewPlay.setLayoutParams(new LayoutParams((int) context
                    .getResources().getDimension(R.dimen.welcome_play_width),
                    (int) context.getResources().getDimension(
                            R.dimen.welcome_play_height)));
            imageViewPlay.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.welcome_play));
            layoutParent.addView(imageViewPlay);
            frameLayout.addView(layoutParent);
            // The play icon is shown for showType "1" and "3", hidden for "0", and left at its
            // default visibility for any other value, including null.
            if (!"1".equals(((BlockItemInfo) adItems.get(pageIndex)).showType)
                    && !"3".equals(((BlockItemInfo) adItems.get(pageIndex)).showType)) {
                if ("0".equals(((BlockItemInfo) adItems.get(pageIndex)).showType)) {
                    layoutParent.setVisibility(View.INVISIBLE);
                }
            } else {
                layoutParent.setVisibility(View.VISIBLE);
            }
            // Advances only after every read of the current item, wrapping past the last one; with
            // 3 items the sequence is 0,1,2,0.
            pageIndex = pageIndex + 1 < adItems.size() ? pageIndex + 1: 0;
            LinearLayout titleTextLayout = new LinearLayout(context);
            titleTextLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView titleText = new TextView(context);
            titleText.setText(context.getResources().getString(
                    R.string.welcome_title));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context
                    .getResources().getDimension(
                            R.dimen.paper_welcome_title_textsize));
            titleText.setTextColor(context.getResources().getColor(
                    R.color.white));
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleLayoutParams.topMargin = (int) context
                    .getResources()
                    .getDimension(R.dimen.welcome_title_textsize_topmargin);
            titleText.setLayoutParams(titleLayoutParams);
            titleTextLayout.addView(titleText);
            frameLayout.addView(titleTextLayout);
            LinearLayout logoParentLayout = new LinearLayout(context);
            ImageView logoImageView = new ImageView(context);
            logoImageView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.welcome_logo));
            logoImageView.setLayoutParams(new LayoutParams((int) context
                    .getResources().getDimension(
                            R.dimen.welcome_paper_logo_width), (int) context
                    .getResources().getDimension(
                            R.dimen.welcome_paper_logo_height)));
            LinearLayout shareImageLayout = new LinearLayout(context);
            shareImageLayout.setLayoutParams(new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            shareImageLayout.setGravity(Gravity.RIGHT);
            ImageView shareImageView = new ImageView(context);
            shareImageView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.welcome_share));
            shareImageView.setLayoutParams(new LayoutParams((int) context
                    .getResources().getDimension(R.dimen.welcome_share_width),
                    (int) context.getResources().getDimension(
                            R.dimen.welcome_share_height)));
            shareImageLayout.addView(shareImageView);
            shareImageView.setOnClickListener(shareClickListener);
            shareImageView.setTag(urls);
            logoParentLayout.addView(logoImageView);
            logoParentLayout.addView(shareImageLayout);
            frameLayout.addView(logoParentLayout);
            LinearLayout particularTitleLayout = new LinearLayout(context);
            LinearLayout.LayoutParams particularTitleParentLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            ImageView particularBg = new ImageView(context);
            particularBg.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.welcome_sleek));
            LinearLayout.LayoutParams particularBgLayoutParams = new LinearLayout.LayoutParams(
                    (int) context
                            .getResources()
                            .getDimension(R.dimen.welcome_particular_width),
                    (int) context
                            .getResources()
                            .getDimension(R.dimen.welcome_particular_height));
            // The badge top uses contentTopOffset, the same base the title bar and badge text are
            // measured from.
            particularBgLayoutParams.topMargin = contentTopOffset;
            particularBg.setLayoutParams(particularBgLayoutParams);
            particularTitleLayout
                    .setLayoutParams(particularTitleParentLayoutParams);
            particularTitleLayout.setGravity(Gravity.RIGHT);
            particularTitleLayout.addView(particularBg);
            frameLayout.addView(particularTitleLayout);
            LinearLayout particularParentLayout = new LinearLayout(context);
            LinearLayout.LayoutParams particularParentLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            TextView particularTextView = new TextView(context);
            LinearLayout.LayoutParams particularLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            particularTextView.setGravity(Gravity.RIGHT);
            // Badge text sits below the badge: the offset, plus the badge height, plus its own
            // margin.
            particularLayoutParams.topMargin = (int) ((float) contentTopOffset
                    + context.getResources().getDimension(
                            R.dimen.welcome_particular_height) + context
                    .getResources().getDimension(
                            R.dimen.welcome_particular_topmargin));
            // Margins are in raw pixels, so this 15 is not density-scaled.
            particularLayoutParams.rightMargin = 15;
            particularTextView.setLayoutParams(particularLayoutParams);
            particularTextView.setText(context.getResources().getString(
                    R.string.welcome_particular_text));
            particularTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) context.getResources().getDimension(
                            R.dimen.welcome_particular_textsize));
            particularTextView.setTextColor(context.getResources().getColor(
                    R.color.white));
            particularParentLayout
                    .setLayoutParams(particularParentLayoutParams);
            particularParentLayout.addView(particularTextView);
            frameLayout.addView(particularParentLayout);
            // The resource drawable behind the image is separate from the placeholder bitmap, so
            // recycling placeholder does not affect it.
            imageParentLayout.setBackgroundResource(R.drawable.welcome_default);
            pages.add(frameLayout);
        }

    }

    @Override
    public void onRefresh() {
        // The new thread only sends a message; the real work happens in refreshHandler on the
        // constructing thread's looper.
        new Thread(new AdRefreshTrigger(this)).start();
    }

    @Override
    public void release() {
        // Teardown order: the pager stops cycling first, and the destroyed and cancelled flags are
        // set before anything is freed, so late refresh messages and queued loaders find the flags
        // and return.
        if (pager != null)
            pager.stopCycle();
        pageControl = null;
        destroyed = true;
        if (loadTask != null) {
            // Set even though only loadTask is removed, because earlier loaders may still be
            // queued and check this flag when they run.
            cancelled = true;
            handler.removeCallbacks(loadTask);
            loadTask = null;
        }
        adFrame.removeAllViews();
        adFrame = null;
        if (adItems != null) {
            adItems.clear();
            adItems = null;
        }
        if (bitmapCache != null) {
            bitmapCache.clear();
            bitmapCache = null;
        }
        if (pages != null) {
            pages.clear();
            pages = null;
        }
        if (imageHolders != null) {
            for (int i = 0; i < imageHolders.size(); i++) {
                // Recycles the bitmaps shown in image views. Pages sharing a cached URL, or
                // several holders still on placeholder, meet an already-recycled bitmap here,
                // which the isRecycled check skips.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ((AdImageHolder) imageHolders
                        .get(i)).imageView.getDrawable();
                if (bitmapDrawable != null
                        && !bitmapDrawable.getBitmap().isRecycled()) {
                    bitmapDrawable.setCallback(null);
                    bitmapDrawable.getBitmap().recycle();
                    ((AdImageHolder) imageHolders.get(i)).imageView
                            .setImageBitmap(null);
                }
            }

            imageHolders.clear();
            imageHolders = null;
        }
        if (bitmaps != null) {
            // These are the unscaled sources left over from the two-pass decodes.
            for (int j = 0; j < bitmaps.size(); j++)
                if (bitmaps.get(j) != null && !((Bitmap) bitmaps.get(j)).isRecycled()) {
                    ((Bitmap) bitmaps.get(j)).recycle();
                }

            bitmaps.clear();
            bitmaps = null;
        }
        // placeholder may already be recycled through an image view above, or nulled by the
        // refresh handler, hence both checks.
        if (placeholder != null && !placeholder.isRecycled()) {
            placeholder.recycle();
        }
        super.release();
    }
}
