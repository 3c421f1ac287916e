/*
 * Holds a single TextView reference in one public field.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class TextHolder {
	public TextView textView;
}
