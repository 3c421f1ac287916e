/*
 * Holds the one label view of a row built by AuthorIntroduceAdapter.
 */
package com.renvilia.reader.myspace;

import android.widget.TextView;

class TextHolder {
	public TextView label;
	final AuthorIntroduceAdapter parent;
TextHolder(AuthorIntroduceAdapter p){parent=p;};
}
