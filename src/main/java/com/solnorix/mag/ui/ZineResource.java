/*
 * Resource element that holds its content as a byte array or as an input stream, with an offset
 * and size, through plain accessors; paint draws nothing.
 */
package com.solnorix.mag.ui;

import android.graphics.Canvas;

import java.io.InputStream;

/***********************************************************************************************
* 资源对象
************************************************************************************************/
public class ZineResource extends ZineFather
{
	/**
	 * Read and written by getByte and setByte; the field named data is the stream used by getIn
	 * and setIn.
	 */
	byte[] dataA = null;
	InputStream data;
	int dataOffset = 0;
	int dataSize = 0;
	
	public byte[] getByte() {
		return dataA;
	}

	public void setByte(byte[] data) {
		this.dataA = data;
	}
	
	public InputStream getIn() {
		return data;
	}

	public void setIn(InputStream data) {
		this.data = data;
	}
	
	
	public int getOffset() {
		return dataOffset;
	}


	public void setOffset(int dataOffset) {
		this.dataOffset = dataOffset;
	}

	public int getSize() {
		return dataSize;
	}

	public void setSize(int dataSize) {
		this.dataSize = dataSize;
	}
	
	
	
	public void paint(Canvas g)
	{	
	}
}
