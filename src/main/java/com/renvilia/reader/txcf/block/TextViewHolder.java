/*
 * Caches the single title view of a text list row for TextListAdapter3.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class TextViewHolder
{		
	public TextView title;
}
