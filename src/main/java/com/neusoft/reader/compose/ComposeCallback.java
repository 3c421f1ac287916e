/*
 * Receives the start, a selection between two points, and the end.
 */
package com.neusoft.reader.compose;

import android.graphics.PointF;

public interface ComposeCallback {
	void onStart();
	void onSelect(PointF top, PointF bottom);
	void onEnd();
}
