/*
 * Maps a text file read-only into memory and splits it into paragraphs by scanning raw bytes for
 * CR and LF, one encoding unit at a time. open must run first, because it sets encoding,
 * totalLength and buffer, and every scanning method reads all three. readParagraphs calls
 * readNextParagraph or readPreviousParagraph over and over, decodes each byte run into a
 * ParagraphEntry, and uses isParagraphStart to flag whether the first entry starts or ends on a
 * boundary. lineBoundaryOffset measures runs of consecutive break units, so each paragraph's bytes
 * carry the break run that follows its text.
 */
package com.renvilia.reader.text.parser;

import android.graphics.BitmapFactory;

import com.neusoft.reader.compose.ParagraphEntry;
import com.renvilia.reader.encoding.EncodingDetector;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.util.NLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Concrete subclasses must still supply getChapters and addChapter from Parser; this class
 * supplies file mapping and paragraph reading.
 */
public abstract class AbstractParser implements Parser {

	/** 解析监听器 */
	protected ParseListener listener;

	/** 书籍Id */
	protected String bookId;

	/** 文件路径 */
	protected String filePath;

	/** 编码 */
	protected String encoding;

	/**
	 * Appended unchanged to the fixed cache directory by getCachePath.
	 */
	protected String cacheId;

	/** 日志标签 */
	protected String tag;

	/** 文件总长 */
	protected int totalLength;

	/** 已获取的章节列表 */
	protected List pendingChapters = new ArrayList();

	/** 进行Bitmap处理Options */
	protected BitmapFactory.Options boundsOptions = new BitmapFactory.Options();

	/** 书籍内存映射 */
	protected MappedByteBuffer buffer = null;

	protected boolean enabled= false;;

	public AbstractParser(String bookId) {
		this.bookId = bookId;
		// Bounds-only decoding makes BitmapFactory report an image's width and height without
		// allocating pixels.
		boundsOptions.inJustDecodeBounds = true;
	}

	/**
	 * 计算换行符宽度
	 * 
	 * @param offset
	 *            偏移地址
	 * @param mode
	 *            0统计偏移之前连续换行符的字节数，1统计偏移之后连续换行符的字节数
	 */
	private int lineBoundaryOffset(int offset, int mode) {
		// Returns a byte count, not an offset: mode 0 walks left from offset while each unit is CR
		// or LF, mode 1 walks right, and unrecognised encodings give 0. Example in UTF-8 for bytes
		// a b CR LF c d: mode 0 at offset 4 stops at b, width 2; mode 1 at offset 2 reads CR, LF,
		// then c, steps back to 4, width 2.
		int leftWidth = 0;
		switch (mode) {
		case 0: {
			int newOffset = 0;

			// In UTF-16LE a break unit is CR or LF followed by a zero byte; in UTF-16BE the zero
			// byte comes first.
			if (encoding.equals("UTF-16LE")) {
				newOffset = offset - 2;
				while (newOffset >= 0) {
					byte firstByte = buffer.get(newOffset);
					byte secondByte = buffer.get(newOffset + 1);
					if ((firstByte != 0x0A && firstByte != 0x0D) || secondByte != 0x00) {
						newOffset = newOffset + 2;
						break;
					}
					newOffset = newOffset - 2;
				}
			}

			else if (encoding.equals("UTF-16BE")) {
				newOffset = offset - 2;
				while (newOffset >= 0) {
					byte firstByte = buffer.get(newOffset);
					byte secondByte = buffer.get(newOffset + 1);
					if (firstByte != 0x00 || (secondByte != 0x0A && secondByte != 0x0D)) {
						newOffset = newOffset + 2;
						break;
					}
					newOffset = newOffset - 2;
				}
			}

			else if (encoding.equals("GBK")) {
				newOffset = offset - 1;
				while (newOffset >= 0) {
					int aByte = buffer.get(newOffset);
					if (aByte != 0x0A && aByte != 0x0D) {
						newOffset = newOffset + 1;
						break;
					}
					newOffset = newOffset - 1;
				}
			}

			else if (encoding.equals("UTF-8")) {
				newOffset = offset - 1;
				while (newOffset >= 0) {
					int aByte = buffer.get(newOffset);
					if (aByte != 0x0A && aByte != 0x0D) {
						newOffset = newOffset + 1;
						break;
					}
					newOffset = newOffset - 1;
				}
			}
			else {
				newOffset = offset;
			}
			// If every unit before offset is a break, the loop runs below zero; clamping makes the
			// width equal to offset.
			if (newOffset < 0) {
				newOffset = 0;
			}
			leftWidth = offset - newOffset;
			break;
		}
		case 1: {
			int newOffset = 0;

			if (encoding.equals("UTF-16LE")) {
				newOffset = offset;
				// The bound keeps the second byte of each pair inside the file; a break run that
				// reaches the end leaves newOffset at the end.
				while (newOffset < totalLength - 1) {
					byte firstByte = buffer.get(newOffset++);
					byte secondByte = buffer.get(newOffset++);
					if ((firstByte != 0x0A && firstByte != 0x0D) || secondByte != 0x00) {
						newOffset = newOffset - 2;
						break;
					}
				}
			}

			else if (encoding.equals("UTF-16BE")) {
				newOffset = offset;
				while (newOffset < totalLength - 1) {
					byte firstByte = buffer.get(newOffset++);
					byte secondByte = buffer.get(newOffset++);
					if (firstByte != 0x00 || (secondByte != 0x0A && secondByte != 0x0D)) {
						newOffset = newOffset - 2;
						break;
					}
				}
			}

			else if (encoding.equals("GBK")) {
				newOffset = offset;
				while (newOffset < totalLength) {
					int aByte = buffer.get(newOffset++);
					if (aByte == 0x0A) {
						continue;
					} else if (aByte == 0x0D) {
						continue;
					}
					// The loop has already read one byte past the first non-break, so it steps
					// back by one.
					newOffset = newOffset - 1;
					break;
				}
			}

			else if (encoding.equals("UTF-8")) {
				newOffset = offset;
				while (newOffset < totalLength) {
					int aByte = buffer.get(newOffset++);
					if (aByte == 0x0A) {
						continue;
					} else if (aByte == 0x0D) {
						continue;
					}
					newOffset = newOffset - 1;
					break;
				}
			}
			else {
				newOffset = offset;
			}
			leftWidth = newOffset - offset;
			break;
		}
		default:
			break;
		}
		return leftWidth;
	}

	public Chapter locateChapter(List chapters, Chapter currentChapter) {
		return null;
	}

	/**
	 * 顺序读段落, 使用时，若是段落是正文， 则直接使用不需要转换
	 * 
	 * @param minOffset
	 *            要读取段落的开始地址
	 * @param howMuch
	 *            顺方向获取文字大致长度，字数；负数为逆向获取文字大致长度
	 * @return ParagraphEntry的链表
	 */

	public ArrayList readParagraphs(int minOffset, int howMuch) {
		if (buffer == null) {
			return null;
		}
		ArrayList paragraphList = new ArrayList();
		String result = "";
		int absHowMuch = Math.abs(howMuch);
		boolean finished = false;
		// This local counts decoded characters and shadows the field holding the file length in
		// bytes; the backward branch reads the field through this.
		int totalLength = 0;
		int currentOffset = minOffset;
		boolean isFirstLoop = true;
		int capacity = buffer.capacity();
		// Each pass reads one paragraph at currentOffset and advances by its byte length, stopping
		// once the character total reaches absHowMuch or the end of the mapping. Example: howMuch
		// 100 with paragraphs of 60 and 50 characters stops after two entries, totalling 110.
		if (howMuch > 0) {
			while (!finished) {
				byte[] paraBytes = readNextParagraph(currentOffset);
				try {
					result = new String(paraBytes, encoding);
				} catch (Exception ex) {
				}
				currentOffset += paraBytes.length;
				totalLength += result.length();
				ParagraphEntry entry = new ParagraphEntry(result);
				// Only the first entry can begin mid-paragraph; later reads always start right
				// after a break run.
				if (isFirstLoop) {
					isFirstLoop = false;
					if (isParagraphStart(minOffset)) {
						entry.setFromParaHead(true);
					} else {
						entry.setFromParaHead(false);
					}
				} else {
					entry.setFromParaHead(true);
				}
				entry.setToParaEnd(true);
				paragraphList.add(entry);
				NLog.info("AbstractParser", "paragraphEntry = "
						+ entry.toString());
				result = null;
				if (totalLength >= absHowMuch) {
					finished = true;
				} else if (currentOffset == capacity) {
					finished = true;
				}
			}
		} else if (howMuch < 0) {
			while (!finished) {
				byte[] paraBytes = readPreviousParagraph(currentOffset);
				try {
					result = new String(paraBytes, encoding);
				} catch (UnsupportedEncodingException unsupportedEncodingException) {
				}

				totalLength += result.length();
				ParagraphEntry entry = new ParagraphEntry(result);
				entry.setFromParaHead(true);
				if (isFirstLoop) {
					isFirstLoop = false;
					// The entry read first is the last one in document order; it ends on a
					// boundary when minOffset follows a break or equals the file length.
					if (isParagraphStart(minOffset) || minOffset == this.totalLength) {
						entry.setToParaEnd(true);
					} else {
						entry.setToParaEnd(false);
					}
				} else {
					entry.setToParaEnd(true);
				}
				// Inserting at index 0 keeps the list in document order even though paragraphs are
				// read backwards.
				paragraphList.add(0, entry);
				NLog.info("AbstractParser", "paragraphEntry = "
						+ entry.toString());
				currentOffset -= paraBytes.length;
				if (totalLength >= absHowMuch) {
					finished = true;
				} else if (currentOffset == 0) {
					finished = true;
				}
			}
		}
		return paragraphList;
	}

	/**
	 * 重置解析器
	 */
	protected void reset() {
		// The mapping, encoding and path stay in place; only the listener and the chapter list are
		// cleared.
		listener = null;
		pendingChapters.clear();
	}

	/**
	 * 打开文件并进行内容部分的基础获取
	 * 
	 * @param filePath
	 *            文件路径
	 * @throws IOException
	 *             IO异常
	 */
	protected void open(String filePath) throws IOException {
		releaseBuffer();

		this.filePath = filePath;

		File file = new File(filePath);
		// Encoding and size must be set before mapping, since every scan branches on encoding and
		// is bounded by totalLength.
		encoding = EncodingDetector.detectEncoding(file);
		totalLength = EncodingDetector.getFileSize(file);
		NLog.info("AbstractParser", "AbstractParser mTotalLength="
				+ totalLength);
		RandomAccessFile store = new RandomAccessFile(file, "r");
		FileChannel channel = store.getChannel();
		// The mapping covers exactly totalLength bytes, so buffer.capacity() matches totalLength
		// after open.
		buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, totalLength);

		NLog.info("AbstractParser", "mFilePath = " + filePath
				+ ", mTotalLength = " + totalLength + ", mEncoding = "
				+ encoding);
	}

	protected void refresh(boolean dispatchNow) {
		if (CM_Utility.isInternalStorage()) {
		}
	}

	/**
	 * 获取上一段落
	 * 
	 * @param offset
	 *            上一段落的结尾偏移地址
	 */
	public byte[] readPreviousParagraph(int offset) {
		// Offset marks the end of the wanted paragraph. Example for a b CR LF c d: offset 4
		// follows LF, so those two break bytes are set aside, the scan reaches byte 0, and a b CR
		// LF (4 bytes) is returned; offset 6 scans back to the LF at 3 and returns c d.
		byte[] outBytes = null;
		int newOffset = 0;
		if (offset > buffer.capacity()) {
			return outBytes;
		}
		int patLen = 0;

		// Breaks just before offset are skipped for the scan but added back to the result length.
		if (isParagraphStart(offset)) {
			patLen = lineBoundaryOffset(offset, 0);
			offset = offset - patLen;
		}

		if (encoding.equals("UTF-16LE")) {
			newOffset = offset - 2;
			while (newOffset >= 0) {
				byte firstByte = buffer.get(newOffset);
				byte secondByte = buffer.get(newOffset + 1);
				if ((firstByte == 0x0A || firstByte == 0x0D) && secondByte == 0x00) {
					newOffset = newOffset + 2;
					break;
				}
				if (newOffset == 0) {
					break;
				}
				// The backward scan moves one whole UTF-16 unit at a time, so it tests only
				// aligned byte pairs.
				newOffset = newOffset - 2;
			}
		}

		else if (encoding.equals("UTF-16BE")) {
			newOffset = offset - 2;
			while (newOffset >= 0) {
				byte firstByte = buffer.get(newOffset);
				byte secondByte = buffer.get(newOffset + 1);
				if (firstByte == 0x00 && (secondByte == 0x0A || secondByte == 0x0D)) {
					newOffset = newOffset + 2;
					break;
				}
				if (newOffset == 0) {
					break;
				}
				newOffset = newOffset - 2;

			}
		}

		else if (encoding.equals("GBK")) {
			newOffset = offset - 1;
			while (newOffset >= 0) {
				int aByte = buffer.get(newOffset);
				if (aByte == 0x0A || aByte == 0x0D) {
					newOffset = newOffset + 1;
					break;
				}
				if (newOffset == 0) {
					break;
				}
				newOffset = newOffset - 1;
			}
		}
		else if (encoding.equals("UTF-8")) {
			newOffset = offset - 1;
			while (newOffset >= 0) {
				int aByte = buffer.get(newOffset);
				if (aByte == 0x0A || aByte == 0x0D) {
					newOffset = newOffset + 1;
					break;
				}
				if (newOffset == 0) {
					break;
				}
				newOffset = newOffset - 1;
			}
		}
		else {
			// An unrecognised encoding finds no breaks, so the paragraph runs from the start of
			// the file.
			newOffset = 0;
		}
		if (newOffset < 0) {
			newOffset = 0;
		}
		// If only break bytes lie before newOffset, start at zero so blank lines at the top of the
		// file stay with the first paragraph.
		if (newOffset - lineBoundaryOffset(newOffset, 0) == 0) {
			newOffset = 0;
		}
		patLen = offset - newOffset + patLen;
		outBytes = new byte[patLen];
		for (int i = 0; i < patLen; i++) {
			outBytes[i] = buffer.get(newOffset + i);
		}

		return outBytes;
	}

	public String getBookId() {
		return bookId;
	}
	
	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	/**
	 * 获取下一段落
	 * 
	 * @param offset
	 *            要获得下一段落的当前段落结尾偏移
	 * @return 下一段落的字节内容
	 */
	public byte[] readNextParagraph(int offset) {

		// The output starts at offset itself, so it holds any leading breaks, the text, the break
		// that ends the text and the break run after it. Example: a b CR LF c d from 0 gives a b
		// CR LF; from 4 gives c d, ending at totalLength. At offset equal to capacity, or with an
		// unrecognised encoding, the array is empty.
		byte[] outBytes = null;
		int newOffset = 0;
		if (offset > buffer.capacity()) {
			return outBytes;
		}
		int patLen = 0;

		patLen = lineBoundaryOffset(offset, 1);
		newOffset = offset + patLen;

		// 计算右边界
		if (encoding.equals("UTF-16LE")) {
			// The scan consumes the break unit that stops it, so newOffset ends just past that
			// unit.
			while (newOffset < totalLength - 1) {
				byte firstByte = buffer.get(newOffset++);
				byte secondByte = buffer.get(newOffset++);
				if ((firstByte == 0x0A || firstByte == 0x0D) && secondByte == 0x00) {
					break;
				}
			}
		}

		else if (encoding.equals("UTF-16BE")) {
			while (newOffset < totalLength - 1) {
				byte firstByte = buffer.get(newOffset++);
				byte secondByte = buffer.get(newOffset++);
				if (firstByte == 0x00 && (secondByte == 0x0A || secondByte == 0x0D)) {
					break;
				}
			}
		}

		else if (encoding.equals("GBK")) {
			while (newOffset < totalLength) {
				int aByte = buffer.get(newOffset++);
				if (aByte == 0x0A) {
					break;
				} else if (aByte == 0x0D) {
					break;
				}

			}
		}
		else if (encoding.equals("UTF-8")) {
			while (newOffset < totalLength) {
				int aByte = buffer.get(newOffset++);
				if (aByte == 0x0A) {
					break;
				} else if (aByte == 0x0D) {
					break;
				}

			}
		}
		patLen = newOffset - offset;
		patLen += lineBoundaryOffset(newOffset, 1);
		outBytes = new byte[patLen];
		for (int i = 0; i < patLen; i++) {
			outBytes[i] = buffer.get(offset + i);
		}

		return outBytes;
	}

	public String getEncoding() {
		return encoding;
	}

	/**
	 * 是否为段落开始
	 */
	public boolean isParagraphStart(int offset) {
		// Offset 0 always counts as a start; otherwise the one unit just before offset must be CR
		// or LF in the current encoding, and unrecognised encodings give false.
		if (offset == 0) {
			return true;
		} else if (offset > buffer.capacity()) {
			return false;
		}
		if (encoding.equals("UTF-16LE")) {
			offset = offset - 2;
			if (offset < 0) {
				return false;
			}
			byte firstByte = buffer.get(offset);
			byte secondByte = buffer.get(offset + 1);
			if ((firstByte == 0x0A || firstByte == 0x0D) && secondByte == 0x00) {
				return true;
			}

		}

		else if (encoding.equals("UTF-16BE")) {
			offset = offset - 2;
			if (offset < 0) {
				return false;
			}
			byte firstByte = buffer.get(offset);
			byte secondByte = buffer.get(offset + 1);
			if (firstByte == 0x00 && (secondByte == 0x0A || secondByte == 0x0D)) {
				return true;
			}
		}

		else if (encoding.equals("GBK")) {
			offset = offset - 1;
			if (offset < 0) {
				return false;
			}
			int aByte = buffer.get(offset);
			if (aByte == 0x0A) {
				return true;
			} else if (aByte == 0x0D) {
				return true;
			}

		}
		else if (encoding.equals("UTF-8")) {
			offset = offset - 1;
			if (offset < 0) {
				return false;
			}
			int aByte = buffer.get(offset);
			if (aByte == 0x0A) {
				return true;
			} else if (aByte == 0x0D) {
				return true;
			}

		}
		return false;

	}

	public int getFileLength() {
		// Reads the mapping's capacity, so it reports 0 before open or after releaseBuffer.
		return buffer != null ? buffer.capacity() : 0;
	}

	public String getCachePath() {
		return "/data/data/com.renvilia.reader.txcf/cmread/cache/" + cacheId;
	}

	public String getCoverPath() {
		return null;
	}

	protected String getCoverFilePath() {
		// Hashing bookId with a fixed suffix gives each book the same cover file name inside the
		// images directory every time.
		String filePath = CM_Utility.getImagesDir()
				+ CM_Utility.hashOf(bookId + "cover");
		NLog.debug(AbstractParser.class.getSimpleName(), "oover path = "
				+ filePath);
		return filePath;
	}

	/**
	 * 释放图书镜像映射堆内存
	 */
	public void releaseBuffer() {
		// Dropping the reference and requesting collection lets the mapped region be freed once
		// the buffer object is collected.
		buffer = null;
		System.gc();
	}
}
