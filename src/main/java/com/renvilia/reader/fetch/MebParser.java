/*
 * Reads a packed book file. The constructor opens it and reads a 32-byte header and a file table
 * whose entries give each named file's absolute offset and length. Metadata files in that table
 * (book.ncx, book.opf, cover.xml, datablock.xml) are parsed lazily into chapters, book info and a
 * name-to-block map. Chapter content sits in blocks listed in a block directory: findFileInBlocks
 * maps a name to its block id, parses that block's entry table and returns the entry.
 * BlockLoadTasks share this parser, reading through the synchronized readFromSource and reporting
 * back through notifyChapter.
 */
package com.renvilia.reader.fetch;

import android.content.Context;
import android.util.Xml;

import com.renvilia.reader.drm.DrmCrypto;
import com.renvilia.reader.drm.RegCodeService;
import com.renvilia.reader.fetch.callback.ResultCallback;
import com.renvilia.reader.fetch.model.ChapterBundle;
import com.renvilia.reader.fetch.model.ChapterInfo;
import com.renvilia.reader.fetch.model.ContentRange;
import com.renvilia.reader.fetch.model.KeyValue;
import com.renvilia.reader.fetch.model.PageEntry;
import com.renvilia.reader.fetch.model.PageIndex;
import com.renvilia.reader.fetch.model.PageRange;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class MebParser {
	/**
	 * Used by BlockLoadTask to reach CredentialStore and TicketService; set to null by close.
	 */
	Context context;
	/**
	 * Receives onData and onStatus; once close sets it to null, notifyChapter drops results.
	 */
	ResultCallback callback;
	private String source;
	
	private MebFileService reader;
	/**
	 * File table built by readFileTable; stays null if the table was not read, which the metadata
	 * parsers check first.
	 */
	private PageEntry[] files;
	private Vector chapters;
	/**
	 * Maps a file name (the item href) to a KeyValue whose value is the block id as text; filled
	 * from datablock.xml on first lookup.
	 */
	private HashMap blockIndex = new HashMap();
	private ChapterBundle bookInfo;
	private boolean closed;
	
	public final String tag = "MebParser";
	
	/**
	 * offset is a one-byte format flag (1 enables chapter parsing), length is the file table's
	 * absolute offset, flags is the block directory's absolute offset.
	 */
	private PageRange header;
	/**
	 * Pending BlockLoadTasks: added before execute, removed when each finishes.
	 */
	List tasks = new ArrayList();
	/**
	 * 0 normally, 102 after a failed open; BlockLoadTask copies a nonzero value into its result.
	 */
	int errorCode;
	
	/**
	 * Failures here are not thrown: errorCode becomes 102 and the callback is told at once with
	 * position 0, so callback must be non-null.
	 */
	public MebParser(String source,ResultCallback callback,Context context){
		this.context = context;
		this.errorCode = 0;
		this.callback = callback;
		this.source = source;
		reader = new MebFileService(); 
		try{
		reader.open(source);
		
		// read the header and the file table
		readHeader();
		readFileTable();
		}catch(Exception e){
			errorCode = 102;
			callback.onStatus(errorCode,0,null);
		}
	}
	
	/**
	 * Little-endian: the loop starts from the last byte, so bytes {0x34, 0x12} with width 2 give
	 * 0x1234 = 4660. A range outside the array gives 0 instead of throwing, and a 4-byte value
	 * with its top bit set comes out negative.
	 */
	private int readUnsigned(byte[] data, int offset, int width) {
		int value = 0;
		
		if (offset < 0 || (offset + width) > data.length) {
			return  value;
		}
		
		for (int i = 0; i < width; i++) {
			value =  (value << 8) + (data[offset + width - i - 1] & 0xFF);
		}
		
		return value;
	}	

	// Non-null when this field, or the one after it, would run past the end of the buffer
	private Integer blockOverflow(int ramainWidth, int offset, int width, int delta) {
		if (offset + width > ramainWidth - 1) {
			return new Integer(offset + width - (ramainWidth - 1));
		}
		if (offset + width + delta > ramainWidth - 1) {
			return new Integer(offset + width - (ramainWidth - 1));
		}
		
		return null;
	}
	
	/**
	 * Result code 0 delivers the chapter; any other code delivers only the code, position and
	 * chapter name.
	 */
	void notifyChapter(ChapterInfo chapter, int errorCode, int position,String name) {
		if (callback != null) {
			if (errorCode == 0) {
				callback.onData(chapter, position);
			} else {
				callback.onStatus(errorCode, position,name);
			}
		}
	}
	
	/**
	 * Walks the block's entry table through a window of at most 1024 bytes starting at
	 * block.index. After a 6-byte block header holding the entry count at byte 2, each entry has 2
	 * skipped bytes, a 1-byte compression flag, a 1-byte encryption flag, a 24-byte title, a
	 * 4-byte block-relative offset, a 4-byte length, a 2-byte name length and a UTF-8 name.
	 */
	private void parseBlockFiles(PageIndex block) {
		if (block == null) {
			return;
		}
		
		final int pageSize = 1024;
		int blockSize;
		if (block.width < pageSize) {
			blockSize = block.width;
		} else {
			blockSize = pageSize;
		}
		byte[] blockData = new byte[blockSize];
		readFromSource(blockData, block.index);
		
		block.height = readUnsigned(blockData, 2, 2);
		PageEntry[] lines= new PageEntry[block.height];		
		
		int startIndex = block.index;
		
		int offset = 6;
		for (int i = 0; i < block.height; i++) {
			try{
			PageEntry line = new PageEntry();
			Integer overflow = blockOverflow(blockData.length, offset, 2, 1);
			if (overflow == null) {
				offset += 2;				
			} else {
				// startIndex + length + overflow - 1 simplifies to startIndex + offset + width,
				// the absolute position of the next field, so the window restarts exactly there;
				// e.g. offset 1020 and width 4 in a 1024-byte window move startIndex on by 1024.
				startIndex += blockData.length + overflow.intValue() - 1;
				readFromSource(blockData, startIndex);
				offset = 0;
			}
			line.wordCount = readUnsigned(blockData, offset, 1);
			
			overflow = blockOverflow(blockData.length, offset, 1, 1);
			if (overflow == null) {
				offset += 1;				
			} else {
				startIndex += blockData.length + overflow.intValue() - 1;
				readFromSource(blockData, startIndex);
				offset = 0;
			}			
			line.lineCount = readUnsigned(blockData, offset, 1);
			
			overflow = blockOverflow(blockData.length, offset, 1, 24);
			if (overflow == null) {
				offset += 1;				
			} else {
				startIndex += blockData.length + overflow.intValue() - 1;
				readFromSource(blockData, startIndex);
				offset = 0;
			}			
			line.title = new String(blockData, offset, 24, "utf-8").trim();
			
			overflow = blockOverflow(blockData.length, offset, 24, 4);
			if (overflow == null) {
				offset += 24;				
			} else {
				startIndex += blockData.length + overflow.intValue() - 1;				
				readFromSource(blockData, startIndex);
				offset = 0;
			}						
			// Made absolute by adding the block's start, so withinSource can compare it with the
			// file length.
			line.pageNumber = readUnsigned(blockData, offset, 4) + block.index;
			
			overflow = blockOverflow(blockData.length, offset, 4, 4);
			if (overflow == null) {
				offset += 4;				
			} else {
				startIndex += blockData.length + overflow.intValue() - 1;				
				readFromSource(blockData, startIndex);
				offset = 0;
			}			
			line.startOffset = readUnsigned(blockData, offset, 4);
 			
			overflow = blockOverflow(blockData.length, offset, 4, 2);
			if (overflow == null) {
				offset += 4;				
			} else {
				startIndex += blockData.length + overflow.intValue() - 1;				
				readFromSource(blockData, startIndex);
				offset = 0;
			}			
			line.endOffset = readUnsigned(blockData, offset, 2);
			
			// The name length is the look-ahead, so the whole name is brought into the window
			// before it is decoded.
			overflow = blockOverflow(blockData.length, offset, 2, line.endOffset);
			if (overflow == null) {
				offset += 2;				
			} else {
				startIndex += blockData.length + overflow.intValue() - 1;				
				readFromSource(blockData, startIndex);
				offset = 0;
			}						
			line.text = new String(blockData, offset, line.endOffset, "utf-8");
			offset += line.endOffset;
			
			lines[i] = line;
			}catch(UnsupportedEncodingException e){e.printStackTrace();}
		}
		
		block.pages = lines;
	}
		
	/**
	 * Synchronized because BlockLoadTasks and UI-thread callers share one reader; each call fills
	 * the buffer from an absolute file offset.
	 */
	synchronized void readFromSource(byte[] buffer, int offset) {
		if (reader != null) {			
			reader.readAt(buffer,offset);
		}
	}
	
	/**
	 * data must be a 16-byte IV followed by ciphertext; the key bytes come from the credential
	 * string. Returns null for null data, a null or blank credential, or any decryption exception,
	 * which BlockLoadTask reports as code 8.
	 */
	byte[] decryptChapter(byte[] data, String credential){
		if (credential == null || data == null)
			return null;
		if (credential.trim().length() == 0)
			return null;
		byte[] key = DrmCrypto.getInstance().toBytes(credential);
		final int IVLength = 16;
		byte[] IV = new byte[IVLength];
		System.arraycopy(data, 0, IV, 0, IV.length);
		byte[] input = new byte[data.length - IV.length];
		System.arraycopy(data, IV.length, input, 0, input.length);		
		byte[] bytes = null;
		try {
			bytes = DrmCrypto.getInstance().aesDecrypt(IV, key, input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	/**
	 * Linear search by chapterId that parses book.ncx on first use; returns null when the id is
	 * absent or no chapter list could be built.
	 */
	final ChapterInfo findChapter(String id){
		ChapterInfo chapter = null;
		
		if (chapters == null)
			parseChapters();
		if (chapters != null) {
			final int size = chapters.size();
			for (int i = 0; i < size; i++) {
				chapter = (ChapterInfo) chapters.elementAt(i);
				if (chapter.chapterId.equals(id))
					return chapter;
			}
		}		
		return null;
	}
	
	/**
	 * Returns null when the name has no block id, the id is not in the block directory, the block
	 * lists no entry of that name, or the entry's range lies outside the file.
	 */
	final PageEntry findFileInBlocks(String fileName) {
		PageEntry file = null;
		
		int blockID = getBlockId(fileName);
		// getBlockId returns 0 when the name is missing from datablock.xml, so 0 is never looked
		// up as a block.
		if (blockID !=0)
		{
			PageIndex[] blocks = readBlockDirectory();
			
			int k = 0;
			while (k < blocks.length) {
				if (blocks[k].total == blockID)
					break;
				k++;
			}
			
			if (k < blocks.length) {
				if (blocks[k].pages == null) {
					parseBlockFiles(blocks[k]);
				}
		
				if (blocks[k].pages != null) {
					for (PageEntry entry : blocks[k].pages) {
						if (entry.text.equals(fileName))
							return withinSource(entry) ? entry : null;
					}
				}	
			}
		}
		
		return file;
	}

	/**
	 * Header layout: byte 6 is the format flag, bytes 16 to 19 the file table offset, bytes 20 to
	 * 23 the block directory offset.
	 */
	private void readHeader() {
		byte[] headerBytes=new byte[32];
		readFromSource(headerBytes,0);
		if(errorCode == 0){
		header = new PageRange();
		header.offset = readUnsigned(headerBytes, 6, 1);
		header.length = readUnsigned(headerBytes, 16, 4);
		header.flags = readUnsigned(headerBytes, 20, 4);
		}
	}	

	/**
	 * Stops at the first name match; if that match lies outside the file the result is null
	 * without searching further.
	 */
	private PageEntry findFileInTable(String fileName) {
		PageEntry file = null;
		int n=files.length;
		for (int j=0;j<n;j++) {
			if (files[j].text.equals(fileName)) {
				if (withinSource(files[j])) {
					file = files[j];
				}
				break;
			}
		}
		
		return file;
	}

	// True when the entry's data range lies inside the book file
	private boolean withinSource(PageEntry file) {
		// Uses long so that offset plus length cannot overflow; e.g. offset 1000 and length 500 in
		// a 1400-byte file fail because 1500 > 1400.
		long start = file.pageNumber;
		long size = file.startOffset;
		return start >= 0 && size >= 0 && start + size <= reader.getLength();
	}

	/**
	 * Table at header.length: a 2-byte count, a 2-byte byte length of the entry area, then entries
	 * of 2 skipped bytes, a 4-byte offset relative to the table, a 4-byte length, a 2-byte name
	 * length and a GB2312 name, unlike the UTF-8 names inside blocks.
	 */
	private void readFileTable() throws UnsupportedEncodingException {
		if (header == null) {
			return;
		}
		
		byte[] tabHead=new byte[4];
		readFromSource(tabHead,header.length);
		if(errorCode == 0){
		int count = readUnsigned(tabHead, 0, 2);
		int length = readUnsigned(tabHead, 2, 2);
		
		byte[] tabText = new byte[length];
		readFromSource(tabText,header.length + 4);
		
		files=new PageEntry[count];
		
		int offset = 0;
		for(int i=0;i<count;i++){
			PageEntry file = new PageEntry();
						
			offset += 2; // skip a two-byte field
			file.pageNumber = readUnsigned(tabText, offset, 4) + header.length;
			offset += 4;
			file.startOffset = readUnsigned(tabText, offset, 4);
			offset += 4;
			file.endOffset = readUnsigned(tabText, offset, 2);
			offset += 2;			
			file.text = new String(tabText, offset, file.endOffset, "gb2312");
			offset += file.endOffset;
			
			files[i] = file;
		}
		}
		
	}
	
	/**
	 * If datablock.xml yields no items the map stays empty and is parsed again on the next lookup.
	 */
	private int getBlockId(String fileName) {
		if (blockIndex.size() == 0)
			parseBlockIndex();
		
		KeyValue entry = (KeyValue) blockIndex.get(fileName);

		int blockID = 0;
		if (entry != null) {
			blockID = PriceFormatter.toInt(entry.value,0);
		}

		Logger.logDebug(tag, "blockID: " + blockID);		
		
		return blockID;
	}

	/**
	 * Re-read from the file on each call. Layout: a 2-byte block count and a 2-byte area length,
	 * then 10-byte entries of block id, absolute start and size.
	 */
	private PageIndex[] readBlockDirectory() {
		byte[] blockHead=new byte[4];	
		readFromSource(blockHead,header.flags);
		int total = readUnsigned(blockHead, 0, 2);
		int emptyLength = readUnsigned(blockHead, 2, 2);
		
		byte[] blockText = new byte[emptyLength];
		readFromSource(blockText,header.flags + 4);
		
		PageIndex[] blocks = new PageIndex[total];
		
		int offset = 0;
		for(int i=0;i<total;i++){
			PageIndex block = new PageIndex();
			block.total = readUnsigned(blockText, offset, 2);
			offset += 2;
			block.index = readUnsigned(blockText, offset, 4);
			offset += 4;			
			block.width = readUnsigned(blockText, offset, 4);
			offset += 4;		
			
			blocks[i] = block;
		}
		
		return blocks;		
	}
		
	/**
	 * Each item element maps its href to its blockid; a parse error is logged and leaves the items
	 * read so far in the map.
	 */
	private void parseBlockIndex() {
		PageEntry file = findFileInTable("datablock.xml");
		byte[] data = new byte[file.startOffset];
		readFromSource(data,file.pageNumber);
		ByteArrayInputStream output = new ByteArrayInputStream(data);
		XmlPullParser parser;
		parser = Xml.newPullParser();
		try {
			InputStreamReader input = new InputStreamReader(output,"utf-8");
			
			parser.setInput(input);
			for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				String name = parser.getName();
				if (eventType == XmlPullParser.START_TAG && name != null
						&& name.equals("item")) {
					KeyValue entry = new KeyValue();
					entry.key = parser.getAttributeValue(null, "href");
					entry.value = parser.getAttributeValue(null, "blockid");
					
					blockIndex.put(entry.key, entry);
				}
			}
			input.close();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chapters are built only when the header flag equals 1; otherwise chapters stays null and
	 * lookups find nothing.
	 */
	private void parseChapters() {
		if (files == null)
			return;
		
		PageEntry file = findFileInTable("book.ncx");
		if (file != null) {
			byte[] data = new byte[file.startOffset];
			readFromSource(data,file.pageNumber);

			if(errorCode == 0){
			if (header.offset == 1) {
				ChapterParser parser = new ChapterParser();
				chapters = parser.parseChapters(data);
			}
			}
		}
	}	

	/**
	 * Either metadata file may be missing, leaving the matching bundle fields at their defaults.
	 */
	private void loadBookInfo() {
		if (bookInfo == null) {
			bookInfo = new ChapterBundle();
		}
		
		parseBookInfoXml();
		parseCoverXml();
	}

	/**
	 * For each recognised start tag the parser moves one event ahead and takes its text; a tag
	 * with no text node after it gives null, which the flag and enum branches skip.
	 */
	private void parseBookInfoXml() {
		if (files == null) {
			return;
		}
		
		PageEntry file = findFileInTable("book.opf");
		if (file == null) {
			return;
		}
		
		byte[] data = new byte[file.startOffset];
		readFromSource(data,file.pageNumber);
		
		ByteArrayInputStream output = new ByteArrayInputStream(data);
		XmlPullParser parser;
		parser = Xml.newPullParser();
		try {
			InputStreamReader input = new InputStreamReader(output,"utf-8");
			
			parser.setInput(input);
			
			for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
			.next()) {
				if (eventType != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name == null) {
					continue;
				}
							
				
				if(name.equalsIgnoreCase("bookname")){
					parser.next();
					bookInfo.name = PriceFormatter.formatText(parser.getText());
				}else if(name.equalsIgnoreCase("author")){
					parser.next();
					bookInfo.url = parser.getText();
				}
				else if (name.equalsIgnoreCase("finishflag")) {
					parser.next();
					
					if (parser.getText() != null)
						bookInfo.downloaded = parser.getText().equals("\u662f");
				}
				else if (name.equalsIgnoreCase("chargeflag")) {
					parser.next();
					
					if (parser.getText() != null)
						bookInfo.cached = parser.getText().equals("\u662f");
				}
				else if (name.equalsIgnoreCase("chargeway")) {
					parser.next();
					
					if (parser.getText() != null) {
						// Three fixed strings map to status 1, 2 and 3; any other text leaves
						// status as it was.
						if (parser.getText().equals("\u5355\u672c\u6536\u8d39")) {
							bookInfo.status = 1;
						} else if (parser.getText().equals("\u7ae0\u8282\u6536\u8d39")) {
							bookInfo.status = 2;
						} else if (parser.getText().equals("\u5355\u7ae0\u6bcf\u5343\u5b57\u6536\u8d39")) {
							bookInfo.status = 3;
						}
					}
				}
				else if (name.equalsIgnoreCase("sort")) {
					parser.next();
					
					if (parser.getText() != null) {
						// Three fixed strings map to count 1, 2 and 3; any other text leaves count
						// as it was.
						if (parser.getText().equals("\u4e66\u7c4d")) {
							bookInfo.count = 1;
						} else if (parser.getText().equals("\u6f2b\u753b")) {
							bookInfo.count = 2;
						} else if (parser.getText().equals("\u6742\u5fd7")) {
							bookInfo.count = 3;
						}
					}
					
				}
				else if (name.equalsIgnoreCase("longdescription")) {
					parser.next();
					bookInfo.key = PriceFormatter.formatText(parser.getText());
				}
				else if (name.equalsIgnoreCase("shortdescription")) {
					parser.next();
					bookInfo.path = PriceFormatter.formatText(parser.getText());
				}
			}
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads item attributes by position, not by name: index 3 is a file name that must exist in
	 * the file table, indexes 1 and 2 are parsed as integers. An item with fewer than four
	 * attributes throws, and the empty catch ends the parse silently.
	 */
	private void parseCoverXml() {
		if (files == null) {
			return;
		}
		
		PageEntry file = findFileInTable("cover.xml");
		if (file == null) {
			return;
		}
		
		byte[] data = new byte[file.startOffset];
		readFromSource(data,file.pageNumber);
		
		ByteArrayInputStream output = new ByteArrayInputStream(data);
		XmlPullParser parser;
		parser = Xml.newPullParser();
		try {
			InputStreamReader input = new InputStreamReader(output,"utf-8");
			
			parser.setInput(input);
			
			for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
			.next()) {
				if (eventType != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name == null || !name.equalsIgnoreCase("item")) {
					continue;
				}
				
				String label = parser.getAttributeValue(3);
				if (label == null || findFileInTable(label) == null) {
					continue;
				}
				
				ContentRange range = new ContentRange();
				range.start = PriceFormatter.toInt(parser.getAttributeValue(1),0);
				range.end = PriceFormatter.toInt(parser.getAttributeValue(2),0);
				range.label = label;
				// An end value from 101 to 199 marks the first cover and one below 100 the last;
				// 100 and values of 200 or more are ignored, and a later item overwrites an
				// earlier one.
				if ( (range.end > 100) && (range.end < 200) ) {
					bookInfo.first = range;
				} else if (range.end < 100) {
					bookInfo.last = range;
				}
				Logger.logDebug(tag, bookInfo.name + ": "+ range.label);
			}
			
			input.close();
		} catch (Exception e) {
		}finally {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}	

	/**
	 * The first element is a ChapterInfo array of up to count chapters from start, clamped to the
	 * list end, or the chapters Vector itself (possibly null) when the slice is empty; the second
	 * is the total count as text, added only when chapters exist. Example: 10 chapters, start 8,
	 * count 5 gives count 2, chapters 8 and 9, then "10".
	 */
	public Vector getChapterRange(int start, int count) {
		ChapterInfo[] page = null;
		
		if (chapters == null) {
			parseChapters();
		}
		if(chapters != null) {
			if (chapters.size() - start <  count) {
				count = chapters.size() - start;
			}
			
			if (count > 0) {
				page = new ChapterInfo[count];
				for (int i = 0 ; i < count; i++) {
					page[i] = (ChapterInfo) chapters.elementAt(start + i);
				}
			}
		}
		
		Vector result = new Vector();
		
		if (page != null) {
			result.addElement(page);
		} else {
			result.addElement(chapters);
		}
		
		if (chapters != null) {
			result.addElement(String.valueOf(chapters.size()));
		}
		
		return  result;		
	}
	
	/**
	 * After this, readFile returns null and pending tasks still finish, but their results are
	 * dropped because callback is null.
	 */
	public void close() {
		closed = true;
		if (reader != null) {
			reader.close();
		}
		if (chapters != null) {
			Iterator<ChapterInfo> iter = chapters.iterator();
			while (iter.hasNext()) {
				ChapterInfo chapter = iter.next();
				chapter.pages.clear();
				chapter.content = null;
			}
			
			chapters.clear();
		}
		blockIndex.clear();
		
		RegCodeService.reset();
		context = null;
		callback = null;
	}
	
	/**
	 * A null id means the first chapter; with no chapter list the call returns silently. Every
	 * call starts a new task, even for a chapter already loading.
	 */
	public void loadChapterAsync(String id,int position) {
		if (id == null) {
			if (chapters == null)
				parseChapters();
			if (chapters == null)
				return;
			id = ((ChapterInfo)chapters.get(0)).chapterId;
		}
		Object[] params = {id,position};
		BlockLoadTask task = new BlockLoadTask(this);
		// Registered before execute so cancelLoad can find the task while it runs.
		tasks.add(task);
		task.execute(params);		
	}	
	
	public void fetchChapter(String id, int position) {
		loadChapterAsync(id, position);
	}

	/**
	 * The pending load of this chapter is raised to the displayed position, so its result is shown
	 * when it arrives.
	 */
	public void waitForChapter(String chapterID) {
		cancelLoad(chapterID);
	}

	public byte[] readResource(String fileName) {
		return readFile(fileName);
	}

	/**
	 * Needs bookInfo already loaded through getBookInfo, since bookInfo.first and last are read.
	 * Copies each cover's raw bytes from the file table into the app's bak_image directory under
	 * the given names; returns false if any write throws, while a blank name or missing cover is
	 * skipped without changing the result.
	 */
	public boolean saveCoverImages(String firstCoverName, String lastCoverName) {
		boolean saved = true;
		
		if (files != null) {
			File destDir = new File("/data/data/com.renvilia.reader.txcf/bak_image");		
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			
			if ( (firstCoverName != null) && (firstCoverName.trim().length() != 0) ) {
				if (bookInfo.first != null) {				
					PageEntry file = findFileInTable(bookInfo.first.label);
					if (file != null) {
						byte[] data = new byte[file.startOffset];
						readFromSource(data,file.pageNumber);
						try {
							File cover = new File("/data/data/com.renvilia.reader.txcf/bak_image/" + firstCoverName);
							FileOutputStream output = new FileOutputStream(cover);
							output.write(data);
							output.close();
						} catch (Exception e) {
							saved = false;
						}
					}
				}			
			}
			
			if ( (lastCoverName != null) && (lastCoverName.trim().length() != 0) ) {
				if (bookInfo.last != null) {				
					PageEntry file = findFileInTable(bookInfo.last.label);
					if (file != null) {
						byte[] data = new byte[file.startOffset];
						readFromSource(data,file.pageNumber);
						try {
							File cover = new File("/data/data/com.renvilia.reader.txcf/bak_image/" + lastCoverName);
							FileOutputStream output = new FileOutputStream(cover);
							output.write(data);
							output.close();
						} catch (Exception e) {
							saved = false;
						}
					}
				}			
			}
			
			source = null;
		}
		return saved;
	}	
	
	/**
	 * Looks only in blocks, so a name held only in the file table gives null; a failing lookup is
	 * logged and also gives null.
	 */
	public byte[] readFile(String fileName) {
		if (closed) return null;
		
		PageEntry file = null;
		byte[] data = null;
		try {
			file = findFileInBlocks(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ( file != null) {
			data = new byte[file.startOffset];
			readFromSource(data,file.pageNumber);
		}
		
		return data;
	}
	
	public ChapterBundle getBookInfo() {
		if (bookInfo == null) {
			loadBookInfo();
		}
		
		return bookInfo;
	}
	
	/**
	 * Does not stop the task: it sets the first matching pending task's position to 100, which
	 * finishLoad then passes to notifyChapter.
	 */
	public void cancelLoad(String chapterID) {
		for (Iterator i = tasks.iterator(); i.hasNext();) {
			BlockLoadTask task = (BlockLoadTask) i.next();
			if (task.chapterName.equals(chapterID)) {
				task.position = 100;
				break;
			}
		}
	}	
	
	/**
	 * Total length of the opened book file, as reported by the reader.
	 */
	public long getDataSize() {
		return reader.getLength();
	}
   }
