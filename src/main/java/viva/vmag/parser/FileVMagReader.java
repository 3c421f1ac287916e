/*
 * Reads ranges of a magazine file from local storage, opening a new stream for every call.
 * getBytes skips to the offset and fills an array of the requested size. getInputStream(offset,
 * size) copies the range into a temporary file in 10 KB chunks and returns a stream on that file.
 */
package viva.vmag.parser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileVMagReader implements VMagReader {
	File file;

	public FileVMagReader(File file) {
		this.file = file;
	}

	private byte[] getBytes(InputStream input, int offset, int size) {

		try {
			if (offset > 0) {
				long skip = 0;
				long total = 0;
				// skip may move fewer bytes than asked, so it loops until the offset is reached.
				while (skip >= 0 && total < offset) {
					skip = input.skip(offset - total);
					total += skip;
				}
			}

			return readData(input, size);

		} catch (IOException e) {

		}
		return null;
	}

	private byte[] readData(InputStream input, int size) throws IOException {
		byte[] target = new byte[size];
		int total = 0;
		int len = 0;
		// read may return fewer bytes than requested, so the loop keeps filling from where the
		// last read stopped.
		while (len >= 0 && total < size) {
			len = input.read(target, total, size - total);
			total += len;
		}
		return target;
	}

	public InputStream getInputStream() {
		InputStream result = null;
		if (file != null) {
			try {
				InputStream input = new FileInputStream(this.file);
				result = new BufferedInputStream(input);
			} catch (IOException e) {

			}
		}
		return result;
	}

	public byte[] getBytes(int offset, int size) {
		byte[] result = null;
		if (file != null && offset >= 0 && size > 0) {
			try {
				InputStream input = new FileInputStream(this.file);
				BufferedInputStream bufferInput = new BufferedInputStream(input);
				result = getBytes(bufferInput, offset, size);
				input.close();
				bufferInput.close();
			} catch (IOException e) {

			}
		}

		return result;
	}

	@Override
	public InputStream getInputStream(int offset, int size) {
		InputStream resultInput = null;
		if (this.file != null) {

			try {
				InputStream input = new FileInputStream(this.file);
				long skipped = 0;
				long skip;
				while (skipped < offset && (skip = input.skip(offset - skipped)) > 0) {
					skipped += skip;
				}

				File tmpFile = File.createTempFile(
						String.valueOf(System.currentTimeMillis()), null);
				FileOutputStream output = new FileOutputStream(tmpFile);
				int perSize = 10 * 1024;

				if (size <= perSize) {
					byte[] temps = readData(input, size);
					output.write(temps);
				} else {
					int i = 0;
					while (i < size) {
						// For size 25,600 the chunks are 10,240, 10,240 and 5,120 bytes.
						int tmpSize = Math.min(perSize, size - i);
						byte[] temps = readData(input, tmpSize);
						output.write(temps);
						i += 10 * 1024;
					}
				}

				output.flush();
				output.close();
				input.close();
				resultInput = new FileInputStream(tmpFile);
				// The temp file is deleted right after being opened; on POSIX file systems such as
				// Android's, the open stream can still read its contents.
				tmpFile.delete();
			} catch (IOException e) {

			}

		}

		return resultInput;
	}

}
