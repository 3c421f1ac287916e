/*
 * Holds one list row's data: title text, new-badge flag and book id.
 */
package com.renvilia.reader.myspace;

class SerialItem {
	public String title;
	public boolean isNew;
	public String bookId;
}
