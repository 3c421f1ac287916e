/*
 * Serves byte ranges from an in-memory array; the stream methods return null.
 */
package viva.vmag.parser;

import java.io.InputStream;

public class ByteArrayReader implements VMagReader {
	private static final String TAG = ByteArrayReader.class.getName();
	private byte[] mData;

	public ByteArrayReader(byte[] data) {
		this.mData = data;
	}

	@Override
	public InputStream getInputStream() {
		return null;
	}

	@Override
	public byte[] getBytes(int offset, int size) {

		byte[] arrData = null;
		// Returns null for a null array, a size of 0 or less, or a range past the end: length 100
		// allows offset 90 with size 10, but not size 11.
		if (mData != null && size > 0 && (size + offset) <= mData.length) {
			arrData = new byte[size];
			System.arraycopy(mData, offset, arrData, 0, size);
		}
		return arrData;
	}

	@Override
	public InputStream getInputStream(int offset, int size) {
		return null;
	}

}
