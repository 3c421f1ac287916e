/*
 * Holds the single TextView of a text row, kept as its tag.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class TextItemHolder {
   final TextListAdapter owner;

   public TextView text;

   TextItemHolder(TextListAdapter owner) {
      this.owner = owner;
   }
}
