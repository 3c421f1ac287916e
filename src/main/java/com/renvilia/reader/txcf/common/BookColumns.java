/*
 * Projection for queries on the download table; code reads the columns by position, so the order
 * must not change.
 */
package com.renvilia.reader.txcf.common;

/**
 * Columns of the download table in the order that the readers of its cursors index them: the
 * table's own order up to fascicle_name (22), then mime_type (23).
 */
public class BookColumns {

	public static final String[] projection = { "_id", "name", "type", "size", "uri", "content_id",
			"content_name", "download_time", "path", "send_url", "download_size", "image_path",
			"charge_mode", "content_type", "chapter_id", "speed", "image_uri", "chapter_name", "page",
			"desc", "initial", "fascicle_id", "fascicle_name", "mime_type" };

	/**
	 * The same array object as projection, so a change through one name shows through the other.
	 */
	public static final String[] PROJECTION = projection;
}
