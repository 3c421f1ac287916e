/*
 * Holds one queued byte range together with the renderer state and page type to hand back when its
 * bytes arrive.
 */
package com.renvilia.reader.myspace;

class PageRequest {
	final MagazinePlayerView owner;
	public int offset;
	public int size;
	public int state;
	public int pageType;

	public PageRequest(MagazinePlayerView owner, int state, int pageType,
			int offset, int size) {
		this.owner = owner;
		this.state = state;
		this.pageType = pageType;
		this.offset = offset;
		this.size = size;
	}
}
