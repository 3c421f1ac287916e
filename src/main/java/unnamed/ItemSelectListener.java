package unnamed;

/**
 * Event handler interface for item selection events.
 */
public interface ItemSelectListener {

	/**
	 * Event handler for item selection events.
	 * 
	 * @param entry
	 *            MenuEntry selected
	 * @param builder
	 *            MenuBuilder in use
	 */
	void onItemSelected(MenuEntry entry, MenuBuilder builder);

}
