/*
 * Holds the views of one reserve row and is stored as the row's tag; getView looks up and refills
 * every field on each call, not only when the holder is created.
 */
package com.renvilia.reader.myspace;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ReserveViewHolder {
	
	final MySpaceReserveAdapter adapter;
	/**
	 * 预订内容名称
	 */
	public TextView titleText;
	/**
	 * 预订内容的更新信息
	 */
	public TextView dataText;
	/**
	 * 取消预订按钮
	 */
	public Button button;
	/**
	 * 有新更新的标识
	 */
	public ImageView newIcon;
	/**
	 * 听书标识
	 */
	public ImageView listenIcon;
	
	ReserveViewHolder(MySpaceReserveAdapter adapter) {
		this.adapter = adapter;
	}
}
