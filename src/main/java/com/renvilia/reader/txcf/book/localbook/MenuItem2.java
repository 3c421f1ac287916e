/*
 * Actions a tool bar button can stand for; each button carries one as its tag.
 */
package com.renvilia.reader.txcf.book.localbook;

/**
 * 阅读工具栏的操作
 */
public enum MenuItem2 {
	CHAPTER_LIST, // 目录
	MENU, // 阅读器菜单
	AUTO_PLAY, // 自动播放
	PRE_CHAPTER, // 上一章
	NEXT_CHAPTER, // 下一章
	FONT_INCREASE,
	FONT_DECREASE,
	LIGHT_UP,
	LIGHT_DOWN,
	BACKGROUND_COLOR,
	BOOK_MARK // 收藏
}
