package com.renvilia.reader.myspace;

import android.widget.TextView;

/**
 * Caches the text view of one HotWordsAdapter row, which bindTextItem reads back from the row's
 * tag.
 */
class TextItemHolder {
	final HotWordsAdapter adapter;
	
	public TextView textView;
	
	TextItemHolder(HotWordsAdapter adapter) {
		this.adapter = adapter;
	}
}
