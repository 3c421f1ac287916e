package unnamed;

import android.view.MenuItem;

/**
 * Holds the data for one menu item; the item is filled in once the menu entry has been added.
 */
public class MenuEntry {

	/**
	 * Getter for property kind.
	 * 
	 * @return Value of property kind.
	 */
	public int getKind() {
		return this.kind;
	}

	/**
	 * Setter for property item.
	 * 
	 * @param item
	 *            New value of property item.
	 */
	public void setItem(MenuItem item) {
		this.item = item;
	}

	/**
	 * Getter for property title.
	 * 
	 * @return Value of property title.
	 */
	public java.lang.String getTitle() {
		return this.title;
	}

	/**
	 * Getter for property order.
	 * 
	 * @return Value of property order.
	 */
	public int getOrder() {
		return this.order;
	}

	private int kind;

	private int order;

	private String title;

	private MenuItem item;

}
