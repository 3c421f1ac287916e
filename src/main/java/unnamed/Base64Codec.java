package unnamed;

/**
 * Base64 codec
 *
 * Base64 format is defined by RFC 1521.
 *
 */
public final class Base64Codec {

	private final static byte[] decodeTable;

	private final static char[] encodeTable;

	static {
		// Values are the 6-bit digit for each alphabet character; every other ASCII slot stays -1
		// so isBase64Char can reject it.
		decodeTable = new byte[128];
		encodeTable = new char[64];
		for (int i = 0; i < 128; i++)
			decodeTable[i] = -1;
		for (int i = 'Z'; i >= 'A'; i--)
			decodeTable[i] = (byte)(i - 'A');
		for (int i = 'z'; i >= 'a'; i--)
			decodeTable[i] = (byte)(i - 'a' + 'Z' - 'A' + 1);
		for (int i = '9'; i >= '0'; i--)
			decodeTable[i] = (byte)(i - '0' + 'Z' - 'A' + 'z' - 'a' + 2);
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		for (int i = 0; i <= 25; i++)
			encodeTable[i] = (char)('A' + i);
		for (int i = 0, j = 26; i + j <= 51; i++)
			encodeTable[i + j] = (char)('a' + i);
		for (int i = 0, j = 52; i + j <= 61; i++)
			encodeTable[i + j] = (char)('0' + i);
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	/**
	 * Remove whitespace.
	 *
	 * @param data
	 *            char array of Base64 string
	 * @return the number of characters after removing whitespace
	 */
	protected static int removeWhitespace(char[] data) {
		// A null array counts as zero characters.
		if (data == null)
			return 0;
		int newSize = 0, len = data.length;
		// Compacts in place; entries from newSize onward are left stale.
		for (int i = 0; i < len; i++) {
			if (!isWhitespace(data[i]))
				data[newSize++] = data[i];
		}
		return newSize;
	}

	/**
	 * Check if a character is whitespace.
	 *
	 * @param octect
	 *            character in question
	 * @return true if the character is white space
	 */
	protected static boolean isWhitespace(char octect) {
		return (octect == (int)' ' || octect == (int)'\r' || octect == (int)'\n' || octect == (int)'\t');
	}

	/**
	 * Encodes length bytes of data from offset as Base64, padded with '=' to whole 4-character
	 * groups and without line breaks.
	 *
	 * @param data
	 *            bytes to encode
	 * @param offset
	 *            first byte to encode
	 * @param length
	 *            number of bytes to encode
	 * @return the Base64 string
	 */
	public static String encode(byte[] data, int offset, int length) {
		StringBuilder encoded = new StringBuilder((length + 2) / 3 * 4);
		int end = offset + length;
		int i = offset;
		for (; i + 2 < end; i += 3) {
			int bits = (data[i] & 0xFF) << 16 | (data[i + 1] & 0xFF) << 8 | (data[i + 2] & 0xFF);
			encoded.append(encodeTable[bits >> 18]);
			encoded.append(encodeTable[bits >> 12 & 0x3F]);
			encoded.append(encodeTable[bits >> 6 & 0x3F]);
			encoded.append(encodeTable[bits & 0x3F]);
		}
		if (end - i == 1) {
			int bits = (data[i] & 0xFF) << 16;
			encoded.append(encodeTable[bits >> 18]);
			encoded.append(encodeTable[bits >> 12 & 0x3F]);
			encoded.append("==");
		} else if (end - i == 2) {
			int bits = (data[i] & 0xFF) << 16 | (data[i + 1] & 0xFF) << 8;
			encoded.append(encodeTable[bits >> 18]);
			encoded.append(encodeTable[bits >> 12 & 0x3F]);
			encoded.append(encodeTable[bits >> 6 & 0x3F]);
			encoded.append('=');
		}
		return encoded.toString();
	}

	/**
	 * Decodes Base64 data. Whitespace is ignored, and the quantity of '=' at
	 * the end is variable.
	 *
	 * @param s
	 *            string containing data.
	 * @return the decoded data - raw array or null if invalid encoding.
	 */
	public static byte[] decode(String s) {
		if (s == null)
			return null;

		char[] encoded = s.toCharArray();
		int size = removeWhitespace(encoded);

		// After whitespace is removed the input must be whole 4-character groups, so "QUJD=" (5
		// chars) returns null.
		if (size % 4 != 0) {
			return null;
		}

		int blocks = size / 4;
		// Empty or all-whitespace input decodes to an empty array, not null.
		if (blocks == 0) {
			return new byte[0];
		}
		byte[] decoded = new byte[blocks * 3];

		int e = 0;
		int d = 0;
		// Every group but the last must be four alphabet characters; padding is only accepted in
		// the final group.
		for (int b = 0; b < blocks - 1; b++) {
			if (!isBase64Char(encoded[e]))
				return null;
			if (!isBase64Char(encoded[e + 1]))
				return null;
			if (!isBase64Char(encoded[e + 2]))
				return null;
			if (!isBase64Char(encoded[e + 3]))
				return null;

			byte b1 = decodeTable[encoded[e++]];
			byte b2 = decodeTable[encoded[e++]];
			byte b3 = decodeTable[encoded[e++]];
			byte b4 = decodeTable[encoded[e++]];
			// Four 6-bit digits give three bytes, e.g. "TWFu" gives 19,22,5,46, which yields 0x4D
			// 0x61 0x6E.
			decoded[d++] = (byte)(b1 << 2 | b2 >> 4);
			decoded[d++] = (byte)((b2 & 0x0F) << 4 | b3 >> 2 & 0x0F);
			decoded[d++] = (byte)(b3 << 6 | b4);
		}

		if (!isBase64Char(encoded[e]))
			return null;
		if (!isBase64Char(encoded[e + 1]))
			return null;

		byte b1 = decodeTable[encoded[e++]];
		byte b2 = decodeTable[encoded[e++]];
		// A final group holding padding or any other non-alphabet character in its last two places
		// is handled here and the method returns early.
		if (!isBase64Char(encoded[e]) || !isBase64Char(encoded[e + 1])) {
			byte[] shrinkedDecoded = null;
			if (isPadding(encoded[e]) && isPadding(encoded[e + 1])) { // case "xy=="
				// With "xy==" the low 4 bits of the second digit must be zero, otherwise the
				// result stays null.
				if ((b2 & 0x0F) == 0) {
					shrinkedDecoded = new byte[(blocks - 1) * 3 + 1];
					System.arraycopy(decoded, 0, shrinkedDecoded, 0, (blocks - 1) * 3);
					shrinkedDecoded[d] = (byte)(b1 << 2 | b2 >> 4);
				}
			} else if (isBase64Char(encoded[e]) && isPadding(encoded[e + 1])) { // case "xyz="
				byte b3 = decodeTable[encoded[e]];
				// With "xyz=" the low 2 bits of the third digit must be zero, otherwise null is
				// returned.
				if ((b3 & 0x03) == 0) {
					shrinkedDecoded = new byte[(blocks - 1) * 3 + 2];
					System.arraycopy(decoded, 0, shrinkedDecoded, 0, (blocks - 1) * 3);
					shrinkedDecoded[d++] = (byte)(b1 << 2 | b2 >> 4);
					shrinkedDecoded[d] = (byte)((b2 & 0x0F) << 4 | b3 >> 2 & 0x0F);
				}
			}
			// This is null for "x=y=" or for stray characters in the last two places.
			return shrinkedDecoded;
		}

		byte b3 = decodeTable[encoded[e++]];
		byte b4 = decodeTable[encoded[e++]];

		decoded[d++] = (byte)(b1 << 2 | b2 >> 4);
		decoded[d++] = (byte)((b2 & 0x0F) << 4 | b3 >> 2 & 0x0F);
		decoded[d++] = (byte)(b3 << 6 | b4);
		return decoded;
	}

	/**
	 * Check if a character is a Base64 pad.
	 *
	 * @param octet
	 *            character in question
	 * @return true if the character is a Base64 pad
	 */
	protected static boolean isPadding(char octet) {
		return octet == '=';
	}

	/**
	 * Check if a character is in the Base64 alphabet.
	 *
	 * @param octet
	 *            character in question
	 * @return true if the character is defined in the Base64 alphabet.
	 */
	protected static boolean isBase64Char(char octet) {
		// This check must come before any decodeTable lookup, since chars of 128 and above would
		// index past the table.
		return (octet < 128) && (decodeTable[octet] != -1);
	}
}
