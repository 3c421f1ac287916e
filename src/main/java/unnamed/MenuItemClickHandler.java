/*
 * Forwards a menu click to the builder's listener, which is read at click time; true reports the
 * click as handled, and false leaves it to the platform's default handling.
 */
package unnamed;

import android.view.MenuItem;

class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {

    final MenuBuilder builder;
	private MenuEntry entry;

	public MenuItemClickHandler(MenuBuilder builder, MenuEntry _entry) {
		this.builder = builder;
		entry = _entry;
	}

	public boolean onMenuItemClick(MenuItem item) {

		if(builder.listener != null) {
			builder.listener.onItemSelected(entry, builder);
            return true;
		}
		else
        {
            return false;
        }

    }

}
