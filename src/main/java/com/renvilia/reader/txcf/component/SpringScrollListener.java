/*
 * Applies each non-finished FlingScroller position to a SpringFrameLayout vertically. It finds a
 * reference child, shifts all children so that child's top equals currY, and redraws.
 */
package com.renvilia.reader.txcf.component;

import android.view.View;

class SpringScrollListener implements ScrollListener{

    final SpringFrameLayout layout;

    SpringScrollListener(SpringFrameLayout springframelayout) {
        super();
        layout = springframelayout;
    }
    
    @Override
    public void onUpdate(boolean finished, int currX, int currY,int finalX, int finalY,int startX,int startY) {
        if (!finished) {
            
            int offsetX = 0;
            int offsetY = 0;

            int bottomChild = layout.getChildCount() - 1;

            View topView = null;

            // children with id 4095 are skipped
            while (bottomChild >= 0) {

                View child = layout.getChildAt(bottomChild);
                if(child.getId()!=4095)topView=layout.getChildAt(bottomChild);
                bottomChild--;
            }
            if (topView != null) {
                offsetY = topView.getTop();
            }
            if (offsetX != currX || offsetY != currY) {
             // Example: a reference top of 120 and currY of 80 move all children up by 40.
             offsetY=currY - offsetY;
              layout.offsetChildrenVertically(offsetY);              
            }
            layout.invalidate();
        }
    }
}
