/*
 * Jumps to the page of the tapped view through jumpPage2; the listener must be set only on
 * PageScrollView.MyImageView instances, or the cast fails.
 */
package com.solnorix.mag;

import android.view.View;

class PageImageClickListener implements View.OnClickListener {

    final Vmag1 vmag;

    PageImageClickListener(Vmag1 vmag) {
        this.vmag = vmag;
    }

    @Override
    public void onClick(View view) {
        PageScrollView.MyImageView myImage = (PageScrollView.MyImageView)view;
        vmag.jumpPage2(myImage.pageNumber);
    }
}
