/*
 * Shows one cover block with an image, label and detail text, and opens BSView through
 * BsBlockClickListener when its inner layout is tapped. setupViews runs in the constructor and
 * expects container to already hold the bs_block layout that initHeader inflates. A shadow bitmap
 * and a default cover bitmap are decoded from raw resources and set as view backgrounds, with the
 * cover URL shown as the image over them. release recycles both bitmaps and drops the view
 * references.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

/**
 * 单项封面Block，点击进入BSView
 */
public class BsBlock extends BaseBlock{
	String blockIdTag;
	private String iconUrl;
	private String label;
	private String detail;
	private ImageView iconView;
	private ImageView iconShadowView;
	private TextView labelView;
	private TextView detailView;
	private Bitmap shadowBitmap;
	private Bitmap defaultBitmap;
	private int defaultLines = 3;
	
	public BsBlock(Context context,String title,boolean hideTitle,String token,int isBlockId,
			String iconUrl,String label,String detail,String blockId){
		// token is handed to the base block as its fourth argument.
		super(context, title, hideTitle,token);
		this.iconUrl = iconUrl;
		this.label = label;
		this.detail = detail;
		this.blockIdTag = blockId;
    	setupViews();
	}
	
	@Override
	protected void initHeader()
    {
		container = (LinearLayout) inflater.inflate(R.layout.bs_block, null);
    }
	
	@Override
	public void onMoreClicked()
    {
		
	}
	
	public void setupViews()
    {
		iconView = (ImageView)container.findViewById(R.id.bs_block_icon);
		iconShadowView = (ImageView)container.findViewById(R.id.bs_block_icon_shadow);
		labelView =  (TextView)container.findViewById(R.id.bs_block_label);
		detailView =  (TextView)container.findViewById(R.id.bs_block_detail);
		
		// This local RelativeLayout shadows the container field, hence this.container for the
		// lookup; only this inner layout gets the click listener.
		RelativeLayout container = (RelativeLayout)this.container.findViewById(R.id.bs_block_Relativelayout);
		shadowBitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.item_bookmask_square));
		BitmapDrawable shadowDrawable = new BitmapDrawable(shadowBitmap);
		iconShadowView.setBackgroundDrawable(shadowDrawable);
		
		defaultBitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.cmcc_bookshelf_defaultbook));
		BitmapDrawable iconDrawable = new BitmapDrawable(defaultBitmap);
		iconView.setBackgroundDrawable(iconDrawable);
		// A null URL leaves just the default cover background; a null label or detail keeps the
		// layout's own text.
		if(iconUrl != null){
		    iconView.setImageURI(Uri.parse(iconUrl));
		}
		if(label != null){
			labelView.setText(label);
		}
		if(detail != null){
	        detailView.setText(detail);
		}
		container.setOnClickListener(new BsBlockClickListener(this));
	}
	
	@Override
	public void onRefresh()
    {
		// Re-applies the same URI; does nothing when iconUrl is null.
		if(iconUrl != null){
		    iconView.setImageURI(Uri.parse(iconUrl));		    
		}
	}
	
	@Override
	public void release(){
		super.release();
		iconView = null;
		iconShadowView = null;
		labelView = null;
		// The isRecycled check lets a repeated release skip bitmaps already recycled.
		if(shadowBitmap != null && !shadowBitmap.isRecycled()){
			shadowBitmap.recycle();
			shadowBitmap = null;
		}
		if(defaultBitmap != null && !defaultBitmap.isRecycled()){
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
	}
}
