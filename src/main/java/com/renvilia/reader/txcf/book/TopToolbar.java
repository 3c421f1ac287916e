/*
 * Top bar of the reader with bookmark, table of contents, menu and auto-play buttons. When
 * inflation finishes, bindViews finds the four buttons and gives each its own click listener
 * object built with this bar. The package-visible listener field is not assigned in this class.
 */
package com.renvilia.reader.txcf.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renvilia.reader.myspace.R;

/**
 * 顶部工具条
 */
public class TopToolbar extends RelativeLayout
{

	// 书签控制按钮
	private ImageButton bookmarkButton;
	// 目录控制按钮
	private ImageButton chapterListButton;
	// 阅读器设置按钮
	private ImageButton menuButton;
	// 自动播放按钮
	private ImageButton autoPlayButton;

	ToolbarListener listener;

	/**
	 * 构造新阅读器的顶部工具条
	 * 
	 * @param context
	 * @param attrs
	 */
	public TopToolbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	/**
	 * 查找控件
	 */
	private void bindViews()
	{
		// 1. 查找书签按键
		this.bookmarkButton = (ImageButton) this.findViewById(R.id.top_toolbar_bookmark);
		// 2. 查找目录
		this.chapterListButton = (ImageButton) this.findViewById(R.id.top_toolbar_chapter_list);
		// 3.查找设置
		this.menuButton = (ImageButton) this.findViewById(R.id.top_toolbar_menu);
		// 4、查找自动播放
		this.autoPlayButton = (ImageButton) this.findViewById(R.id.top_toolbar_auto_play);

		/* 为每个图标设置事件响应 */
		// 1. 书签按键 开始绑定书签
		this.bookmarkButton.setOnClickListener(new BookMarkClickListener(this));

		// 2. 目录
		this.chapterListButton.setOnClickListener(new TocClickListener(this));

		// 3.设置
		this.menuButton.setOnClickListener(new MenuClickListener(this));

		// 4 自动播放
		this.autoPlayButton.setOnClickListener(new AutoPlayClickListener(this));

	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Children exist only after inflation, so looking them up in the constructor would find
		// nothing.
		this.bindViews();
	}
}
