/*
 * Reads little-endian values from byte arrays, least significant byte first; a position too near
 * the end throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

public class ByteUtils {

	public static int readInt(byte[] data) {
		return (data[0] & 255  | ((data[1] & 255 ) << 8) | ((data[2] & 255 ) << 16) | ((data[3] & 255 ) << 24));
	}

	public static int readIntAt(byte[] data, int pos) {
		return (data[pos] & 255  | ((data[pos + 1] & 255 ) << 8) | ((data[pos + 2] & 255 ) << 16) | ((data[pos + 3] & 255 ) << 24));
	}

	public static void writeByte(byte[] data, int pos, byte value) {
		data[pos] = value;
	}

	public static boolean toBoolean(int value) {
		if (value == 0) {
			return false;
		}
		return true;
	}

	public static boolean readBoolean(byte[] data, int pos) {
		return data[pos] != 0;
	}

	public static int readUInt24(byte[] data, int pos) {
		return (data[pos] & 255  | ((data[pos + 1] & 255 ) << 8) | ((data[pos + 2] & 255 ) << 16));
	}

	public static int readShort(byte[] data, int pos) {
		// The short cast sign-extends: bytes FF FF give -1 here but 65535 from readUShort.
		return (short) (data[pos] & 255  | ((data[pos + 1] & 255 ) << 8));
	}

	public static int readUShort(byte[] data, int pos) {
		return (data[pos] & 255  | ((data[pos + 1] & 255 ) << 8));
	}

	public static int readUByte(byte[] data, int pos) {
		return data[pos] & 255 ;
	}
}
