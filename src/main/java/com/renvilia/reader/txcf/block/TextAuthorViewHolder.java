/*
 * Author button and work title text of one TextAuthorAdapter row.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Button;
import android.widget.TextView;

/**
 * 文字作者列表项ViewHolder
 * 
 */
class TextAuthorViewHolder {
	public Button button;
	public TextView text;
	
}
