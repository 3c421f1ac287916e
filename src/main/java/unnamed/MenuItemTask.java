/*
 * Runs on the host Handler to add one entry to the Menu using the builder's next id and the
 * entry's order and title, then links a click handler to the item and stores the item in the
 * entry.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuItem;

class MenuItemTask implements Runnable {

    final MenuBuilder builder;
	final android.view.Menu menu;
	final MenuEntry entry;

	MenuItemTask(MenuBuilder builder, android.view.Menu menu, MenuEntry entry) {
		this.builder = builder;
		this.menu = menu;
		this.entry = entry;
	}

	public void run() {
		int id = builder.nextId++;
		MenuItem item = menu.add(Menu.NONE, id, entry.getOrder(), entry.getTitle());
		item.setOnMenuItemClickListener(new MenuItemClickHandler(builder, entry));
		entry.setItem(item);
		if (entry.getKind() == 1) {
		}
	}
}
