/*
 * Page position, total, dimensions and array of PageEntry objects.
 */
package com.renvilia.reader.fetch.model;

public class PageIndex
{
    public int index;

    public int total;

    public int width;

    public int height;

    public PageEntry pages[];
}
