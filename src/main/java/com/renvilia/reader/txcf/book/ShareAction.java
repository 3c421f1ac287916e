package com.renvilia.reader.txcf.book;

/**
 * The two actions a share toolbar can report: sharing and taking a note.
 */
public enum ShareAction
{
  SHARE, NOTE
}
