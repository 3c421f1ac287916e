/*
 * Each new store records itself in the static field; queryName returns null, store false and
 * remove 0 for any argument.
 */
package com.renvilia.reader.midlayer;

public class ContentStore {

	private static ContentStore instance;

	public ContentStore() {
		setInstance();
	}

	private void setInstance() {
		instance = this;
	}

	public String queryName(int request_id) {
		return null;
	}

	public boolean store(String res_name, int request_id) {
		return false;
	}

	public int remove(int request_id) {
		return 0;
	}
}
