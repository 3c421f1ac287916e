/*
 * Receives each FlingScroller tick with the finished flag and the current, target and start
 * coordinates.
 */
package com.renvilia.reader.txcf.component;

interface ScrollListener{
    
    void onUpdate(boolean finished, int currX, int currY, int finalX, int finalY,int startX, int startY);
}
