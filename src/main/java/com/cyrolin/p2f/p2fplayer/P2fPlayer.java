/*
 * A layout view that plays a paged document supplied as raw byte buffers through feedData. The
 * first buffer is parsed by parseHeader into file entries, page metadata from an embedded JSON
 * block (decrypted and gunzipped when flagged) and, in mode 0, the page data itself. The state
 * field routes each later buffer: STATE_READY stores it as data and posts a handler message, and
 * STATE_STOP forwards it to the view that startPlayback built. format picks a PagerController (0)
 * or a PageFlipView (any other value) for display, while the callback supplies keys and is told of
 * state and range changes.
 */
package com.cyrolin.p2f.p2fplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PageFlipView;
import unnamed.PagerController;
import unnamed.Base64Codec;
import unnamed.ContentSlot;
import unnamed.ByteReader;
import unnamed.PlayerTickTask;
import unnamed.PlayerHandler;
import unnamed.MediaInfo;
import unnamed.StreamUtil;
import unnamed.FloatRect;
import unnamed.PageInfo;

public class P2fPlayer extends RelativeLayout {
	/**
	 * Number of file entries declared in the header; it bounds the entry loop in parseHeader.
	 */
	private int frameCount = 0;
	private static final int STATE_READY = 1;
	/**
	 * 0 until the header has been parsed, then STATE_READY, then STATE_STOP once startPlayback has
	 * built a view.
	 */
	private int state = 0;
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 50;
	/**
	 * Size of the first range prepare requests when mode is not 0: 1024 * 50 = 51200.
	 */
	private int bufferSize = DEFAULT_BUFFER_SIZE;
	/**
	 * PageInfo entries from the header in file order; parseHeader indexes this list by page to
	 * choose the next range.
	 */
	private Vector fileEntries = new Vector();
	/**
	 * One MediaInfo per page from the JSON block; pageGroups below is filled only for format 0.
	 */
	private Vector pages = new Vector();
	private Vector pageGroups = new Vector();
	private static final int PAGE_TYPE = 0;
	private static final int FRAME_TYPE = 1;
	/**
	 * Read from the header: 0 selects the grouped JSON and a PagerController, and any other value
	 * selects a PageFlipView.
	 */
	private int format = 0;
	private boolean playing = false;
	/**
	 * Set by setup: 0 means the header buffer also carries the page data; any other value requests
	 * further ranges through the callback.
	 */
	private int mode = 0;
	private int currentPage = 0;
	private int pageCount = 0;
	private int groupCount = 0;
	/**
	 * Range reported by parseHeader in non-zero mode: the chosen entry's start, and that start
	 * plus its length.
	 */
	private int rangeStart = 0;
	private int rangeEnd = 0;
	/**
	 * Page data that startPlayback hands to the new view.
	 */
	private byte[] data = null;
	private static final int STATE_STOP = 2;
	/**
	 * Daemon timer that runs timerTask every second after startPlayback; stop cancels it, and a
	 * cancelled timer cannot schedule again.
	 */
	Timer timer = new Timer(true);
	TimerTask timerTask = new PlayerTickTask(this);
	private int width;
	private int height;
	private Context context;
	private PlayerCallback callback;
	private PagerController pageView;
	private PageFlipView frameView;
	private Bitmap background;
	/**
	 * Receives message 0, which feedData posts once page data is available.
	 */
	private Handler handler = new PlayerHandler(this);

	public P2fPlayer(Context context, Bitmap background, int width,
			int height, int mode, PlayerCallback callback) {
		super(context);
		this.context = context;
		setup(background, width, height, mode, callback);
	}

	/**
	 * The attribute constructors leave callback and sizes unset, so setup must run before feedData
	 * or setCurrentPage, both of which call the callback.
	 */
	public P2fPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public P2fPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Reads a big-endian base-128 integer at position[0]. A byte with the high bit set adds its
	 * low 7 bits and continues, and the first byte without it ends the value. position[0] is moved
	 * past that byte so callers can chain reads; for example, bytes 0x81 0x00 give (1 << 7) | 0 =
	 * 128 and advance the position by 2.
	 */
	private int readVarint(byte[] buffer, int[] position) {
		int i = position[0];
		int j = 0;
		while ((buffer[i] & 0x80) != 0) {
			int k = buffer[i] & 0x7F;
			j = j << 7 | k;
			i++;
		}
		int k = buffer[i] & 0x7F;
		j = j << 7 | k;
		i++;
		position[0] = i;
		return j;
	}

	/**
	 * Parses the format-0 JSON, reading exactly header.pageNum pages and pageGroup.groupNum
	 * groups. Each page's frameNum, kept in offset, gives the number of frame rects, each written
	 * as integer left,top,width,height. A JSONException ends parsing but keeps whatever was
	 * already added, so pages can hold fewer than pageCount entries.
	 */
	private void parsePagesWithGroups(String json) {
		try {
			JSONObject jsObj = new JSONObject(json);
			JSONObject header = jsObj.getJSONObject("header");
			this.pageCount = header.getInt("pageNum");

			JSONObject pgnObj = jsObj.getJSONObject("pageGroup");
			this.groupCount = pgnObj.getInt("groupNum");
			JSONArray pnJSONArray = pgnObj.getJSONArray("group");
			int i = 0;
			while (i < this.groupCount) {
				PageGroup pageGroup = new PageGroup();
				JSONObject groupObj = pnJSONArray.getJSONObject(i);
				pageGroup.setRangeFrom(groupObj.getInt("rangeFrom"));
				pageGroup.setRangeTo(groupObj.getInt("rangeTo"));
				pageGroup.setName(groupObj.getString("name"));
				this.pageGroups.add(pageGroup);
				i++;
			}

			JSONArray pageArray = jsObj.getJSONArray("page");
			i = 0;
			while (i < this.pageCount) {
				MediaInfo mediaInfo = new MediaInfo();
				mediaInfo.index = i;
				JSONObject pageObject = pageArray.getJSONObject(i);
				mediaInfo.rectsCached = false;
				mediaInfo.offset = pageObject.getInt("frameNum");
				mediaInfo.title = pageObject.getString("desc");

				// A desc that is null, or the text null in any case with or without padding,
				// becomes an empty title.
				if ((mediaInfo.title == null)
						|| ((mediaInfo.title != null) && ("null".equals(mediaInfo.title
								.trim().toLowerCase())))) {
					mediaInfo.title = "";
				}
				mediaInfo.name = pageObject.getString("fileName");
				mediaInfo.entries = new Vector();
				int j = 0;
				while (j < mediaInfo.offset) {
					ContentSlot contentSlot = new ContentSlot();
					JSONArray frameJSONArray = pageObject.getJSONArray("frame");
					JSONObject frameObject = frameJSONArray.getJSONObject(j);
					String rect = frameObject.getString("rect");
					// For example, rect "10,20,300,400" gives left 10, top 20, width 300 and
					// height 400.
					String parts[] = rect.split(",");
					contentSlot.content = new FloatRect();
					contentSlot.content.left = Integer.parseInt(parts[0]);
					contentSlot.content.top = Integer.parseInt(parts[1]);
					contentSlot.content.width = Integer.parseInt(parts[2]);
					contentSlot.content.height = Integer.parseInt(parts[3]);
					contentSlot.index = j;
					mediaInfo.entries.add(contentSlot);
					j++;
				}
				this.pages.add(mediaInfo);
				i++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static boolean isPlayerStarted(P2fPlayer player) {
		return player.playing;
	}

	/**
	 * Decodes an encrypted JSON block. Bytes 1 and 2 give the lengths of two fields starting at
	 * offset 3. Two varints follow: m, the length of a further field that is skipped, and n, the
	 * IV plus ciphertext length. After the m bytes come the IV and n - 16 bytes of AES-CBC
	 * ciphertext with no padding, so n - 16 must be a multiple of 16. The plaintext is gunzipped
	 * and returned; null means no key was found for keyId or the cipher failed.
	 */
	private byte[] decryptData(long keyId, byte[] buffer)
			throws IOException {
		byte[] result;
		int j = 0xFF & buffer[1];
		int k = 0xFF & buffer[2];
		new String(buffer, 3, j);
		new String(buffer, j + 3, k);
		int position[] = { j + 3 + k };
		int m = readVarint(buffer, position);
		int n = readVarint(buffer, position);
		int offset = position[0];
		new String(buffer, offset, m);
		offset += m;
		// The callback returns the key as Base64 text; if its decoded length does not suit AES,
		// init throws InvalidKeyException and the method returns null.
		String keyString = this.callback.getKey(keyId);
		if (keyString != null) {
			byte[] key = Base64Codec.decode(keyString);
			SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = null;
			try {
				cipher = Cipher.getInstance("AES/CBC/NoPadding");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			}

			if (cipher != null) {
				// the 16-byte IV precedes the encrypted payload
				IvParameterSpec iVparameterSpec = new IvParameterSpec(
						buffer, offset, 16);
				try {
					cipher.init(Cipher.DECRYPT_MODE, keySpec, iVparameterSpec);
					offset += 16;
					// n included the IV, so the ciphertext is 16 bytes shorter.
					n -= 16;
					byte[] data;
					try {
						data = cipher.doFinal(buffer, offset, n);
						ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(
								data);
						GZIPInputStream gzipInputStream = new GZIPInputStream(
								arrayInputStream);
						result = StreamUtil.readAll(gzipInputStream);
						gzipInputStream.close();
						arrayInputStream.close();
						return result;
					} catch (IllegalBlockSizeException e) {
						e.printStackTrace();
					} catch (BadPaddingException e) {
						e.printStackTrace();
					}
				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (InvalidAlgorithmParameterException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 计算
	 * 图片的缩放值
	 */
	private int computeSampleBase(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double width = options.outWidth;
		double height = options.outHeight;
		int lowerBound;
		if (maxNumOfPixels == -1) {
			lowerBound = 1;
		} else {
			lowerBound = (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
		}
		int upperBound;
		if (minSideLength == -1) {
			upperBound = 128;
		} else {
			double tempWidth = width / minSideLength;
			double tempHeight = height / minSideLength;
			upperBound = (int) Math.min(Math.floor(tempWidth), Math.floor(tempHeight));
		}
		if (upperBound >= lowerBound) {
			if (maxNumOfPixels == -1 && minSideLength == -1) {
				lowerBound = 1;
			} else if (minSideLength != -1) {
				lowerBound = upperBound;
			}
		}

		return lowerBound;

	}

	public static int getFormat(P2fPlayer player) {
		return player.format;
	}

	/**
	 * Parses the JSON for non-zero formats with the same layout as the grouped variant, but
	 * without groups or title cleanup; a JSONException likewise keeps the pages read so far.
	 */
	private void parsePages(String json) {
		try {
			JSONObject root = new JSONObject(json);
			JSONObject header = root.getJSONObject("header");
			this.pageCount = header.getInt("pageNum");

			JSONArray pageArray = root.getJSONArray("page");
			int i = 0;
			while (i < this.pageCount) {
				MediaInfo mediaInfo = new MediaInfo();
				mediaInfo.index = i;
				JSONObject pageObject = pageArray.getJSONObject(i);
				mediaInfo.rectsCached = false;
				mediaInfo.offset = pageObject.getInt("frameNum");
				mediaInfo.title = pageObject.getString("desc");
				mediaInfo.name = pageObject.getString("fileName");
				mediaInfo.entries = new Vector();
				int imgWidth = pageObject.getInt("mobileImgWidth");
				int imgHeight = pageObject.getInt("mobileImgHeight");
				int m = 0;
				while (m < mediaInfo.offset) {
					ContentSlot contentSlot = new ContentSlot();
					JSONArray frameArray = pageObject.getJSONArray("frame");
					JSONObject frameObject = frameArray.getJSONObject(m);
					String rect = frameObject.getString("rect");
					String parts[] = rect.split(",");
					// rect values are relative to the mobile image size
					contentSlot.content = new FloatRect();
					// For example, 0.5 with mobileImgWidth 800 gives left 400, and 0.25 with
					// mobileImgHeight 600 gives top 150; fractions are truncated toward zero.
					contentSlot.content.left = (int) (Float.parseFloat(parts[0]) * imgWidth);
					contentSlot.content.top = (int) (Float.parseFloat(parts[1]) * imgHeight);
					contentSlot.content.width = (int) (Float.parseFloat(parts[2]) * imgWidth);
					contentSlot.content.height = (int) (Float.parseFloat(parts[3]) * imgHeight);
					contentSlot.index = m;
					mediaInfo.entries.add(contentSlot);
					m++;
				}
				this.pages.add(mediaInfo);
				i++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when length bytes starting at offset fit inside buffer. Comparing against buffer.length
	 * - length avoids the overflow that offset + length could hit. With a 40-byte buffer, offset
	 * 36 and length 4 pass, while offset 37 fails.
	 */
	private static boolean hasBytes(byte[] buffer, int offset, int length) {
		return offset >= 0 && length >= 0 && offset <= buffer.length - length;
	}

	/**
	 * Parses the container; false means a field ran past the buffer or decryption failed. At least
	 * 40 bytes are required: the format at 9, the encryption flag at 13, a little-endian 64-bit
	 * key id in bytes 14 to 21, and the entry count at 36. Each entry holds a label length field,
	 * the label, and two 4-byte fields stored as width and height. Then come the JSON length, the
	 * JSON bytes and, in mode 0, a data length followed by the page data.
	 */
	private boolean parseHeader(byte[] buffer) {
		if (buffer == null || !hasBytes(buffer, 0, 40)) {
			return false;
		}
		int i = ByteReader.readUInt24(buffer, 9);
		this.format = i;
		int j = ByteReader.readUByte(buffer, 13);
		long keyId = (buffer[14] & 0xFFL) + ((buffer[15] & 0xFFL) << 8) + ((buffer[16] & 0xFFL) << 16) + ((buffer[17] & 0xFFL) << 24) + ((buffer[18] & 0xFFL) << 32) + ((buffer[19] & 0xFFL) << 40) + ((buffer[20] & 0xFFL) << 48) + ((buffer[21] & 0xFFL) << 56);
		this.frameCount = ByteReader.readUInt24(buffer, 36);
		int k = 0;
		int m = 36;
		while (k < this.frameCount) {
			PageInfo pageInfo = new PageInfo();
			// Steps past the previous 4-byte field, so the first entry starts at 40.
			m += 4;
			if (!hasBytes(buffer, m, 4)) {
				return false;
			}
			pageInfo.number = ByteReader.readUInt24(buffer, m);
			int n = m + 4;
			// number + 8 covers the label plus the two 4-byte fields that follow it.
			if (pageInfo.number < 0
					|| !hasBytes(buffer, n, pageInfo.number + 8)) {
				return false;
			}
			pageInfo.label = new String(buffer, n, pageInfo.number);
			n += pageInfo.number;
			pageInfo.width = ByteReader.readUInt24(buffer, n);
			// m ends on the height field, so the next entry and the JSON length both start 4 bytes
			// later; with zero entries the JSON length sits at 40.
			m = n + 4;
			pageInfo.height = ByteReader.readUInt24(buffer, m);
			this.fileEntries.add(pageInfo);
			k++;
		}
		int offset = m + 4;
		if (!hasBytes(buffer, offset, 4)) {
			return false;
		}
		int jsonLength = ByteReader.readUInt24(buffer, offset);
		offset += 4;
		if (!hasBytes(buffer, offset, jsonLength)) {
			return false;
		}
		byte[] jsonBytes;
		String json = null;
		try {
			jsonBytes = new byte[jsonLength];
			System.arraycopy(buffer, offset, jsonBytes, 0, jsonLength);
			// Flag 1 marks the JSON block as encrypted and gzipped.
			if (j == 1) {
				byte[] byteArrayData;
				try {
					byteArrayData = decryptData(keyId, jsonBytes);
					if (byteArrayData == null) {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				json = new String(byteArrayData, 0, byteArrayData.length,
						"UTF-8");
			} else {
				json = new String(jsonBytes, 0, jsonLength, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}

		// A parse error inside these leaves pages partly filled but does not make the header fail.
		if (this.format == 0) {
			parsePagesWithGroups(json);
		} else {
			parsePages(json);
		}
		if (this.mode == 0) {
			i = offset + jsonBytes.length;
			if (!hasBytes(buffer, i, 4)) {
				return false;
			}
			int dataLength = ByteReader.readUInt24(buffer, i);
			offset = i + 4;
			if (!hasBytes(buffer, offset, dataLength)) {
				return false;
			}
			this.data = new byte[dataLength];
			System.arraycopy(buffer, offset, this.data, 0, dataLength);
		} else {
			// In non-zero mode, the entry after currentPage, clamped to 1..pageCount, supplies
			// width as the range start and height as its length; currentPage 0 with 5 pages picks
			// entry 1.
			int pageIndex = Math.min(Math.max(1, this.currentPage + 1),
					this.pageCount);
			if (pageIndex < 0 || pageIndex >= this.fileEntries.size()) {
				return false;
			}
			// Set here so that the next buffer is stored as data; feedData sets the same state
			// again after this returns.
			this.state = STATE_READY;
			PageInfo pageInfo = (PageInfo) this.fileEntries.get(pageIndex);
			this.rangeStart = pageInfo.width;
			this.rangeEnd = (pageInfo.height + this.rangeStart);
			this.callback.onRangeChanged(this.rangeStart, this.rangeEnd);
		}
		return true;
	}

	public static PagerController getPageView(P2fPlayer player) {
		return player.pageView;
	}

	public static PageFlipView getFrameView(P2fPlayer player) {
		return player.frameView;
	}

	public static void play(P2fPlayer player) {
		player.startPlayback();
	}

	/**
	 * Reports state 1 and asks the host for the first range: (-1, 0) in mode 0, otherwise 0 to
	 * bufferSize.
	 */
	private void prepare() {
		this.callback.onStateChanged(1);
		if (this.mode == 0) {
			this.callback.onRangeChanged(-1, 0);
			return;
		}
		this.callback.onRangeChanged(0, this.bufferSize);
	}

	/**
	 * Builds the view for the format, hands it the stored data and marks the player as playing. It
	 * must run at most once per instance, because timerTask can be scheduled only once and a timer
	 * cancelled by stop rejects new tasks.
	 */
	private void startPlayback() {
		if (this.format == 0) {
			this.pageView = new PagerController(this, this.context,
					this.background, this.width, this.height, this.callback);
			addView(this.pageView);
			this.pageView.mode = 1;
			this.pageView.onPageData(this.data);
			this.callback.onStateChanged(2);
			this.callback.onStateChanged(0);
		} else {
			this.frameView = new PageFlipView(this, this.context, this.width,
					this.height, this.callback);
			addView(this.frameView);
			this.frameView.setLoadState(1);
			this.frameView.onPageData(this.data);
			this.callback.onStateChanged(0);
			setFrameIndex(1);
		}
		// From here on, feedData forwards each buffer straight to the view.
		this.state = STATE_STOP;
		this.playing = true;
		this.timer.schedule(this.timerTask, 1, 1000);
	}

	/**
	 * 计算图片缩放的倍数
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int sdLength = computeSampleBase(options, minSideLength, maxNumOfPixels);
		int i;
		if (sdLength <= 8) {
			for (i = 1; i < sdLength; i <<= 1)
				;
		} else {
			i = (sdLength + 7) / 8 * 8;
		}
		return i;
	}

	/**
	 * Decodes in two passes: bounds first, then pixels at the chosen sample size. Because
	 * maxNumOfPixels is the image's own pixel count, the base factor is 1 and the image decodes at
	 * full size. On OutOfMemoryError the host is told, pages are released, the player is stopped
	 * and null is returned.
	 */
	public Bitmap decodeSampledBitmap(byte[] buffer, int offset,
			int length) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			// inPurgeable is set by reflection, so where the field does not exist the error is
			// caught and decoding continues without it.
			Field field = options.getClass().getField("inPurgeable");
			field.setBoolean(options, Boolean.TRUE);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(buffer, offset, length,
				options);
		options.inSampleSize = calculateInSampleSize(options, -1,
				options.outWidth * options.outHeight);
		options.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeByteArray(buffer,
					offset, length, options);
		} catch (OutOfMemoryError e) {
			this.callback.onError(e, "decode byteArray fail");
			if (this.pageView != null) {
				this.pageView.releasePages();
			}
			stop();
		}
		return bitmap;
	}

	/**
	 * In non-zero mode, parseHeader uses this page to choose which entry's range to request.
	 */
	public void setCurrentPage(int page) {
		this.currentPage = page;
		prepare();
	}

	/**
	 * 
	 * 回收图片
	 */
	public void recycleBitmap(Bitmap bitmap) {
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			bitmap.recycle();
			System.gc();
		}
		return;
	}

	public void setup(Bitmap background, int width, int height, int mode,
			PlayerCallback callback) {
		this.background = background;
		this.callback = callback;
		this.width = width;
		this.height = height;
		this.mode = mode;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/**
	 * A failed header parse stops the player. In mode 0 the header buffer already holds the data,
	 * so the message is posted at once; in other modes the next buffer supplies the data.
	 */
	public void feedData(byte[] buffer) {
		Message message;
		if (this.state == 0) {
			if (parseHeader(buffer)) {
				this.state = STATE_READY;
				if (this.mode == 0) {
					try {
						message = new Message();
						message.what = 0;
						this.handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				stop();
			}
		} else if (this.state == STATE_READY) {
			this.data = buffer;
			try {
				message = new Message();
				message.what = 0;
				this.handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (this.state == STATE_STOP) {
			if (this.format == PAGE_TYPE) {
				this.pageView.onPageData(buffer);
			} else {
				this.frameView.onPageData(buffer);
			}
		}

	}

	public boolean isPlaying() {
		return this.playing;
	}

	public int getPageCount() {
		return this.pageCount;
	}

	/**
	 * Does nothing until startPlayback has created the view.
	 */
	public void seekTo(int page) {
		if (this.format == 0) {
			if (this.pageView != null) {
				this.pageView.showPage(page);
			}
		} else if (this.frameView != null) {
			this.frameView.jumpToPage(page);
		}
	}

	public Vector getPages() {
		return this.pages;
	}

	/**
	 * Has no effect for format 0.
	 */
	public void setFrameIndex(int index) {
		if (this.format == FRAME_TYPE) {
			this.frameView.setFlipStyle(index);
			return;
		}
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	public int getFrameCount() {
		return this.frameCount;
	}

	public Vector getFileEntries() {
		return this.fileEntries;
	}

	public void restart() {
		this.currentPage = 0;
		prepare();
	}

	/**
	 * The null checks let this run before any view exists, as after a failed header.
	 */
	public void stop() {
		if (this.timer != null) {
			this.timer.cancel();
		}
		if (this.format == PAGE_TYPE) {
			if (this.pageView != null) {
				this.pageView.stop();
			}
		} else if (this.frameView != null) {
			this.frameView.release();
		}
	}

	/**
	 * Requires the view from startPlayback. In frame format, pause and resume turn a page forward
	 * or backward instead.
	 */
	public void pause() {
		if (this.format == PAGE_TYPE) {
			this.pageView.pause();
		} else {
			this.frameView.turnForward();
		}
	}

	public void resume() {
		if (this.format == PAGE_TYPE) {
			this.pageView.resume();
		} else {
			this.frameView.turnBackward();
		}
	}

	public int getTotalPages() {
		return this.pageCount;
	}

	/**
	 * Returns 0 until a view exists; frame format reports the current page instead.
	 */
	public int getProgress() {
		int i = 0;
		if (this.format == PAGE_TYPE) {
			if (this.pageView != null) {
				i = this.pageView.getProgress();
			}
		} else {
			if (this.frameView != null) {
				i = this.frameView.getCurrentPage();
			}
		}
		return i;

	}

	/**
	 * Groups exist only for format 0; any other format gets null.
	 */
	public Vector getPageGroups() {
		if (this.format == PAGE_TYPE) {
			return this.pageGroups;
		}
		return null;

	}
}
