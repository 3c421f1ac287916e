/*
 * Builds a paged carousel of recommended items and loads each page's image through runnables
 * posted to a Handler; in single-column mode it also loads each page's title and abstract. The
 * constructor works out page counts from the item list and column count and creates a scaled
 * placeholder bitmap. It then builds page views that take items from a wrapping cursor. With more
 * than one page the views go into a FlingGallery with a page indicator on top; a single page is
 * shown directly. Decoded bitmaps are kept in bitmapCache, keyed by the item's bigLogo path, and
 * shared by RecommendImageLoader, RecommendTextLoader and RecommendHandler, which re-requests
 * slots still unloaded.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.TextViewMultilineEllipse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentRecommendBlock extends BaseBlock
{
    /**
     * Holds only the most recently posted text loader, the one release can remove from the
     * handler; imageLoadTask below works the same way.
     */
    private RecommendTextLoader   textLoadTask         = null;
    private RecommendImageLoader  imageLoadTask        = null;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the block,
     * and every loader runs on that thread.
     */
    Handler               handler              = null;
    /**
     * Placeholder shown in every image slot until a decoded bitmap replaces it; RecommendHandler
     * recycles it once all slots are loaded.
     */
    Bitmap                        defaultBitmap        = null;
    private PageIndicatorView     pageIndicator;
    private int                   pageCount;
    FrameLayout                   pageFrame;
    /**
     * Parsed from interval when flipping is on, otherwise -1; handed unchanged to FlingGallery.
     */
    private Long                  autoScrollInterval;
    List                          pageViews;
    int                           pageNum              = 0;
    /**
     * 按行放到每列的数据
     */
    ArrayList                     items;
    /**
     * Page count before the two-page case is raised to four; this value, not pageCount, goes to
     * the indicator and the gallery.
     */
    int                           rawPageCount;
    int                           columnCount;
    /**
     * Maps an item's bigLogo file path to its scaled bitmap, so repeated items and retries reuse
     * one decode.
     */
    Map                           bitmapCache;
    private BitmapFactory.Options decodeOptions;
    /**
     * Index of the next item to place. It advances once per page in single-column mode and once
     * per image in multi-column mode, wrapping to 0 at items.size().
     */
    private int                   itemCursor           = 0;
    /**
     * Item index that RecommendHandler walks in step with imageInfos; it keeps its value between
     * refresh messages.
     */
    int                           imageIndex           = 0;
    View.OnClickListener          itemClickListener;
    RecommendHandler              messageHandler;
    private final int             ONE_PER_ROW          = 1;
    private final int             NO_OFFSET            = 0;
    /**
     * Filled only by populateSingleRow, in the same order as abstractViews and imageInfos, so
     * index i refers to one page in all three.
     */
    ArrayList                     titleViews;
    ArrayList                     abstractViews;
    /**
     * One entry per image slot in build order; RecommendHandler and release both iterate it.
     */
    ArrayList                     imageInfos;
    FlingGallery                  gallery;
    int                           margin               = 0;
    int 				          otherId;

    public ContentRecommendBlock(Context context, String title, boolean more,
            ArrayList itemList, String columnCount, String isFlip,
            String interval, String pageId, String BlockId, String subtitle,
            int otherId)
    {
        super(context, title, more, pageId);

        // Read before setupPager because createTitleView and createAbstractView apply this margin.
        margin = (int) this.context.getResources().getDimension(
                R.dimen.ListItem3_Text_shadow_x);
        // Created before the pages are built because every page or image view is given it.
        itemClickListener = new RecommendClickListener2(this);
        pageFrame = (FrameLayout) container
                .findViewById(R.id.content_recommend_block_framelayout);

        items = itemList;

        if (columnCount != null)
        {
            // columnCount must parse to a positive integer: non-numeric text throws
            // NumberFormatException, and zero makes the modulo below throw ArithmeticException.
            this.columnCount = Integer.parseInt(columnCount);
        }
        else
        {
            this.columnCount = ONE_PER_ROW;
        }

        // Auto scrolling needs isFlip to equal "1" and interval to be non-null; a non-numeric
        // interval throws NumberFormatException.
        if (isFlip != null && isFlip.equals("1")
                && interval != null)
        {
            autoScrollInterval = Long.parseLong(interval);
        }
        else
        {
            autoScrollInterval = (long) -1;
        }

        pageCount = itemList.size();
        // Ceiling division: 7 items in 3 columns gives 7 / 3 + 1 = 3 pages, and 6 items gives
        // exactly 2. An empty list gives 0 pages, builds nothing and leaves the frame empty.
        if ((itemList.size() % this.columnCount) == 0)
        {
            pageCount = itemList.size() / this.columnCount;
        }
        else
        {
            pageCount = (itemList.size() / this.columnCount) + 1;
        }

        rawPageCount = pageCount;

        // with exactly two pages, four page views are built
        if (pageCount == 2)
        {
            // The extra views reuse items through the wrapping cursor. With items A and B in one
            // column the pages hold A, B, A, B, while the gallery is still told there are two.
            pageCount = 4;
        }

        pageViews = new ArrayList();

        // The handler, messageHandler and bitmapCache must exist before setupPager, because
        // building pages posts loaders that read the cache.
        handler = new Handler();
        messageHandler = new RecommendHandler(this);
        bitmapCache = new HashMap();

        // Needs columnCount already set, since both the item width and the choice of placeholder
        // resource depend on it.
        loadDefaultBitmap(this.getItemWidth());

        pageIndicator = new PageIndicatorView(this.context);
        imageInfos = new ArrayList();
        titleViews = new ArrayList();
        abstractViews = new ArrayList();

        setupPager();
        // pageId is replaced by BlockId only after the pages are built; the click listener reads
        // it at tap time, so it sees BlockId.
        this.pageId = BlockId;
		this.subtitle = subtitle;
		this.otherId = otherId;
    }

    Bitmap decodeSampledBitmap(String fileName, int dstWidth)
    {
        // Decodes in two passes. The first reads only the size; the second decodes at full
        // resolution, and computeMatrix then scales the result to dstWidth. The options are not
        // passed to the second decodeFile, so no downsampling happens while decoding.
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);

        int srcHeight = options.outHeight;
        int srcWidth = options.outWidth;

        Matrix matrix = null;
        Bitmap tempBitmap = null;
        Bitmap decodeBitmap = null;

        // A missing or unreadable file leaves the sizes non-positive and returns null, which the
        // loaders treat as not loaded yet.
        if (srcWidth > 0 && srcHeight > 0)
        {
            matrix = this.computeMatrix(srcWidth, srcHeight, dstWidth);

            options.inJustDecodeBounds = false;
            tempBitmap = BitmapFactory.decodeFile(fileName);

            if (tempBitmap == null)
            {
                tempBitmap = null;
            }
            else
            {
                // For example, a 300×200 file with dstWidth 600 becomes 600×400.
                decodeBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, srcWidth,
                        srcHeight, matrix, true);
            }
        }
        else
        {
            decodeBitmap = null;
        }

        return decodeBitmap;
    }

    /**
     * The decode runs later on the handler's thread; the field keeps only this latest task for
     * release to cancel.
     */
    void loadImage(BlockItemInfo blockItemInfo, RecommendImageInfo iii)
    {
        imageLoadTask = new RecommendImageLoader(this,blockItemInfo, iii);
        handler.post(imageLoadTask);
    }

    final void loadText(BlockItemInfo blockItemInfo, RecommendImageInfo iii,
            TextView title, TextViewMultilineEllipse content)
    {
        textLoadTask = new RecommendTextLoader(this,blockItemInfo, iii, title, content);
        handler.post(textLoadTask);
    }

    /**
     * One column uses the full screen width. With more columns, other_left plus twice first_left
     * is subtracted before splitting: 480 px less 10 + 2×5 leaves 460, so two columns get 230 px
     * each. The cast truncates first_left before it is doubled.
     */
    final int getItemWidth()
    {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int advertisingWidth = outMetrics.widthPixels;
        if (columnCount > 1)
        {
            advertisingWidth = advertisingWidth
                    - (int) context.getResources().getDimension(R.dimen.advertsing_image_other_left_padding)
                    - (int) context.getResources().getDimension(R.dimen.advertsing_image_frist_left_padding) * 2;
        }

        int dstWidth = (advertisingWidth / columnCount);
        return dstWidth;
    }

    private void setupPageIndicator()
    {
        // In single-column mode the indicator spans the width at the bottom with an extra bottom
        // margin; the multi-column branch uses the blank line background and no margin.
        if (columnCount == 1)
        {
            pageIndicator.setupSingleTitle(items, rawPageCount);
            pageIndicator.setCurrentPage(0);
            pageIndicator.setOrientation(LinearLayout.HORIZONTAL);
            pageIndicator.setBackgroundResource(R.drawable.black_line);
            FrameLayout.LayoutParams indicatorLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, (int) context
                            .getResources().getDimension(R.dimen.pageControl_height),
                    Gravity.BOTTOM);
            pageIndicator.setLayoutParams(indicatorLayoutParams);

            pageIndicator.selectPage(pageIndicator.getCurrentPage());
            // The params fetched back are the same object just set, so changing bottomMargin takes
            // effect without another setLayoutParams.
            indicatorLayoutParams = (FrameLayout.LayoutParams) pageIndicator
                    .getLayoutParams();
            indicatorLayoutParams.bottomMargin = (int) context.getResources()
                    .getDimension(R.dimen.pageControl_bottomMargin);

        }
        else
        {
            pageIndicator.setupDoubleTitle(items, rawPageCount);

            pageIndicator.selectPage(pageIndicator.getCurrentPage());
            pageIndicator.setCurrentPage(0);
            
            pageIndicator.setOrientation(LinearLayout.HORIZONTAL);
            pageIndicator.setBackgroundResource(R.drawable.black_line_blank);

            FrameLayout.LayoutParams indicatorLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    (int) context.getResources().getDimension(R.dimen.pageControl_height),
                    Gravity.BOTTOM);
            pageIndicator.setLayoutParams(indicatorLayoutParams);
        }

    }

    // 分隔
    private ImageView createDivider()
    {
        // A one-pixel-high, full-width line placed under the abstract text.
        ImageView divider = new ImageView(context);
        divider.setBackgroundResource(R.drawable.indicator_bg);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 1);
        divider.setLayoutParams(param);
        return divider;
    }

    /** 文章内容 */
    private TextViewMultilineEllipse createAbstractView()
    {
        // 文章内容的布局属性
        TextViewMultilineEllipse textView = new TextViewMultilineEllipse(
                context);
        LinearLayout.LayoutParams SignTextLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(SignTextLp);
        textView.setTextColor(context.getResources().getColor(
                R.color.Unite_Black_Text));
        // The abstract is cut to four lines ending in "..."; the padding keeps text off the right
        // and bottom edges.
        textView.setEllipsisText("...");
        textView.setMaxLines(4);

        textView.setPadding(0, 0, (int) context.getResources().getDimension(
                R.dimen.content_padding),
                (int) context.getResources().getDimension(
                        R.dimen.content_padding_bottom));
        textView.setPaintTextSize((int) context.getResources().getDimension(
                R.dimen.Unite_TextSize_Normal));

        SignTextLp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        SignTextLp.leftMargin = margin;
        SignTextLp.rightMargin = margin;
        SignTextLp.topMargin = (int) context.getResources().getDimension(
                R.dimen.article_content_topMargin);
        SignTextLp.bottomMargin = (int) context.getResources().getDimension(
                R.dimen.article_content_topMargin);

        return textView;
    }

    /** 图片 */
    private ImageView createImageView()
    {
        // Every image slot starts on defaultBitmap until a loader swaps in the decoded image.
        ImageView image = new ImageView(context);
        RecommendImageInfo imageviewinfo = new RecommendImageInfo(this);
        LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        image.setLayoutParams(imageLP);
        image.setImageBitmap(defaultBitmap);
        imageviewinfo.loadState = RecommendImageInfo.IMAGE_UNLOADED;

        imageLP = (LinearLayout.LayoutParams) image.getLayoutParams();
        imageLP.leftMargin = (int) context.getResources().getDimension(
                R.dimen.content_imageview_x);
        imageLP.rightMargin = (int) context.getResources().getDimension(
                R.dimen.content_imageview_x);
        return image;
    }

    /** 期刊LOGO */
    private TextView createTitleView()
    {
        // 标题的布局属性
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) context.getResources()
                        .getDimension(R.dimen.magazineLogo_height));
        textView.setLayoutParams(titleLp);
        textView.setTextColor(context.getResources().getColor(
                R.color.Unite_Black_Text));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension because it already
        // returns pixels.
        textView.setTextSize(0, (int) context.getResources().getDimension(
                R.dimen.content_recommend_magazineLogo));
        textView.setSingleLine(true);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        textView.setGravity(Gravity.CENTER);

        titleLp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        titleLp.leftMargin = margin;
        titleLp.rightMargin = margin;
        return textView;
    }

    public Matrix computeMatrix(int bitmapWidth, int bitmapHeight, int dstWidth)
    {
        float scale = 0;
        float scaleWidth = 0;
        float scalwHeight = 0;

        Matrix matrix = new Matrix();

        scale = (float) dstWidth / bitmapWidth;
        scaleWidth = scale;
        // This reduces to dstWidth / bitmapWidth, the same as scaleWidth, so both axes scale
        // equally and the aspect ratio is kept: 200×100 scaled to 400 gives factor 2.0 and
        // 400×200. bitmapWidth must not be zero.
        scalwHeight = (float) bitmapHeight / bitmapWidth * dstWidth / bitmapHeight;

        matrix.postScale(scaleWidth, scalwHeight);
        return matrix;
    }

    /**
     * Decodes the placeholder from the raw resource twice, first bounds only and then the pixels,
     * and scales it to width. The small image is used when there is more than one column. The
     * result is stored in defaultBitmap and also returned.
     */
    public Bitmap loadDefaultBitmap(int width)
    {
        decodeOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds the first decode returns null and only fills outWidth and
        // outHeight; defaultBitmap is overwritten further down.
        decodeOptions.inJustDecodeBounds = true;
        if (columnCount > 1)
        {
            defaultBitmap = BitmapFactory.decodeStream(context.getResources()
                    .openRawResource(
                            R.drawable.small_adverting_default_image), null,
                    decodeOptions);
        }
        else
        {
            defaultBitmap = BitmapFactory.decodeStream(context.getResources()
                    .openRawResource(R.drawable.default_pictures_for_advertsing),
                    null, decodeOptions);
        }

        int bitmapWidth = decodeOptions.outWidth;
        int bitmapHeight = decodeOptions.outHeight;

        Matrix matrix = this.computeMatrix(bitmapWidth, bitmapHeight, width);

        decodeOptions.inJustDecodeBounds = false;

        Bitmap temp = null;

        if (columnCount > 1)
        {
            temp = BitmapFactory.decodeStream(context.getResources()
                    .openRawResource(
                            R.drawable.small_adverting_default_image), null,
                    decodeOptions);
        }
        else
        {
            temp = BitmapFactory.decodeStream(context.getResources()
                    .openRawResource(R.drawable.default_pictures_for_advertsing),
                    null, decodeOptions);
        }
        defaultBitmap = Bitmap
                .createBitmap(temp, 0, 0, bitmapWidth, bitmapHeight, matrix,
                        true);

        return defaultBitmap;
    }

    @Override
    protected void initHeader()
    {
        // The inflated layout must contain content_recommend_block_framelayout, which the
        // constructor looks up as pageFrame.
        container = (LinearLayout) inflater
                .inflate(R.layout.content_recommend_block, null);
    }

    /**
     * This block has no "more" action.
     */
    @Override
    public void onMoreClicked()
    {

    }

    public void setupPager()
    {
        // Any exception while building pages is printed and swallowed, leaving the pages added so
        // far in pageViews.
        try
        {
            if (columnCount == 1)
            {
                populateSingleRow();
            }
            else
            {
                populateMultiRow();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // With several pages the gallery gets every built view (pageCount of them) but the raw
        // count. The indicator is added after the gallery so the FrameLayout draws it on top.
        if (rawPageCount > 1)
        {
            gallery = new FlingGallery(context, pageIndicator, pageViews,
                    pageFrame, rawPageCount, autoScrollInterval);
            if (columnCount == 1)
            {
                // Only the single-column carousel gets a padding offset.
                int offset = (int) context.getResources().getDimension(
                        R.dimen.advertsing_gallery_padding);
                gallery.setOffset(offset);
            }
            else
            {
                gallery.setOffset(NO_OFFSET);
            }

            gallery.resetPages();
            gallery.setLongClickable(true);
            gallery.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            pageFrame.addView(gallery);
            pageFrame.addView(pageIndicator);
        }
        else
        {
            if (pageViews.size() > 0)
            {
                // A single page is added directly, with no gallery and no indicator.
                pageFrame.addView((View) pageViews.get(0));
            }

        }
    }

    public void populateSingleRow()
    {
        setupPageIndicator();

        // 现追加的每页的样式
        for (int i = 0; i < pageCount; i++)
        {

            LinearLayout pageView = new LinearLayout(context);
            pageView.setOrientation(LinearLayout.VERTICAL);
            pageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            pageView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Tag order (bigLogo, objectId, subtitle, catalogType, subId) is what
            // RecommendClickListener2 reads by index.
            String[] params = new String[] {
                    ((BlockItemInfo) items.get(itemCursor)).bigLogo,
                    ((BlockItemInfo) items.get(itemCursor)).objectId,
                    ((BlockItemInfo) items.get(itemCursor)).subtitle,
                    ((BlockItemInfo) items.get(itemCursor)).catalogType,
                    ((BlockItemInfo) items.get(itemCursor)).subId };

            pageView.setOnClickListener(itemClickListener);
            pageView.setTag(params);
            // 期刊Page
            LinearLayout titlePage = new LinearLayout(context);
            titlePage.setOrientation(LinearLayout.VERTICAL);
            titlePage.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, (int) context
                            .getResources().getDimension(R.dimen.magazineLogo_height)));

            // 期刊名
            TextView titleView = new TextView(context);
            titleView = createTitleView();
            titlePage.addView(titleView);
            titlePage.setGravity(Gravity.CENTER);
            titlePage.setBackgroundResource(R.drawable.magazine_title);

            // 图片Page
            ImageView imagView = new ImageView(context);
            imagView = createImageView();

            // 装载图片的容器
            RecommendImageInfo imageinfo = new RecommendImageInfo(this);
            imageinfo.loadState = RecommendImageInfo.IMAGE_UNLOADED;

            // 文字的页面
            LinearLayout artilcePage = new LinearLayout(context);
            artilcePage.setOrientation(LinearLayout.HORIZONTAL);
            artilcePage.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, (int) context
                            .getResources().getDimension(R.dimen.pageControl_bottomMargin)));
            // 文章内容
            TextViewMultilineEllipse textView = new TextViewMultilineEllipse(
                    context);
            textView = createAbstractView();
            artilcePage.addView(textView);
            artilcePage.setBackgroundColor(context.getResources().getColor(
                    R.color.white));

            // 分隔
            ImageView mdivider = new ImageView(context);
            mdivider = createDivider();

            // 装载元素
            pageView.addView(titlePage);
            // Children stack top to bottom: title strip, image, abstract, divider.
            pageView.addView(imagView);
            pageView.addView(artilcePage);
            pageView.addView(mdivider);
            imageinfo.imageView = imagView;

            // The title and abstract text are set when the posted loader runs, and that loader
            // also fills imageinfo's image.
            loadText((BlockItemInfo) items.get(itemCursor), imageinfo,
                    titleView, textView);

            // The three lists grow together, so index i names the same page in each.
            imageInfos.add(imageinfo);
            titleViews.add(titleView);
            abstractViews.add(textView);

            // The cursor wraps, so when there are more pages than items the earlier items repeat.
            itemCursor += 1;
            if (itemCursor >= items.size())
            {
                itemCursor = 0;
            }
            pageViews.add(pageView);

        }
    }

    @Override
    public void onRefresh()
    {
        // Runs ChangeImageTask on a new thread instead of posting it to the handler.
        new Thread(new ChangeImageTask(this)).start();
    }

    @Override
    public void release()
    {
        NLog.info("dbg", "dbg ContentRecommendBlock clearDump in");
        if (gallery != null)
        {
            // Polling is stopped before the pages and frame are cleared below.
            gallery.stopPolling();
        }
        pageIndicator = null;
        if (defaultBitmap != null)
        {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
        if (textLoadTask != null)
        {
            // Only the last posted text and image loaders are tracked, so only those two are
            // removed here.
            handler.removeCallbacks(textLoadTask);
            textLoadTask = null;
        }
        if (imageLoadTask != null)
        {
            handler.removeCallbacks(imageLoadTask);
            imageLoadTask = null;
        }
        pageFrame.removeAllViews();
        pageFrame = null;
        if (items != null)
        {
            // items is the list passed to the constructor, so clearing it also empties the
            // caller's list.
            items.clear();
            items = null;
        }
        if (bitmapCache != null)
        {
            bitmapCache.clear();
            bitmapCache = null;
        }

        if (pageViews != null)
        {
            pageViews.clear();
            pageViews = null;
        }

        if (imageInfos != null)
        {
            for (int i = 0; i < imageInfos.size(); i++)
            {
                BitmapDrawable bd = (BitmapDrawable) ((RecommendImageInfo) imageInfos
                        .get(i)).imageView.getDrawable();
                // Several slots can share one cached bitmap or the placeholder, so bitmaps already
                // recycled through another view are skipped.
                if (bd != null && !bd.getBitmap().isRecycled())
                {
                    bd.setCallback(null);
                    bd.getBitmap().recycle();
                    ((RecommendImageInfo) imageInfos.get(i)).imageView
                            .setImageBitmap(null);
                    NLog
                            .info("dbg",
                                    "dbg ContentRecommendBlock clear imageviewInfoList done");
                }
            }
            imageInfos.clear();
            imageInfos = null;
        }

        // The superclass release runs last, after this block's views and bitmaps are dropped.
        super.release();
    }

    public void populateMultiRow()
    {

        setupPageIndicator();
        // 现追加的每页的样式
        for (int i = 0; i < pageCount; i++)
        {
            LinearLayout pageView = new LinearLayout(context);
            pageView.setOrientation(LinearLayout.HORIZONTAL);
            pageView.setGravity(Gravity.CENTER_HORIZONTAL);
            pageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            pageView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // One image per column per page, each taking the next item from the wrapping cursor.
            // With 3 items in 2 columns over 4 pages the slots hold [0,1], [2,0], [1,2], [0,1].
            for (int j = 0; j < columnCount; j++)
            {
                ImageView item = new ImageView(context);
                RecommendImageInfo imageviewInfo = new RecommendImageInfo(this);
                item.setPadding(
                        (int) context.getResources().getDimension(
                                R.dimen.advertsing_image_frist_left_padding),
                        (int) context.getResources().getDimension(
                                R.dimen.advertsing_image_top_padding),
                        (int) context.getResources().getDimension(
                                R.dimen.advertsing_image_frist_right_padding),
                        0);

                item.setOnClickListener(itemClickListener);
                item
                        .setTag(new String[] {
                                ((BlockItemInfo) items.get(itemCursor)).bigLogo,
                                ((BlockItemInfo) items.get(itemCursor)).objectId,
                                ((BlockItemInfo) items.get(itemCursor)).subtitle,
                                ((BlockItemInfo) items.get(itemCursor)).catalogType,
                                ((BlockItemInfo) items.get(itemCursor)).subId });
                // 图片连接在一起
                if (j > 0)
                {
                    // Columns after the first switch to the "other" paddings so the images sit
                    // closer together.
                    item
                            .setPadding(
                                    (int) context
                                            .getResources()
                                            .getDimension(
                                                    R.dimen.advertsing_image_other_left_padding),
                                    (int) context
                                            .getResources()
                                            .getDimension(
                                                    R.dimen.advertsing_image_top_padding),
                                    (int) context
                                            .getResources()
                                            .getDimension(
                                                    R.dimen.advertsing_image_other_right_padding),
                                    0);
                }
                item.setImageBitmap(defaultBitmap);
                imageviewInfo.loadState = RecommendImageInfo.IMAGE_UNLOADED;
                LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                {
                    item.setLayoutParams(imageLP);
                    pageView.addView(item);
                    imageviewInfo.imageView = item;

                    // Only the image is loaded here; no title or abstract views exist in this
                    // mode, so titleViews stays empty.
                    loadImage((BlockItemInfo) items.get(itemCursor),
                            imageviewInfo);
                    imageInfos.add(imageviewInfo);
                    itemCursor += 1;
                    if (itemCursor >= items.size())
                    {
                        itemCursor = 0;
                    }
                }
            }
            pageView.setBackgroundResource(R.drawable.advertsing_cover);
            pageViews.add(pageView);
        }
    }
}
