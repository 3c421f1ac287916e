/*
 * Inflates progress_panel into itself and fades in or out over 500 ms when shown or hidden. show
 * and hide act only when the visibility actually changes, so repeated calls do not restart the
 * fade.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ProgressPanel extends RelativeLayout {
   public FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.LEFT);

   public ProgressPanel(Context context) {
      this(context, null);
   }

   /**
    * With attachToRoot set to true, the layout's views become children of this panel.
    */
   protected ProgressPanel(Context context, AttributeSet attrs) {
      super(context, attrs);
      LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      inflater.inflate(R.layout.progress_panel, this, true);
   }

   /**
    * Starts the alpha fade and then sets the final visibility at once; callers choose the alpha
    * direction to match.
    */
   private void animateVisibility(int visibility, float fromAlpha, float toAlpha) {
      AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
      animation.setDuration(500L);
      this.startAnimation(animation);
      this.setVisibility(visibility);
   }

   public void hide() {
      if(this.getVisibility() == View.VISIBLE) {
         this.animateVisibility(View.GONE, 1.0F, 0.0F);
      }

   }

   public void show() {
      if(this.getVisibility() != View.VISIBLE) {
         this.animateVisibility(View.VISIBLE, 0.0F, 1.0F);
      }

   }
}
