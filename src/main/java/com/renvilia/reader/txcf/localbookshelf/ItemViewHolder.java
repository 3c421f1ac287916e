/*
 * Caches one row's child views so that findViewById runs only when a row is first inflated.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	TextView fileName;

	TextView fileType;

	TextView fileSize;

	ImageView dirIcon;

	Button importButton;

	Button removeButton;
}
