package com.renvilia.reader.txcf.common;

/**
 * 颜色改变监听器
 */
public interface OnColorChangeListener {
	/**
	 * 当字体颜色值改变时
	 * @param color 颜色值
	 */
	public void onColorOneChanged(int color);
	/**
	 * 当背景颜色改变时
	 * @param color 颜色值
	 */
	public void onColorTwoChanged(int color);
}
