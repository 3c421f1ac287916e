/*
 * Wraps the inflated default_set_dialog layout in a RelativeLayout whose width comes from the
 * display. The width is the display height in landscape and the display width in portrait.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class DefaultSetDialog extends RelativeLayout {
   private View contentView = null;

   public DefaultSetDialog(Context context) {
      super(context);
      LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      this.contentView = inflater.inflate(R.layout.default_set_dialog, null);
      // The width comes from getScreenSize and -2 makes the height wrap its content; the remaining
      // values are the x, y, type, flags and format arguments of WindowManager.LayoutParams.
      this.addView(this.contentView, new WindowManager.LayoutParams(this.getScreenSize(context), -2, 0, 0, 1000, 135168, -2));
   }

   public int getScreenSize(Context context) {
      // Stays 0 when the orientation is neither landscape nor portrait, which gives the content
      // zero width.
      int size = 0;
      Configuration configuration = context.getResources().getConfiguration();
      if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
         new DisplayMetrics();
         size = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
      } else {
         configuration = context.getResources().getConfiguration();
         if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            new DisplayMetrics();
            size = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
         }
      }

      return size;
   }
}
