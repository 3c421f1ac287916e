/*
 * Posts each stored MenuEntry to the host's Android Menu as a MenuItemTask on the host's Handler;
 * those tasks advance nextId, so item ids follow the posting order.
 */
package unnamed;

import android.view.Menu;

import java.util.Vector;

public abstract class MenuBuilder {

	protected ItemSelectListener listener;

	private java.util.Vector entries = new java.util.Vector();
	int nextId;

	private void postItem(MenuEntry entry, VibratorHelper helper) {

        android.view.Menu menu = helper.getHost().getMenu();
		// When the host has no menu, the entry is skipped rather than queued.
		if (menu != null) {
			MenuItemTask task = new MenuItemTask(this, menu,entry);
			helper.getHost().getHandler().post(task);
		}
    }

	/**
	 * Posts all menu entries to the host's menu.
	 *
	 * @param helper helper class instance
	 */
	public void populate(VibratorHelper helper) {
		for (MenuEntry entry : (Vector<MenuEntry>) entries) {
			postItem(entry, helper);
		}
	}
}
