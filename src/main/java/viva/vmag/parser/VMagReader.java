/*
 * Reads magazine bytes by range as an array or stream, or reads the whole content as a stream.
 */
package viva.vmag.parser;

import java.io.InputStream;

public interface VMagReader {
	public byte[] getBytes(int offset, int size);

	public InputStream getInputStream();

	public InputStream getInputStream(int offset, int size);
}
