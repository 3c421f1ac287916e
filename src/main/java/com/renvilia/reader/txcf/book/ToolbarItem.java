package com.renvilia.reader.txcf.book;

/**
 * Controls on the top toolbar that a ToolbarListener can be told about.
 */
public enum ToolbarItem
{
  MENU, TOC, BOOK_MARK, AUTO_PLAY
}
