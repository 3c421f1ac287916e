/*
 * Click handler for a reserve row's button. It stores the item id at the bound position in
 * owner.selectedContentId and opens the unreserve dialog.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ReserveItemClickListener2 implements View.OnClickListener {

	final MySpaceReserveAdapter adapter;
	final int position;
	
	ReserveItemClickListener2(MySpaceReserveAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
    /**
     * 预订条目按钮的点击事件监听器
     */
    @Override
    public void onClick(View v) {
       
    	adapter.owner.selectedContentId = ((ReserveItem) (adapter.items.get(position))).id;
        // The dialog opens only when none exists or the existing one is not showing, so repeated
        // taps do not stack dialogs.
        if (adapter.owner.dialog == null
                || (adapter.owner.dialog != null && !adapter.owner.dialog
                        .isShowing())) {
            adapter.owner.showUnreserveDialog();
        }
        
    }
}
