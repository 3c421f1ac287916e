/*
 * Adapts IndexCallback so that each index change makes the owning PageLayout2 refresh its page.
 */
package unnamed;

class PageIndexListener implements IndexCallback {
	final PageLayout2 owner;

	PageIndexListener(PageLayout2 owner) {
		this.owner = owner;
	}

	@Override
	public void onIndex(int index) {
		this.owner.refreshPage(index);

	}
}
