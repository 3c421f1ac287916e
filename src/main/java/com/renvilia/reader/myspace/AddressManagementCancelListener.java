/*
 * Cancel hook for AddressManagement: marks the owner busy, then closes the screen unless a reload
 * is pending.
 */
package com.renvilia.reader.myspace;

class AddressManagementCancelListener implements DialogCancelListener {

	final AddressManagement owner;

	AddressManagementCancelListener(AddressManagement aManagement) {
		owner = aManagement;
	}

	@Override
	public void cancel() {
		owner.busy = true;
		if (!owner.pendingReload) {
			owner.finish();
		}
	}

}
