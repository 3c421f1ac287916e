/*
 * Positions and shows the bind bubble for a tapped item: the item's left edge becomes spareOffset,
 * which picks bubbleSide before showBindBubble runs.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ItemPositionClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  ItemPositionClickListener(MySpacePersonalView personalView)
  {
    this.personalView = personalView;
  }

  public void onClick(View view)
  {
    this.personalView.spareOffset = (view.getLeft() + this.personalView.photoLeft);

    this.personalView.spareOffset = view.getLeft();
    // Pick the bubble side that keeps it on screen
    if (this.personalView.spareOffset + this.personalView.bubbleWidth < this.personalView.screenWidth)
      this.personalView.bubbleSide = 0;
    else {
      // Example: left 300 plus bubbleWidth 200 gives 500, which is not below a screenWidth of 480,
      // so side 1.
      this.personalView.bubbleSide = 1;
    }

    this.personalView.showBindBubble(view);
  }
}
