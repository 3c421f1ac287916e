/*
 * Public mutable record of a media item's kind, index, offset, size, names, title, cache flag and
 * entries.
 */
package unnamed;

import java.util.Vector;

public class MediaInfo {

	public int kind = 0;

	public int index = 0;

	public int offset = 0;

	public int size = 0;

	public String name = null;

	public String path = null;

	public boolean rectsCached = false;

	public String title = null;


	public Vector entries;
}
