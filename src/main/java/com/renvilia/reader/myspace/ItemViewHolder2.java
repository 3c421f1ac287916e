/*
 * Keeps a row's title TextView in the row tag for bindText.
 */
package com.renvilia.reader.myspace;

import android.widget.TextView;

class ItemViewHolder2 {
	final ContentListAdapter adapter;
	public TextView textView;

	ItemViewHolder2( ContentListAdapter adapter ) {
		this.adapter=adapter;
	}
}
