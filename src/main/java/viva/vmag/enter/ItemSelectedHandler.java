/*
 * Keeps the bottom indicator strip in step with the gallery by sliding its highlight bar to the
 * slot of the selected image.
 */
package viva.vmag.enter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ItemSelectedHandler implements AdapterView.OnItemSelectedListener {

	final PopDialog owner;

    ItemSelectedHandler(PopDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public void onItemSelected(AdapterView parent, View
    	view, int position, long id)
    {
        // Positions past the last image are ignored.
        if (position > -1 + owner.imageList.size())
            return;
        TextView selectedBar = (TextView)owner.mViewGroup.getChildAt(0);
        // The left margin sets the bar's slot: with mUnitW 270, position 2 gives a 540-pixel
        // offset.
        owner.mSctParams.setMargins(position*owner.mUnitW, 0, 0, 0);
        selectedBar.setLayoutParams(owner.mSctParams);
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
    }
}
