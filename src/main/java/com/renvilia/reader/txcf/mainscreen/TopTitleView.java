/*
 * Main-screen title bar that stacks two inflated layouts in a FrameLayout and, in setTitle, builds
 * the title text from the channel number and the tab tag. On construction it copies the page list
 * out of the cached login parser, clears that parser, builds the page-switch adapter and registers
 * a receiver for user-switch broadcasts; release must be called later to unregister it. The
 * buttons and the page-name area get click listeners that each hold this view. Normal mode shows
 * titleText, while page-switch mode hides it and shows the clickable page-name layout.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.util.StringUtil;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.login.AuthenticateXmlParser;

import java.util.ArrayList;

public class TopTitleView extends FrameLayout implements TitleProvider {
    private LayoutInflater inflater;

    private View topView;

    private View pageSwitchLayout;
    private View pageNameLayout;
    View pageSwitchView;

    private View bottomView;

    private ListView pageSwitchList;
    PageSwitchAdapter pageSwitchAdapter;
    private TextView pageNameText;

    private Button channelSwitchButton;
    private Button searchButton;
    private Button bookshelfButton;

    /**
     * Set outside this class; dismissPopup dismisses it and nulls it, so a second call does
     * nothing.
     */
    PopupWindow popup;

    ModeChangeListener listener;
    /**
     * The last channel and tab passed to setTitle.
     */
    String channelType, tabTag;

    Context context;

    private final int firstType = 2;
    private final int secondType = 5;

    /**
     * Replaced in loadUserData by a shallow copy of the parser's pages, made before the parser is
     * cleared, so clearing the parser leaves this list filled.
     */
    ArrayList pageList = new ArrayList();

    TextView titleText;

    /**
     * Field initializers run before the constructor body, so these listeners and the receiver
     * already exist when loadUserData and initViews use them.
     */
    private OnClickListener channelSwitchListener = new TopTitleChannelSwitchClickListener(
            TopTitleView.this);

    private OnClickListener searchListener = new TopTitleSearchClickListener(TopTitleView.this);

    private OnClickListener bookshelfListener = new TopTitleBookshelfClickListener(
            TopTitleView.this);

    private OnClickListener pageNameListener = new TopTitlePageSwitchClickListener(
            TopTitleView.this);

    private BroadcastReceiver userSwitchReceiver = new TopTitleUserSwitchReceiver(
            TopTitleView.this);

    private IntentFilter intentFilter;

    /**
     * loadUserData must run before initViews, because initViews gives the list the adapter that
     * loadUserData creates.
     */
    public TopTitleView(Context context) {
        super(context);
        this.context = context;
        loadUserData();
        initViews();
    }

    public TopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadUserData();
        initViews();
    }

    /**
     * Both modes show bottomView. INVISIBLE keeps the hidden part's space, so switching modes does
     * not shift the other views; any other mode value changes nothing.
     */
    private void updateMode(TopTitleMode mode) {
        if (mode == TopTitleMode.TOP_TITLE_MODE_NORMAL) {
            bottomView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            pageSwitchLayout.setVisibility(View.INVISIBLE);

        } else if (mode == TopTitleMode.TOP_TITLE_MODE_PAGE_SWITCH) {
            bottomView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.INVISIBLE);
            pageSwitchLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadUserData() {
        AuthenticateXmlParser pageparser = CM_Utility.getLoginCacheHandler();
        // The cast assumes getPages returns an ArrayList.
        pageList = (ArrayList) pageparser.getPages().clone();
        pageparser.clear();

        pageSwitchAdapter = new PageSwitchAdapter(this, context, pageList);

        // Listen for user identity switches
        intentFilter = new IntentFilter();
        intentFilter.addAction("USER_INDENTITY_SWITCH_ACTION");
        // Registering with the context means the receiver stays active until release unregisters
        // it.
        context.registerReceiver(userSwitchReceiver, intentFilter);
    }

    /**
     * bottomView is added first, so topView draws above it; findViewById on this view searches
     * both layouts, so each id may live in either one.
     */
    private void initViews() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        topView = inflater.inflate(R.layout.top_title_view_up, null);
        topView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        bottomView = inflater.inflate(R.layout.top_title_view_down, null);
        bottomView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        addView(bottomView);
        addView(topView);

        titleText = (TextView) findViewById(R.id.top_title_name_textview);

        pageSwitchLayout = findViewById(R.id.top_title_page_switch_layout);
        pageNameLayout = findViewById(R.id.top_title_page_name_layout);
        pageNameLayout.setOnClickListener(pageNameListener);
        pageNameText = (TextView) findViewById(R.id.top_title_page_name_textview);

        // Content of the page switch popup
        pageSwitchView = inflater.inflate(R.layout.page_switch_view, null);

        // pageSwitchView is never added to this view; only its list is wired to the adapter here.
        pageSwitchList = (ListView) pageSwitchView.findViewById(R.id.page_switch_listview);
        pageSwitchList.setAdapter(pageSwitchAdapter);

        channelSwitchButton = (Button) findViewById(R.id.top_title_channel_switch_button);
        channelSwitchButton.setOnClickListener(channelSwitchListener);

        searchButton = (Button) findViewById(R.id.top_title_search_button);
        searchButton.setOnClickListener(searchListener);

        bookshelfButton = (Button) findViewById(R.id.top_title_bookshelf_button);
        bookshelfButton.setOnClickListener(bookshelfListener);

    }

    /**
     * Nulling popup after dismissing it lets code that reads the field tell whether a popup is
     * still open.
     */
    final void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Calling this a second time makes unregisterReceiver throw IllegalArgumentException, because
     * the receiver is no longer registered.
     */
    public void release() {
        pageList.clear();
        context.unregisterReceiver(userSwitchReceiver);
    }

    public void setListener(ModeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * This title bar never reports a selected tab.
     */
    @Override
    public String updateNormalBackgrounds() {
        return null;
    }

    public void setTitle(String channelType, String tabTag) {
        this.channelType = channelType;
        this.tabTag = tabTag;

        // A null tab tag hides the bar and leaves the previous title text in place.
        if (this.tabTag == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Normal mode is set first; only the recommend tab of channel 1 switches to
            // page-switch mode afterwards.
            updateMode(TopTitleMode.TOP_TITLE_MODE_NORMAL);
            // The title is the channel label followed by a section label. For example, channel "2"
            // with TAB_TAG_RANK gives the comic title followed by the rank title. An unmatched
            // tab, or a channel number with no case, leaves titleText with its previous text.
            switch (StringUtil.toInt(channelType, -1)) {
                case 1:
                    if ("TAB_TAG_RECOMMEND".equals(tabTag)) {
                        updateMode(TopTitleMode.TOP_TITLE_MODE_PAGE_SWITCH);
                        // On a mobile network, the stored local page name is appended to the book
                        // city label; otherwise the label stands alone.
                        if (CM_Utility.isMobileNetwork()) {
                            pageNameText.setText(getResources().getString(
                                    R.string.title_name_bookcity)
                                    + ReaderPreferences2.getLocalPageName());
                        } else {
                            pageNameText.setText(getResources().getString(
                                    R.string.title_name_bookcity));
                        }
                        // Asks for a new layout pass so the page-name area is measured again for
                        // the new label width.
                        pageNameLayout.requestLayout();

                    } else if ("TAB_TAG_MONTH".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_book)
                                + getResources().getString(R.string.title_name_month));
                    } else if ("TAB_TAG_CLASSIFICATION".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_book)
                                + getResources().getString(R.string.title_name_classification));
                    } else if ("TAB_TAG_RANK".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_book)
                                + getResources().getString(R.string.title_name_rank));
                    } else if ("TAB_TAG_FREE".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_book)
                                + getResources().getString(R.string.title_name_free));
                    }
                    break;

                case 2:
                    if ("TAB_TAG_RECOMMEND".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_comic));
                    } else if ("TAB_TAG_MONTH".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_comic)
                                + getResources().getString(R.string.title_name_month));
                    } else if ("TAB_TAG_CLASSIFICATION".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_comic)
                                + getResources().getString(R.string.title_name_classification));
                    } else if ("TAB_TAG_RANK".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_comic)
                                + getResources().getString(R.string.title_name_rank));
                    }
                    break;

                case 3:
                    if ("TAB_TAG_MAGAZINE_FOCUS".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_magazine));
                    } else if ("TAB_TAG_MAGAZINE_BRAND".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_magazine)
                                + getResources().getString(R.string.title_name_brand));
                    } else if ("TAB_TAG_MAGAZINE_COLUMN".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_magazine)
                                + getResources().getString(R.string.title_name_column));
                    } else if ("TAB_TAG_CLASSIFICATION".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_magazine)
                                + getResources().getString(R.string.title_name_classification));
                    } else if ("TAB_TAG_RANK".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_magazine)
                                + getResources().getString(R.string.title_name_rank));
                    }
                    break;

                case 5:
                    if ("TAB_TAG_RECOMMEND".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_listen));
                    } else if ("TAB_TAG_MONTH".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_listen)
                                + getResources().getString(R.string.title_name_month));
                    } else if ("TAB_TAG_CLASSIFICATION".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_listen)
                                + getResources().getString(R.string.title_name_classification));
                    } else if ("TAB_TAG_FREE".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_listen)
                                + getResources().getString(R.string.title_name_free));
                    }
                    break;

                // Channel 47 includes a shopping cart title that has no channel prefix.
                case 47:
                    if ("TAB_TAG_RECOMMEND".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_physical));
                    } else if ("TAB_TAG_CLASSIFICATION".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_physical)
                                + getResources().getString(R.string.title_name_classification));
                    } else if ("TAB_TAG_RANK".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_physical)
                                + getResources().getString(R.string.title_name_rank));
                    } else if ("TAB_TAG_SHOPPINGCART".equals(tabTag)) {
                        titleText
                                .setText(getResources().getString(R.string.title_name_shoppingcart));
                    }
                    break;

                case 7:
                    if ("TAB_TAG_RECOMMEND".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_image));
                    } else if ("TAB_TAG_MONTH".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_image)
                                + getResources().getString(R.string.title_name_month));
                    } else if ("TAB_TAG_CLASSIFICATION".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_image)
                                + getResources().getString(R.string.title_name_classification));
                    }
                    break;

                // -1 is the fallback passed to StringUtil.toInt; these personal tabs get plain
                // titles without a channel prefix.
                case -1:
                    if ("TAB_TAG_INFO".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_info));
                    } else if ("TAB_TAG_ORDER".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_order));
                    } else if ("TAB_TAG_RESERVE".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_reserve));
                    } else if ("TAB_TAG_COLLECTION".equals(tabTag)) {
                        titleText.setText(getResources().getString(R.string.title_name_collection));
                    }
                    break;
            }
        }
    }
}
