/*
 * Public mutable record of a page's number, label, width and height.
 */
package unnamed;

public class PageInfo {

	public int number = 0;

	public String label = null;

	public int width = 0;

	public int height = 0;

}
