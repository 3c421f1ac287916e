/*
 * Shows two page labels pinned to the left and right edges of a centered, horizontally padded bar,
 * with their text taken by index from a list of items. The constructor only stores settings, and
 * setItems builds the two label views. setItems must therefore run before setLabels, which
 * otherwise dereferences null views.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * @类 PageNavigationBar
 * @描述 分页视导航栏
 */
public class PageNavigationBar extends RelativeLayout
{

	private RelativeLayout.LayoutParams leftParams;
	private RelativeLayout.LayoutParams rightParams;
	private PageNumberView leftView;
	private PageNumberView rightView;
	private Context context;
	private ArrayList items;
	private int padding;

	public PageNavigationBar(Context context, PagerView view, int padding)
	{

		super(context);

		items = new ArrayList();

		leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		this.context = context;
		// Negative padding is clamped to zero, e.g. -8 becomes 0.
		this.padding = Math.max(padding, 0);
	}

	/**
	 * Each call creates and adds two new label views, so repeated setItems calls stack extra
	 * children and add the alignment rules to the same params again.
	 */
	private void initViews()
	{

		setGravity(Gravity.CENTER);
		setPadding(padding, 0, padding, 0);

		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		leftView = new PageNumberView(context);
		rightView = new PageNumberView(context);

		leftView.setLayoutParams(leftParams);
		rightView.setLayoutParams(rightParams);

		// Labels stay invisible until setLabels gets a valid index together with a true visible
		// flag.
		leftView.setVisibility(View.INVISIBLE);
		rightView.setVisibility(View.INVISIBLE);

		addView(leftView);
		addView(rightView);

	}

	@SuppressWarnings("unchecked")
	public void setLabels(int leftIndex, boolean leftVisible, int rightIndex, boolean rightVisible)
	{
		// An out-of-range index, including any index when items is empty (size - 1 = -1), clears
		// the label and hides it no matter what leftVisible says.
		if (leftIndex < 0 || leftIndex > items.size() - 1)
		{
			leftView.setText("");
			leftView.setVisibility(View.INVISIBLE);
		}
		else
		{
			// Each item is cast to CharSequence, so the list must hold text values.
			leftView.setText((CharSequence) items.get(leftIndex));
			leftView.setVisibility(leftVisible ? View.VISIBLE : View.INVISIBLE);
		}

		if (rightIndex < 0 || rightIndex > items.size() - 1)
		{
			rightView.setText("");
			rightView.setVisibility(View.INVISIBLE);
		}
		else
		{
			rightView.setText((CharSequence) items.get(rightIndex));
			rightView.setVisibility(rightVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@SuppressWarnings("unchecked")
	public void setItems(ArrayList items)
	{
		this.items = items;
		initViews();
	}
}
