/*
 * Copies a stream through a 256-byte buffer until end of stream, then flushes and returns the byte
 * count. readBytes uses this to collect a whole stream in memory, and neither method closes the
 * input stream.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	public static int copy(OutputStream out, InputStream in) throws IOException {
		byte[] buffer = new byte[256];

		int totalCopied = 0;
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			totalCopied += len;
		}
		out.flush();
		return totalCopied;
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(out, in);
		byte[] buf = out.toByteArray();
		out.close();
		return buf;
	}
}
