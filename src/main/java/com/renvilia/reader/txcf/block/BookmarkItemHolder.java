/*
 * Row holder for BookmarkListAdapter; bindView reads it from the row tag and writes the title into
 * label.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class BookmarkItemHolder
{
    BookmarkItemHolder(BookmarkListAdapter bookmarkadapter)
    {
    	madapter = bookmarkadapter;
    }

    public TextView label;
    final BookmarkListAdapter madapter;
};
