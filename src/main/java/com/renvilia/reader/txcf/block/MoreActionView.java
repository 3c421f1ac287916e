/*
 * Shows one content block as a paged list screen that loads 20 items per server request. onCreate
 * reads the block's id, type, name, catalog and page id from the Intent, shows a progress dialog,
 * sends request type 18 for items starting at index 1, and queues the blockId in pendingRequests.
 * handleResult takes each finished request: for type 18 it drops one queue entry and ignores the
 * result while newer requests are still queued. Otherwise applyResponse parses the list and total
 * count, buildAdapter turns the items into a list block chosen by blockType, and showContent puts
 * that block into the layout. An upward swipe in dispatchTouchEvent moves to the next page through
 * loadNextPage, and canTurnPage allows only one page load at a time.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.BlockListParser;
import com.renvilia.reader.myspace.ErrorDialog;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;
import com.renvilia.reader.txcf.model.ParamHolder;
import com.renvilia.reader.txcf.model.ProductBlock;

import java.util.ArrayList;
import java.util.LinkedList;

public class MoreActionView extends ScreenManager
{
    /**
     * Only the branch of onCreate that sends the first request assigns this, so getInstance stays
     * null when the screen closes at once for lack of network.
     */
    private static MoreActionView currentInstance; // set in onCreate, cleared in onDestroy
    /**
     * FIFO of blockIds with one entry per type-18 request sent. handleResult polls one entry per
     * response and acts only when the queue is then empty. The list is static, so all instances of
     * this screen share it.
     */
    static LinkedList pendingRequests = new LinkedList(); // blockId
    Context hostContext;
    private TextView hintView = null;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /** 内容模块的布局容器 */
    private LinearLayout contentLayout;
    /**
     * handleResult only processes a result while this is false, and loadNextPage clears it before
     * each page request.
     */
    boolean isBusy = false;
    String blockId, blockType, blockName;

    /** 页面ID，由Intent传入 */
    private String pageId;
    /**
     * Copied from the Intent extra "CATALOGID". Several block types receive "47" instead of "-99"
     * when this equals "47", compared ignoring case.
     */
    private String catalogId;
    /**
     * Holds what buildAdapter returned for the latest response, which is the listView block or
     * null. showContent adds its view to contentLayout.
     */
    BaseBlock contentView;
    private TextView titleView;
    /** content中的数据 */
    private ArrayList contentItems;
    /**
     * The block built on the first response. Most block types reuse it on later pages instead of
     * building a new one, so the casts in buildAdapter depend on blockType staying the same for
     * the life of the screen.
     */
    BaseBlock listView = null;
    /**
     * Items accumulated across pages for most block types. It is emptied on refresh before new
     * data is added, and block types 23, 17 and 10 build their own local lists instead of using
     * it.
     */
    ArrayList items = new ArrayList();
    private ArrayList tempItems = new ArrayList();
    private int activeState = 0; // 0 - destroyed, 1 - created
    ProgressDialogHelper loadingView;
    /**
     * Decide whether buildAdapter builds a new block or updates the existing one: isFirstBatch
     * applies to type 2, isFirstSaleBatch to type 18, and isFirstLoad to the other paged types.
     */
    private boolean isFirstLoad = true, isFirstBatch = true, isFirstSaleBatch = true;
    /**
     * totalCount comes from the server's totalRecordCount. startIndex is the 1-based index of the
     * first item to request, and pageNum is the page it is derived from as (pageNum - 1) * 20 + 1.
     */
    int totalCount, startIndex, pageNum;

    /**
     * pageCount is totalCount divided by 20, rounded up in applyResponse, and dispatchTouchEvent
     * compares it with currentPage to decide whether another page exists.
     */
    int requestPage, pageCount;
    /**
     * While isRefresh is true, buildAdapter clears items and rebuilds the block's list;
     * handleResult resets it after a successful response. isLoadingMore is set on a page swipe and
     * tells the error path in handleResult to roll back the page counters.
     */
    boolean isRefresh = false, isLoadingMore = false;
    /**
     * Set true after a response has been shown and false when the stored response is missing.
     * loadNextPage closes the screen on lost network only while this is false.
     */
    private boolean hasContent = false;

    /**
     * Cleared by dispatchTouchEvent right after a page request is sent, and set again by
     * handleResult when a response or error arrives and by loadNextPage when there is no network.
     */
    boolean canTurnPage = true; // 判断是否允许翻页
    int currentPage = 1; // 显示当前页数
    MenuPopupView floatingMenu;
    private MenuConfig menuModel;
    private int loginActionCode;

    private float savedY = 0; // 用来存储每次触摸时当前Y值，加以判断翻页(是否为滑动）
    /**
     * dispatchTouchEvent only tracks the swipe gesture while this is true.
     */
    boolean pageTurnEnabled = false; // 判断是否能够翻页

    /**
     * Returns the live screen, or null before onCreate has sent its request or after onDestroy.
     */
    public static MoreActionView getInstance()
    {
        return currentInstance;
    }

    /**
     * 传给列表模块的点击监听
     */
    private View.OnClickListener itemClickListener = new LoadMoreClickListener(this);

    /** 传给列表模块的滚动监听 */
    private AbsListView.OnScrollListener scrollListener = new MoreActionScrollListener(this);

    /**
     * 根据blockType把返回的数据转换为对应的列表模块，内容为空时返回null
     */
    private BaseBlock buildAdapter(ArrayList paramList)
    {
        // With no items, null is returned. contentView then becomes null and showContent leaves
        // the layout empty, while listView keeps the block from any earlier page.
        if ((paramList == null) || paramList.size() == 0)
            return null;

        // On refresh the accumulated items are dropped before new ones are added. Without this,
        // refreshed data would be appended after the old list. Several cases then call setupList
        // on the block as well.
        if (isRefresh && (items != null) && !items.isEmpty())
        {
            items.clear();
        }
        // blockType comes from the Intent as a string, so a missing or non-numeric value makes
        // parseInt throw. A type that matches no case falls through and returns the current
        // listView unchanged.
        switch (Integer.parseInt(blockType))
        {
        case 23: // Grid View
        {
            // This local list shadows the items field, so the accumulated list is left alone and
            // each response builds a new GridBlock from just this batch.
            ArrayList items = new ArrayList();
            if (paramList != null)
            {
                for (int i = 0; i < paramList.size(); i++)
                {
                    BlockItemInfo bi = new BlockItemInfo();
                    ParamHolder holder = (ParamHolder) paramList.get(i);
                    bi.name = (String) holder.params.get("name");
                    bi.contentId = holder.name;
                    items.add(bi);
                }
            }
            this.listView = new GridBlock(this, "", items, catalogId, false, blockId);
            break;
        }
        case 25:
        {
            // Type 25 appends to the shared items list but builds a new BreedListBlock on every
            // call, so each block gets every item loaded so far.
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                listItemData.contentId = (String) ph.params.get("breedId");
                listItemData.name = (String) ph.params.get("breedName");
                listItemData.title = (String) ph.params.get("catalogName");
                listItemData.objectId = ph.name;
                items.add(listItemData);
            }
            this.listView = new BreedListBlock(this, "", false, items,
                    "-99", pageId, blockId);
            break;
        }
        case 13:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                listItemData.bigLogo = (String) ph.params.get("smallLogo");
                listItemData.title = (String) ph.params.get("catalogName");
                listItemData.description = (String) ph.params.get("recommend");
                listItemData.contentId = ph.name;
                items.add(listItemData);
            }

            // As with type 25, a new CoverNameSynopsisBlock is built on every call from the whole
            // accumulated list, and the page listeners are not passed.
            this.listView = new CoverNameSynopsisBlock(this, "", false, items, pageId, blockId);
            break;
        }
        case 34:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                // Null holders or holders without params are skipped, so the number of items added
                // can be smaller than paramList.size().
                if (ph != null && ph.params != null)
                {
                    // The big logo falls back to the small logo when "bigLogo" is absent. Optional
                    // fields are copied only when present, so the other fields of BlockItemInfo
                    // keep their defaults.
                    listItemData.bigLogo = (String) ph.params.get("bigLogo");
                    if (listItemData.bigLogo == null)
                    {
                        listItemData.bigLogo = (String) ph.params.get("smallLogo");
                    }
                    if (ph.params.get("catalogId") != null)
                    {
                        listItemData.catalogId = (String) ph.params.get("catalogId");
                    }
                    if (ph.params.get("breedName") != null)
                    {
                        listItemData.name = (String) ph.params.get("breedName");
                    }
                    if (ph.params.get("description") != null)
                    {
                        listItemData.subtitle = (String) ph.params.get("description");
                    }
                    if (ph.params.get("breedMark") != null)
                    {
                        listItemData.score = (String) ph.params.get("breedMark");
                    }
                    if (ph.params.get("feeDes") != null)
                    {
                        listItemData.feeDesc = (String) ph.params.get("feeDes");
                    }
                    items.add(listItemData);
                }
            }
            // The first response builds the block with the click and scroll listeners, the total
            // count and a page size of 20. Later responses only append to items and notify the
            // existing adapter.
            if (isFirstLoad)
            {
                this.listView = new BoutiqueMonthBlock(this, "", false, items,
                        "-99", itemClickListener, scrollListener, totalCount,
                        20, pageId, blockId);

                isFirstLoad = false;
            }
            else
            {
                // This cast relies on listView having been built by this same case on an earlier
                // call.
                BoutiqueMonthBlock block = (BoutiqueMonthBlock) listView;
                // On refresh, setupList is called before the adapter is notified so that the block
                // rebuilds its list from the cleared and refilled items.
                if (isRefresh && (block != null))
                {
                    block.setupList();
                }
                listView.adapter.notifyDataSetChanged();
            }
            break;
        }
        case 35:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                if (ph != null && ph.params != null)
                {
                    if (ph.params.get("className") != null)
                    {
                        listItemData.name = (String) ph.params.get("className");
                    }
                    if (ph.params.get("description") != null)
                    {
                        listItemData.subText = (String) ph.params.get("description");
                    }
                    if (ph.params.get("classCode") != null)
                    {
                        listItemData.contentId = (String) ph.params.get("classCode");
                    }
                    // For type 35 the holder's own name becomes catalogId, while contentId comes
                    // from "classCode".
                    listItemData.catalogId = ph.name;
                    items.add(listItemData);
                }
            }
            if (isFirstLoad)
            {
                this.listView = new ClassificationListBlock(this, "", false, items,
                        "-99", itemClickListener, scrollListener, totalCount,
                        20, pageId, blockId);

                isFirstLoad = false;
            }
            else
            {
                ClassificationListBlock block = (ClassificationListBlock) listView;
                if (isRefresh && (block != null))
                {
                    block.setupList();
                }
                listView.adapter.notifyDataSetChanged();
            }
            break;
        }
        case 1:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                listItemData.bigLogo = (String) ph.params.get("bigLogo");
                if (listItemData.bigLogo == null)
                {
                    listItemData.bigLogo = (String) ph.params.get("smallLogo");
                }
                listItemData.title = (String) ph.params.get("name");
                listItemData.description = (String) ph.params.get("description");
                if (ph.params.get("authorID") != null)
                {
                    listItemData.authorId = (String) ph.params.get("authorID");
                }
                if (ph.params.get("speakerID") != null)
                {
                    listItemData.speakerId = (String) ph.params.get("speakerID");
                }
                if (ph.params.get("authorName") != null)
                {
                    listItemData.name = (String) ph.params.get("authorName");
                }
                if (ph.params.get("bookScore") != null)
                {
                    listItemData.score = (String) ph.params.get("bookScore");
                }
                // contentId is taken from the holder name and used as the key for duplicate
                // checks.
                listItemData.contentId = ph.name;
                // 判断是否已添加 （重复数据返回）
                boolean isExist = false;
                // Linear scan of everything loaded so far, so each check costs more as the list
                // grows. For example, if page 2 repeats an id already loaded from page 1, that
                // entry is skipped and items grows by 19 instead of 20.
                for (int j = 0; j < items.size(); j++)
                {
                    BlockItemInfo data = (BlockItemInfo) items.get(j);
                    if (listItemData.contentId.equals(data.contentId))
                    {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) // 不存在则添加到列表数据中
                {
                    items.add(listItemData);
                }
            }
            if (isFirstLoad)
            {
                // Only this type and types 33, 29 and 4 switch the catalog argument to "47". The
                // others always pass "-99" or their own catalogId.
                if (catalogId != null && catalogId.equalsIgnoreCase("47"))
                {
                    // MoreListBlock also receives pageCount and currentPage, which no other block
                    // type is given.
                    listView = new MoreListBlock(this, "", false, items, "47",
                            itemClickListener, scrollListener, totalCount, 20, pageCount, currentPage, pageId, blockId);
                }
                else
                {
                    listView = new MoreListBlock(this, "", false, items,
                            "-99", itemClickListener, scrollListener, totalCount, 20,
                            pageCount, currentPage, pageId, blockId);
                }
                isFirstLoad = false;
            }
            else
            {
                MoreListBlock block = (MoreListBlock) listView;
                if (block != null)
                {
                    // Type 1 alone tells the existing block which page has just arrived. This
                    // happens before any refresh setup and adapter notify.
                    block.setLoadedPage(currentPage);
                }
                if (isRefresh && (block != null))
                {
                    block.setupList();
                }
                listView.adapter.notifyDataSetChanged();
            }
            break;
        }
        case 24:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                listItemData.name = (String) ph.params.get("breedName");
                listItemData.contentId = ph.name;
                items.add(listItemData);
            }
            if (isFirstLoad)
            {
                // CatalogListBlock takes the Intent's catalogId and has its listeners in the
                // opposite order from most other blocks.
                listView = new CatalogListBlock(this, "", items, null, null, false,
                        catalogId, totalCount, scrollListener, itemClickListener,
                        20, pageId, blockId);

                isFirstLoad = false;
            }
            else
            {
                CatalogListBlock block = (CatalogListBlock) listView;
                if (isRefresh && (block != null))
                {
                    block.setupList();
                }
                listView.adapter.notifyDataSetChanged();
                isFirstLoad = false;
            }
            break;
        }
        case 28:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                if (ph != null && ph.params != null)
                {
                    listItemData.bigLogo = (String) ph.params.get("bigLogo");
                    if (listItemData.bigLogo == null)
                    {
                        listItemData.bigLogo = (String) ph.params.get("smallLogo");
                    }
                    if (ph.params.get("name") != null)
                    {
                        listItemData.title = (String) ph.params.get("name");
                    }
                    if (ph.params.get("description") != null)
                    {
                        listItemData.description = (String) ph.params.get("description");
                    }
                    if (ph.params.get("authorName") != null)
                    {
                        listItemData.name = (String) ph.params.get("authorName");
                    }
                    if (ph.params.get("catalogID") != null)
                    {
                        listItemData.catalogId = (String) ph.params.get("catalogID");
                    }
                    if (ph.params.get("catalogName") != null)
                    {
                        listItemData.tag = (String) ph.params.get("catalogName");
                    }
                    // contentId is set from the holder name even when the optional fields are
                    // missing.
                    listItemData.contentId = ph.name;
                    items.add(listItemData);
                }
            }
            if (isFirstLoad)
            {
                listView = new SingleListBlock(this, "", false, items,
                        "-99", itemClickListener, scrollListener, totalCount,
                        20, pageId, blockId);

                isFirstLoad = false;
            }
            else
            {
                SingleListBlock block = (SingleListBlock) listView;
                if (isRefresh && (block != null))
                {
                    block.setupList();
                }
                listView.adapter.notifyDataSetChanged();
            }
            break;
        }
        case 33:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                if (ph != null && ph.params != null)
                {
                    if (ph.params.get("bigLogo") != null)
                    {
                        listItemData.bigLogo = (String) ph.params.get("bigLogo");
                    }
                    // Type 33 stores the server's contentID as objectId and chapterIndex as subId,
                    // while contentId still comes from the holder name.
                    if (ph.params.get("contentID") != null)
                    {
                        listItemData.objectId = (String) ph.params.get("contentID");
                    }
                    if (ph.params.get("chapterIndex") != null)
                    {
                        listItemData.subId = (String) ph.params.get("chapterIndex");
                    }
                    if (ph.params.get("name") != null)
                    {
                        listItemData.name = (String) ph.params.get("name");
                    }
                    if (ph.params.get("recommendTitle") != null)
                    {
                        listItemData.title = (String) ph.params.get("recommendTitle");
                    }
                    if (ph.params.get("recommendContent") != null)
                    {
                        listItemData.subtitle = (String) ph.params.get("recommendContent");
                    }
                    listItemData.contentId = ph.name;
                    items.add(listItemData);
                }
            }
            if (isFirstLoad)
            {
                if (catalogId != null && catalogId.equalsIgnoreCase("47"))
                {
                    listView = new SingleListBlock2(this, "", false, items, "47", itemClickListener,
                            scrollListener, totalCount, 20, pageId, blockId);
                }
                else
                {
                    listView = new SingleListBlock2(this, "", false, items,
                            "-99", itemClickListener, scrollListener, totalCount,
                            20, pageId, blockId);
                }
                isFirstLoad = false;
            }
            else
            {
                SingleListBlock2 block = (SingleListBlock2) listView;
                if (isRefresh && (block != null))
                {
                    block.setupList();
                }
                listView.adapter.notifyDataSetChanged();
            }
            break;
        }
        case 29:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                if (ph != null && ph.params != null)
                {
                    listItemData.bigLogo = (String) ph.params.get("bigLogo");
                    if (listItemData.bigLogo == null)
                    {
                        listItemData.bigLogo = (String) ph.params.get("smallLogo");
                    }
                    if (ph.params.get("name") != null)
                    {
                        listItemData.title = (String) ph.params.get("name");
                    }
                    if (ph.params.get("authorID") != null)
                    {
                        listItemData.authorId = (String) ph.params.get("authorID");
                    }
                    if (ph.params.get("speakerID") != null)
                    {
                        listItemData.speakerId = (String) ph.params.get("speakerID");
                    }
                    if (ph.params.get("authorName") != null)
                    {
                        listItemData.name = (String) ph.params.get("authorName");
                    }
                    if (ph.params.get("bookScore") != null)
                    {
                        listItemData.score = (String) ph.params.get("bookScore");
                    }
                    if (ph.params.get("bookPrice") != null)
                    {
                        listItemData.price = (String) ph.params.get("bookPrice");
                    }
                    if (ph.params.get("minBookPrice") != null)
                    {
                        listItemData.minPrice = (String) ph.params.get("minBookPrice");
                    }
                    if (ph.params.get("discount") != null)
                    {
                        listItemData.subText = (String) ph.params.get("discount");
                    }
                    if (ph.params.get("saleStatus") != null)
                    {
                        listItemData.saleStatus = (String) ph.params.get("saleStatus");
                    }
                    // Type 29 copies price, minimum price, discount and sale status on top of the
                    // fields shared with type 1.
                    listItemData.contentId = ph.name;
                    items.add(listItemData);
                }
            }
            if (isFirstLoad)
            {
                if (catalogId != null && catalogId.equalsIgnoreCase("47"))
                {
                    listView = new ListBlock3(this, "", false, items, "47",
                            itemClickListener, scrollListener, totalCount, 20, pageId, blockId);
                }
                else
                {
                    listView = new ListBlock3(this, "", false, items,
                            "-99", itemClickListener, scrollListener, totalCount, 20,
                            pageId, blockId);
                }
                isFirstLoad = false;
            }
            else
            {
                ListBlock3 block = (ListBlock3) listView;
                if (isRefresh && (block != null))
                {
                    block.setupList();
                }
                listView.adapter.notifyDataSetChanged();
            }
            break;
        }
        case 27:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                if (ph != null && ph.params != null)
                {
                    listItemData.bigLogo = (String) ph.params.get("bigLogo");
                    if (ph.params.get("bigLogo") == null)
                    {
                        listItemData.bigLogo = (String) ph.params.get("smallLogo");
                    }
                    if (ph.params.get("catalogName") != null)
                    {
                        listItemData.name = (String) ph.params.get("catalogName");
                    }
                    if (ph.params.get("bookName1") != null)
                    {
                        listItemData.title = (String) ph.params.get("bookName1");
                    }
                    if (ph.params.get("bookName2") != null)
                    {
                        listItemData.description = (String) ph.params.get("bookName2");
                    }
                    if (ph.params.get("totalCountDesc") != null)
                    {
                        listItemData.subText = (String) ph.params.get("totalCountDesc");
                    }
                    if (ph.params.get("recommendBookID") != null)
                    {
                        listItemData.contentId = (String) ph.params.get("recommendBookID");
                    }
                    // Type 27 swaps the usual roles: the holder name becomes catalogId and the
                    // recommended book id becomes contentId.
                    listItemData.catalogId = ph.name;
                    items.add(listItemData);
                }
            }
            if (isFirstLoad)
            {
                listView = new SortedListBlock(this, "", false, items,
                        "-99", itemClickListener, scrollListener, totalCount,
                        20, pageId, blockId);

                isFirstLoad = false;
            }
            else
            {
                SortedListBlock block = (SortedListBlock) listView;
                if (isRefresh && (block != null))
                {
                    block.setupList();
                }
                listView.adapter.notifyDataSetChanged();
            }
            break;
        }
        case 30:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                // objectId is set from the holder name even when the holder has no params.
                if (ph != null && ph.name != null)
                {
                    listItemData.objectId = ph.name;
                }
                if (ph != null && ph.params != null)
                {
                    listItemData.bigLogo = (String) ph.params.get("bigLogo");
                    if (ph.params.get("bigLogo") == null)
                    {
                        listItemData.bigLogo = (String) ph.params.get("smallLogo");
                    }
                    if (ph.params.get("name") != null)
                    {
                        listItemData.title = (String) ph.params.get("name");
                    }
                    if (ph.params.get("authorID") != null)
                    {
                        listItemData.authorId = (String) ph.params.get("authorID");
                    }
                    if (ph.params.get("speakerID") != null)
                    {
                        listItemData.speakerId = (String) ph.params.get("speakerID");
                    }
                    if (ph.params.get("authorName") != null)
                    {
                        listItemData.name = (String) ph.params.get("authorName");
                    }
                    if (ph.params.get("description") != null)
                    {
                        listItemData.description = (String) ph.params.get("description");
                    }
                    if (ph.params.get("bookScore") != null)
                    {
                        listItemData.score = (String) ph.params.get("bookScore");
                    }
                    if (ph.params.get("breedId") != null)
                    {
                        listItemData.contentId = (String) ph.params.get("breedId");
                    }
                    if (ph.params.get("breedName") != null)
                    {
                        listItemData.subtitle = (String) ph.params.get("breedName");
                    }
                    if (ph.params.get("isUpdate") != null)
                    {
                        // isUpdate must be a decimal string. Any other text makes parseInt throw
                        // NumberFormatException, which leaves buildAdapter and handleResult.
                        listItemData.updateFlag = Integer.parseInt((String) ph.params.get("isUpdate"));
                    }
                    items.add(listItemData);
                }
            }
            // A new MagazinePayBlock is built on every response from the whole accumulated list.
            // It gets hostContext and none of the page listeners.
            listView = new MagazinePayBlock(hostContext, "", false, items, catalogId);
            listView.adapter.notifyDataSetChanged();
            break;
        }
        case 15:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                listItemData.catalogId = (String) ph.params.get("authorId");
                listItemData.title = (String) ph.params.get("authorName");
                listItemData.name = (String) ph.params.get("name");
                listItemData.contentId = ph.name;
                items.add(listItemData);
            }
            if (isFirstLoad)
            {
                listView = new TextAuthorBlock(this, "", items,
                        "-99", false, itemClickListener, scrollListener,
                        totalCount, 20, pageId, blockId);

                isFirstLoad = false;
            }
            else
            {
                TextAuthorBlock block = (TextAuthorBlock) listView;
                if (isRefresh && (block != null))
                {
                    block.setupList();
                }
                listView.adapter.notifyDataSetChanged();
            }
            break;
        }
        case 17:
        {
            // Like type 23, this type works on a local list, so each response shows only its own
            // batch.
            ArrayList list = new ArrayList();
            if (paramList != null)
            {
                for (int i = 0; i < paramList.size(); i++)
                {
                    BlockItemInfo listItemData = new BlockItemInfo();
                    ParamHolder ph = (ParamHolder) paramList.get(i);
                    listItemData.contentId = ph.name;
                    listItemData.name = (String) ph.params.get("name");
                    list.add(listItemData);
                }
            }
            listView = new ListBlock2(this, "", list, false, catalogId, null, pageId, blockId);
            break;
        }
        case 2:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                listItemData.name = (String) ph.params.get("name");
                listItemData.description = (String) ph.params.get("recommend");
                listItemData.contentId = ph.name;
                items.add(listItemData);
            }
            // Type 2 is tracked by its own isFirstBatch flag, not by isFirstLoad. On refresh it
            // hands the new items to setupList(items) rather than the bare setupList() of other cases.
            if (isFirstBatch)
            {
                listView = new CatalogListBlock2(this, "", items, null, null, false,
                        catalogId, totalCount, scrollListener, itemClickListener,
                        20, pageId, blockId);

                isFirstBatch = false;
            }
            else
            {
                CatalogListBlock2 block = (CatalogListBlock2) listView;
                if (isRefresh && (block != null))
                    block.setupList(items);
                listView.adapter.notifyDataSetChanged();
            }
            break;
        }
        case 3:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                listItemData.title = (String) ph.params.get("catalogName");
                listItemData.name = (String) ph.params.get("name");
                listItemData.description = (String) ph.params.get("recommend");
                listItemData.contentId = ph.name;
                listItemData.catalogId = (String) ph.params.get("catalogID");
                items.add(listItemData);
            }
            if (catalogId != null && catalogId.equalsIgnoreCase("47"))
            {
                // ListBlock also takes the Intent's "mKind" extra, which defaults to 1. The break
                // here skips the "-99" construction below.
                listView = new ListBlock(this, "", false, items, "47",
                        getIntent().getIntExtra("mKind", 1), pageId, blockId);
                break;
            }
            listView = new ListBlock(this, "", false, items, "-99",
                    getIntent().getIntExtra("mKind", 1), pageId, blockId);
            break;
        }
        case 4:
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                listItemData.bigLogo = (String) ph.params.get("bigLogo");
                if (listItemData.bigLogo == null)
                {
                    listItemData.bigLogo = (String) ph.params.get("smallLogo");
                }
                listItemData.title = (String) ph.params.get("name");
                listItemData.description = (String) ph.params.get("description");
                if (ph.params.get("authorID") != null)
                {
                    listItemData.authorId = (String) ph.params.get("authorID");
                }
                if (ph.params.get("speakerID") != null)
                {
                    listItemData.speakerId = (String) ph.params.get("speakerID");
                }
                if (ph.params.get("authorName") != null)
                {
                    listItemData.name = (String) ph.params.get("authorName");
                }
                if (ph.params.get("bookScore") != null)
                {
                    listItemData.score = (String) ph.params.get("bookScore");
                }
                listItemData.contentId = ph.name;
                items.add(listItemData);
            }
            if (isFirstLoad)
            {
                if (catalogId != null && catalogId.equalsIgnoreCase("47"))
                {
                    listView = new CoverNameSynopsisBlock(this, "", false, items, "47",
                            itemClickListener, scrollListener, totalCount, 20, pageId, blockId);
                }
                else
                {
                    listView = new CoverNameSynopsisBlock(this, "", false, items, "-99",
                            itemClickListener, scrollListener, totalCount, 20, pageId, blockId);
                }
                isFirstLoad = false;
            }
            else
            {
                CoverNameSynopsisBlock block = (CoverNameSynopsisBlock) listView;
                if (isRefresh && (block != null))
                {
                    block.setupList();
                }
                listView.adapter.notifyDataSetChanged();
            }
            break;
        }
        case 10:// 作者列表
            // Author list: name and contentId come from "authorName" and "authorID", and a new
            // GridBlockMoreView is built each time from this batch alone.
            ArrayList arrayList = new ArrayList();
            if (paramList != null)
            {
                for (int i = 0; i < paramList.size(); i++)
                {
                    BlockItemInfo vo = new BlockItemInfo();
                    ParamHolder ph = (ParamHolder) paramList.get(i);
                    vo.name = (String) ph.params.get("authorName");
                    vo.contentId = (String) ph.params.get("authorID");
                    arrayList.add(vo);
                }
            }
            listView = new GridBlockMoreView(this, arrayList, catalogId, pageId, blockId);
            break;

        case 18: // 促销模块列表
        {
            for (int i = 0; i < paramList.size(); i++)
            {
                BlockItemInfo listItemData = new BlockItemInfo();
                ParamHolder ph = (ParamHolder) paramList.get(i);
                // Type 18 keys items on the server's catalogID and skips ids already loaded, the
                // same way type 1 does.
                listItemData.contentId = (String) ph.params.get("catalogID");
                listItemData.title = (String) ph.params.get("catalogName");
                listItemData.catalogType = (String) ph.params.get("catalogType");
                boolean isExist = false;
                for (int j = 0; j < items.size(); j++)
                {
                    BlockItemInfo data = (BlockItemInfo) items.get(j);
                    if (listItemData.contentId.equals(data.contentId))
                    {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist)
                {
                    items.add(listItemData);
                }
            }
            // The block title comes from the Intent and defaults to an empty string when the extra
            // is missing.
            String title = getIntent().getStringExtra("SalePromotionListText");
            if (title == null)
            {
                title = "";
            }
            if (isFirstSaleBatch)
            {
                listView = new SalePromotionListBlock(this, "", items, title, false,
                        itemClickListener, scrollListener, totalCount,
                        20, pageId, blockId);

                isFirstSaleBatch = false;
            }
            else
            {
                SalePromotionListBlock block = (SalePromotionListBlock) listView;
                if ((block != null) && isRefresh)
                {
                    // This block rebuilds itself through setupViews rather than setupList.
                    block.setupViews();
                }
                listView.adapter.notifyDataSetChanged();
            }
            break;
        }
        }
        // Returns the listView field, not a new local, so applyResponse gets the block that was
        // just built or updated.
        return listView;
    }

    /** 解析服务器返回并生成内容模块 */
    private void applyResponse(ServerResponse paramServerResponse)
    {

        // The steps run in this order because buildAdapter passes totalCount to the blocks it
        // builds, and MoreListBlock also receives pageCount.
        this.contentItems = parseContentList(paramServerResponse);
        this.totalCount = parseTotalCount(paramServerResponse);
        // Ceiling division by the page size of 20. For example, 45 records give 45 / 20 = 2 with
        // remainder 5, so pageCount = 3; 40 records give exactly 2; 0 records give 0, so no swipe
        // can ever load another page.
        this.pageCount = (this.totalCount / 20);
        if (this.totalCount % 20 != 0)
        {
            this.pageCount += 1;
        }
        this.contentView = buildAdapter(this.contentItems);
    }

    private ArrayList parseContentList(ServerResponse resp)
    {
        ArrayList list = null;
        try
        {
            // Only the first ContentInfoList node is parsed. When there is no such node, the
            // method returns null without a toast.
            ArrayList nodes = resp.getNodes("Response.GetBlockContentRsp.Block.ContentInfoList");
            if ((nodes != null) && (nodes.size() > 0))
            {
                BlockListParser parser = new BlockListParser(this, null,
                        ScreenType.MORE_ACTION_VIEW, null);
                // The parser learns the block type from a ProductBlock that carries only
                // blockType.
                ProductBlock block = new ProductBlock();
                block.blockType = blockType;
                ResponseNode node = (ResponseNode) nodes.get(0);
                list = parser.parseContents(node, block);
            }
        }
        catch (Exception e)
        {
            /** 服务器忙 */
            e.printStackTrace();
            // Any parsing failure shows the server-busy toast and returns null, so buildAdapter
            // produces no block.
            Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
        }
        return list;
    }

    private int parseTotalCount(ServerResponse resp)
    {
        int count = 0;
        try
        {
            // A missing node list, an empty list or a non-numeric value all end in the catch
            // block. The count is then 0, and a server-busy toast is shown, possibly alongside one
            // from parseContentList.
            count = Integer.parseInt(((ResponseNode) resp.getNodes(
                    "Response.GetBlockContentRsp.totalRecordCount").get(0)).getValue());
        }
        catch (Exception e)
        {
            /** 服务器忙 */
            e.printStackTrace();
            Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
        }
        return count;
    }

    /**
     * Removes the oldest queued blockId, and does nothing when the queue is empty, which keeps the
     * queue count used by handleResult in step.
     */
    public static void pollPendingRequest()
    {
        if ((pendingRequests != null) && (pendingRequests.size() > 0))
            pendingRequests.poll();
    }

    /**
     * 根据返回的分页信息，加载下一页的内容
     */
    final void loadNextPage()
    {
        // isNetworkUnavailable has already shown the no-network toast. Here the dialog is closed,
        // the screen finishes if nothing was ever shown, and page turning is enabled again.
        if (isNetworkUnavailable())
        {
            if ((loadingView != null) && loadingView.isShowing())
            {
                loadingView.dismiss();
            }
            if (!hasContent)
            {
                finish();
            }
            if (!canTurnPage)
            {
                canTurnPage = true;
            }
            return;
        }
        isBusy = false;
        // The dialog stays up until handleResult dismisses it, or until its cancel listener runs.
        loadingView.show();
        // Requests the 20 items starting at startIndex, which dispatchTouchEvent has already
        // advanced to the new page.
        CM_Utility
                .sendRequestNoCache(
                        18,
                        ApiRequestBuilder.getInstance().buildBlockUrl2(blockId,
                            startIndex, 20), ScreenType.MORE_ACTION_VIEW);

        // The blockId is queued so that handleResult can tell whether this is the last outstanding
        // request.
        pendingRequests.add(blockId);
    }

    /**
     * 获取Intent中的变量
     */
    private void readIntentExtras()
    {
        // Paging starts at item 1 of page 1, so the first request asks for items 1 to 20.
        startIndex = 1;
        pageNum = 1;
        Intent intent = getIntent();
        // These extras must be read before bindViews, which uses blockName for the title.
        blockId = intent.getStringExtra("blockID");
        blockType = intent.getStringExtra("blockType");
        blockName = intent.getStringExtra("blockName");
        catalogId = intent.getStringExtra("CATALOGID");
        pageId = intent.getStringExtra("PAGE_ID_TAG");
    }

    /**
     * 获取页面中的控件并设置控件的属性
     */
    private void bindViews()
    {
        contentLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
        LoadingCancelView cancelView = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
        // The cancel view is in the layout but its controls are hidden on this screen.
        cancelView.hideControls();

        titleView = (TextView) findViewById(R.id.new_more_view_title);
        titleView.setText(blockName);
        // The title stays hidden until showContent runs after the first successful response.
        titleView.setVisibility(View.GONE);

        loadingView = new ProgressDialogHelper(this, false);
        loadingView.reset();
        // Cancelling the loading dialog is handled by MoreActionCancelListener, which receives
        // this screen.
        loadingView.setCancelListener(new MoreActionCancelListener(this));
    }

    /**
     * 显示标题和相应模块内容
     */
    private void showContent()
    {
        titleView.setVisibility(View.VISIBLE);

        // Removing all views first means each response replaces the view instead of stacking a new
        // one. If contentView is null, the area is left empty.
        contentLayout.removeAllViews();
        if (contentView != null)
        {
            contentLayout.addView(contentView.getContentView());
        }
    }

    /**
     * 按菜单键时重新创建浮动菜单及其窗口参数
     */
    private void showFloatingMenu()
    {
        // The previous menu reference is dropped so that a new menu is built on every menu key
        // press.
        if (floatingMenu != null)
        {
            floatingMenu = null;
        }
        if (floatingMenu == null)
        {
            // The login option selects the menu set: 22 for OPTION_LOGIN and 51 for OPTION_LOGOUT.
            // For any other option, loginActionCode keeps its last value, which starts at 0.
            switch (LoginManager.getLoginOption())
            {
            case OPTION_LOGIN:
                loginActionCode = 22;
                break;
            case OPTION_LOGOUT:
                loginActionCode = 51;
                break;
            }
            menuModel = new MenuConfig();
            menuModel.loadMenu(loginActionCode);
            floatingMenu = new MenuPopupView(this, menuModel.getIcons(), menuModel.getTitles(),
                    menuModel.getCodes());
            floatingMenu.setVisibility(View.VISIBLE);

            switch (LoginManager.getLoginOption())
            {
            case OPTION_LOGIN:
                // Both login options enable item 0.
                floatingMenu.enableItem(0);
                break;
            case OPTION_LOGOUT:
                floatingMenu.enableItem(0);
                break;
            }
            windowManager = getWindowManager();
            floatingMenu.setWindowManager(windowManager);
            // The panel is as wide as floatingMenu.getScreenSize reports and wraps its content in
            // height. It is an application panel with a transparent format, and
            // FLAG_ALT_FOCUSABLE_IM and FLAG_DITHER are set.
            windowParams = new WindowManager.LayoutParams(floatingMenu.getScreenSize(this),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            windowParams.gravity = Gravity.CENTER;
            floatingMenu.setItemClickListener(menuClickListener);
        }
    }

    /**
     * Handles taps on the floating menu items. showFloatingMenu attaches it to each menu it
     * builds.
     */
    protected View.OnClickListener menuClickListener = new ActionButtonClickListener(this);

    /**
     * 网络不可用时提示并返回true
     */
    final boolean isNetworkUnavailable()
    {
        // Shows the no-network message for code "-2" as a side effect, so callers should not show
        // it again.
        if (NetworkUtil.isUnavailable(this))
        {
            Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    LoginCallback loginListener = new CommentIssueAction(this);

    public synchronized boolean handleResult(int requestType)
    {
        if (requestType == 18)
        {
            // When several page requests are in flight, only the last response is processed. For
            // example, after two sends the first response polls the queue down to one entry and
            // returns, and the second polls it to zero and is handled.
            pendingRequests.poll();
            if (pendingRequests.size() > 0)
            {
                return true;
            }
        }
        // Request type 0 is ignored, as is any result that arrives while isBusy is set. The method
        // returns true on every path.
        if ((requestType != 0) && !isBusy)
        {
            String responseCode = CM_Utility.readResponseCode(requestType);

            // Response codes "-1" and "7071" take the error path, which shows an ErrorDialog.
            if (responseCode != null && (responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071")))
            {
                if (loadingView.isShowing())
                    loadingView.dismiss();
                if (isLoadingMore) // 是加载更多
                {
                    if (!this.isRefresh) // 不是刷新
                    {
                        // Rolls back a failed page swipe so that it can be retried. For example,
                        // currentPage 3 goes back to 2. startIndex is left as it is because the
                        // next swipe computes it again from pageNum.
                        pageNum -= 1;
                        this.currentPage -= 1;

                        if (!this.canTurnPage)
                        {
                            this.canTurnPage = true;
                        }
                    }
                }
                // A new ErrorDialog is built only when ErrorDialog.dismissDialogs returns false.
                // It gets the response code and a MoreActionNetListener for this screen.
                if (!ErrorDialog.dismissDialogs(this))
                {
                    ErrorDialog errorDialog = new ErrorDialog(this);
                    errorDialog.onLoginError(true, responseCode, new MoreActionNetListener(this));
                }
            }
            else if (responseCode != null && responseCode.equals("-2"))// 用户无网络
            {
                if (loadingView.isShowing())
                    loadingView.dismiss();
                Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
                // With no network, the screen closes even if earlier pages are already shown.
                finish();
            }
            else
            {
                if (requestType == 18)
                {
                    // Reads the stored response for request type 18. Page turning is enabled again
                    // before the response is checked, so a failed load does not lock out later
                    // swipes.
                    ServerResponse resp = CM_Utility.loadConfig(18, "null");
                    if (!canTurnPage)
                    {
                        canTurnPage = true;
                    }
                    if (resp != null)
                    {
                        // isRefresh is reset only after applyResponse, because buildAdapter reads
                        // it to decide whether to clear items and rebuild the block.
                        applyResponse(resp);
                        hasContent = true;
                        showContent();
                        isRefresh = false;
                        if (loadingView.isShowing())
                            loadingView.dismiss();
                    }
                    else // 服务器忙
                    {
                        if (loadingView.isShowing())
                            loadingView.dismiss();
                        // With hasContent false, a later no-network page load will close the
                        // screen.
                        hasContent = false;
                        Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
                        return true;
                    }
                }
                // A type-30 result refreshes the current block. This check is separate from the
                // type-18 handling above.
                if (requestType == 30
                        && contentView != null)
                {
                    contentView.onRefresh();
                }
            }
        }
        return true;
    }

    /**
     * 返回Activity的活动状态
     */
    public int getActiveState()
    {
        // Returns 1 after onCreate has sent its first request and 0 before that or after
        // onDestroy.
        return activeState;
    }

    /**
     * 重写dispatchKeyEvent，来监听按键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // The menu key is always consumed. Only its key-down shows the menu, and key-up does
        // nothing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                showFloatingMenu();
                // The menu is added to the window only when it has no parent yet.
                if (floatingMenu.getParent() == null)
                {
                    windowManager.addView(floatingMenu, windowParams);
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 重写dispatchTouchEvent，向上滑动时加载下一页
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (this.pageTurnEnabled)
        {

            if (ev.getAction() == MotionEvent.ACTION_DOWN)
            {
                // Stores where the finger went down so that the distance can be measured on
                // release.
                savedY = ev.getY();
            }
            else if (ev.getAction() == MotionEvent.ACTION_UP)
            {
                Logger.logError("reader_more", "savedY = " + savedY + " ; heightPixel/20 = "
                        + (this.getResources().getDisplayMetrics().heightPixels / 20));
                // Turns the page when the finger moved up by more than 1/20 of the screen height.
                // For example, with heightPixels 1920 the threshold is 96; a down at y=1200 and up
                // at y=1000 moves 200, so a page loads. The log above uses integer division but
                // the test uses 20.0.
                if (savedY - ev.getY() > this.getResources().getDisplayMetrics().heightPixels / 20.0)
                {
                    Logger.logInfo("reader_more", "Count = " + currentPage + " ; pageCount = "
                            + pageCount + " ; CanTurn = " + canTurnPage);
                    // A swipe is ignored on the last page, while a page load is pending, or when
                    // there is no network.
                    if ((currentPage < pageCount) && canTurnPage && !isNetworkUnavailable())
                    {
                        this.isLoadingMore = true;
                        pageNum += 1;
                        currentPage += 1;
                        // For example, pageNum 3 gives startIndex (3 - 1) * 20 + 1 = 41.
                        this.startIndex = ((pageNum - 1) * 20 + 1);
                        loadNextPage();
                        // Blocks further swipes until handleResult gets a response or an error.
                        canTurnPage = false;
                    }

                }
            }
        }
        // Cleared on every release, including when page turning is off.
        if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            savedY = 0;
        }

        // The event is always passed on, so the list still scrolls normally during a page swipe.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 更多页面的oncreate方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The no-title feature is requested before setContentView, because Android does not allow
        // window features to be requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_book_main_page);

        getWindow().setBackgroundDrawableResource(R.color.background_color_oct);

        // Intent extras are read before bindViews, which sets the title from blockName.
        readIntentExtras();
        bindViews();
        // hostContext is stored because type 30 builds its block with it.
        hostContext = this;
        /** 此页面通过applyResponse来更新UI */
        if (isNetworkUnavailable())
        {
            if ((loadingView != null) && loadingView.isShowing())
            {
                loadingView.dismiss();
            }
            /** 网络不可用 */
            Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            finish();
        }
        else
        {
            loadingView.show();
            // The first request asks for 20 items from index 1, matching readIntentExtras.
            CM_Utility.sendRequestNoCache(18,
                    ApiRequestBuilder.getInstance().buildBlockUrl2(blockId, startIndex, 20),
                    ScreenType.MORE_ACTION_VIEW);
            this.currentInstance = this;
            this.activeState = 1;

            // Queued after sending so that handleResult polls it back when this request's result
            // arrives.
            pendingRequests.add(blockId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu)
    {
        return super.onCreateOptionsMenu(paramMenu);
    }

    /**
     * 销毁时释放所占资源
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The static reference is cleared so that getInstance no longer returns a destroyed
        // screen.
        currentInstance = null;
        this.activeState = 0;
        this.contentLayout = null;
        this.blockId = null;
        this.blockType = null;
        this.blockName = null;

        // contentView usually refers to the same block as listView, because buildAdapter returns
        // listView.
        if (contentView != null)
        {
            contentView.release();
        }
        contentView = null;
        if (listView != null)
        {
            listView.release();
        }
        listView = null;
        this.blockName = null;
        this.catalogId = null;
        if (floatingMenu != null)
        {
            floatingMenu.removeAllViews();
            floatingMenu.recycle();
            floatingMenu = null;
        }
        if (menuModel != null)
        {
            menuModel.reset();
            menuModel = null;
        }
        windowManager = null;
        windowParams = null;

        // Each list is cleared and nulled only when it is not empty, and an empty list keeps its
        // reference. The static pendingRequests queue is not touched here.
        if (items != null && !items.isEmpty())
        {
            items.clear();
            items = null;
        }
        if (contentItems != null && !contentItems.isEmpty())
        {
            contentItems.clear();
            contentItems = null;
        }
        if (tempItems != null && !tempItems.isEmpty())
        {
            tempItems.clear();
            tempItems = null;
        }
        // The dialog is dismissed before the reference is dropped if it is still showing.
        if (loadingView != null)
        {
            if (loadingView.isShowing())
            {
                loadingView.dismiss();
            }
            loadingView = null;
        }
        pageId = null;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
