/*
 * A centered single-line TextView that cuts an overlong page name with a trailing ellipsis instead
 * of wrapping it.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One-line label of a page: a page's name in the pager's navigation bar and a tab of the top
 * navigation.
 */
public class PageNumberView extends TextView
{

	public PageNumberView(Context context)
	{
		super(context);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setGravity(Gravity.CENTER);
	}

}
