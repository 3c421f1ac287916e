/*
 * Forwards byte-range requests to a DataObserver's pagedata2; the stream methods return null.
 */
package viva.vmag.parser;

import com.huawei.ireader.utils.DataObserver;

import java.io.InputStream;

public class DataObserverReader implements VMagReader {
	private static final String TAG = DataObserverReader.class.getName();
	private DataObserver mObserver;

	public DataObserverReader(DataObserver observer) {
		this.mObserver = observer;
	}

	@Override
	public InputStream getInputStream() {
		return null;
	}

	@Override
	public byte[] getBytes(int offset, int size) {
		byte[] mData = null;
		// A null observer or a size of 0 or less yields null without calling the observer; the
		// offset is passed on unchanged.
		if (mObserver != null && size > 0) {
			mData = mObserver.pagedata2(offset, size);
		}
		return mData;
	}

	public DataObserver getObserver() {
		return mObserver;
	}

	@Override
	public InputStream getInputStream(int offset, int size) {
		return null;
	}

}
