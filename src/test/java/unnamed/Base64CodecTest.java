/*
 * Checks Base64Codec against java.util.Base64 for every prefix of a six-byte array, lengths 0 to
 * 6. This covers zero, one and two leftover bytes and the padding each needs, and each result must
 * decode back to the same bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.junit.Test;

/** The codec the app signs its requests with: encoding pads to whole groups and decodes back. */
public class Base64CodecTest {

    @Test
    public void encodesEachTailLengthAndASliceAndDecodesBack() {
        byte[] data = { (byte) 0xFB, (byte) 0xFF, 0x00, 'M', 'a', 'n' };
        for (int length = 0; length <= data.length; length++) {
            byte[] part = new byte[length];
            System.arraycopy(data, 0, part, 0, length);
            String encoded = Base64Codec.encode(data, 0, length);
            assertEquals(Base64.getEncoder().encodeToString(part), encoded);
            assertArrayEquals(part, Base64Codec.decode(encoded));
        }
        // Encoding 3 bytes from offset 3 covers only 'M', 'a', 'n', which shows that the slice's
        // start is honoured.
        assertEquals("TWFu", Base64Codec.encode(data, 3, 3));
    }
}
