/*
 * Scrolls the owner's sendInfoInput by hand, using the touch's down and cancel positions and
 * clamping to the top and bottom of the text. The owner's lastX, lastY and selectionMode fields
 * keep the positions between events.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener2 implements View.OnTouchListener{
	final RecommendBook owner;
	ScrollTouchListener2(RecommendBook book){
		owner = book;
	}

        @Override
		public boolean onTouch(View v, MotionEvent event) {
        	int lineHeight = owner.sendInfoInput.getLineHeight();
            int contentHeight = owner.sendInfoInput.getLineCount() * lineHeight;
            int inputHeight = owner.sendInfoInput.getHeight();	
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.lastX = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                owner.lastY = event.getY();
                owner.selectionMode = owner.sendInfoInput.getScrollY();
                // Positive when the finger ended higher than it started. Example: line height 20
                // and 10 lines give content 200 in a 100-high box. Down at 300, cancel at 260 and
                // scroll 50 give a distance of 40; 50+100+40 is not above 200, so the text scrolls
                // by 40.
                int scrollYDistance = (int) (owner.lastX - owner.lastY);
                // Text shorter than the box minus one line is never scrolled.
                if (contentHeight > inputHeight - lineHeight) {
                    if ((owner.sendInfoInput.getScrollY() < 0) || ((owner.lastY > owner.lastX) && (owner.sendInfoInput.getScrollY() < owner.lastY - owner.lastX))) {
                        owner.sendInfoInput.scrollTo(0, 0);
                    } else if ((owner.selectionMode + inputHeight > contentHeight + lineHeight) || ((owner.lastX > owner.lastY) && (owner.sendInfoInput.getScrollY() + inputHeight + 
                            scrollYDistance > contentHeight))) {
                        owner.sendInfoInput.scrollTo(0, contentHeight - inputHeight + lineHeight);
                    } else {
                        owner.sendInfoInput.scrollBy(0, scrollYDistance);
                    }
                }
                break;
            default:
                break;
            }
			// Returning false lets the view process the touch as well.
			return false;
		}

}
