/*
 * Closes the owning image dialog when any gallery item is tapped, whatever its position or id.
 */
package viva.vmag.enter;

import android.view.View;
import android.widget.AdapterView;

class DismissOnItemClickListener implements AdapterView.OnItemClickListener {

    final PopDialog owner;

    DismissOnItemClickListener(PopDialog dialog)
	{
    	owner = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        owner.dismiss();
    }

}
