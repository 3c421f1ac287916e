/*
 * Byte helpers for little-endian values: bytes are reversed into big-endian order, read as a
 * signed BigInteger and narrowed to int or short.
 */
package com.renvilia.reader.encoding;

import java.math.BigInteger;

public class ByteUtil {
	public final static int bytesToInt(byte[] bytes) {
		// For {0x01,0x00,0x00,0x00}, the reversed array 00 00 00 01 gives 1. A set top bit in the
		// last input byte gives a negative result, and an empty array throws.
		return  new BigInteger(reverseBytes(bytes)).intValue();                                                                    
	}
	
	public final static long toUnsignedLong(int value)   
	{   
	    // A negative int is sign-extended, then shifted left 32 and unsigned right 32 to clear the
	    // high word; -1 becomes 4294967295.
	    long result = value;   
	    if(value < 0)     
	    {   
	       result = result << 32;   
	       result = result >>> 32;   
	    }   
	    return result;   
	}
	public final static short bytesToShort(byte[] bytes) {
		return new BigInteger(reverseBytes(bytes)).shortValue();
	}  
	
	public final static byte[] reverseBytes(byte[] bytes) {
		int len = bytes.length;
		byte[] bytesRev = new byte[len];
		for( int i = 0; i <len; i++) {
			bytesRev[len-i-1] = bytes[i];
		}
		return bytesRev;
	}
	
	/**
	 * Swaps pairs in place and returns the same array, so {1,2,3,4} becomes {2,1,4,3}. The length
	 * must be even.
	 */
	public final static byte[] swapBytePairs(byte[] bytes) {
		int len = bytes.length;
		byte bytesMedian;
		for( int i = 0; i < len; i += 2) {
			bytesMedian = bytes[i];
			bytes[i] = bytes[i+1];
			bytes[i+1] = bytesMedian;
		}
		return bytes;
	}
	
}
