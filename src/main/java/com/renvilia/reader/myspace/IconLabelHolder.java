/*
 * Caches a row's icon and label views for IconLabelAdapter.
 */
package com.renvilia.reader.myspace;

import android.widget.ImageView;
import android.widget.TextView;

class IconLabelHolder {
	public ImageView icon;
	public TextView label;
}
