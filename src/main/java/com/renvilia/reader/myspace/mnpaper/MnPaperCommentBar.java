/*
 * A RelativeLayout that wraps a bottom bar and exposes click hooks for its comment text and share
 * icon. Child views are looked up by id in the constructors and again in onFinishInflate, because
 * children from an XML layout exist only once inflation finishes. The two setters must be called
 * after that lookup has found the views.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

public class MnPaperCommentBar extends RelativeLayout {
	
	private RelativeLayout bottomBar;
	private TextView commentView;
	private ImageView shareView;
	
	private Context context;

	public MnPaperCommentBar(Context context) {
		super(context);
		this.context = context;
		findViews();
	}

	public MnPaperCommentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		findViews();
	}
	/**
	 * This constructor stores no context and does no lookup, so the views come only from
	 * onFinishInflate.
	 */
	public MnPaperCommentBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void findViews(){
		bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
		commentView = (TextView) findViewById(R.id.comment);
		shareView = (ImageView) findViewById(R.id.share);
	}
	
	/**
	 * This call throws NullPointerException if commentView has not been found yet. The same holds
	 * for shareView in setShareClickListener.
	 */
	public void setCommentClickListener(OnClickListener listener){
		commentView.setOnClickListener(listener);
	}
	
	public void setShareClickListener(OnClickListener listener){
		shareView.setOnClickListener(listener);
	}
	
	@Override 
	protected void onFinishInflate(){
		super.onFinishInflate();
		
		// This runs after XML children are attached, so the findViewById calls can succeed here
		// even when the constructor-time lookup found nothing.
		findViews();
	}

}
