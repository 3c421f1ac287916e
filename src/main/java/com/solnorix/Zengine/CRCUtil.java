/*
 * Computes a CRC-32 incrementally in static state. Each checksum call folds a byte range into the
 * running register c and returns that raw register, not the finished CRC. getValue finishes by
 * inverting c and resets it for the next sequence, so callers run checksum one or more times and
 * then getValue. Because c is static, every caller shares one running sum.
 */
package com.solnorix.Zengine;

/**
 * CRС校验类
 * 1.get all CRC32 byte 4B: checksum(byte[] buf, int 0, int buf.length);
 * 2.get the whole block CRC32: int getValue()
 * 
 */
public final class CRCUtil {
	private static int[] crc_table;
	static int c = 0xFFFFFFFF;

	private CRCUtil() {
		super();
	}

	public static int checksum(final byte[] buf, final int off, final int len) {
		CRCUtil.c = CRCUtil.update_crc(buf, off, len);
		return CRCUtil.c;
	}

	public static int getValue() {
		// With no bytes folded in, c is still 0xFFFFFFFF, so the result is 0.
		final int value = ~CRCUtil.c;
		CRCUtil.c = 0xFFFFFFFF;
		return value;
	}

	/**
	 * Runs once, on first use. It shifts each byte value eight times through the reflected CRC-32
	 * polynomial, so entry 0 stays 0.
	 */
	private static void make_crc_table() {
		CRCUtil.crc_table = new int[256];
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++) {
				if ((c & 1) == 1) {
					c = 0xedb88320 ^ (c >>> 1);
				} else {
					c = (c >>> 1);
				}
			}
			CRCUtil.crc_table[n] = c;
		}
	}

	private static int update_crc(final byte[] buf, final int off, final int len) {
		if (CRCUtil.crc_table == null) {
			CRCUtil.make_crc_table();
		}

		for (int n = off; n < (len + off); n++) {
			CRCUtil.c = CRCUtil.crc_table[(CRCUtil.c ^ buf[n]) & 0xff]
					^ (CRCUtil.c >>> 8);
		}
		return CRCUtil.c;
	}
}
