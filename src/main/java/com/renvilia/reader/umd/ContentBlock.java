/*
 * Immutable pair of a file position and a byte length that marks one stored content chunk.
 */
package com.renvilia.reader.umd;

public class ContentBlock {

	private long offset;
	private long length;
	
	public ContentBlock(long offset, long length) {
		this.offset = offset;
		this.length = length;
	}
	
	public long getOffset() {
		return offset;
	}
	
	public long getLength() {
		return length;
	}
}
