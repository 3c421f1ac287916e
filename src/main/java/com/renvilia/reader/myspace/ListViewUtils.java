/*
 * Sizes a ListView so all rows show at once. It measures each adapter row and sets the view's
 * height to the sum of the row heights plus the dividers.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { 
			//listAdapter.getCount()返回数据项的数目
			
			View listItem = listAdapter.getView(i, null, listView);
			//计算子项View 的宽高
			listItem.measure(0, 0);  
			//统计所有子项的总高度

			totalHeight += listItem.getMeasuredHeight();  
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		
		// Example: three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		//listView.getDividerHeight()获取子项间分隔符占用的高度
		//params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
