/*
 * Holds one list row's image and three text views, filled by BlockItemAdapter3 and freed by
 * PapeClassifyListBlock.release.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;
import android.widget.TextView;

class BlockItemHolder3 {

	final PapeClassifyListBlock block;
	
	BlockItemHolder3(PapeClassifyListBlock block) {
		super();
		this.block = block;
	}


	public ImageView imageView;

	
	public TextView labelView;

	
	public TextView dataView;

	
	public TextView countView;

}
