/*
 * Reads unsigned integers from byte arrays; 24-bit values are little-endian, so bytes 01 02 03
 * give 0x030201.
 */
package unnamed;

public class ByteReader {

	public static int readUInt24(byte[] data, int offset) {
		int b0 = data[offset] & 0xff;
		int b1 = data[offset + 1] & 0xff;
		int b2 = data[offset + 2] & 0xff;
		return (b2 << 16) | (b1 << 8) | b0;
	}

	public static int readUByte(byte[] data, int offset) {
		return data[offset] & 0xff;
	}

}
