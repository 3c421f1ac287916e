/*
 * Parses one container from a VMag byte source: an 18-byte header (2-byte type, 4-byte size,
 * 8-byte crc text, 4-byte index length), then an index block describing each stored object. The
 * constructor reads the header first because the index block's length comes from it. readObject
 * then finds an id in the parsed index and fetches its bytes relative to the container's own
 * offset.
 */
package viva.vmag.parser.Container;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import viva.vmag.parser.VMagReader;

public class Container {
	private static final String TAG = Container.class.getName();

	/* Vmag Header */
	/** Vmag ID */
	public static final String ID_CATALOG = "catalog";
	public static final String ID_DRM = "drm";
	public static final String ID_RESOURCE = "resource";
	public static final String ID_SHARE = "share";
	public static final String ID_META = "meta.xml";
	public static final String ID_COVER = "cover.png"; // 封面
	/** Vmag Type */
	public static final int TYPE_ARTICLE = 1001;
	public static final int TYPE_JPG = 2000;
	public static final int TYPE_PNG = 2001;
	public static final int TYPE_HTML = 2006;
	public static final int TYPE_CSS = 2011;
	public static final int TYPE_JS = 2012;
	/** Actual Data */
	protected VMagReader mReader; // VMagReader 或者 byte 数组
	protected int mOffset; // 偏移
	/** 头部信息 */
	protected int mType;
	protected int mSize; // 类型占2字节，大小占4字节
	protected String mCrc;
	protected int mIndexsLen;
	protected int mElementNO; // 索引项个数
	/** 基本信息 */
	protected String mId; // 字符串的id
	/** 索引信息 */
	protected ArrayList mIndexs; // 索引数组

	public static class Index {
		public String id;
		public int type;
		public int offset;
		public int length;

		public Index() {
		};
	}

	public Container() {
	};

	public Container(String id, VMagReader reader, int offset) {
		mId = id;
		mReader = reader;
		mOffset = offset;
		// 2 + 4 + 8 + 4 = 18 is header(2, 4, 8, 4 bytes)
		byte[] header = reader.getBytes(mOffset, 18);
		parserHeader(header, 0);
		// With a header shorter than 18 bytes parserHeader sets nothing, so mIndexsLen stays 0
		// here.
		byte[] indexs = reader.getBytes(mOffset + 18, mIndexsLen);
		parserIndexs(indexs, 0);
	}

	protected void parserHeader(byte[] b, int offset) {
		if (b != null && b.length >= offset + 2 + 4 + 8 + 4) {
			int point = offset;
			mType = getInt2(b, point);
			point += 2;
			mSize = getInt4(b, point);
			point += 4;
			try {
				mCrc = new String(b, point, 8, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			point += 8;
			mIndexsLen = getInt4(b, point);
		}
	}

	/**
	 * Layout: a 2-byte count, then per entry a 4-byte id length, the id bytes in the default
	 * charset, a 2-byte type, a 4-byte offset and a 4-byte length; for example id "a.css" takes
	 * 4+5+2+4+4 = 19 bytes.
	 */
	protected void parserIndexs(byte[] b, int offset) {
		int pointer = offset;
		// 解析索引个数
		mElementNO = getInt2(b, pointer);
		pointer += 2;
		// 把各个索引信息存储起来
		mIndexs = new ArrayList(mElementNO);
		for (int j = 0; j < mElementNO; j++) {
			Index index = new Index();
			int len = getInt4(b, pointer);
			pointer += 4;
			index.id = new String(b, pointer, len);
			pointer += len;
			index.type = getInt2(b, pointer);
			pointer += 2;
			index.offset = getInt4(b, pointer);
			pointer += 4;
			index.length = getInt4(b, pointer);
			pointer += 4;
			mIndexs.add(index);
		}
	}

	public ArrayList getIndexs() {
		return mIndexs;
	}

	/**
	 * Returns the first entry whose id matches, or null for a null id or no match; offsets are
	 * relative to mOffset, so an entry at 100 in a container at 5000 is read from 5100.
	 */
	public byte[] readObject(String id) {
		if (id != null) {
			Iterator i = mIndexs.iterator();
			while (i.hasNext()) {
				Index index = (Index) i.next();
				if (index.id.equals(id)) {
					byte[] data = null;
					int offset = index.offset;
					data = mReader.getBytes(mOffset + index.offset,
							index.length);
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * Little-endian: the four bytes are swapped in place, then folded high to low, so 0x12 0x00
	 * 0x00 0x00 gives 18 and leaves the array reversed; decoding the same position twice gives a
	 * different value.
	 */
	public static int getInt4(byte[] b, int offset) {
		// 低位放前，高位放后
		byte temp = b[offset];
		b[offset] = b[offset + 3];
		b[offset + 3] = temp;
		temp = b[offset + 1];
		b[offset + 1] = b[offset + 2];
		b[offset + 2] = temp;

		int i = 0x000000;
		for (int k = 0; k < 4; k++) {
			i = (i << 8) | (b[offset + k] & 0xFF);
		}
		return i;
	}

    /**
     * Two-byte form of getInt4: 0x34 0x12 gives 0x1234 and swaps the pair in place.
     */
    public static int getInt2(byte[] b, int offset) {
        // 低位放前，高位放后
        byte temp = b[offset];
        b[offset] = b[offset + 1];
        b[offset + 1] = temp;
        int i = 0x000000;
        for (int k = 0; k < 2; k++) {
            i = (i << 8) | (b[offset + k] & 0xFF);

        }
        return i;

    }

	public void setReader(VMagReader reader) {
		mReader = reader;
	}
}
