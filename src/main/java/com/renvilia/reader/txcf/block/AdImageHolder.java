package com.renvilia.reader.txcf.block;

import android.widget.ImageView;

/**
 * Links a slide's ImageView to its load state.
 */
class AdImageHolder {
    public ImageView imageView;
    // 0 while the placeholder is shown, 1 once the real image is set
    public int loadState;
	final AdBlock owner;
	
	AdImageHolder(AdBlock advertBlock) {
		this.owner = advertBlock;
	}
}
