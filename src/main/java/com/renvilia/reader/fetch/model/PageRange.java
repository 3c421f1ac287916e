/*
 * Offset, length and flags integers, all zero until set and unvalidated.
 */
package com.renvilia.reader.fetch.model;

public class PageRange
{
    public int offset;

	public int length;

	public int flags;
}
