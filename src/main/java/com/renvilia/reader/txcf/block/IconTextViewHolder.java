/*
 * Caches one icon-text row's child views so they are looked up only once.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class IconTextViewHolder {
	TextView text;
	ImageView icon;
	Button downloadButton;
}
