/*
 * Turns recognised swipe gestures into tab changes on a SearchMainView. Only a top prediction
 * scoring above 5.0 is acted on, and only while the owner's animationEnabled flag is set. Outside
 * the "entitybook" search type, "toRight" and "toLeft" step tabIndex around three tabs, reload the
 * lists and play the animation. Under "entitybook", a gesture only sends a pending refresh back to
 * tab 0.
 */
package com.renvilia.reader.myspace;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;

import com.renvilia.reader.data.ReaderPreferences2;

import java.util.ArrayList;

class GestureNavListener implements GestureOverlayView.OnGesturePerformedListener{
	final SearchMainView owner;
	GestureNavListener(SearchMainView searchMainView){
		owner = searchMainView;
	}
        @Override
		public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
            // Nothing happens until the owner's gesture library is marked loaded, and an empty
            // prediction list is ignored.
            if (owner.gesturesLoaded) {
                ArrayList<Prediction> predictions = owner.gestureLibrary.recognize(gesture);
                if (!predictions.isEmpty()) {
                    boolean searchMode = ReaderPreferences2.getSearchType().equals("entitybook");
                  
                    // The first prediction is treated as the best match.
                    Prediction prediction = predictions.get(0);
                    if (prediction.score > 5.0) {
                        if (!owner.animationEnabled) {
                            return;
                        }
                        
                        if (!searchMode) {
                            if ("toRight".equals(prediction.name)) {
                                // Example: tab 2 becomes 3, and the modulo wraps it to 0.
                                ++owner.tabIndex;
                                owner.tabIndex = owner.tabIndex % 3;
                                owner.loadDisplayLists();
                                owner.playAnimation();
                            } else if ("toLeft".equals(prediction.name)) {
                                // Example: tab 0 becomes -1, which is reset to 2 before the
                                // modulo.
                                --owner.tabIndex;
                                if (owner.tabIndex < 0) {
                                    owner.tabIndex = 2;
                                }
                                owner.tabIndex = owner.tabIndex % 3;
                                owner.loadDisplayLists();
                                owner.playAnimation();
                            }
                        }else{
                            // needsRefresh is cleared even when the tab is already 0, so only the
                            // first gesture after it is set can move the view.
                            if (owner.needsRefresh) {
                                if (owner.tabIndex!= 0) {
                                    owner.tabIndex = 0;
                                    owner.loadDisplayLists();
                                    owner.playAnimation();
                                }
                                
                                owner.needsRefresh = false;
                            }
                        }
                        
                    }
                }
            }
		}

}
