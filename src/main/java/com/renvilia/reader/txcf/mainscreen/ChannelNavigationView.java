/*
 * Builds a side navigation panel from an inflated layout with seven channel rows, a my-space
 * button, setting, search and recent-reading buttons, and a text line showing the user's phone
 * number or a fallback text. populateItems fills six parallel lists that line up each channel tag
 * with its normal and selected icons and its layout, image and arrow view ids. initViews then
 * looks those views up and keeps them in three more lists of the same order. setSelectedTag stores
 * a tag and repaints the rows so only the matching one shows its selected icon, background and
 * arrow. Constructing the view registers a broadcast receiver on the passed context, so release
 * must be called to unregister it.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ChannelNavigationView extends RelativeLayout implements TitleProvider
{
    /**
     * Null until setCallback is called; it is stored as given, with no null check.
     */
    ModeChangeListener callback;

    /**
     * Context passed to the constructor; it registers and unregisters the receiver and supplies
     * strings, so release acts on the same context that registered.
     */
    private Context context;

    private View contentView;

    /**
     * Shows the prefix string plus the user-dependent part built by updateInfoText.
     */
    private TextView infoTextView;

    private ImageView myspaceImageView;

    private ImageView settingImageView;

    private ImageView searchImageView;

    private ImageView recentImageView;

    /**
     * Channel tags in display order. Index i here matches index i in normalIcons, selectedIcons,
     * layoutIds, imageViewIds and arrowIconIds, and in the three view lists built by initViews.
     */
    private ArrayList tags = new ArrayList();

    /**
     * Last tag given to setSelectedTag, returned by updateNormalBackgrounds; null before the first
     * call.
     */
    private String selectedTag;

    /**
     * Row views found by initViews, one per tag and in tag order; highlightItem indexes them by
     * the tag's position.
     */
    private ArrayList itemLayouts = new ArrayList();

    private ArrayList itemImageViews = new ArrayList();

    private ArrayList itemArrowIcons = new ArrayList();

    private ArrayList normalIcons = new ArrayList();

    private ArrayList selectedIcons = new ArrayList();

    private ArrayList layoutIds = new ArrayList();

    private ArrayList imageViewIds = new ArrayList();

    private ArrayList arrowIconIds = new ArrayList();

    private LayoutInflater inflater;

    /**
     * Field initializers run after super() and before the constructor body, so this receiver and
     * clickListener already exist when populateItems registers the receiver and initViews attaches
     * the listener.
     */
    private BroadcastReceiver receiver = new ChannelNavigationUserSwitchReceiver(this);

    private IntentFilter intentFilter;

    /**
     * One listener instance serves every clickable view; the views differ only by the tag string
     * set on them in initViews.
     */
    private OnClickListener clickListener = new ChannelNavigationClickListener(this);

    public void setCallback(ModeChangeListener callback)
    {
        this.callback = callback;
    }

    public ChannelNavigationView(Context context)
    {
        super(context);
        this.context = context;
        // populateItems must run before initViews, since initViews loops over tags and reads the
        // id lists at the same index; in the other order the loop would find no entries.
        populateItems();
        initViews();
    }

    public ChannelNavigationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        populateItems();
        initViews();
    }

    /**
     * Only channel tags and the my-space tag change the highlight: the setting, search and
     * recent-reading tags return without touching any view, so the previous highlight stays. For
     * tag "3" (index 1), row 1 gets the selected background, selectedIcons[1] and a visible arrow,
     * while the other six rows are reset. A tag matching no row, including the my-space tag,
     * resets all seven.
     */
    private void highlightItem(String tag)
    {
        if (("CHANNEL_TAG_SETTING").equals(tag) || ("CHANNEL_TAG_SEARCH").equals(tag)
            || ("CHANNEL_TAG_RECENTREAD").equals(tag)) {
        }
        else {
            for (int i = 0; i < tags.size(); i++) {
                View layout = (View)itemLayouts.get(i);
                ImageView imageView = (ImageView)itemImageViews.get(i);
                ImageView arrowIcon = (ImageView)itemArrowIcons.get(i);
                // Matching is case-sensitive here but case-insensitive for the my-space check
                // below; a null tag fails every comparison and so resets every row and the
                // my-space button.
                if (((String)tags.get(i)).equals(tag)) {
                    layout.setBackgroundResource(R.drawable.channel_navigation_item_background_selected);
                    imageView.setBackgroundResource(((Integer)selectedIcons.get(i)).intValue());
                    arrowIcon.setVisibility(View.VISIBLE);
                }
                else {
                    layout.setBackgroundResource(R.drawable.channel_navigation_item_background_default);
                    imageView.setBackgroundResource(((Integer)normalIcons.get(i)).intValue());
                    // INVISIBLE keeps the arrow's space in the layout, unlike GONE.
                    arrowIcon.setVisibility(View.INVISIBLE);
                }
            }
            if ("CHANNEL_TAG_MYSPACE".equalsIgnoreCase(tag)) {
                myspaceImageView.setImageResource(R.drawable.channel_navigation_item_myspace_selected);
                myspaceImageView
                    .setBackgroundResource(R.drawable.channel_navigation_item_button_selected);
            }
            else {
                myspaceImageView.setImageResource(R.drawable.channel_navigation_item_myspace_default);
                myspaceImageView
                    .setBackgroundResource(R.drawable.channel_navigation_item_button_default);
            }
        }
    }

    /**
     * Clears and refills the six parallel lists, so a repeated call does not duplicate entries;
     * each block below must add its seven entries in the same order as tags. It also registers the
     * receiver for the user-identity switch action, once per call.
     */
    private void populateItems()
    {
        tags.clear();
        normalIcons.clear();
        selectedIcons.clear();
        layoutIds.clear();
        imageViewIds.clear();
        arrowIconIds.clear();

        // These strings become the row views' tags and are what highlightItem compares; their
        // order sets the index used by every list below.
        tags.add("1");
        tags.add("3");
        tags.add("2");
        tags.add("5");
        tags.add("6");
        tags.add("7");
        tags.add("47");

        normalIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_book_default));
        normalIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_magazine_default));
        normalIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_comic_default));
        normalIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_listen_default));
        normalIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_paper_default));
        normalIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_image_default));
        normalIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_physical_default));

        selectedIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_book_selected));
        selectedIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_magazine_selected));
        selectedIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_comic_selected));
        selectedIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_listen_selected));
        selectedIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_paper_selected));
        selectedIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_image_selected));
        selectedIcons.add(Integer.valueOf(R.drawable.channel_navigation_item_physical_selected));

        layoutIds.add(Integer.valueOf(R.id.channel_navigation_item_book_layout));
        layoutIds.add(Integer.valueOf(R.id.channel_navigation_item_magazine_layout));
        layoutIds.add(Integer.valueOf(R.id.channel_navigation_item_comic_layout));
        layoutIds.add(Integer.valueOf(R.id.channel_navigation_item_listen_layout));
        layoutIds.add(Integer.valueOf(R.id.channel_navigation_item_paper_layout));
        layoutIds.add(Integer.valueOf(R.id.channel_navigation_item_image_layout));
        layoutIds.add(Integer.valueOf(R.id.channel_navigation_item_physical_layout));

        imageViewIds.add(Integer.valueOf(R.id.channel_navigation_item_book_imageview));
        imageViewIds.add(Integer.valueOf(R.id.channel_navigation_item_magazine_imageview));
        imageViewIds.add(Integer.valueOf(R.id.channel_navigation_item_comic_imageview));
        imageViewIds.add(Integer.valueOf(R.id.channel_navigation_item_listen_imageview));
        imageViewIds.add(Integer.valueOf(R.id.channel_navigation_item_paper_imageview));
        imageViewIds.add(Integer.valueOf(R.id.channel_navigation_item_image_imageview));
        imageViewIds.add(Integer.valueOf(R.id.channel_navigation_item_physical_imageview));

        arrowIconIds.add(Integer.valueOf(R.id.channel_navigation_item_book_arrow_icon));
        arrowIconIds.add(Integer.valueOf(R.id.channel_navigation_item_magazine_arrow_icon));
        arrowIconIds.add(Integer.valueOf(R.id.channel_navigation_item_comic_arrow_icon));
        arrowIconIds.add(Integer.valueOf(R.id.channel_navigation_item_listen_arrow_icon));
        arrowIconIds.add(Integer.valueOf(R.id.channel_navigation_item_paper_arrow_icon));
        arrowIconIds.add(Integer.valueOf(R.id.channel_navigation_item_image_arrow_icon));
        arrowIconIds.add(Integer.valueOf(R.id.channel_navigation_item_physical_arrow_icon));

        // A new filter is built on each call; only broadcasts carrying this exact action string
        // reach the receiver.
        intentFilter = new IntentFilter();
        intentFilter.addAction("USER_INDENTITY_SWITCH_ACTION");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Empties all nine lists, after which highlightItem changes only the my-space button, and
     * unregisters the receiver; a second call makes unregisterReceiver throw
     * IllegalArgumentException because the receiver is no longer registered.
     */
    public void release()
    {
        tags.clear();
        normalIcons.clear();
        selectedIcons.clear();
        layoutIds.clear();
        imageViewIds.clear();
        arrowIconIds.clear();

        itemLayouts.clear();
        itemImageViews.clear();
        itemArrowIcons.clear();

        context.unregisterReceiver(receiver);
    }

    private void initViews()
    {
        ImageView imageView;

        itemLayouts.clear();
        itemImageViews.clear();
        itemArrowIcons.clear();

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout's own root parameters, so they are set
        // explicitly to fill this view.
        contentView = inflater.inflate(R.layout.channel_navigation_view, null);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.FILL_PARENT));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        View sideMaskView = new View(context);
        sideMaskView.setLayoutParams(layoutParams);
        sideMaskView.setBackgroundResource(R.drawable.channel_navigation_side_mask);
        // The mask is added after the content, so it is drawn above it. contentView must be
        // attached before the findViewById calls below can reach its children.
        addView(contentView);
        addView(sideMaskView);

        infoTextView = (TextView)findViewById(R.id.channel_navigation_item_info_textview);
        // updateInfoText writes to infoTextView, so it can only run after this lookup.
        updateInfoText();

        myspaceImageView = (ImageView)findViewById(R.id.channel_navigation_item_myspace_imageview);
        myspaceImageView.setTag("CHANNEL_TAG_MYSPACE");
        myspaceImageView.setOnClickListener(clickListener);

        settingImageView = (ImageView)findViewById(R.id.channel_navigation_item_setting_imageview);
        settingImageView.setTag("CHANNEL_TAG_SETTING");
        settingImageView.setOnClickListener(clickListener);
        searchImageView = (ImageView)findViewById(R.id.channel_navigation_item_search_imageview);
        searchImageView.setTag("CHANNEL_TAG_SEARCH");
        searchImageView.setOnClickListener(clickListener);
        recentImageView = (ImageView)findViewById(R.id.channel_navigation_item_recent_imageview);
        recentImageView.setTag("CHANNEL_TAG_RECENTREAD");
        recentImageView.setOnClickListener(clickListener);

        // Each row's tag is the channel tag string, the same value highlightItem compares, and its
        // views are stored at the same index as the tag.
        for (int i = 0; i < tags.size(); i++) {
            View layout = findViewById(((Integer)layoutIds.get(i)).intValue());
            layout.setTag(tags.get(i));
            layout.setOnClickListener(clickListener);
            imageView = (ImageView)findViewById(((Integer)imageViewIds.get(i)).intValue());
            ImageView arrowIcon = (ImageView)findViewById(((Integer)arrowIconIds.get(i))
                .intValue());
            itemLayouts.add(layout);
            itemImageViews.add(imageView);
            itemArrowIcons.add(arrowIcon);
        }
    }

    /**
     * The tag is stored even for setting, search and recent-reading tags, which highlightItem
     * ignores, so updateNormalBackgrounds can return a tag that is not highlighted.
     */
    public void setSelectedTag(String tag)
    {
        this.selectedTag = tag;
        highlightItem(tag);
    }

    /**
     * Builds the prefix plus one suffix. Offline gives the default suffix; online on a mobile
     * network gives the phone number; online on any other network gives the visitor text. If the
     * encoded number starts with "8", getPhoneNumber() is URL-decoded as UTF-8 instead, so "%2B"
     * becomes "+". Otherwise the encoded number is shown as is, and a null number leaves only the
     * prefix.
     */
    final void updateInfoText()
    {
        String phoneInfo = null;

        StringBuilder infoTextBuilder = new StringBuilder(context.getResources().getString(
            R.string.channel_navigation_item_info_prefix));
        if (!ReaderPreferences2.isOffline()) {
            if (CM_Utility.isMobileNetwork()) {
                phoneInfo = CM_Utility.getEncodedPhoneNumber();
                if (phoneInfo != null) {
                    if (phoneInfo.startsWith("8")) {
                        try {
                            infoTextBuilder.append(URLDecoder.decode(CM_Utility.getPhoneNumber(),
                                "UTF-8"));
                        }
                        catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        infoTextBuilder.append(phoneInfo);
                    }
                }
            }
            else {
                infoTextBuilder.append(context.getString(R.string.toast_visitor));
            }
        }
        else {
            infoTextBuilder.append(context
                .getString(R.string.channel_navigation_item_info_suffix_default));
        }
        infoTextView.setText(infoTextBuilder.toString());
    }

    /**
     * Returns the tag stored by setSelectedTag and changes no background; null before the first
     * call.
     */
    @Override
    public String updateNormalBackgrounds()
    {
        return selectedTag;
    }

}
