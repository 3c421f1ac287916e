/*
 * A RelativeLayout that keeps a reference to its BookReader and can put a child view on a software
 * layer.
 */
package com.renvilia.reader.txcf.book;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 阅读器布局
 */
class BookReaderLayout extends RelativeLayout
{

	final BookReader reader;

	BookReaderLayout(BookReader _reader, Context context)
	{
		super(context);
		reader = _reader;
	}

    final void applyLayerType(View view, int layerType)
    {
        // Any layer type other than software is ignored.
        if(layerType == View.LAYER_TYPE_SOFTWARE)
        {
        	view.setLayerType(layerType, null);
        }
    }

}
