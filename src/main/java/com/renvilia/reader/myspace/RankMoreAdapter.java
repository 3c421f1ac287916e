/*
 * Supplies the rows of the RankMore list: for each position, getView inflates or reuses a row,
 * picks one of three layouts from RankMore.leftValue, and fills an icon, a title, a subtitle, a
 * category badge and, on the comment layout, up to three comment lines. Icons are read from
 * RankMore's own items list while all text comes from this adapter's items list, so a position in
 * both lists must refer to the same book. Row clicks and badge clicks go to
 * RankMoreBookClickListener and RankMoreCatalogClickListener, which read back this adapter's
 * context, items and owning RankMore.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.TextViewMultilineEllipse;
import com.renvilia.reader.txcf.model.BookDetail;
import com.renvilia.reader.txcf.model.OrderInfo4;

import java.util.ArrayList;

final class RankMoreAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Raw list whose entries getView casts to BookDetail; it stays null until a non-empty list is
     * supplied.
     */
    protected ArrayList items;
    final RankMore rankMore;

    /**
     * A null or empty list leaves items null, so getCount reports 0 until setItems supplies rows.
     */
    public RankMoreAdapter(RankMore rankMore, Context context, ArrayList rankMoreBookItems, int width, int height) {
        this.rankMore = rankMore;
        if (context != null) {
            this.context = context;
        }
        // Looks up the inflater by its service name string, the same value that
        // Context.LAYOUT_INFLATER_SERVICE holds.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        if (rankMoreBookItems != null && rankMoreBookItems.size() > 0) {
            this.items = rankMoreBookItems;
        }
    }

    /**
     * Replaces the rows only with a non-empty list; passing null or an empty list keeps the
     * previous rows, so this cannot clear the list.
     */
    public void setItems(ArrayList rankMoreBookItems, int width, int height) {
        if (rankMoreBookItems != null && rankMoreBookItems.size() > 0) {
            this.items = rankMoreBookItems;
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // Reports zero for both a null and an empty list, so no rows are requested in either case.
        if (this.items != null && this.items.size() > 0) {
            return this.items.size();
        }
        return 0;
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // Callers pass positions below getCount(), which is 0 whenever items is null or empty.
        return this.items.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // Row ids are simply positions, so they shift whenever the list is replaced.
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View layoutView;
        // The context must be an Activity for this cast; width is the full display width in pixels
        // and bounds the title width further down.
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // Dimensions are read in pixels and truncated to int; countWidth is the width budgeted for
        // each character of the intro text in the subtitle.
        int iconWidth = (int) this.context.getResources().getDimension(R.dimen.RankIcon_width);
        int countWidth = (int) this.context.getResources().getDimension(R.dimen.Rank_Big_Size);
        int iconMargin = (int) this.context.getResources().getDimension(R.dimen.RankIcon_margin);
        RankMoreViewHolder viewHolder = null;
        // A fresh row takes its layout from leftValue: "Classification" uses rank_item with no
        // badge views, "1" uses rank_comment_item with badge and comment views, and anything else
        // uses rank_catalog_item with only the badge. Fields a layout lacks stay null, which is
        // why every later step checks them.
        if (convertView == null) {
            viewHolder = new RankMoreViewHolder(this);
            if (this.rankMore.leftValue.equalsIgnoreCase("Classification")) {
                layoutView = this.inflater.inflate(R.layout.rank_item, (ViewGroup) null);
            } else if (this.rankMore.leftValue.equalsIgnoreCase("1")) {
                layoutView = this.inflater.inflate(R.layout.rank_comment_item, (ViewGroup) null);
                viewHolder.catalogId = (TextView) layoutView.findViewById(R.id.rank_catalogID_value);
                viewHolder.catalogLayout = (LinearLayout) layoutView.findViewById(R.id.rank_item_catalogID_layout);
                viewHolder.commentLayout = (LinearLayout) layoutView.findViewById(R.id.rank_comment_layout);
            } else {
                layoutView = this.inflater.inflate(R.layout.rank_catalog_item, (ViewGroup) null);
                viewHolder.catalogId = (TextView) layoutView.findViewById(R.id.rank_catalogID_value);
                viewHolder.catalogLayout = (LinearLayout) layoutView.findViewById(R.id.rank_item_catalogID_layout);
            }
            viewHolder.icon = (ImageView) layoutView.findViewById(R.id.rank_icon);
            viewHolder.title = (TextView) layoutView.findViewById(R.id.rank_item_data);
            viewHolder.subtitle = (TextView) layoutView.findViewById(R.id.rank_item_value);
            // The holder is stored as the row's tag so that a recycled row reuses the looked-up
            // views without calling findViewById again.
            layoutView.setTag(viewHolder);
            convertView = layoutView;
        } else {
            viewHolder = (RankMoreViewHolder) convertView.getTag();
            // Clears focusability and the pressed and selected state on a reused badge before it
            // is bound to a new position.
            if (viewHolder != null && viewHolder.catalogId != null) {
                viewHolder.catalogId.setFocusable(false);
                viewHolder.catalogId.setPressed(false);
                viewHolder.catalogId.setSelected(false);
            }
        }
        // A new listener is attached on every bind because recycled rows move between positions
        // and each listener captures its position.
        convertView.setOnClickListener(new RankMoreBookClickListener(this, position));
        // The icon path joins the images directory with a file name derived from the book's
        // getLastUpdate() value, taken from RankMore.items at the same position.
        if (this.rankMore.items != null && this.rankMore.items.size() > 0 && viewHolder != null && viewHolder.icon != null && this.rankMore.items.get(position) != null && ((BookDetail) this.rankMore.items.get(position)).getLastUpdate() != null) {
            String url = CM_Utility.getImagesDir() + CM_Utility.getImageFileName(((BookDetail) this.rankMore.items.get(position)).getLastUpdate());
            if (url != null && Uri.parse(url) != null) {
                viewHolder.icon.setImageURI(Uri.parse(url));
            }
            // If loading the file produced no drawable, the default book cover is shown instead.
            if (viewHolder.icon.getDrawable() == null) {
                viewHolder.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
            }
        } else if (viewHolder != null && viewHolder.icon != null) {
            viewHolder.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
        }
        // The title shows the book's getCover() value; when that is null, a reused row keeps
        // whatever title it showed before.
        if (viewHolder != null && viewHolder.title != null && this.items != null && this.items.size() > 0 && this.items.get(position) != null && ((BookDetail) this.items.get(position)).getCover() != null) {
            viewHolder.title.setText(((BookDetail) this.items.get(position)).getCover());
        }
        // The badge text comes from getStatus(), and a click on the badge opens the category page
        // for this position.
        if (this.items != null && this.items.size() > 0 && this.items.get(position) != null && ((BookDetail) this.items.get(position)).getStatus() != null && viewHolder != null && viewHolder.catalogId != null && viewHolder.catalogLayout != null) {
            viewHolder.catalogLayout.setVisibility(View.VISIBLE);
            // Shows only the first two characters of the status; a shorter status is shown whole.
            String catalog = ((BookDetail) this.items.get(position)).getStatus();
            catalog = catalog.substring(0, Math.min(2, catalog.length()));
            viewHolder.catalogId.setText(catalog);
            viewHolder.catalogId.setFocusable(false);
            viewHolder.catalogId.setOnClickListener(new RankMoreCatalogClickListener(this, position));
        } else if (!this.rankMore.leftValue.equalsIgnoreCase("Classification") && viewHolder != null && viewHolder.catalogLayout != null) {
            // Without a status, the badge is made INVISIBLE, which keeps its space, except when
            // leftValue is "Classification".
            viewHolder.catalogLayout.setVisibility(View.INVISIBLE);
        }
        if (this.items != null && this.items.size() > 0 && this.items.get(position) != null && ((BookDetail) this.items.get(position)).getIntro() != null && viewHolder != null && viewHolder.subtitle != null && viewHolder.title != null) {
            viewHolder.subtitle.setVisibility(View.VISIBLE);
            // The subtitle shows the intro followed by the rcm_book_phonenum2 string, wrapped in
            // parentheses.
            viewHolder.subtitle.setText("(" + ((BookDetail) this.items.get(position)).getIntro() + this.rankMore.getString(R.string.rcm_book_phonenum2) + ")");
            // The title is limited to the width left after seven margins, the icon, and one
            // countWidth per intro character. For example, width 480, iconMargin 5, iconWidth 60
            // and a three-character intro with countWidth 12 give 480 - 35 - 60 - 36 = 349 pixels.
            int maxWidth = (((width - (iconMargin * 7)) - iconWidth) - (((BookDetail) this.items.get(position)).getIntro().length() * countWidth)) - 0;
            viewHolder.title.setMaxWidth(maxWidth);
        } else if (viewHolder != null && viewHolder.subtitle != null && viewHolder.title != null) {
            // With no intro, the subtitle is removed from the layout and the title may use the
            // full display width, with a right padding of two margins.
            viewHolder.subtitle.setVisibility(View.GONE);
            viewHolder.title.setPadding(0, 0, iconMargin * 2, 0);
            viewHolder.title.setMaxWidth(width);
        }
        // On the comment layout, the comment view added by an earlier bind is removed first, so
        // the next step always builds a fresh one.
        if (this.rankMore.leftValue.equalsIgnoreCase("1") && viewHolder != null && viewHolder.commentLayout != null && viewHolder.commentLayout.getChildCount() > 0) {
            viewHolder.commentLayout.removeViewAt(0);
        }
        // A new multi-line view is built only when the comment layout is empty. It is also stored
        // in RankMore.ellipsisText, so that shared field holds the view from the most recent bind.
        if (this.items != null && this.items.size() > 0 && viewHolder != null && viewHolder.commentLayout != null && viewHolder.commentLayout.getChildCount() < 1) {
            viewHolder.commentLayout.setVisibility(View.VISIBLE);
            this.rankMore.ellipsisText = new TextViewMultilineEllipse(this.context);
            this.rankMore.ellipsisText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.rankMore.ellipsisText.setEllipsisText("...");
            this.rankMore.ellipsisText.setTrailingText("");
            // Text is cut after two lines with "..." and no trailing text.
            this.rankMore.ellipsisText.setMaxLines(2);
            this.rankMore.ellipsisText.setTextColor(this.rankMore.getResources().getColor(R.color.List_Text_Small));
            this.rankMore.ellipsisText.setPaintTextSize((int) this.context.getResources().getDimension(R.dimen.Unite_TextSize_Small));
            this.rankMore.ellipsisText.setPadding(0, 0, iconMargin * 4, 0);
            // The content lists at most the first three chapters, one per line, each as a masked
            // product name, a colon and its status; with five chapters, only entries 0, 1 and 2
            // appear. With no chapters, the layout is made visible but left empty.
            if (this.items.get(position) != null && ((BookDetail) this.items.get(position)).getChapters() != null && ((BookDetail) this.items.get(position)).getChapters().size() > 0) {
                if (((BookDetail) this.items.get(position)).getChapters().size() == 1) {
                    this.rankMore.ellipsisText.setContent(this.rankMore.maskPhone(((OrderInfo4) ((BookDetail) this.items.get(position)).getChapters().get(0)).getProductName()) + ":  " + ((OrderInfo4) ((BookDetail) this.items.get(position)).getChapters().get(0)).getStatus());
                } else if (((BookDetail) this.items.get(position)).getChapters().size() == 2) {
                    this.rankMore.ellipsisText.setContent(this.rankMore.maskPhone(((OrderInfo4) ((BookDetail) this.items.get(position)).getChapters().get(0)).getProductName()) + ":  " + ((OrderInfo4) ((BookDetail) this.items.get(position)).getChapters().get(0)).getStatus() + "\n" + this.rankMore.maskPhone(((OrderInfo4) ((BookDetail) this.items.get(position)).getChapters().get(1)).getProductName()) + ":" + ((OrderInfo4) ((BookDetail) this.items.get(position)).getChapters().get(1)).getStatus());
                } else {
                    this.rankMore.ellipsisText.setContent(this.rankMore.maskPhone(((OrderInfo4) ((BookDetail) this.items.get(position)).getChapters().get(0)).getProductName()) + ":  " + ((OrderInfo4) ((BookDetail) this.items.get(position)).getChapters().get(0)).getStatus() + "\n" + this.rankMore.maskPhone(((OrderInfo4) ((BookDetail) this.items.get(position)).getChapters().get(1)).getProductName()) + ":" + ((OrderInfo4) ((BookDetail) this.items.get(position)).getChapters().get(1)).getStatus() + "\n" + this.rankMore.maskPhone(((OrderInfo4) ((BookDetail) this.items.get(position)).getChapters().get(2)).getProductName()) + ":" + ((OrderInfo4) ((BookDetail) this.items.get(position)).getChapters().get(2)).getStatus());
                }
                viewHolder.commentLayout.addView(this.rankMore.ellipsisText);
            }
        } else if (viewHolder != null && viewHolder.commentLayout != null) {
            viewHolder.commentLayout.setVisibility(View.GONE);
        }
        if (convertView != null) {
            convertView.setBackgroundResource(R.drawable.list_item_bg);
        }
        return convertView;
    }
}
