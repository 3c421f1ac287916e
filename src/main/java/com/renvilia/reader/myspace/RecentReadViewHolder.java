/*
 * Caches the child views of one recently-read row so a recycled row can be rebound without looking
 * them up again.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RecentReadViewHolder {
	final RecentReadAdapter owner;
	RecentReadViewHolder(RecentReadAdapter owner){this.owner=owner;}
	public View container;
	public TextView label;
	public TextView data;
	public ImageView icon;
	public ImageView newIcon;
	public ImageView listenBookIcon;
}
