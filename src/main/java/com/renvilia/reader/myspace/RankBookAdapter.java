/*
 * Supplies the rows of the rank list. Each row's layout is chosen from owner.selectedType when the
 * row is first inflated. getView then fills the icon, title, count, catalog tag and up to three
 * comment lines, and wires BookClickListener on the row and CatalogTagClickListener on the tag.
 * Row text comes from the adapter's items, while the icon and click target come from
 * owner.contentList, both indexed by the same position. Every bound holder is appended to
 * owner.imageHolders.
 */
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

final class RankBookAdapter extends BaseAdapter {

    /**
     * The two int parameters are unused. A null or empty list leaves items null, which getCount
     * reports as 0.
     */
    public RankBookAdapter(RankMainView mainView, Context context, ArrayList books, int i,
            int j) {
        super();
        owner = mainView;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        if (books != null && books.size() > 0)
            items = books;
    }

    /**
     * Replaces items only with a non-empty list. Passing null or an empty list keeps the previous
     * rows, so the list cannot be emptied through this method.
     */
    public void setItems(ArrayList books, int i, int j) {
        if (books != null && books.size() > 0)
            items = books;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Throws NullPointerException while items is null; getCount returns 0 in that state.
     */
    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Builds or recycles one row. Sizes are read from resources on every call: width is the
     * display width, and iconWidth, charWidth and marginRight feed the title width below.
     */
    public View getView(int pos, View view, ViewGroup parent) {
        View row;
        RankItemHolder holder;
        int width = owner.activity.getWindowManager().getDefaultDisplay().getWidth();
        int iconWidth = (int) context.getResources().getDimension(R.dimen.RankIcon_width);
        int charWidth = (int) context.getResources().getDimension(R.dimen.Rank_Big_Size);
        int marginRight = (int) context.getResources().getDimension(R.dimen.RankIcon_margin_Right);
        // "Classification" uses rank_item, which has no catalog or comment views. "1" uses
        // rank_comment_item, with the catalog tag and comment area. Any other type uses
        // rank_catalog_item, with only the catalog tag. A recycled view keeps the layout it was
        // inflated with, even if selectedType has since changed.
        if (view == null) {
            holder = new RankItemHolder(owner);
            if (owner.selectedType.equalsIgnoreCase("Classification"))
                row = inflater.inflate(R.layout.rank_item, null);
            else if (owner.selectedType.equalsIgnoreCase("1")) {
                row = inflater.inflate(R.layout.rank_comment_item, null);
                holder.catalogIdText = (TextView) row.findViewById(R.id.rank_catalogID_value);
                holder.catalogLayout = (LinearLayout) row
                        .findViewById(R.id.rank_item_catalogID_layout);
                holder.commentLayout = (LinearLayout) row.findViewById(R.id.rank_comment_layout);
            } else {
                row = inflater.inflate(R.layout.rank_catalog_item, null);
                holder.catalogIdText = (TextView) row.findViewById(R.id.rank_catalogID_value);
                holder.catalogLayout = (LinearLayout) row
                        .findViewById(R.id.rank_item_catalogID_layout);
            }
            holder.icon = (ImageView) row.findViewById(R.id.rank_icon);
            holder.dataText = (TextView) row.findViewById(R.id.rank_item_data);
            holder.valueText = (TextView) row.findViewById(R.id.rank_item_value);
            // The holder is stored as the row's tag so a recycled view can skip findViewById.
            row.setTag(holder);
        } else {
            row = view;
            holder = (RankItemHolder) view.getTag();
            // Clears the focused, pressed and selected state the catalog tag may carry from the
            // row's previous use.
            if (holder != null && holder.catalogIdText != null) {
                holder.catalogIdText.setFocusable(false);
                holder.catalogIdText.setPressed(false);
                holder.catalogIdText.setSelected(false);
            }
        }
        // A new listener is attached on every bind so a recycled row opens the book at its current
        // position.
        row.setOnClickListener(new BookClickListener(this, pos));
        // The icon path is the images directory plus a file name derived from the entry's
        // lastUpdate value. If nothing loads, or there is no entry or value, the default book
        // cover is shown.
        if (owner.contentList != null && owner.contentList.get(pos) != null
                && ((BookDetail) owner.contentList.get(pos)).getLastUpdate() != null) {
            String iconPath = (new StringBuilder())
                    .append(CM_Utility.getImagesDir())
                    .append(CM_Utility
                            .getImageFileName(((BookDetail) owner.contentList.get(pos))
                                    .getLastUpdate())).toString();
            if (iconPath != null && Uri.parse(iconPath) != null)
                holder.icon.setImageURI(Uri.parse(iconPath));
            if (holder.icon != null && holder.icon.getDrawable() == null) {
                holder.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
            }
        } else if (holder.icon != null)
            holder.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
        // The title comes from the item's cover field. When that is null, setText is skipped and a
        // recycled row keeps its previous text.
        if (holder.dataText != null && items != null && items.size() > 0 && ((BookDetail) items.get(pos)).getCover() != null) {
            holder.dataText.setText(((BookDetail) items.get(pos)).getCover());
        }

        if (items != null && items.size() > 0 && ((BookDetail) items.get(pos)).getCategory() != null
                && ((BookDetail) items.get(pos)).getStatus() != null
                && holder.catalogIdText != null && holder.catalogLayout != null) {

            // The tag appears only when category and status are both present and the layout has
            // tag views. Otherwise, rows of other types hide it with INVISIBLE, which keeps its
            // space.
            holder.catalogLayout.setVisibility(View.VISIBLE);
            // Shows only the first two characters of the status. A shorter status is shown
            // whole.
            String status = ((BookDetail) items.get(pos)).getStatus();
            // For example, "Romance" shows "Ro", and "A" shows "A".
            holder.catalogIdText.setText(status.substring(0, Math.min(2, status.length())));
            holder.catalogIdText.setFocusable(false);
            // The tag gets its own click listener, so a tap on it opens the catalog page rather
            // than the book.
            holder.catalogIdText.setOnClickListener(new CatalogTagClickListener(this, pos));
        } else if (!owner.selectedType.equalsIgnoreCase("Classification")
                && holder.catalogLayout != null) {
            holder.catalogLayout.setVisibility(View.INVISIBLE);
        }

        // With an intro, the count is shown in parentheses with a fixed suffix string. The title
        // width then loses seven right margins, the icon and one charWidth per intro character.
        // For example, width 480, marginRight 5, iconWidth 60, charWidth 20 and intro "123" give
        // 480 - 35 - 60 - 60 = 325.
        if (items != null && items.size() > 0 && ((BookDetail) items.get(pos)).getIntro() != null
                && holder.valueText != null && holder.dataText != null) {
            holder.valueText.setVisibility(View.VISIBLE);
            holder.valueText.setText((new StringBuilder())
                    .append("(")
                    .append(((BookDetail) items.get(pos)).getIntro())
                    .append(owner.activity.getString(R.string.rcm_book_phonenum2))
                    .append(")")
                    .toString());
            // Leave room for the icon, margins and the value text
            holder.dataText.setMaxWidth(width - marginRight * 7 - iconWidth - ((BookDetail) items.get(pos)).getIntro().length() * charWidth);
        } else if (holder.valueText != null && holder.dataText != null) {
            // Without an intro, the count is removed from the layout, and the title gets two
            // margins of right padding and may use the full display width.
            holder.valueText.setVisibility(View.GONE);
            holder.dataText.setPadding(0, 0, marginRight * 2, 0);
            holder.dataText.setMaxWidth(width);
        }
        // On type "1" rows, the first child of the comment area is removed, so the child-count
        // check below can add a fresh description.
        if (owner.selectedType.equalsIgnoreCase("1") && holder.commentLayout != null
                && holder.commentLayout.getChildCount() > 0) {
            holder.commentLayout.removeViewAt(0);
        }
        // A description is built only when the item has chapter entries and the comment area is
        // empty. Each entry becomes a masked product name, a colon and its status.
        if (items != null
                && items.size() > 0
                && ((BookDetail) items.get(pos)).getChapters() != null
                && ((BookDetail) items.get(pos)).getChapters().size() != 0
                && holder.commentLayout != null
                && holder.commentLayout.getChildCount() < 1) {
            holder.commentLayout.setVisibility(View.VISIBLE);
            // Each bind that builds a description overwrites owner.descriptionView with the new
            // view.
            owner.descriptionView = new TextViewMultilineEllipse(owner.activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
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
                // The first entry is followed by a colon and two spaces, and later entries by a
                // bare colon. With four or more entries, those past index 2 are not shown.
                if (((BookDetail) items.get(pos)).getChapters().size() == 1) {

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
                holder.commentLayout.addView(owner.descriptionView);
            }
        } else if (holder.commentLayout != null)
            holder.commentLayout.setVisibility(View.GONE);
        // The list is created on first use. Holders are appended on every bind, recycled or not,
        // so the same holder can appear many times.
        if (owner.imageHolders == null)
            owner.imageHolders = new ArrayList();
        owner.imageHolders.add(holder);
        row.setBackgroundResource(R.drawable.list_item_bg);
        return row;
    }

    protected LayoutInflater inflater;
    protected ArrayList items;
    final RankMainView owner;
    protected Context context;
}
