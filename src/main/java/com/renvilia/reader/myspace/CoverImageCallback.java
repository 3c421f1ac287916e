/*
 * Sets a loaded cover on the row whose ImageView still carries this url as its tag; a row since
 * rebound to another book no longer matches and is skipped.
 */
package com.renvilia.reader.myspace;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class CoverImageCallback implements DrawableLoadListener{
	final RecentReadAdapter owner;
	final String url;
	CoverImageCallback(RecentReadAdapter owner,String url){this.owner=owner;this.url=url;}
	@Override
	public void onDrawableLoaded(Drawable d, String url) {
		ImageView imageView = (ImageView) owner.owner.listView.findViewWithTag(this.url);
		if(imageView!=null){
			imageView.setImageDrawable(d);
		}
	}	
}
