/*
 * Reads file data for the engine. The constructors bind an optional File, and readFile and
 * readFilePath open it as a Bitmap, a raw stream or a DataInputStream. The getArrayByte and
 * getByte methods take sizen bytes after skipping fs bytes of a stream that is already open. Most
 * failures are caught and come back as null results. Streams returned by readFile(), readFilePath
 * and fileWrite stay open for the caller, while the methods ending in 1 close the stream they were
 * given.
 */
package com.solnorix.Zengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solnorix.mag.F;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ESSAFileEngine {
	/**
	 * Set only by readFile(), to the bound file's length cut to int.
	 */
	public int fileSize = 0;

	public File fileC = null;

	public String downRoot = "";

	public ESSAFileEngine() {
	}

	public ESSAFileEngine(File file) {
		fileC = file;
	}

	public ESSAFileEngine(String uri) {
		fileC = new File(uri);
	}

	/**
	 * Only drops the File reference; no stream is closed here.
	 */
	@SuppressWarnings("unused")
	public void colesFile() {
		try {
			fileC = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only FilePath is used: the method returns an open FileInputStream on it, or null if opening
	 * fails.
	 */
	public InputStream fileWrite(String FilePath, DataInputStream inStream,
			int fs, int fl) {
		InputStream gis = null;
		FileInputStream fis = null;
		try {

			fis = new FileInputStream(FilePath);
			gis = fis;

		} catch (Exception e) {

		}
		return gis;
	}

	/**
	 * A single skip and a single read are made; the array keeps zeros beyond what that read
	 * filled. The stream is left open.
	 */
	public ByteArrayInputStream getArrayByte(InputStream in, int fs, int sizen) {
		ByteArrayInputStream byteIn = null;
		F.println("end ====" + sizen);
		if (in != null) {
			byte[] b = null;
			try {
				in.skip(fs);
				b = new byte[sizen];
				in.read(b);
			} catch (IOException e) {
				e.printStackTrace();
			}
			byteIn = new ByteArrayInputStream(b);
		}
		return byteIn;
	}

	/**
	 * Skips fs bytes by reading them in chunks of at most 50240 bytes. For fs=120000 it reads
	 * 50240, then 50240 (index 100480), then the remaining 19520 and stops; for fs=1000 it reads
	 * 1000 at once.
	 */
	public ByteArrayInputStream getArrayByte1(InputStream in, int fs, int sizen) {
		ByteArrayInputStream byteIn = null;
		if (in != null) {
			int index = 0;
			byte[] b = null;

			if (fs > 0) {
				while (index < fs) {
					if (fs > 50240) {
						if (fs - index > 50240) {
							b = new byte[50240];
							try {
								in.read(b);
							} catch (IOException e) {
								e.printStackTrace();
							}
							index += 50240;
						} else {
							b = new byte[fs - index];
							try {
								in.read(b);
							} catch (IOException e) {
								e.printStackTrace();
							}

							break;
						}
					} else {
						b = new byte[fs];
						try {
							in.read(b);
						} catch (IOException e) {
							e.printStackTrace();
						}

						break;
					}
				}
			}
			// The wanted window is read after the skip. The finally block closes the caller's
			// stream whether or not the read succeeds.
			b = new byte[sizen];
			try {
				in.read(b);
				byteIn = new ByteArrayInputStream(b);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return byteIn;
	}

	public byte[] getByte(InputStream in, int fs, int sizen) {
		byte[] b = null;
		F.println("end ====" + sizen);
		if (in != null) {
			try {
				in.skip(fs);
				b = new byte[sizen];
				in.read(b);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return b;
	}

	/**
	 * Same chunked skip as getArrayByte1, but it returns the raw array and closes the stream.
	 */
	public byte[] getByte1(InputStream in, int fs, int sizen) {
		byte[] b = null;
		if (in != null) {
			int index = 0;
			if (fs > 0) {
				while (index < fs) {
					if (fs > 50240) {
						if (fs - index > 50240) {
							b = new byte[50240];
							try {
								in.read(b);
							} catch (IOException e) {
								e.printStackTrace();
							}
							index += 50240;
						} else {
							b = new byte[fs - index];
							try {
								in.read(b);
							} catch (IOException e) {
								e.printStackTrace();
							}

							break;
						}
					} else {
						b = new byte[fs];
						try {
							in.read(b);
						} catch (IOException e) {
							e.printStackTrace();
						}

						break;
					}
				}
			}

			b = new byte[sizen];
			try {
				in.read(b);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed final read yields null rather than a partly filled array.
				b = null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return b;
	}

	/**
	 * Returns null if constructing the File throws; a null URL, for example, raises
	 * NullPointerException inside File.
	 */
	public File getFileConnection(String URL) {
		File _fileC = null;
		try {
			_fileC = new File(URL);
		} catch (SecurityException e) {
		} catch (Exception fa) {

		}
		return _fileC;
	}

	/**
	 * The boolean argument is unused. The method decodes the bound file into a Bitmap and closes
	 * its stream in finally, returning null on failure.
	 */
	public Bitmap readFile(boolean string) {
		FileInputStream fis = null;
		Bitmap _img = null;
		try {
			fis = new FileInputStream(fileC);
			_img = BitmapFactory.decodeStream(fis);

		} catch (SecurityException e) {
			try {
				fis.close();
			} catch (Exception ee) {
			}
		} catch (Exception fa) {
			try {
				fis.close();
			} catch (Exception ee) {
			}
		} finally {
			try {
				fis.close();
			} catch (Exception ee) {
			}
		}

		return _img;

	}

	/**
	 * Records fileSize before opening. If fileC is null, the exception is caught, fileSize is
	 * unchanged and null is returned.
	 */
	public InputStream readFile() {
		InputStream dis = null;
		FileInputStream fis = null;
		try {
			fileSize = (int) fileC.length();
			fis = new FileInputStream(fileC);
			dis = fis;

		} catch (Exception ex) {

		}
		return dis;
	}

	/**
	 * The array always has length bufferSize, with zeros past the bytes actually read; the method
	 * returns null if opening or reading throws.
	 */
	public byte[] readFile(String filePath, int bufferSize) {
		byte[] bytes = null;
		try {
			bytes = new byte[bufferSize];
			FileInputStream fis = new FileInputStream(filePath);
			fis.read(bytes);
		} catch (SecurityException e) {
			bytes = null;
		} catch (Exception e) {
			bytes = null;
		}
		return bytes;

	}

	/**
	 * Wraps the bound file in a DataInputStream, or returns null if it cannot be opened.
	 */
	public DataInputStream readFilePath() {
		FileInputStream fis = null;
		DataInputStream dis = null;
		try {

			fis = new FileInputStream(fileC);
			dis = new DataInputStream(fis);

		} catch (Exception ex) {

		}
		return dis;
	}

}
