/*
 * Supplies the rows of a comment list. Each loaded Comment in items becomes a bound row. While
 * fewer comments are loaded than CommentMain.totalRecordCount, one extra "more" row may follow
 * them. getCount decides whether that extra row is counted, and getView builds it only when
 * position equals items.size(). Row widgets get click listeners that open the author page, open
 * the comment detail screen, or do nothing, and all of them read the same items list by position.
 * Display text, colors and sender masking come from CommentMain.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.txcf.model.Comment;

import java.util.ArrayList;

class CommentAdapter extends BaseAdapter {
    /**
     * Shared with the click listeners, which index it by row position and cast each entry to
     * Comment.
     */
    ArrayList items;
    final CommentMain commentMain;
    protected Context context;
    protected LayoutInflater inflater;

    /**
     * The int parameters are ignored, and the list is stored as passed rather than copied.
     */
    public CommentAdapter(CommentMain commentMain,Context context,ArrayList items,int unused,int pageIndex)
    {
        super();
        this.commentMain = commentMain;
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        this.items = items;
    }

    public int getCount()
    {
        // Example: with 20 of 35 comments loaded and the last loaded comment's order not 1, the
        // count is 21, the extra slot being the "more" row. If that last comment has order 1, the
        // count stays 20.
        if(items.size() < commentMain.totalRecordCount && ((Comment)items.get(items.size() - 1)).getOrder() != 1)
            return items.size() + 1;
        else
            return items.size();
    }

    public Object getItem(int position)
    {
        Object item;
        // Returns null instead of throwing when no list is set.
        if(items != null)
            item = items.get(position);
        else
            item = null;
        return item;
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so ids follow row order and are not tied to a comment.
        return position;
    }

    /**
     * Row position == items.size() is the "more" row; every other position binds its comment.
     */
    public View getView(int position, View view, ViewGroup parent)
    {
        View itemView;
        // the last row is a "more" entry while not all comments are loaded
        if(position == items.size() && items.size() < commentMain.totalRecordCount)
        {
            LinearLayout moreRow = (LinearLayout)inflater.inflate(R.layout.bookmark_item_more, parent, false);
            ((TextView)moreRow.findViewById(R.id.more)).setText(R.string.more_content);
            // The "more" tag lets a later call recognise this view when it comes back for
            // recycling.
            moreRow.setTag("more");
            itemView = moreRow;
        } else
        {
            // A fresh comment layout is inflated when there is nothing to recycle or the recycled
            // view is the "more" row; otherwise the passed view is reused. In every case a new
            // holder is filled from findViewById below.
            if(view == null)
            {
                new CommentViewHolder(this);
                view = inflater.inflate(R.layout.new_commentvalue, null);
            } else
            if((view.getTag() instanceof String) && ((String)view.getTag()).equals("more"))
            {
                new CommentViewHolder(this);
                view = inflater.inflate(R.layout.new_commentvalue, null);
            } else
            {
                CommentViewHolder recycledHolder = (CommentViewHolder)view.getTag();
            }
            CommentViewHolder holder = new CommentViewHolder(this);
            holder.fromUserView = (TextView)view.findViewById(R.id.from_user);
            holder.timeView = (TextView)view.findViewById(R.id.time);
            holder.contentView = (TextView)view.findViewById(R.id.commentmain_content);
            holder.flowerIconView = (TextView)view.findViewById(R.id.commentmain_flower_icon);
            holder.flowerValueView = (TextView)view.findViewById(R.id.commentmain_flower_value);
            holder.eggIconView = (TextView)view.findViewById(R.id.commentmain_egg_icon);
            holder.eggValueView = (TextView)view.findViewById(R.id.commentmain_egg_value);
            holder.floorNumberView = (TextView)view.findViewById(R.id.floor_number);
            holder.topIcon = (ImageView)view.findViewById(R.id.image01);
            holder.creamIcon = (ImageView)view.findViewById(R.id.image02);
            // Replaces whatever tag the view had before, including a "more" tag.
            view.setTag(holder);
            holder.contentView.setText(((Comment)items.get(position)).getContent());
            holder.flowerIconView.setText(commentMain.getString(R.string.agree));
            holder.flowerValueView.setText(commentMain.getString(R.string.open_brace)
                    + String.valueOf(((Comment)items.get(position)).getFlowerValue()) + commentMain.getString(R.string.close_brace));
            holder.eggIconView.setText(commentMain.getString(R.string.disagree));
            holder.eggValueView.setText(commentMain.getString(R.string.open_brace)
                    + String.valueOf(((Comment)items.get(position)).getEggValue()) + commentMain.getString(R.string.close_brace));
            if(((Comment)items.get(position)).getAuthorName() != null && !((Comment)items.get(position)).getAuthorName().equals(""))
            {
                holder.fromUserView.setText(((Comment)items.get(position)).getAuthorName());
                holder.fromUserView.setTextColor(commentMain.getResources().getColor(R.color.visitor_login_block_text_color));
                holder.fromUserView.setBackgroundDrawable(commentMain.getResources().getDrawable(R.drawable.text_link_background));
                if(((Comment)items.get(position)).getAuthorId() != null && !((Comment)items.get(position)).getAuthorId().equals(""))
                    holder.fromUserView.setOnClickListener(new AuthorClickListener(this, position));
            } else
            {
                // Without an author name, the sender is maskPhone(fromUser), swapped for the
                // nickname when the masked text starts with "8". Setting a do-nothing listener
                // replaces any author listener left on a recycled row.
                String maskedSender = commentMain.maskPhone(String.valueOf(((Comment)items.get(position)).getFromUser()));
                String sender = maskedSender.startsWith("8") ? String.valueOf(((Comment)items.get(position)).getNickName()) : maskedSender;
                holder.fromUserView.setText(sender);
                holder.fromUserView.setTextColor(commentMain.getResources().getColor(R.color.List_Text_Small));
                holder.fromUserView.setBackgroundColor(0);
                holder.fromUserView.setOnClickListener(new EmptyClickListener2(this));
            }
            // Keeps the first 10 characters of the time text, so substring needs at least 10
            // characters there.
            holder.timeView.setText(String.valueOf(((Comment)items.get(position)).getTime()).substring(0, 10));
            // Example: order 5 gives "5" followed by the comment_floorNumber string.
            holder.floorNumberView.setText((new StringBuilder()).append(((Comment)items.get(position)).getOrder()).append(commentMain.getString(R.string.comment_floorNumber)).toString());
            // Both icons are hidden first so recycled rows do not keep stale badges.
            holder.topIcon.setVisibility(View.GONE);
            holder.creamIcon.setVisibility(View.GONE);
            // Top only shows the top icon; top and cream show both icons. Cream only shows the
            // cream image in the topIcon slot, while creamIcon stays hidden.
            if(((Comment)items.get(position)).getTop())
            {
                holder.topIcon.setVisibility(View.VISIBLE);
                holder.topIcon.setImageResource(R.drawable.cmcc_reader_icon_top);
                if(((Comment)items.get(position)).getCream())
                {
                    holder.creamIcon.setVisibility(View.VISIBLE);
                    holder.creamIcon.setImageResource(R.drawable.cmcc_reader_icon_cream);
                }
            } else
            if(((Comment)items.get(position)).getCream())
            {
                holder.topIcon.setVisibility(View.VISIBLE);
                holder.topIcon.setImageResource(R.drawable.cmcc_reader_icon_cream);
            }
            // Each bind attaches a new listener that carries this row's position.
            view.setOnClickListener(new CommentItemClickListener(this, position));
            view.setBackgroundResource(R.drawable.list_item_bg);
            itemView = view;
        }
        return itemView;
    }
}
