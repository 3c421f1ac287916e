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

/**
 * Lists comments for CommentMain and, while fewer than its totalRecordCount are loaded, adds one
 * trailing "more" row.
 */
class CommentAdapter extends BaseAdapter {
    ArrayList items;
    final CommentMain commentMain;
    protected Context context;
    protected LayoutInflater inflater;

    public CommentAdapter(CommentMain commentmain,Context context,ArrayList arraylist,int i,int i1)
    {
        super();
        this.commentMain = commentmain;
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        items = arraylist;
    }

    public int getCount()
    {
        // The extra row appears only when the last loaded comment is not floor 1; an empty list
        // throws here, because index -1 is read.
        if(items.size() < commentMain.totalRecordCount && ((Comment)items.get(items.size() - 1)).getOrder() != 1)
            return items.size() + 1;
        else
            return items.size();
    }

    public Object getItem(int i)
    {
        Object item;
        if(items != null)
            item = items.get(i);
        else
            item = null;
        return item;
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    /**
     * Row i == items.size() is the "more" row; every other index binds the comment at i.
     */
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        View itemView;
        // the last row is a "more" entry while not all comments are loaded
        if(i == items.size() && items.size() < commentMain.totalRecordCount)
        {
            LinearLayout linearlayout = (LinearLayout)inflater.inflate(R.layout.bookmark_item_more, viewgroup, false);
            ((TextView)linearlayout.findViewById(R.id.more)).setText(R.string.more_content);
            // The "more" tag tells a recycled view apart from a comment row, so it is never reused
            // as one.
            linearlayout.setTag("more");
            itemView = linearlayout;
        } else
        {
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
                CommentViewHolder commentviewholder = (CommentViewHolder)view.getTag();
            }
            // A new holder is built and the views are looked up again on every bind, whatever the
            // recycled tag held.
            CommentViewHolder commentviewholder1 = new CommentViewHolder(this);
            commentviewholder1.fromUserView = (TextView)view.findViewById(R.id.from_user);
            commentviewholder1.timeView = (TextView)view.findViewById(R.id.time);
            commentviewholder1.contentView = (TextView)view.findViewById(R.id.commentmain_content);
            commentviewholder1.flowerIconView = (TextView)view.findViewById(R.id.commentmain_flower_icon);
            commentviewholder1.flowerValueView = (TextView)view.findViewById(R.id.commentmain_flower_value);
            commentviewholder1.eggIconView = (TextView)view.findViewById(R.id.commentmain_egg_icon);
            commentviewholder1.eggValueView = (TextView)view.findViewById(R.id.commentmain_egg_value);
            commentviewholder1.floorNumberView = (TextView)view.findViewById(R.id.floor_number);
            commentviewholder1.topIcon = (ImageView)view.findViewById(R.id.image01);
            commentviewholder1.creamIcon = (ImageView)view.findViewById(R.id.image02);
            view.setTag(commentviewholder1);
            commentviewholder1.contentView.setText(((Comment)items.get(i)).getContent());
            commentviewholder1.flowerIconView.setText(commentMain.getString(R.string.agree));
            commentviewholder1.flowerValueView.setText(commentMain.getString(R.string.open_brace)
                    + String.valueOf(((Comment)items.get(i)).getFlowerValue()) + commentMain.getString(R.string.close_brace));
            commentviewholder1.eggIconView.setText(commentMain.getString(R.string.disagree));
            commentviewholder1.eggValueView.setText(commentMain.getString(R.string.open_brace)
                    + String.valueOf(((Comment)items.get(i)).getEggValue()) + commentMain.getString(R.string.close_brace));
            // A non-empty author name shows as a link; it only opens the author page when an
            // author id is also present.
            if(((Comment)items.get(i)).getAuthorName() != null && !((Comment)items.get(i)).getAuthorName().equals(""))
            {
                commentviewholder1.fromUserView.setText(((Comment)items.get(i)).getAuthorName());
                commentviewholder1.fromUserView.setTextColor(commentMain.getResources().getColor(R.color.visitor_login_block_text_color));
                commentviewholder1.fromUserView.setBackgroundDrawable(commentMain.getResources().getDrawable(R.drawable.text_link_background));
                if(((Comment)items.get(i)).getAuthorId() != null && !((Comment)items.get(i)).getAuthorId().equals(""))
                    commentviewholder1.fromUserView.setOnClickListener(new AuthorClickListener(this, i));
            } else
            {
                // Otherwise the masked sender is shown, or the nickname when the masked value
                // starts with "8".
                String s = commentMain.maskPhone(String.valueOf(((Comment)items.get(i)).getFromUser()));
                String s1 = s.startsWith("8") ? String.valueOf(((Comment)items.get(i)).getNickName()) : s;
                commentviewholder1.fromUserView.setText(s1);
                commentviewholder1.fromUserView.setTextColor(commentMain.getResources().getColor(R.color.List_Text_Small));
                commentviewholder1.fromUserView.setBackgroundColor(0);
                // A no-op listener replaces any author listener left on a recycled view.
                commentviewholder1.fromUserView.setOnClickListener(new EmptyClickListener2(this));
            }
            // Only the first 10 characters of the time are shown; a shorter time string throws.
            commentviewholder1.timeView.setText(String.valueOf(((Comment)items.get(i)).getTime()).substring(0, 10));
            commentviewholder1.floorNumberView.setText((new StringBuilder()).append(((Comment)items.get(i)).getOrder()).append(commentMain.getString(R.string.comment_floorNumber)).toString());
            // Both icons are hidden first so recycled rows do not keep stale badges; 8 is GONE and
            // 0 is VISIBLE.
            commentviewholder1.topIcon.setVisibility(View.GONE);
            commentviewholder1.creamIcon.setVisibility(View.GONE);
            if(((Comment)items.get(i)).getTop())
            {
                commentviewholder1.topIcon.setVisibility(View.VISIBLE);
                commentviewholder1.topIcon.setImageResource(R.drawable.cmcc_reader_icon_top);
                if(((Comment)items.get(i)).getCream())
                {
                    commentviewholder1.creamIcon.setVisibility(View.VISIBLE);
                    commentviewholder1.creamIcon.setImageResource(R.drawable.cmcc_reader_icon_cream);
                }
            } else
            if(((Comment)items.get(i)).getCream())
            {
                commentviewholder1.topIcon.setVisibility(View.VISIBLE);
                commentviewholder1.topIcon.setImageResource(R.drawable.cmcc_reader_icon_cream);
            }
            view.setOnClickListener(new CommentItemClickListener(this, i));
            view.setBackgroundResource(R.drawable.list_item_bg);
            itemView = view;
        }
        return itemView;
    }
}
