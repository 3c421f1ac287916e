package com.renvilia.reader.midlayer;

/**
 * Every method returns a fixed value: null, false or 0.
 */
public class ContentStore {

	private static ContentStore instance;

	public ContentStore() {
		setInstance();
	}

	private void setInstance() {
		// Each new instance replaces the static reference.
		instance = this;
	}

	public String queryName(int request_id) {
		String ret = null;
		return ret;
	}

	public boolean store(String res_name, int request_id) {
		boolean ret = false;
		return ret;
	}

	public int remove(int request_id) {
		int ret = 0;
		return ret;
	}
}
