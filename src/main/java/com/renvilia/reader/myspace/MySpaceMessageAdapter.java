/*
 * Adapts the message list to list rows, appending one extra "more" row while fewer items are held
 * than the activity's totalCount. getView chooses between that row and a message row, recycling
 * views through a holder stored in the view tag. bindView fills the holder, switching bold text
 * and the read or unread icon on each item's read flag. Icons are requested from
 * AsyncDrawableLoader, and MySpaceIconLoadCallback updates the row when an asynchronous load
 * finishes.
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
import android.widget.TextView;

import java.util.ArrayList;

final class MySpaceMessageAdapter extends BaseAdapter 
{
	final MessageView activity;

	protected ArrayList items;

	protected LayoutInflater inflater;

	protected Context context;

	private AsyncDrawableLoader imageCache;

	public MySpaceMessageAdapter(MessageView a, Context context, ArrayList items) 
	{
		activity = a;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		imageCache = new AsyncDrawableLoader();
	}


	/**
	 * Drops the inflater, context and loader, so the adapter must not render rows afterwards;
	 * getView or bindView would then throw NullPointerException.
	 */
	public void release()
	{//清除资源	
		inflater = null;
		context = null;
		imageCache = null;
	}
	
	protected void bindView(View view, final MySpaceMessageItem item, final int position)
	{
		MySpaceMessageViewHolder holder = (MySpaceMessageViewHolder) view.getTag();
		// A null or empty sender shows the localized system-sender string instead.
		if (item.sender != null && item.sender.length() != 0)
		{
			holder.name.setText(item.sender);
		}
		else
		{
			// 系统消息
			String systemSender = context.getString(R.string.system_message_sender);
			holder.name.setText(systemSender);
		}

		holder.profile.setText(item.data);
		holder.time.setText(item.time);
		// 根据是否已读区分不同的icon
		int res = 0;
        // Both branches set bold explicitly, because a recycled view keeps the paint state of the
        // row it showed before.
        if (!item.read)
        {
            res = R.drawable.cmcc_list_reader_setting_unread;
            holder.name.getPaint().setFakeBoldText(true);
            holder.profile.getPaint().setFakeBoldText(true);
            holder.time.getPaint().setFakeBoldText(true);
        }
        else
        {
            res = R.drawable.cmcc_list_reader_setting_read;
            holder.name.getPaint().setFakeBoldText(false);
            holder.profile.getPaint().setFakeBoldText(false);
            holder.time.getPaint().setFakeBoldText(false);
        }
        // The icon is tagged with the resource id because the async callback is given the same id
        // and looks the icon up by it.
        holder.icon.setTag(res);
        Drawable drawable = imageCache.loadResourceDrawableAsync(activity.mParent, res, new MySpaceIconLoadCallback(this, res));
		// When the loader returns null, the resource is set directly, so a recycled icon is never
		// left showing another row's image.
		if (drawable == null) 
		{
           holder.icon.setImageResource(res);
		} 
		else 
		{
			holder.icon.setImageDrawable(drawable);
		}
		
	}

	@Override
	public int getCount() {
		// For example, 20 items with a totalCount of 35 give 21 rows, while 35 items give 35 rows.
		return (items.size() < activity.totalCount) ? (items.size() + 1) : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Calling getItem on the "more" position would throw IndexOutOfBoundsException, since that
		// row has no backing item.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// 已经是最后一个，并且还有数据
		if (position == items.size() && items.size() < activity.totalCount)
		{
			// The "more" row is inflated fresh each time and tagged with the string "more" so that
			// later recycling can tell it apart.
			view = (LinearLayout) inflater.inflate(R.layout.bookmark_item_more, parent, false);
			((TextView) view.findViewById(R.id.more)).setText(R.string.more_content);
			view.setTag("more");
		}
		else
		{
			MySpaceMessageItem item = (MySpaceMessageItem) items.get(position);
			MySpaceMessageViewHolder holder;
			// 初始化时
			if (convertView == null)
			{
				holder = new MySpaceMessageViewHolder(this);
				view = inflater.inflate(R.layout.myspace_message_item, parent, false);
			}
			// 复用的是"更多"项
			else if (convertView.getTag() instanceof String && ((String) convertView.getTag()).equals("more"))
			{
				// A recycled "more" view carries a String tag rather than a holder, so it cannot
				// be reused as a message row and a new one is inflated.
				holder = new MySpaceMessageViewHolder(this);
				view = inflater.inflate(R.layout.myspace_message_item, parent, false);
			}
			else
			{
				view = convertView;
				holder = (MySpaceMessageViewHolder) view.getTag();
			}
			// Children are looked up again even for recycled views, so the holder always points at
			// this view's own widgets.
			holder.icon = (ImageView) view.findViewById(R.id.message_icon);
			holder.name = (TextView) view.findViewById(R.id.person_name);
			holder.profile = (TextView) view.findViewById(R.id.message_profile);
			holder.time = (TextView) view.findViewById(R.id.message_time);
			
			view.setTag(holder);
			bindView(view, item, position);
		}
		return view;
	}
}
