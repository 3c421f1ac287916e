/*
 * Feeds a list view with book entries from BlockItemInfo items. While fewer items are loaded than
 * the owning BreedInfoIntroduce screen's totalCount, it appends one extra "more" row. For each
 * book row, getView inflates or reuses a view and stores a BreedIntroduceViewHolder as the view's
 * tag. It then binds name, description, rating and cover, and attaches a listener that opens the
 * book. Cover images come from an AsyncDrawableLoader, and the URL is kept as the image view's tag
 * so BreedIntroduceImageCallback can find the matching view when a download finishes.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

final class BreedIntroduceAdapter extends BaseAdapter
{
    public BreedIntroduceAdapter(BreedInfoIntroduce activity, Context context,
    		ArrayList<BlockItemInfo> items)
    {
        introduce = activity;
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is stored by reference, so later changes to that same list object are seen by
        // getCount, getView and the click listeners.
        mItems = items;
        mImageCache = new AsyncDrawableLoader();
    }

    final BreedInfoIntroduce introduce;

    private AsyncDrawableLoader mImageCache;

    protected LayoutInflater mInflater;

    protected Context mContext;

    protected ArrayList<BlockItemInfo> mItems;

    /**
     * Fills one row from the item at position. If contentMark is not a number, Float.valueOf
     * throws and the exception is printed. The cover image for that row is then left as it was.
     */
    private void bindItem(int position, BreedIntroduceViewHolder holder)
    {
        try
        {
            BlockItemInfo item = mItems.get(position);

            holder.labelText.setText(item.contentName);
            holder.dataText.setText(item.description);
            holder.ratingBar.setRating(Float.valueOf(item.contentMark));

            if (item.logoUrl != null)
            {
                String stringURL = item.logoUrl;
                // The view is tagged with its URL before the load starts, so a later callback can
                // locate this exact view through findViewWithTag. A reused row gets the new URL,
                // so a callback for its old URL no longer finds it.
                holder.iconView.setTag(stringURL);
                Drawable drawable = mImageCache.loadUrlDrawable(stringURL,
                        new BreedIntroduceImageCallback(this, stringURL));

                // When the loader returns no drawable right away, the default cover is shown; the
                // callback passed above may set the image later.
                if (drawable == null)
                {
                    holder.iconView
                            .setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
                }
                else
                {
                    holder.iconView.setImageDrawable(drawable);
                }
            }
            else
            {
                // Clearing the tag keeps a pending callback for a previous URL from matching this
                // recycled view.
                holder.iconView.setTag(null);
                holder.iconView
                        .setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount()
    {
        // Reserves one extra slot for the "more" row while not all items are loaded. With 20 items
        // and totalCount 45 the count is 21; with 45 of 45 it is 45.
        int count = (mItems.size() < introduce.totalCount) ? mItems
                .size() + 1 : mItems.size();
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The slot right after the last item becomes the "more" row. It is inflated fresh each
        // time and tagged with the string "more", so the reuse check below can tell it apart from
        // a book row.
        if (position == mItems.size()
                && mItems.size() < introduce.totalCount)
        {
            Logger.logInfo("zc", "position =" + position + ", mItems.size()"
                    + mItems.size() + ", mTotalCount="
                    + introduce.totalCount);

            LinearLayout moreLayout = (LinearLayout) mInflater.inflate(
                    R.layout.bookmark_item_more, parent, false);
            moreLayout.getLayoutParams().height = (int) mContext
                    .getResources().getDimension(
                            R.dimen.ListItem_height_layout);
            TextView moreText = (TextView) moreLayout.findViewById(R.id.more);
            moreText.setText(R.string.more_content);
            moreLayout.setTag("more");
            return moreLayout;
        }

        BreedIntroduceViewHolder holder;

        // A "more" row carries a String tag rather than a holder, so it cannot be reused as a book
        // row. A fresh row is inflated instead of casting that tag.
        if (convertView == null
                || (convertView != null
                        && convertView.getTag() instanceof String && ((String) convertView
                        .getTag()).equals("more")))
        {
            holder = new BreedIntroduceViewHolder(this);
            convertView = mInflater.inflate(
                    R.layout.cover_name_synopsis_block_item, parent, false);

            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.cover_name_synopsis_block_item_icon);
            holder.labelText = (TextView) convertView
                    .findViewById(R.id.cover_name_synopsis_block_item_label);
            holder.dataText = (TextView) convertView
                    .findViewById(R.id.cover_name_synopsis_block_item_data);
            holder.iconShadowView = (ImageView) convertView
                    .findViewById(R.id.cover_name_synopsis_block_item_icon_shadow);
            holder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.cover_name_synopsis_block_item_rightimage_ratingbar);
        }
        else
        {
            holder = (BreedIntroduceViewHolder) convertView.getTag();
        }
        // The tag is set on both paths so a newly inflated row keeps its holder for later reuse.
        convertView.setTag(holder);
        bindItem(position, holder);
        convertView.setFocusable(false);
        // A new listener is attached on every bind, so a reused row opens the book at its current
        // position rather than the one it was first built for.
        convertView
                .setOnClickListener(new BreedIntroduceBookOpenListener(this,
                        position));
        return convertView;
    }
}
