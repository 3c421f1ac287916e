package com.renvilia.reader.txcf.book;

/* 默认菜单项枚举*/
public enum BottomToolItem {
/**
 * Items sent by the bottom toolbar click listeners.
 */
FONT_INCREASE, ///increase font size
FONT_DECREASE, ///decrease font size
NIGHT_MODE, ///setup night mode
LIGHT_UP, ///lightness adjust:up
LIGHT_DOWN; ///lightness adjust:down
}
