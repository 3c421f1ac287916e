/*
 * Reads a book file that begins with a fixed magic value, followed by header records marked by tag
 * byte 35. Each header record may be followed by data chunks marked by tag byte 36. The main
 * constructor runs reset, then parseFile, which collects chapter offsets, titles and the file
 * positions of compressed content blocks. It then runs writeContentCache, which inflates those
 * blocks into one cache file. addChapter later cuts a single chapter out of that cache, writes it
 * as text to getCachePath and opens it. The cover constructor only runs readCover.
 */
package com.renvilia.reader.umd;

import com.renvilia.reader.text.parser.AbstractParser;
import com.renvilia.reader.text.parser.Chapter;
import com.renvilia.reader.encoding.ByteUtil;
import com.renvilia.reader.service.util.NLog;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

public class UmdParser extends AbstractParser {
	/**
	 * Holds the file positions and lengths of compressed chunks in file order; writeContentCache
	 * inflates them in this same order.
	 */
	private List contentBlocks = new ArrayList();
	public UmdBookInfo bookInfo;
	/**
	 * A header value that addChapter uses as the end offset of the last chapter in the inflated
	 * cache.
	 */
	public int contentLength;

	private List chapters = new ArrayList();

	private static UmdParser instance;

	// 返回内容起始偏移值，相对于文件头起始位置
	private long currentOffset;

	/**
	 * The chunk id announced by the last header of type 129, 131 or 132; a type-132 chunk with
	 * this id holds chapter titles, and any other chunk is content.
	 */
	private long currentChunkId;

	public UmdParser(String filename) {
		super(filename);
		instance = this;

		NLog.info("UMDParser", " UMDParser in=" + filename);
		this.tag = "UMDParser";
		try {
			// Errors are only printed, so a broken file still yields an object that holds whatever
			// was read before the failure.
			reset();
			parseFile();
			writeContentCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * this constructor is for book cover fetching
	 */
	public UmdParser(String filename, boolean forCover) {
		super(filename);
		reset();
		readCover(bookId);
	}

	/**
	 * Each tracked read adds the bytes it consumes to currentOffset, so currentOffset stays equal
	 * to the file position while parseFile reads only through these helpers.
	 */
	private byte readByte(DataInputStream in) throws IOException {
		this.currentOffset += 1;
		return in.readByte();
	}

	private int readBytes(DataInputStream in, byte[] bytes) throws IOException {
		this.currentOffset += bytes.length;
		return in.read(bytes);
	}

	private String readString(DataInputStream in, byte len) throws IOException {
		return new String(ByteUtil.swapBytePairs(readBytes(in, len)), "UNICODE");
	}

	/**
	 * Each case has to consume exactly dataLen bytes because the caller reads the next tag right
	 * afterwards; fixed-size cases read their own width, and unknown types skip dataLen bytes.
	 */
	private void parseHeaderRecord(short recordType, byte mask, byte dataLen, DataInputStream in) throws IOException {
		switch (recordType) {
		case 1:
			bookInfo.bookType = readByte(in);
			bookInfo.bookCode = readShort(in);
			break;
		case 2: // 书籍标题
			bookInfo.title = readString(in, dataLen);
			break;
		case 3: // 作者姓名
			bookInfo.author = readString(in, dataLen);
			break;
		case 4: // 年
			bookInfo.year = readString(in, dataLen);
			break;
		case 5: // 月
			bookInfo.month = readString(in, dataLen);
			break;
		case 6: // 日
			bookInfo.day = readString(in, dataLen);
			break;
		case 7: // 卖方
			bookInfo.seller = readString(in, dataLen);
			break;
		case 8: // 销售网
			bookInfo.salesSite = readString(in, dataLen);
			break;
		case 9: // 总页数
			bookInfo.totalPages = readString(in, dataLen);
			break;
		case 10:
			bookInfo.serialNumber = readInt(in);
			break;
		case 11:
			contentLength = readInt(in);
			break;
		case 12:
			readLong(in);
			break;
		case 14:
			readByte(in);
			break;
		case 15:
			readByte(in);
			break;
		case 129:
		case 131:
		case 132:
			currentChunkId = readLong(in);
			break;
		default:
			readBytes(in, dataLen);
			break;
		}
	}

	/**
	 * Returns null and reads nothing when size is zero or negative, e.g. for a header whose length
	 * byte is below 5.
	 */
	private byte[] readBytes(DataInputStream in, int size) throws IOException {
		byte[] result = null;
		if (size > 0 && in != null) {
			result = new byte[size];
			int n = in.read(result);
			this.currentOffset += n;
		}
		return result;
	}

	private int readSizedInt(DataInputStream in, int size) throws IOException {
		byte[] bytes = new byte[size];
		int result = -1;
		if (readRaw(in, bytes) != -1) {
			result = ByteUtil.bytesToInt(bytes);
		}
		return result;
	}

	private int readRaw(DataInputStream in, byte[] bytes) throws IOException {
		return in.read(bytes);
	}

	private int readInt(DataInputStream in) throws IOException {
		return ByteUtil.bytesToInt(readBytes(in, 4));
	}

	private long readLong(DataInputStream in) throws IOException {
		return ByteUtil.toUnsignedLong(ByteUtil.bytesToInt(readBytes(in, 4)));
	}

	private void parseContentRecord(short command, long chunkId, long chunkLen, DataInputStream in) throws IOException {
		int tocCount = 0;

		// A length that is negative or larger than the bytes still available throws, which ends
		// parseFile's loop and keeps what has been parsed so far.
		if (chunkLen < 0 || chunkLen > in.available()) {
			throw new IOException("invalid file format\n");
		}

		switch (command) {
		// 章节偏移
		case 131:
			// Each chapter offset takes 4 bytes; e.g. a 40-byte chunk gives 10 chapters that have
			// no titles yet.
			tocCount = (int) (chunkLen / 4);
			for (int i = 0; i < tocCount; i++) {
				Chapter chapter = new Chapter(null, readInt(in));
				chapters.add(chapter);
			}
			break;
		// 内容文本
		case 14:
			if (2 == bookInfo.bookType) {
				this.contentBlocks.add(new ContentBlock(currentOffset, chunkLen));
			}
			readBytes(in, (int) chunkLen);
			break;
		case 15:

			break;
		case 129:
			readBytes(in, (int) chunkLen);
			break;
		// 章节标题列表，其他块为压缩内容
		case 132:
			// Only the chunk whose id the header announced holds titles; every other chunk under
			// this command is compressed content.
			if (currentChunkId != chunkId) {
				this.contentBlocks.add(new ContentBlock(currentOffset, chunkLen));
				readBytes(in, (int) chunkLen);
				break;
			}
			int offset = 0;
			int index = 0;
			byte[] bytes = readBytes(in, (int) chunkLen);
			if (bytes != null) {
				while (offset < bytes.length) {

					// Each title is an unsigned length byte (0 to 255) followed by that many
					// bytes; e.g. a 6 followed by six bytes moves offset forward by 7.
					int strLen = bytes[offset++] & 0xff;
					byte[] dst = new byte[strLen];
					System.arraycopy(bytes, offset, dst, 0, strLen);
					offset += dst.length;

					// Titles fill the chapters created by type 131 in order; any extra titles are
					// appended with offset 0.
					if (index < chapters.size()) {
						((Chapter) chapters.get(index)).title = new String(ByteUtil.swapBytePairs(dst), "UNICODE");
					} else {
						chapters.add(new Chapter(new String(ByteUtil.swapBytePairs(dst), "UNICODE"), 0));
					}
					index++;
				}
				NLog.debug("UMDParser", "currentPoint: " + currentOffset);
			}
			break;
		default:
			readBytes(in, (int) chunkLen);
			break;
		}
	}

	private short readShort(DataInputStream in) throws IOException {
		return ByteUtil.bytesToShort(readBytes(in, 2));
	}

	private void skipRecord(short command, byte mask, byte dataLen, DataInputStream in) throws IOException {
		switch (command) {
		case 130:
			int size = readSizedInt(in, 1);
			bookInfo.setCoverType(size);
			in.skipBytes(4);
			break;
		default:
			in.skipBytes(dataLen);
			break;
		}

	}

	private void parseFile() throws IOException {

		if (bookId == null) {
			throw new IOException("No file-name specified.");
		}

		DataInputStream in = new DataInputStream(new FileInputStream(bookId));

		try {
			// The constant exceeds Integer.MAX_VALUE, so this check depends on readLong returning
			// the 4 bytes as an unsigned value.
			if (3734674313L == readLong(in)) {
				int result = -1;
				short command = 0;
				byte mask = 0;
				byte dataLength = 0;
				byte[] bytes = new byte[1];
				// 读取标签
				result = readBytes(in, bytes);
				// A record's stored length includes its 5 leading bytes (tag, command, mask and
				// length), which is why 5 is subtracted to get the payload size.
				while (result != -1 && 35 == bytes[0]) {
					// 记录命令类型
					command = readShort(in);
					// 掩码(未知)
					mask = readByte(in);
					// 记录长度
					dataLength = (byte) (readByte(in) - 5);
					// 分别按命令类型，读取内容
					parseHeaderRecord(command, mask, dataLength, in);
					// 读取标签
					result = readBytes(in, bytes);
					// Chunks following headers of type 241 or 10 go through the same
					// title-or-content split as type 132.
					if (241 == command || 10 == command) {
						command = 132;
					}
					// 循环读取 不包括 标签
					long chunkId = 0;
					long chunkLength = 0;
					while (result != -1 && 36 == bytes[0]) {
						chunkId = readLong(in);
						// The stored length includes the 9 bytes already read (tag, id and
						// length); e.g. 1033 leaves 1024 bytes of data.
						chunkLength = readLong(in) - 9;
						parseContentRecord(command, chunkId, chunkLength, in);
						result = readBytes(in, bytes);
					}
				}
			} else {
				throw new IOException("invalid file format\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		in.close();

		NLog.debug("UMDParser", "contentArr size: " + contentBlocks.size());
		NLog.debug("UMDParser", "chapters size: " + chapters.size());
		for (Chapter chapter : (List<Chapter>) chapters) {
			NLog.debug("UMDParser", " toc href: " + chapter.chapterId);
			NLog.debug("UMDParser", " toc title: " + chapter.title);
			NLog.debug("UMDParser", " toc chapterOffset: " + chapter.chapterOffset);
		}
	}

	/**
	 * Skips from the end of each block to the start of the next one and inflates each block into a
	 * 0x8000-byte array that is written whole. Block i therefore starts at byte i × 32768 of the
	 * cache, and addChapter applies chapter offsets to this file.
	 */
	private void writeContentCache() {
		NLog.info("UMDParser", " writeToFile in");
		DataInputStream in = null;
		FileOutputStream out = null;

		File f = new File("/data/data/com.renvilia.reader.txcf/cmread/cache/UMDParser");

		try {
			in = new DataInputStream(new FileInputStream(bookId));
			out = new FileOutputStream(f);

			long offset = 0;
			for (int i = 0; i < contentBlocks.size(); i++) {
				long blockOffset = ((ContentBlock) contentBlocks.get(i)).getOffset();
				in.skip(blockOffset - offset);

				int len = (int) ((ContentBlock) contentBlocks.get(i)).getLength();
				offset = len + blockOffset;
				byte[] data = new byte[len];
				in.read(data);
				Inflater decompresser = new Inflater();
				decompresser.setInput(data);
				byte[] result = new byte[0x8000];
				decompresser.inflate(result);

				out.write(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
					out = null;
				}
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads from ch.chapterOffset to the next chapter's offset, or to contentLength for the last
	 * chapter, limited to the bytes left in the cache. For example, offsets 0, 4000 and 9000 with
	 * ch at 4000 read 5000 bytes. The text is decoded, char 8233 (U+2029) becomes a newline, and
	 * the result is written to getCachePath and opened. Nothing happens when there are no content
	 * blocks.
	 */
	@Override
	public void addChapter(Chapter ch) {
		NLog.info("UMDParser", "UMDParser parseRandomChapter in, mContentArr.size()=" + contentBlocks.size());
		if (contentBlocks.size() < 1) {
			return;
		}
		String cached = "/data/data/com.renvilia.reader.txcf/cmread/cache/UMDParser";
		DataInputStream in = null;
		BufferedWriter writer = null;
		FileOutputStream out = null;
		try {
			in = new DataInputStream(new FileInputStream(cached));

			in.skip(ch.chapterOffset);

			out = new FileOutputStream(getCachePath());
			writer = new BufferedWriter(new OutputStreamWriter(out));
			// If ch matches no chapter, indexOf returns -1, and the offset of the first chapter is
			// then used as the end.
			int chapIdx = chapters.indexOf(locateChapter(chapters, ch));

			long start = ch.chapterOffset;

			int length;

			Chapter firstChapter = (Chapter) chapters.get(0);
			NLog.info("UMDParser", "UMDParser parseRandomChapter chapterIndex=" + chapIdx);
			NLog.info("UMDParser", "UMDParser parseRandomChapter mContentLength=" + contentLength + ", start=" + start);
			NLog.info("UMDParser", "UMDParser parseRandomChapter No.0 offset=" + ((Chapter) chapters.get(0)).chapterOffset);
			NLog.info("UMDParser", "UMDParser parseRandomChapter entry1 offset=" + firstChapter.chapterOffset);
			NLog.info("UMDParser", "UMDParser parseRandomChapter entry1 href=" + firstChapter.chapterId);
			NLog.info("UMDParser", "UMDParser parseRandomChapter entry1 title=" + firstChapter.title);
			if (chapIdx < chapters.size() - 1) {
				Chapter providedChapter = (Chapter) chapters.get(chapIdx + 1);
				long end = providedChapter.chapterOffset;
				length = (int) (end - start);
			} else {
				length = (int) (contentLength - start);
			}

			NLog.info("UMDParser", "UMDParser parseRandomChapter length=" + length);

			if (length > in.available()) {
				length = in.available();
			}

			byte[] ba = new byte[length];
			in.read(ba);
			writer.write(new String(ByteUtil.swapBytePairs(ba), "UNICODE").replace((char) 8233, '\n'));
			writer.flush();
			open(getCachePath());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
					out = null;
				}
				if (in != null) {
					in.close();
					in = null;
				}
				if (writer != null) {
					writer.close();
					writer = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks the same layout as parseFile without tracking currentOffset, skipping every record
	 * except the cover. After the cover data is copied, the break leaves the chunk loop; because
	 * the last tag read was 36, the outer loop ends as well.
	 */
	public void readCover(String filename) {

		try {
			DataInputStream in = null;
			int size = -1;
			int result = -1;
			short command = 0;
			byte mask = 0;
			byte dataLen = 0;
			byte[] bytes = new byte[1];
			in = new DataInputStream(new FileInputStream(filename));

			int tmp = readSizedInt(in, 4);
			long magic = ByteUtil.toUnsignedLong(tmp);

			if (3734674313L == magic) {
				// 读取标签
				result = readRaw(in, bytes);
				while (result != -1 && 35 == bytes[0]) {
					// 记录命令类型
					command = (short) readSizedInt(in, 2);
					// 掩码(未知)
					mask = (byte) readSizedInt(in, 1);
					// 记录长度
					dataLen = (byte) (readSizedInt(in, 1) - 5);
					// 分别按命令类型，读取内容
					skipRecord(command, mask, dataLen, in);
					// 读取标签
					result = readRaw(in, bytes);
					if (241 == command || 10 == command) {
						command = 132;
					}
					// 循环读取 不包括 标签
					while (result != -1 && 36 == bytes[0]) {
						// Skips the 4-byte chunk id, then takes the stored length minus the 9
						// bytes of tag, id and length.
						in.skipBytes(4);
						// 块长度
						size = readSizedInt(in, 4) - 9;
						// 读取图片数据
						if (command == 130) {
							if (size < 0 || size > in.available()) {
								throw new IOException("invalid file format\n");
							}
							bookInfo.coverData = new byte[size];
							readRaw(in, bookInfo.coverData);
							break;
						} else {
							in.skipBytes(size);
						}

						result = readRaw(in, bytes);
					}
				}
			} else {
				throw new IOException("invalid file format\n");
			}

			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getCachePath() {
		return "/data/data/com.renvilia.reader.txcf/cmread/cache/umd";
	}

	/**
	 * Writes coverData to getCoverFilePath() plus coverFileName and replaces any existing file. It
	 * returns null when no cover was read; a failed write is only printed, and the path is still
	 * returned.
	 */
	@Override
	public String getCoverPath() {

		String coverFilePath = null;
		String coverFile = this.getCoverFilePath();
		if (bookInfo.coverData != null) {
			coverFilePath = coverFile + bookInfo.coverFileName;
			NLog.debug("UMDParser", "cover full path= " + coverFilePath);
			File f = new File(coverFilePath);
			if (f.exists()) {
				f.delete();
			}

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f, false);
				fos.write(bookInfo.coverData);
				fos.flush();
				NLog.info("UMDParser", " cover data length= " + bookInfo.coverData.length);
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}

		}
		return coverFilePath;
	}

	@Override
	public List getChapters() {
		return chapters;
	}

	/**
	 * addChapter relies on this first-match search by offset to find a chapter's index.
	 */
	@Override
	public Chapter locateChapter(List chapterList, Chapter ch) {
		if (chapterList == null || ch == null) {
			return null;
		}
		int chapterCount = chapterList.size();
		long offset = ch.chapterOffset;

		for (int i = 0; i < chapterCount; i++) {

			if (offset == ((Chapter) chapterList.get(i)).chapterOffset) {
				return (Chapter) chapterList.get(i);
			}
		}
		return null;
	}

	/**
	 * This has to run before parsing or readCover, because bookInfo is only created here.
	 */
	@Override
	public void reset() {
		bookInfo = new UmdBookInfo();
		chapters.clear();
		contentBlocks.clear();
	}

}
