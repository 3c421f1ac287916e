/*
 * Shows each list entry as one line of text and reads the entries as CharSequence. The row's tag
 * is the text view itself, so recycled rows skip findViewById. itemText is a scratch field that
 * every getView call overwrites, and it holds no per-row state.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class TextListAdapter2 extends BaseAdapter {

	// 本列表的上下文环境，因为有些组件会用到上下文环境，故必须保留一个引用
	private Context context;
	// 布局渲染器，专门把某个组件对应的xml布局文件渲染出来
	private LayoutInflater inflater;
	// 传入的列表元数据
	private ArrayList items;
	private TextView itemText;

	public TextListAdapter2(Context context, ArrayList chapters) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = chapters;
	}

	// 此方法决定列表中的item的个数，此处实现的是最简单的，即items的个数
	@Override
	public int getCount() {
		return items.size();

	}

	// 这个方法描述由这个适配器提供的指定位置的数据项
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	// 这个方法应该在你的适配器中实现，对于你所持有的数据，如果有主键什么的可以在这里返回
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 这个方法是回答“怎么显示”这个问题的最重要的方法，这个方法由适配器调用，适配器把每个列表项的信息告诉AdapterView
	// 之后，AdapterView就会调用此方法填充每一个Item，然后显示出来
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.text_list_item2, null);
			itemText = (TextView) convertView
					.findViewById(R.id.text_list_item);
			convertView.setTag(itemText);
		} else {
			itemText = (TextView) convertView.getTag();
		}

		// Each item must be a CharSequence, or this cast throws.
		CharSequence text = (CharSequence) items.get(position);
		itemText.setText(text);
		convertView.setBackgroundResource(R.drawable.list_item_bg);
		// Rows are made non-focusable so that they don't take focus from the list.
		convertView.setFocusable(false);

		return convertView;
	}

}
