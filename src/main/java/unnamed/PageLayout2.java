/*
 * RelativeLayout that, when handed a PagedScrollView, records its child count, refreshes once, and
 * then registers a PageIndexListener so each later page change refreshes again.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

public class PageLayout2 extends RelativeLayout {

	private int childCount;
	private PagerController owner;

	
	public PageLayout2(Context context, PagerController owner) {
		super(context);

		this.owner = owner;
	}

	/**
	 * The index argument is not used: the owner is reset and then shows whatever page it reports
	 * as current.
	 */
	void refreshPage(int index) {

		owner.resetPage();
		owner.showPage(owner.getCurrentPage());

	}



	public void setContent(PagedScrollView scrollView) {
		
		childCount = scrollView.getChildCount();
		Log.v("=count==", childCount + "=");

		refreshPage(0);
		
		scrollView.setPageChangeListener(new PageIndexListener(this));

	}

}
