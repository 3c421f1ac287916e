/*
 * A FrameLayout that keeps a reference to its ComicReader alongside the context passed to the
 * FrameLayout constructor.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

class ReaderOverlayLayout extends FrameLayout{

	final ComicReader reader;
	ReaderOverlayLayout(ComicReader reader, Context context){
		super(context);
		this.reader = reader;
	}
	final void onChildSelected(View v, int position)
	{
	     
    }

}
