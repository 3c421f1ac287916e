/*
 * Labelled span given by start and end integers, with no ordering enforced.
 */
package com.renvilia.reader.fetch.model;

public class ContentRange
{
    public String label;

	public int start;

	public int end;
}
