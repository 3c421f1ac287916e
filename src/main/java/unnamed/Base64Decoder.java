/*
 * Turns Base64 text in the standard alphabet (A–Z, a–z, 0–9, +, / with = padding) into bytes.
 * decode first compacts the characters in place with stripWhitespace and requires a multiple of
 * four. It turns every complete four-character group into three bytes and handles the last group
 * separately, because only that group may carry padding. A bad character, a bad length or non-zero
 * leftover bits makes decode return null rather than throw, and empty or all-whitespace input
 * gives an empty array.
 */
package unnamed;

public final class Base64Decoder {
    private static final byte[] decodeTable;
    private static final char[] encodeTable;

    static {
        // decodeTable is indexed by ASCII code and holds each character's 6-bit value, or -1
        // outside the alphabet; encodeTable maps the 64 values back to characters.
        decodeTable = new byte[128];
        encodeTable = new char[64];

        for(int index = 0; index < 128; ++index) {
            decodeTable[index] = -1;
        }

        for(int index = 90; index >= 65; --index) {
            decodeTable[index] = (byte)(index - 65);
        }

        for(int index = 122; index >= 97; --index) {
            decodeTable[index] = (byte)(index - 97 + 26);
        }

        for(int index = 57; index >= 48; --index) {
            decodeTable[index] = (byte)(index - 48 + 52);
        }

        decodeTable[43] = 62;
        decodeTable[47] = 63;

        for(int index = 0; index <= 25; ++index) {
            encodeTable[index] = (char)(index + 65);
        }

        for(int index = 26, offset = 0; index <= 51; ++index, ++offset) {
            encodeTable[index] = (char)(offset + 97);
        }

        for(int index = 52, offset = 0; index <= 61; ++index, ++offset) {
            encodeTable[index] = (char)(offset + 48);
        }

        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }

    /**
     * Moves each non-whitespace character toward the front of the same array and returns how many
     * were kept; slots from that count onward keep stale characters, so callers read only up to
     * the count. A null array gives 0.
     */
    protected static int stripWhitespace(char[] data) {
        int count = 0;
        if(data != null) {
            int length = data.length;
            for(int index = 0; index < length; ++index) {
                if(!isWhitespace(data[index])) {
                    data[count++] = data[index];
                }
            }
        }

        return count;
    }

    protected static boolean isWhitespace(char c) {
        boolean result;
        if(c != 32 && c != 13 && c != 10 && c != 9) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    public static byte[] decode(String data) {
        byte[] result;
        if(data == null) {
            result = null;
        } else {
            char[] chars = data.toCharArray();
            int length = stripWhitespace(chars);
            // For example "TWE" (three characters) fails here, while "TW E=" compacts to four
            // characters and passes.
            if(length % 4 != 0) {
                result = null;
            } else {
                int groupCount = length / 4;
                if(groupCount == 0) {
                    result = new byte[0];
                } else {
                    byte[] decoded = new byte[groupCount * 3];
                    int inPos = 0;
                    int group = 0;
                    int outPos = 0;

                    while(true) {
                        // Full groups are handled below until only the final group remains, so
                        // when groupCount is 1 only this branch runs.
                        if(group >= groupCount - 1) {
                            // the last quantum may end in padding
                            char c1 = chars[inPos++];
                            if(isBase64Char(c1)) {
                                char c2 = chars[inPos++];
                                if(isBase64Char(c2)) {
                                    byte b1 = decodeTable[c1];
                                    byte b2 = decodeTable[c2];
                                    char c3 = chars[inPos++];
                                    char c4 = chars[inPos++];
                                    if(isBase64Char(c3) && isBase64Char(c4)) {
                                        byte b3 = decodeTable[c3];
                                        byte b4 = decodeTable[c4];
                                        decoded[outPos++] = (byte)(b1 << 2 | b2 >> 4);
                                        // >> binds tighter than &, so this takes b3's top four
                                        // bits and joins them to b2's low four bits.
                                        decoded[outPos++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                                        // b3 << 6 can exceed eight bits, but the byte cast keeps
                                        // only b3's low two bits above b4's six.
                                        decoded[outPos] = (byte)(b4 | b3 << 6);
                                        result = decoded;
                                    } else if(isPadding(c3) && isPadding(c4)) {
                                        // With two padding characters only b2's top two bits are
                                        // data; non-zero low bits mean non-canonical input, which
                                        // is rejected.
                                        if((b2 & 15) != 0) {
                                            result = null;
                                        } else {
                                            // outPos equals group * 3 here because each full group
                                            // advanced it by three, so the copy keeps every
                                            // earlier byte and the new byte follows.
                                            result = new byte[group * 3 + 1];
                                            System.arraycopy(decoded, 0, result, 0, group * 3);
                                            result[outPos] = (byte)(b1 << 2 | b2 >> 4);
                                        }
                                    } else if(isBase64Char(c3) && isPadding(c4)) {
                                        byte b3 = decodeTable[c3];
                                        // With one padding character the low two bits of b3 belong
                                        // to no output byte and must be zero.
                                        if((b3 & 3) != 0) {
                                            result = null;
                                        } else {
                                            // Example "TWE=": T=19, W=22, E=4, giving 19<<2|22>>4
                                            // = 77 and (22&15)<<4|4>>2 = 97, a two-byte result.
                                            result = new byte[group * 3 + 2];
                                            System.arraycopy(decoded, 0, result, 0, group * 3);
                                            result[outPos] = (byte)(b1 << 2 | b2 >> 4);
                                            result[outPos + 1] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                                        }
                                    } else {
                                        result = null;
                                    }
                                } else {
                                    result = null;
                                }
                            } else {
                                result = null;
                            }
                            break;
                        }

                        char c1 = chars[inPos++];
                        if(!isBase64Char(c1)) {
                            result = null;
                            break;
                        }

                        char c2 = chars[inPos++];
                        if(!isBase64Char(c2)) {
                            result = null;
                            break;
                        }

                        char c3 = chars[inPos++];
                        if(!isBase64Char(c3)) {
                            result = null;
                            break;
                        }

                        char c4 = chars[inPos++];
                        if(!isBase64Char(c4)) {
                            result = null;
                            break;
                        }

                        byte b1 = decodeTable[c1];
                        byte b2 = decodeTable[c2];
                        byte b3 = decodeTable[c3];
                        byte b4 = decodeTable[c4];
                        decoded[outPos++] = (byte)(b1 << 2 | b2 >> 4);
                        decoded[outPos++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                        decoded[outPos++] = (byte)(b4 | b3 << 6);
                        ++group;
                    }
                }
            }
        }

        return result;
    }

    protected static boolean isPadding(char c) {
        boolean result;
        if(c == 61) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    protected static boolean isBase64Char(char c) {
        boolean result;
        // Checking c < 128 first keeps non-ASCII characters from indexing past the 128-entry
        // table.
        if(c < 128 && decodeTable[c] != -1) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }
}
