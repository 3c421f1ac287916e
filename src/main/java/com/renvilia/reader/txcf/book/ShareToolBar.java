/*
 * Small bar with a share button and a note button, each given a listener object built with this
 * bar when inflation finishes. dispatchAction forwards an action to the ShareActionListener set
 * through setListener, and drops the action when none is set. setPosition places the bar through
 * its margins, and setEnabledState greys the note button out.
 */
package com.renvilia.reader.txcf.book;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renvilia.reader.myspace.R;

public class ShareToolBar extends RelativeLayout
{
	
	//按钮
	private Button shareButton;
	private Button noteButton;
	//分享事件回调 
	private ShareActionListener shareListener;
	
	// 留言按钮是否可用
	boolean enabled = true;
	
	/**
	 * 创建分享工具条
	 * @param context
	 * @param attrs
	 */
	public ShareToolBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	private void bindViews(){
		// 查找到分享图标
		this.shareButton = (Button)this.findViewById(R.id.share_button);
		this.noteButton = (Button)this.findViewById(R.id.note_button);
		// 事件回调
		this.shareButton.setOnClickListener(new ShareToolBarShareClickListener(this));
		this.noteButton.setOnClickListener(new ShareToolBarNoteClickListener(this));
	}
	
	void dispatchAction(ShareAction action)
	{
		if(this.shareListener != null)
		{
			this.shareListener.onAction(action);
		}
	}

	/**
	 * 设置工具条的位置
	 * @param left
	 * @param top
	 */
	public void setPosition(float left,float top)
	{
		// The margins are written into the current params object, so the bar moves when layout
		// next runs. The parent's params must be RelativeLayout params.
		RelativeLayout.LayoutParams layoutParmas = (LayoutParams)this.getLayoutParams();
		layoutParmas.leftMargin =(int)left;
		layoutParmas.topMargin = (int)top;
	}
	/** 
	 * 设置工具条对象的显示状态
	 * @param visibility
	 */
	public void setToolbarVisibility(int visibility)
	{
		this.setVisibility(visibility);
	}
	/**
	 * 设置工具条的事件处理器
	 * @param listener
	 */
	public void setListener(ShareActionListener listener)
	{
		this.shareListener = listener;
	}
		
	/**
	 * 设置留言按钮的可用性
	 * 
	 * @param enabled
	 */
	public void setEnabledState(boolean enabled) {

		this.enabled = enabled;

		if (this.enabled) {
			this.noteButton.setTextColor(Color.BLACK);
			this.noteButton.setEnabled(true);
		} else {
			// Disabling also clears the pressed state so the button does not stay highlighted, and
			// turns its text gray.
			this.noteButton.setTextColor(this.getResources().getColor(R.color.Unite_Gray_Text));
			this.noteButton.setPressed(false);
			this.noteButton.setEnabled(false);
		}
	}

	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		this.bindViews();
	}
}
