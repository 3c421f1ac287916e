/*
 * Builds a horizontal tab bar for a content channel. setChannelAndTab stores the channel and tab
 * tag, loadTabsForChannel fills the parallel name and tag lists, and buildTabs turns each pair
 * into a clickable view that it hands to the NavigationScrollLayout pager. Tabs come either from
 * catalog rows read through the ContentResolver or from fixed tab sets for the shop and
 * personal-space channels. Animated arrows on both sides of the pager are toggled by updateArrows.
 * The highlighted tag is kept in selectedTab and reported through updateNormalBackgrounds.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvilia.reader.data.CatalogContract;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.component.pagerview.PageNumberView;

import java.util.ArrayList;

/**
 * Horizontal navigation bar with scrollable tabs and arrow hints.
 */
public class TopNavigationView extends LinearLayout implements TitleProvider {

    /**
     * tabNames and tabTags are index-aligned: addTab appends to both, so entry i of each describes
     * the same tab.
     */
    private ArrayList tabNames = new ArrayList();

    private ArrayList tabTags = new ArrayList();

    /**
     * Rebuilt only by buildTabs, one view per tag; highlightTab reads it by tabTags index, so it
     * must have been built for the current tags.
     */
    private ArrayList tabViews = new ArrayList();

    // Click listener shared by all tab views
    private View.OnClickListener tabClickListener = null;

    /**
     * Stored by setSelectionListener; no method in this class calls it.
     */
    ModeChangeListener selectionListener;

    private Context context;

    private NavigationScrollLayout tabPager;

    private ImageView leftArrow, rightArrow;

    private String channelTag;

    /**
     * Holds the incoming tab tag from setChannelAndTab, which loadTabsForChannel uses to pick a
     * catalog; buildTabs then overwrites it with the highlighted tag, or null when there are no
     * tabs.
     */
    String selectedTab;

    /**
     * These are set by loadTabsForChannel and are not reset on each call, so a case that leaves
     * catalogName and tabName unset (channel 3 with another tab tag) reuses the previous values.
     */
    private String catalogName, tabName, catalogType;

    public TopNavigationView(Context context) {
        super(context);
        // The shared click listener is created before initViews so that every tab view built later
        // can use it.
        this.tabClickListener = new TopNavigationClickListener(TopNavigationView.this);
        this.context = context;
        initViews();
    }

    public TopNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tabClickListener = new TopNavigationClickListener(TopNavigationView.this);
        this.context = context;
        initViews();
    }

    /**
     * Clears only the three lists; the pager's pages and selectedTab stay as they were.
     */
    public void clearTabs() {
        tabNames.clear();
        tabTags.clear();
        tabViews.clear();
    }

    public void setSelectionListener(ModeChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Returns the first item, in list order, whose title contains catalogName as a substring; for
     * example "Comics" would match a title such as "Comics Zone". Returns null for a null list or
     * when nothing matches.
     */
    private TopNavigationItem findItem(ArrayList<TopNavigationItem> catalogItems, String catalogName) {
        if (catalogItems != null) {
            for (TopNavigationItem item : catalogItems) {
                if (item.title.contains(catalogName)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Adds the matched catalog as a tab labelled tabName. When its has_child value is 1, it also
     * adds one tab per child row.
     */
    private void addCatalogTabs(ArrayList<TopNavigationItem> catalogItems, String catalogName, String tabName) {
        TopNavigationItem item = findItem(catalogItems, catalogName);
        if (item != null) {
            addTab(tabName, item.tag);

            // position carries the has_child column that queryCatalogItems read.
            if (item.position == 1) {
                ArrayList<TopNavigationItem> items = queryCatalogItems(item.tag);
                if (null != items) {
                    for (int i = 0; i < items.size(); i++) {
                        // catalogType is non-null here because loadTabsForChannel calls this only
                        // in its non-null branch; under "47", children whose title contains the
                        // classification label are left out.
                        if (catalogType.equals("47")) {
                            if (!(items.get(i)).title.contains(getResources().getString(
                                    R.string.catalog_name_classification))) {
                                addTab((items.get(i)).title, (items.get(i)).tag);
                            }
                        } else {
                            addTab((items.get(i)).title, (items.get(i)).tag);

                        }

                    }
                }
            }
        }
    }

    /**
     * Compares tags case-insensitively. Each matching tab's inner PageNumberView gets the
     * selection bar background and every other tab's background is removed, so more than one tab
     * lights up if tags repeat.
     */
    final void highlightTab(String tag) {
        for (int i = 0; i < tabTags.size(); i++) {
            ViewGroup parent = (ViewGroup)tabViews.get(i);
            View child = parent.getChildAt(0);
            if (((String)tabTags.get(i)).equalsIgnoreCase(tag)) {
                child.setBackgroundResource(R.drawable.tab_select_bar);
            } else {
                child.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Duplicates are not checked, so the same tag can appear twice.
     */
    private void addTab(String name, String tag) {
        tabNames.add(name);
        tabTags.add(tag);
    }

    /**
     * Returns the catalog rows whose parent equals type, ordered by order_id ascending, mapping id
     * to tag, name to title and has_child to position. When the query returns a null cursor, the
     * result is an empty list rather than null.
     */
    private ArrayList<TopNavigationItem> queryCatalogItems(String type) {
        ArrayList<TopNavigationItem> items = new ArrayList<TopNavigationItem>();
        String projection[] = {
                "id", "name", "has_child"
        };
        ContentResolver resolver = getContext().getContentResolver();
        String selection = "parent=?";
        String[] selectArgs = {
                type
        };
        Cursor cur = resolver.query(CatalogContract.catalogUri, projection, selection, selectArgs,
                "order_id ASC");

        if (cur != null) {
            // Walks exactly getCount rows, advancing after each read; with zero rows the loop body
            // never runs.
            cur.moveToFirst();
            for (int i = 0; i < cur.getCount(); i++) {
                TopNavigationItem item = new TopNavigationItem(this);
                item.tag = cur.getString(cur.getColumnIndex("id"));
                item.title = cur.getString(cur.getColumnIndex("name"));
                item.position = cur.getInt(cur.getColumnIndex("has_child"));
                items.add(item);
                cur.moveToNext();
            }

            // The cursor is closed once every row has been copied into items.
            cur.close();
        }
        return items;
    }

    // Fills the tab names and tags for the current channel
    private void loadTabsForChannel() {
        // Only the name and tag lists are reset here; buildTabs clears and rebuilds the views.
        tabNames.clear();
        tabTags.clear();
        catalogType = null;
        // The channel tag is parsed to a number with -1 as the fallback; -1 and unlisted numbers
        // leave catalogType null, which selects the fixed tab sets below.
        switch (PriceFormatter.toInt(channelTag, -1)) {
            case -1:
                catalogType = null;
                break;

            case 2:
                catalogType = "48";
                catalogName = getResources().getString(R.string.catalog_name_comic);
                tabName = getResources().getString(R.string.tab_name_comic);
                break;

            case 3:
                catalogType = "48";
                // selectedTab is non-null here because setChannelAndTab calls this method only
                // when the tab tag is non-null.
                if (this.selectedTab.equals("TAB_TAG_MAGAZINE_BRAND")) {
                    catalogName = getResources().getString(R.string.catalog_name_brand);
                    tabName = getResources().getString(R.string.tab_name_brand);
                } else if (this.selectedTab.equals("TAB_TAG_MAGAZINE_COLUMN")) {
                    catalogName = getResources().getString(R.string.catalog_name_column);
                    tabName = getResources().getString(R.string.tab_name_column);
                }
                break;

            case 5:
                catalogType = "48";
                catalogName = getResources().getString(R.string.catalog_name_listen);
                tabName = getResources().getString(R.string.tab_name_listen);
                break;

            case 7:
                catalogType = "48";
                catalogName = getResources().getString(R.string.catalog_name_image);
                tabName = getResources().getString(R.string.tab_name_image);
                break;

            // Channel 47 gets a catalog only on the recommend tab; any other tab falls through to
            // the shopping tabs below.
            case 47:
                if (selectedTab.equals("TAB_TAG_RECOMMEND")) {
                    catalogType = "47";
                    catalogName = getResources().getString(R.string.catalog_name_physical);
                    tabName = getResources().getString(R.string.tab_name_physical);
                }
                break;

            default:
                break;
        }
        // Example: channel "2" sets catalogType "48", queries the rows under parent 48, and finds
        // the row whose title contains the comic catalog name. It adds a tab labelled with the
        // comic tab name and that row's id, then adds one tab per child row if has_child is 1.
        if (catalogType != null) {
            ArrayList<TopNavigationItem> items = queryCatalogItems(catalogType);
            // For channel "47", the first tab is catalogName tagged "47", followed by each child
            // of catalog 47 except those whose title contains the classification label.
            if(!channelTag.equals("47")){
            	addCatalogTabs(items, catalogName, tabName);
            }else {
            	addTab(catalogName, catalogType);
            	for(int i = 0; i < items.size(); i++){
            		if(!items.get(i).title.contains(getResources().getString(
            				R.string.catalog_name_classification))){
            			addTab(items.get(i).title, items.get(i).tag);
            		}
            	}
			}
        } else {
            // Without a catalog, only the shop channel and the personal-space channel get fixed
            // tabs; any other channel ends up with no tabs, which buildTabs treats as hiding the
            // bar.
            if ("47".equals(channelTag)) {
                addTab(getResources().getString(R.string.tab_name_myshoppingcart),
                        "TAB_TAG_MYSHOPPINGCART");
                addTab(getResources().getString(R.string.tab_name_myorder), "TAB_TAG_MYORDER");
            } else if ("CHANNEL_TAG_MYSPACE".equals(channelTag)) {
                addTab(getResources().getString(R.string.tab_name_subscription),
                        "TAB_TAG_ORDER_SUBSCRIPTION");
                addTab(getResources().getString(R.string.tab_name_purchase),
                        "TAB_TAG_ORDER_PURCHASE");
                addTab(getResources().getString(R.string.tab_name_month),
                        "TAB_TAG_ORDER_MONTH");
            }
        }
    }

    /**
     * Arrows are hidden first, and the pager is responsible for showing them again through
     * updateArrows.
     */
    private void buildTabs(String currentTabTag) {
        tabViews.clear();
        updateArrows(false, false);
        // With no tags, selectedTab becomes null and the whole bar is hidden.
        if(tabTags.isEmpty()){
        	selectedTab = null;
        	this.setVisibility(View.GONE);
        }else {
        	for (int i = 0; i < tabTags.size(); i++) {
        		// Each tab is a centred LinearLayout wrapping a black PageNumberView; the layout
        		// carries the tag as its view tag, so the one shared click listener can tell the
        		// tabs apart.
        		PageNumberView textView = new PageNumberView(context);
        		textView.setText((String)tabNames.get(i));
        		textView.setTextColor(Color.BLACK);
        		LinearLayout layout = new LinearLayout(context);
        		layout.setGravity(Gravity.CENTER);
        		layout.setTag(tabTags.get(i));
        		layout.addView(textView);
        		layout.setOnClickListener(tabClickListener);
        		tabViews.add(layout);
        	}
        	tabPager.setPages(tabViews);

        	// Example: with tags [a, b, c], currentTabTag "b" gives index 1, while null or an
        	// unknown tag selects "a".
        	int defaultIndex = 0;

        	if (tabTags.indexOf(currentTabTag) != -1) {
        		defaultIndex = tabTags.indexOf(currentTabTag);
        	}

        	// Tab selected by default
        	selectedTab = (String) tabTags.get(defaultIndex);

        	highlightTab(selectedTab);
        }
    }

    /**
     * Both arrows use the width and height from the dimension resources and start INVISIBLE, so
     * they keep their space in the row.
     */
    private void initViews() {

        // Left and right arrows around the scrolling tab layer
        LinearLayout.LayoutParams ArrowLayout = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.Tab_Arrow_Width),
                (int) getResources().getDimension(R.dimen.Tab_Arrow_Height));
        ArrowLayout.gravity = Gravity.CENTER;
        leftArrow = new ImageView(context);
        leftArrow.setLayoutParams(ArrowLayout);
        leftArrow.setBackgroundResource(R.anim.navi_left_arrow);
        leftArrow.setVisibility(INVISIBLE);

        rightArrow = new ImageView(context);
        rightArrow.setLayoutParams(ArrowLayout);
        rightArrow.setBackgroundResource(R.anim.navi_right_arrow);
        rightArrow.setVisibility(INVISIBLE);

        // Weight 1 lets the pager take all the width left between the two arrows.
        tabPager = new NavigationScrollLayout(context, this);
        tabPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, 1));

        // Existing children are removed so the row always holds exactly left arrow, pager and
        // right arrow, in that order; the animation casts below rely on the arrow backgrounds
        // being AnimationDrawables.
        removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);
        addView(leftArrow);
        addView(tabPager);
        addView(rightArrow);

        ((AnimationDrawable) leftArrow.getBackground()).start();
        ((AnimationDrawable) rightArrow.getBackground()).start();
    }

    /**
     * With a null current tab, buildTabs always highlights the first tab; tabTag only picks the
     * catalog.
     */
    public void setChannel(String channelTag, String tabTag) {
        setChannelAndTab(channelTag, tabTag, null);
    }

    public void setChannelAndTab(String channelTag, String tabTag, String currentTab) {
        this.channelTag = channelTag;
        this.selectedTab = tabTag;
        // A null tab tag hides the bar and leaves the lists and views from the previous call
        // untouched.
        if (selectedTab == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            loadTabsForChannel();
            buildTabs(currentTab);
        }
    }

    public void updateArrows(boolean showLeft, boolean showRight) {
        // isShown also checks that ancestors are visible. When both arrows are requested and
        // exactly one is shown, that one is toggled off and on and the other is made visible, so
        // both end up VISIBLE; in every other case each arrow is set directly.
        if ((showLeft & showRight) && (leftArrow.isShown() ^ rightArrow.isShown())) {
            if (leftArrow.isShown()) {
                leftArrow.setVisibility(View.INVISIBLE);
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            } else {
                rightArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.VISIBLE);
            }
        } else {
            leftArrow.setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
            rightArrow.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Reports the tag highlighted by buildTabs, or null when the bar has no tabs or the last call
     * hid it with a null tab tag.
     */
    @Override
    public String updateNormalBackgrounds() {
        return selectedTab;
    }
}
