/*
 * Adapts BlockItemInfo objects to comic recommendation rows, each showing the item's title as
 * styled text in a fixed color. getView reuses a recycled row and its TextHolder. bindView reads
 * the holder back from the row's tag, so the tag must be set before binding.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class ComicRecommendAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;

	public ComicRecommendAdapter(Context context, ArrayList items) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	protected void bindView(View view, BlockItemInfo item) {
		TextHolder holder = (TextHolder) view.getTag();
		// The title is wrapped in html and body tags and parsed by Html.fromHtml, so any markup
		// inside the title is rendered rather than shown as text.
		holder.textView.setText(Html.fromHtml("<html>"+"<body>"+item.title+"</body>"+"</html>"));
		holder.textView.setTextColor(context.getResources().getColor(R.color.recomend_block_Color));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		TextHolder holder;
		if (view == null) {
			holder = new TextHolder();
			view = inflater.inflate(R.layout.comic_recommend_block_item, parent,
					false);
		} else {
			holder = (TextHolder) view.getTag();
		}

		BlockItemInfo item = (BlockItemInfo) items.get(position);
		// The text view is looked up on every call, even for a recycled row whose holder already
		// has it.
		holder.textView = (TextView) view
				.findViewById(R.id.comic_recommend_content_item);

		view.setTag(holder);

		bindView(view, item);
		return view;
	}
}
