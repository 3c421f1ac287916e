/*
 * Holds the label and book-count views of one category row; ClassifyColumnAdapter.getView sets
 * them and its bindView fills them.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class ClassifyViewHolder2
{
	final ClassifyColumnAdapter owner;
	ClassifyViewHolder2(ClassifyColumnAdapter owner)
    {
        this.owner = owner;
    }

    public TextView label;
	public TextView bookCount;	
}
