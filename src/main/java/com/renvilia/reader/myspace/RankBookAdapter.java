package com.renvilia.reader.myspace;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.TextViewMultilineEllipse;
import com.renvilia.reader.txcf.model.BookDetail;
import com.renvilia.reader.txcf.model.OrderInfo4;

import java.util.ArrayList;

/**
 * Builds rank list rows. Three row layouts are chosen by owner.selectedType, so a type change
 * needs fresh rows. The two constructor ints are ignored.
 */
final class RankBookAdapter extends BaseAdapter {

    public RankBookAdapter(RankMainView rankmainview, Context context, ArrayList books, int i,
            int j) {
        super();
        owner = rankmainview;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // A null or empty list keeps the previous items. Because of this, the adapter never
        // shrinks to empty through setItems.
        if (books != null && books.size() > 0)
            items = books;
    }

    public void setItems(ArrayList books, int i, int j) {
        if (books != null && books.size() > 0)
            items = books;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Throws if items was never set to a non-empty list.
     */
    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int pos, View view, ViewGroup viewgroup) {
        View row;
        RankItemHolder rankitemholder;
        int width = owner.activity.getWindowManager().getDefaultDisplay().getWidth();
        int iconWidth = (int) context.getResources().getDimension(R.dimen.RankIcon_width);
        int charWidth = (int) context.getResources().getDimension(R.dimen.Rank_Big_Size);
        int marginRight = (int) context.getResources().getDimension(R.dimen.RankIcon_margin_Right);
        if (view == null) {
            // Only type "1" rows have commentLayout, and Classification rows have no catalog
            // views. Later code therefore null-checks the holder fields.
            rankitemholder = new RankItemHolder(owner);
            if (owner.selectedType.equalsIgnoreCase("Classification"))
                row = inflater.inflate(R.layout.rank_item, null);
            else if (owner.selectedType.equalsIgnoreCase("1")) {
                row = inflater.inflate(R.layout.rank_comment_item, null);
                rankitemholder.catalogIdText = (TextView) row.findViewById(R.id.rank_catalogID_value);
                rankitemholder.catalogLayout = (LinearLayout) row
                        .findViewById(R.id.rank_item_catalogID_layout);
                rankitemholder.commentLayout = (LinearLayout) row.findViewById(R.id.rank_comment_layout);
            } else {
                row = inflater.inflate(R.layout.rank_catalog_item, null);
                rankitemholder.catalogIdText = (TextView) row.findViewById(R.id.rank_catalogID_value);
                rankitemholder.catalogLayout = (LinearLayout) row
                        .findViewById(R.id.rank_item_catalogID_layout);
            }
            rankitemholder.icon = (ImageView) row.findViewById(R.id.rank_icon);
            rankitemholder.dataText = (TextView) row.findViewById(R.id.rank_item_data);
            rankitemholder.valueText = (TextView) row.findViewById(R.id.rank_item_value);
            row.setTag(rankitemholder);
        } else {
            row = view;
            rankitemholder = (RankItemHolder) view.getTag();
            // Recycled rows clear any leftover focus, pressed or selected state on the catalog
            // tag.
            if (rankitemholder != null && rankitemholder.catalogIdText != null) {
                rankitemholder.catalogIdText.setFocusable(false);
                rankitemholder.catalogIdText.setPressed(false);
                rankitemholder.catalogIdText.setSelected(false);
            }
        }
        // A new click listener is set on each bind, so the position always matches the current
        // row.
        row.setOnClickListener(new BookClickListener(this, pos));
        // The icon is looked up from owner.contentList, not items, so both lists must stay aligned
        // by position.
        if (owner.contentList != null && owner.contentList.get(pos) != null
                && ((BookDetail) owner.contentList.get(pos)).getLastUpdate() != null) {
            String iconPath = (new StringBuilder())
                    .append(CM_Utility.getImagesDir())
                    .append(CM_Utility
                            .getImageFileName(((BookDetail) owner.contentList.get(pos))
                                    .getLastUpdate())).toString();
            if (iconPath != null && Uri.parse(iconPath) != null)
                rankitemholder.icon.setImageURI(Uri.parse(iconPath));
            // If the cached image file is missing or cannot be decoded, the default book cover is
            // shown.
            if (rankitemholder.icon != null && rankitemholder.icon.getDrawable() == null) {
                rankitemholder.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
            }
        } else if (rankitemholder.icon != null)
            rankitemholder.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
        if (rankitemholder.dataText != null && items != null && items.size() > 0 && ((BookDetail) items.get(pos)).getCover() != null) {
            rankitemholder.dataText.setText(((BookDetail) items.get(pos)).getCover());
        }

        if (items != null && items.size() > 0 && ((BookDetail) items.get(pos)).getCategory() != null
                && ((BookDetail) items.get(pos)).getStatus() != null
                && rankitemholder.catalogIdText != null && rankitemholder.catalogLayout != null) {

            rankitemholder.catalogLayout.setVisibility(View.VISIBLE);
            // Shows only the first two characters of the status. A shorter status is shown
            // whole.
            String status = ((BookDetail) items.get(pos)).getStatus();
            rankitemholder.catalogIdText.setText(status.substring(0, Math.min(2, status.length())));
            rankitemholder.catalogIdText.setFocusable(false);
            rankitemholder.catalogIdText.setOnClickListener(new CatalogTagClickListener(this, pos));
        } else if (!owner.selectedType.equalsIgnoreCase("Classification")
                && rankitemholder.catalogLayout != null) {
            rankitemholder.catalogLayout.setVisibility(View.INVISIBLE);
        }

        if (items != null && items.size() > 0 && ((BookDetail) items.get(pos)).getIntro() != null
                && rankitemholder.valueText != null && rankitemholder.dataText != null) {
            rankitemholder.valueText.setVisibility(View.VISIBLE);
            rankitemholder.valueText.setText((new StringBuilder())
                    .append("(")
                    .append(((BookDetail) items.get(pos)).getIntro())
                    .append(owner.activity.getString(R.string.rcm_book_phonenum2))
                    .append(")")
                    .toString());
            // Leave room for the icon, margins and the value text
            rankitemholder.dataText.setMaxWidth(width - marginRight * 7 - iconWidth - ((BookDetail) items.get(pos)).getIntro().length() * charWidth);
        } else if (rankitemholder.valueText != null && rankitemholder.dataText != null) {
            rankitemholder.valueText.setVisibility(View.GONE);
            // Without a value text, the data text may use the full display width.
            rankitemholder.dataText.setPadding(0, 0, marginRight * 2, 0);
            rankitemholder.dataText.setMaxWidth(width);
        }
        // A recycled comment row has its old description removed so that the check below adds a
        // fresh one.
        if (owner.selectedType.equalsIgnoreCase("1") && rankitemholder.commentLayout != null
                && rankitemholder.commentLayout.getChildCount() > 0) {
            rankitemholder.commentLayout.removeViewAt(0);
        }
        // Only adds a view to an empty layout, which prevents stacked descriptions.
        if (items != null
                && items.size() > 0
                && ((BookDetail) items.get(pos)).getChapters() != null
                && ((BookDetail) items.get(pos)).getChapters().size() != 0
                && rankitemholder.commentLayout != null
                && rankitemholder.commentLayout.getChildCount() < 1) {
            rankitemholder.commentLayout.setVisibility(View.VISIBLE);
            // Each bind replaces owner.descriptionView, so it refers only to the most recently
            // bound row.
            owner.descriptionView = new TextViewMultilineEllipse(owner.activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
            owner.descriptionView.setLayoutParams(layoutParams);
            owner.descriptionView.setEllipsis("...");
            owner.descriptionView.setEllipsisMore("");
            owner.descriptionView.setMaxLines(2);
            owner.descriptionView.setTextColor(owner.getResources().getColor(
                    R.color.List_Text_Small));
            owner.descriptionView.setTextSizePx((int) context.getResources().getDimension(
                    R.dimen.Unite_TextSize_Small));
            owner.descriptionView.setPadding(0, 0, marginRight * 2, 0);
            // Show at most three entries, one per line
            if (((BookDetail) items.get(pos)).getChapters() != null
                    && ((BookDetail) items.get(pos)).getChapters().size() != 0) {
                if (((BookDetail) items.get(pos)).getChapters().size() == 1) {

                    // Lines are product name, passed through maskPhone, then a colon and the
                    // status. Only the first separator has two spaces.
                    owner.descriptionView
                            .setContent((new StringBuilder())
                                    .append(
                                            owner.maskPhone(((OrderInfo4) ((BookDetail) items.get(
                                                    pos)).getChapters().get(0)).getProductName()))
                                    .append(":  ")
                                    .append(
                                            ((OrderInfo4) ((BookDetail) items.get(pos))
                                                    .getChapters().get(0)).getStatus()).toString());
                } else if (((BookDetail) items.get(pos)).getChapters().size() == 2) {
                    owner.descriptionView
                            .setContent((new StringBuilder())
                                    .append(
                                            owner.maskPhone(((OrderInfo4) ((BookDetail) items.get(
                                                    pos)).getChapters().get(0)).getProductName()))
                                    .append(":  ")
                                    .append(
                                            ((OrderInfo4) ((BookDetail) items.get(pos))
                                                    .getChapters().get(0)).getStatus())
                                    .append("\n")
                                    .append(
                                            owner.maskPhone(((OrderInfo4) ((BookDetail) items.get(
                                                    pos)).getChapters().get(1)).getProductName()))
                                    .append(":")
                                    .append(
                                            ((OrderInfo4) ((BookDetail) items.get(pos))
                                                    .getChapters().get(1)).getStatus()).toString());
                } else {
                    // Any entries after the third are dropped.
                    owner.descriptionView
                            .setContent((new StringBuilder())
                                    .append(
                                            owner.maskPhone(((OrderInfo4) ((BookDetail) items.get(
                                                    pos)).getChapters().get(0)).getProductName()))
                                    .append(":  ")
                                    .append(
                                            ((OrderInfo4) ((BookDetail) items.get(pos))
                                                    .getChapters().get(0)).getStatus())
                                    .append("\n")
                                    .append(
                                            owner.maskPhone(((OrderInfo4) ((BookDetail) items.get(
                                                    pos)).getChapters().get(1)).getProductName()))
                                    .append(":")
                                    .append(
                                            ((OrderInfo4) ((BookDetail) items.get(pos))
                                                    .getChapters().get(1)).getStatus())
                                    .append("\n")
                                    .append(
                                            owner.maskPhone(((OrderInfo4) ((BookDetail) items.get(
                                                    pos)).getChapters().get(2)).getProductName()))
                                    .append(":")
                                    .append(
                                            ((OrderInfo4) ((BookDetail) items.get(pos))
                                                    .getChapters().get(2)).getStatus()).toString());
                }
                rankitemholder.commentLayout.addView(owner.descriptionView);
            }
        } else if (rankitemholder.commentLayout != null)
            rankitemholder.commentLayout.setVisibility(View.GONE);
        if (owner.imageHolders == null)
            owner.imageHolders = new ArrayList();
        // Every bind appends the holder, recycled or not, so this list grows with scrolling until
        // it is cleared elsewhere.
        owner.imageHolders.add(rankitemholder);
        row.setBackgroundResource(R.drawable.list_item_bg);
        return row;
    }

    protected LayoutInflater inflater;
    protected ArrayList items;
    final RankMainView owner;
    protected Context context;
}
