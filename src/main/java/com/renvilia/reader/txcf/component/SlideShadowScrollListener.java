/*
 * Applies each non-finished FlingScroller position to a SlideShadowView. It shifts the view's
 * children horizontally so the first child's left edge lands on currX, then redraws.
 */
package com.renvilia.reader.txcf.component;

class SlideShadowScrollListener  implements ScrollListener{

    final SlideShadowView view;

    SlideShadowScrollListener(SlideShadowView slideshadowview) {
        super();
        view = slideshadowview;
    }

    @Override
    public void onUpdate(boolean finished, int currX, int currY,int finalX, int finalY,int startX,int startY) {
        if (!finished) {
            // Example: with the first child's left at 40 and currX at 100, all children move right
            // by 60.
            int offsetX = view.getChildAt(0).getLeft();
            int offsetY = view.getScrollY(); 
            if (offsetX != currX || offsetY != currY) {
              view.offsetChildrenHorizontally(currX - offsetX);             
            }
            view.invalidate();
        }
    }
}
