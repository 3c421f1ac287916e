package com.renvilia.reader.txcf.block;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Block Item holder with speed up
 * 
 */
class BlockItemHolder2 {
	
	/**
	 * The owning block, kept so a holder can reach the block's context.
	 */
	final SingleListBlock2 block;
	
	BlockItemHolder2(SingleListBlock2 block)
	{
		this.block = block;
	}
	
	/**
	 * Block icon
	 */
	public ImageView icon;

	/**
	 * Block icon Shadow
	 */
	public ImageView iconShadow;

	/**
	 * Block label
	 */
	public TextView label;
	
	/**
	 * content
	 */
	public TextView content;
	
	/**
	 * text label
	 */
	public TextView titleLabel;
	
	/**
	 * layout
	 */
	public RelativeLayout layout;	
	
	/**
	 * text layout
	 */
	public LinearLayout textLayout;
}
