/*
 * Copies a stream in 256-byte chunks until end of stream, flushing the output and returning the
 * byte count; readAll gathers a whole stream into memory and leaves the input open.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

	public static int copyStream(OutputStream out, InputStream in) throws IOException {
		byte[] buf = new byte[256];
		int total = 0;
		for (;;) {
			int len = in.read(buf);
			if (len == -1)
				break;
			out.write(buf, 0, len);
			total += len;
		}
		out.flush();
		return total;
	}

	public static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		copyStream(baos, is);
		byte[] data = baos.toByteArray();
		baos.close();
		return data;
	}
}
