/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.renvilia.reader.myspace.mnpaper;

public interface PaperMarker
{
}
