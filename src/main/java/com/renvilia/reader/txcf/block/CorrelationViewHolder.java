/*
 * Holds the child views of one CorrelationAdapter row; it is stored as the row's tag, and getView
 * fills its fields after construction.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;
import android.widget.TextView;

//列表项控件的封装类
class CorrelationViewHolder
{
	/** 封面阴影 */
	public ImageView iconShadow;
	/** 封面 */
	public ImageView icon;
	/** 名**/
	public TextView title;
	/** 简介 */
	public TextView summary;
	/** 作者**/
	public TextView author;
	/** 分类查看 */
	public TextView catalogLabel;
	final CorrelationAdapter adapter;

	CorrelationViewHolder(CorrelationAdapter correlationadapter) {
		adapter = correlationadapter;
	}
}
