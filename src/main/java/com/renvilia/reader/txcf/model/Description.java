/*
 * Holds a single text string; HotwordsParser fills it from a hotwords response.
 */
package com.renvilia.reader.txcf.model;

public class Description {

	public Description() {

	}

	public String text;

}
