/*
 * Builds a horizontal bar of image tabs whose set is chosen by a numeric catalog id, and maps each
 * tab tag to a child catalog id read from the catalog content provider. setCatalog drives
 * everything. configureTabs fills the icon and tag lists and, when a parent catalog applies,
 * resolves each tag by matching child catalog names. renderTabViews then inflates one equal-width
 * view per tag and highlights the chosen one through selectTab. normalIcons, selectedIcons,
 * tabTags and tabViews are parallel, so index i of each describes the same tab.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvilia.reader.data.CatalogContract;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BottomNavigationView extends LinearLayout implements TitleProvider {
    /**
     * Id given to setCatalog. Its integer value picks the tab set, and its text is compared with
     * "1" and "47" when recommend-style tags are resolved.
     */
    private String catalogId;
    private Context context;
    /**
     * Parent catalog whose children are searched for tab ids. It is null for the -1 tab set, which
     * skips the lookup.
     */
    private String defaultCatalogId;
    /**
     * Text that a child catalog name must contain to be chosen as the default entry for a tab.
     */
    private String defaultCatalogName;
    private LayoutInflater inflater;
    /**
     * Drawable ids shown when a tab is not selected, index-aligned with selectedIcons, tabTags and
     * tabViews.
     */
    private ArrayList normalIcons = new ArrayList();
    private ArrayList selectedIcons = new ArrayList();
    /**
     * Maps a tab tag to a catalog id; tags whose lookup found no match have no entry.
     */
    private HashMap tabCatalogIds = new HashMap();
    /**
     * Shared by every tab image, each of which carries its tab tag as its view tag.
     */
    private android.view.View.OnClickListener tabClickListener = new BottomNavigationClickListener(this);
    private ArrayList tabTags = new ArrayList();
    ModeChangeListener tabListener;
    /**
     * Image views of the current tabs, rebuilt by renderTabViews in tabTags order.
     */
    private ArrayList tabViews = new ArrayList();
    /**
     * Badge on the reserve tab, assigned only when the stored presub count is positive.
     */
    private ImageView reserveNewIcon;
    /**
     * Tag of the highlighted tab; when setCatalog receives null, the first tag is used instead.
     */
    String selectedTag;

    public BottomNavigationView(Context context) {
        super(context);
        this.context = context;
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Stores the catalog id for one tab tag by searching subCatalogList, the children of
     * defaultCatalogId, for a name containing a tag-specific string. For the classification, month
     * and free tags, a match whose has_child value (kept in position) is 1 is searched one level
     * deeper for defaultCatalogName. Example: for catalog "1" and TAB_TAG_MONTH, the child whose
     * name contains the month string is found; if it has children, the one among them containing
     * the book name supplies the id. Tags not listed here, such as TAB_TAG_RANK, get no id.
     */
    private void resolveTabCatalog(ArrayList subCatalogList, String tag) {
        ArrayList secondList;
        if (tag.equals("TAB_TAG_RECOMMEND") || tag.equals("TAB_TAG_MAGAZINE_FOCUS") || tag.equals("pub_foci_catalog_id")) {
            // Catalogs "1" and "47" use the parent id itself with no name search, so "1" maps
            // these tags to "48" and "47" maps them to "47".
            if (this.catalogId.equals("1") || this.catalogId.equals("47")) {
                this.tabCatalogIds.put(tag, this.defaultCatalogId);
                return;
            }
            BottomNavigationItem catalogItem = findCatalogByName(subCatalogList, this.defaultCatalogName);
            // With no match, the tag is left without an entry.
            if (catalogItem != null) {
                this.tabCatalogIds.put(tag, catalogItem.tag);
            }
        } else if (tag.equals("TAB_TAG_CLASSIFICATION")) {
            BottomNavigationItem classificationItem = findCatalogByName(subCatalogList, getResources().getString(R.string.catalog_name_classification));
            if (classificationItem != null) {
                // Catalog "47" keeps the first-level match even when it has children.
                if (!this.catalogId.equals("47") && classificationItem.position == 1 && (secondList = loadSubCatalogs(classificationItem.tag)) != null) {
                    // If the second search finds nothing, classificationItem becomes null and no id is
                    // stored, even though the first search matched.
                    classificationItem = findCatalogByName(secondList, this.defaultCatalogName);
                }
                if (classificationItem != null) {
                    this.tabCatalogIds.put(tag, classificationItem.tag);
                }
            }
        } else if (tag.equals("TAB_TAG_MONTH")) {
            BottomNavigationItem monthItem = findCatalogByName(subCatalogList, getResources().getString(R.string.catalog_name_month));
            if (monthItem != null) {
                // loadSubCatalogs always returns a list, so an empty child list makes the second
                // search return null and leaves this tag without an entry.
                if (monthItem.position == 1) {
                    ArrayList monthSubList = loadSubCatalogs(monthItem.tag);
                    if (monthSubList != null) {
                        monthItem = findCatalogByName(monthSubList, this.defaultCatalogName);
                    }
                }
                if (monthItem != null) {
                    this.tabCatalogIds.put(tag, monthItem.tag);
                }
            }
        } else if (tag.equals("TAB_TAG_FREE")) {
            BottomNavigationItem freeItem = findCatalogByName(subCatalogList, getResources().getString(R.string.catalog_name_free));
            if (freeItem != null) {
                if (freeItem.position == 1) {
                    ArrayList freeSubList = loadSubCatalogs(freeItem.tag);
                    if (freeSubList != null) {
                        freeItem = findCatalogByName(freeSubList, this.defaultCatalogName);
                    }
                }
                if (freeItem != null) {
                    this.tabCatalogIds.put(tag, freeItem.tag);
                }
            }
        } else if (tag.equals("TAB_TAG_MAGAZINE_BRAND")) {
            BottomNavigationItem columnItem = findCatalogByName(subCatalogList, getResources().getString(R.string.catalog_name_column));
            if (columnItem != null) {
                this.tabCatalogIds.put(tag, columnItem.tag);
            }
        } else if (tag.equals("TAB_TAG_MAGAZINE_COLUMN")) {
            BottomNavigationItem brandItem = findCatalogByName(subCatalogList, getResources().getString(R.string.catalog_name_brand));
            if (brandItem != null) {
                this.tabCatalogIds.put(tag, brandItem.tag);
            }
        }
    }

    /**
     * Scans the list in order and returns the first item whose title contains catalogName as a
     * case-sensitive substring, so the provider's order_id order decides between several matches.
     * A null list or no match returns null.
     */
    private BottomNavigationItem findCatalogByName(ArrayList subCatalogList, String catalogName) {
        if (subCatalogList == null) {
            return null;
        }
        Iterator it = subCatalogList.iterator();
        while (true) {
            if (!it.hasNext()) {
                return null;
            }
            BottomNavigationItem item = (BottomNavigationItem) it.next();
            if (item.title.contains(catalogName)) {
                return item;
            }
        }
    }

    /**
     * Sets icons on every tab. The tab whose tag equals tag, ignoring case, gets its selected icon
     * and highlight background; all others get the normal icon and no background. A tag that
     * matches no tab, or a null tag, leaves every tab unselected.
     */
    final void selectTab(String tag) {
        for (int i = 0; i < this.tabTags.size(); i++) {
            ImageView tabView = (ImageView) this.tabViews.get(i);
            if (((String) this.tabTags.get(i)).equalsIgnoreCase(tag)) {
                tabView.setImageResource(((Integer) this.selectedIcons.get(i)).intValue());
                tabView.setBackgroundResource(R.drawable.bottom_navigation_item_selected_background);
            } else {
                tabView.setImageResource(((Integer) this.normalIcons.get(i)).intValue());
                tabView.setBackgroundDrawable(null);
            }
        }
        // Opening the reserve tab hides its "new" badge and resets the stored count.
        if ("TAB_TAG_RESERVE".equals(tag) && this.reserveNewIcon != null && this.reserveNewIcon.isShown()) {
            this.reserveNewIcon.setVisibility(View.GONE);
            ReaderPreferences2.loadPreferences(this.context);
            ReaderPreferences2.setPresubCountValue("0");
            ReaderPreferences2.commitReader();
        }
    }

    /**
     * Queries the catalog provider for rows whose parent is parentId, ordered by order_id, and
     * wraps each row as an item: id becomes tag, name becomes title and has_child becomes
     * position. A null cursor yields an empty list, so callers never receive null.
     */
    private ArrayList loadSubCatalogs(String parentId) {
        ArrayList catalogList = new ArrayList();
        String[] projection = {"id", "name", "has_child"};
        Cursor cursor = getContext().getContentResolver().query(CatalogContract.catalogUri, projection, "parent=?", new String[]{parentId}, "order_id ASC");
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                BottomNavigationItem item = new BottomNavigationItem(this);
                item.tag = cursor.getString(cursor.getColumnIndex("id"));
                item.title = cursor.getString(cursor.getColumnIndex("name"));
                item.position = cursor.getInt(cursor.getColumnIndex("has_child"));
                catalogList.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return catalogList;
    }

    /**
     * Rebuilds the tab definitions for catalogId, then resolves catalog ids for them. Only the
     * icon lists, tags and map are cleared here; tabViews and the displayed views are rebuilt
     * later by renderTabViews. Example: "3" gives five magazine tabs with parent "48" and the
     * magazine name.
     */
    private void configureTabs() {
        this.normalIcons.clear();
        this.selectedIcons.clear();
        this.tabTags.clear();
        this.tabCatalogIds.clear();
        // -1 is the default passed to PriceFormatter.parseInt, and it also selects the info,
        // order, reserve and collection set. A number with no case, such as 4, adds no tabs and
        // keeps the default catalog fields from the previous call.
        switch (PriceFormatter.parseInt(this.catalogId, -1)) {
            case -1:
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_info_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_order_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_reserve_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_collection_default));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_info_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_order_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_reserve_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_collection_selected));
                this.tabTags.add("TAB_TAG_INFO");
                this.tabTags.add("TAB_TAG_ORDER");
                this.tabTags.add("TAB_TAG_RESERVE");
                this.tabTags.add("TAB_TAG_COLLECTION");
                // With no parent there is no lookup, so these four tabs never get catalog ids.
                this.defaultCatalogId = null;
                break;
            case 1:
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_recommend_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_month_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_classification_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_rank_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_free_default));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_recommend_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_month_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_classification_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_rank_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_free_selected));
                this.tabTags.add("TAB_TAG_RECOMMEND");
                this.tabTags.add("TAB_TAG_MONTH");
                this.tabTags.add("TAB_TAG_CLASSIFICATION");
                this.tabTags.add("TAB_TAG_RANK");
                this.tabTags.add("TAB_TAG_FREE");
                this.defaultCatalogId = "48";
                this.defaultCatalogName = getResources().getString(R.string.catalog_name_book);
                break;
            case 2:
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_recommend_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_month_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_classification_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_rank_default));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_recommend_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_month_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_classification_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_rank_selected));
                this.tabTags.add("TAB_TAG_RECOMMEND");
                this.tabTags.add("TAB_TAG_MONTH");
                this.tabTags.add("TAB_TAG_CLASSIFICATION");
                this.tabTags.add("TAB_TAG_RANK");
                this.defaultCatalogId = "48";
                this.defaultCatalogName = getResources().getString(R.string.catalog_name_comic);
                break;
            case 3:
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_focus_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_brand_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_column_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_classification_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_rank_default));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_focus_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_brand_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_column_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_classification_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_rank_selected));
                this.tabTags.add("TAB_TAG_MAGAZINE_FOCUS");
                this.tabTags.add("TAB_TAG_MAGAZINE_BRAND");
                this.tabTags.add("TAB_TAG_MAGAZINE_COLUMN");
                this.tabTags.add("TAB_TAG_CLASSIFICATION");
                this.tabTags.add("TAB_TAG_RANK");
                this.defaultCatalogId = "48";
                this.defaultCatalogName = getResources().getString(R.string.catalog_name_magazine);
                break;
            case 5:
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_recommend_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_month_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_classification_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_free_default));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_recommend_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_month_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_classification_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_free_selected));
                this.tabTags.add("TAB_TAG_RECOMMEND");
                this.tabTags.add("TAB_TAG_MONTH");
                this.tabTags.add("TAB_TAG_CLASSIFICATION");
                this.tabTags.add("TAB_TAG_FREE");
                this.defaultCatalogId = "48";
                this.defaultCatalogName = getResources().getString(R.string.catalog_name_listen);
                break;
            case 6:
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_focus_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_subscription_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_topic_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_image_default));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_focus_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_subscription_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_topic_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_image_selected));
                this.tabTags.add("pub_foci_catalog_id");
                this.tabTags.add("pub_subscription_catalog_id");
                this.tabTags.add("pub_topic_catalog_id");
                this.tabTags.add("pub_picture_catalog_id");
                this.defaultCatalogId = "48";
                this.defaultCatalogName = getResources().getString(R.string.catalog_name_listen);
                break;
            case 7:
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_recommend_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_month_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_classification_default));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_recommend_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_month_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_classification_selected));
                this.tabTags.add("TAB_TAG_RECOMMEND");
                this.tabTags.add("TAB_TAG_MONTH");
                this.tabTags.add("TAB_TAG_CLASSIFICATION");
                this.defaultCatalogId = "48";
                this.defaultCatalogName = getResources().getString(R.string.catalog_name_image);
                break;
            case 47:
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_recommend_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_classification_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_rank_default));
                this.normalIcons.add(Integer.valueOf(R.drawable.bottom_navigation_shoppingcart_default));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_recommend_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_classification_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_rank_selected));
                this.selectedIcons.add(Integer.valueOf(R.drawable.bottom_navigation_shoppingcart_selected));
                this.tabTags.add("TAB_TAG_RECOMMEND");
                this.tabTags.add("TAB_TAG_CLASSIFICATION");
                this.tabTags.add("TAB_TAG_RANK");
                this.tabTags.add("TAB_TAG_SHOPPINGCART");
                this.defaultCatalogId = "47";
                this.defaultCatalogName = getResources().getString(R.string.catalog_name_physical);
                break;
        }
        // The parent's children are read once and reused for every tag.
        if (this.defaultCatalogId != null) {
            ArrayList catalogList = loadSubCatalogs(this.defaultCatalogId);
            for (int i = 0; i < this.tabTags.size(); i++) {
                resolveTabCatalog(catalogList, (String) this.tabTags.get(i));
            }
        }
    }

    /**
     * Replaces all child views with one inflated item per tag. Each item gets weight 1, so the
     * tabs share the width equally, and each image view carries its tag and the shared click
     * listener. Icons and highlighting are applied by the closing selectTab call, which runs after
     * every view is in tabViews.
     */
    private void renderTabViews() {
        this.tabViews.clear();
        removeAllViews();
        setOrientation(HORIZONTAL);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        for (int i = 0; i < this.tabTags.size(); i++) {
            // Inflating with no parent drops the item root's own layout parameters, which is why
            // weighted parameters are set on the next line.
            View tabView = this.inflater.inflate(R.layout.bottom_navigation_item, null);
            tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            ImageView imageView = (ImageView) tabView.findViewById(R.id.bottom_navigation_item_imageview);
            imageView.setTag(this.tabTags.get(i));
            imageView.setOnClickListener(this.tabClickListener);
            this.tabViews.add(imageView);
            // The badge is shown only on the reserve tab, and only when the stored presub count
            // parses to a number above zero.
            if ("TAB_TAG_RESERVE".equals(this.tabTags.get(i))) {
                ReaderPreferences2.loadPreferences(this.context);
                if (PriceFormatter.parseInt(ReaderPreferences2.getPresubCountValue(), -1) > 0) {
                    this.reserveNewIcon = (ImageView) tabView.findViewById(R.id.bottom_navigaton_item_new_icon_imageview);
                    this.reserveNewIcon.setVisibility(View.VISIBLE);
                }
            }
            addView(tabView);
        }
        selectTab(this.selectedTag);
    }

    /**
     * Returns null for a tag outside the current set, or for one whose lookup found no match.
     */
    public String getCatalogId(String tag) {
        return (String) this.tabCatalogIds.get(tag);
    }

    /**
     * Empties the lists and the map but leaves the child views and selectedTag in place. The bar
     * keeps showing the old tabs until setCatalog renders again, and selectTab does nothing in the
     * meantime.
     */
    public void clearTabs() {
        this.normalIcons.clear();
        this.selectedIcons.clear();
        this.tabTags.clear();
        this.tabViews.clear();
        this.tabCatalogIds.clear();
    }

    /**
     * Stored in tabListener; this class itself never calls it.
     */
    public void setTabListener(ModeChangeListener l) {
        this.tabListener = l;
    }

    /**
     * configureTabs must run first so that tabTags is filled before a null nodeId is replaced by
     * the first tag. renderTabViews then builds and highlights the bar. nodeId is used as a tag
     * and matched ignoring case.
     */
    public void setCatalog(String catalogId, String nodeId) {
        this.catalogId = catalogId;
        configureTabs();
        if (nodeId == null) {
            nodeId = (String) this.tabTags.get(0);
        }
        this.selectedTag = nodeId;
        renderTabViews();
    }

    /**
     * Returns the currently selected tag for TitleProvider.
     */
    @Override
    public String updateNormalBackgrounds() {
        return this.selectedTag;
    }
}
