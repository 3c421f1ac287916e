/*
 * Builds a new cancelable LoadingHintDialog showing the loading_data text; callers show and
 * dismiss it themselves.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import com.renvilia.reader.txcf.component.LoadingHintDialog;

public class LoadingDialogs {
   private static boolean shown = false;

   public static LoadingHintDialog createLoadingDialog(Context context) {
      LoadingHintDialog loadingHintDialog = new LoadingHintDialog(context);
      loadingHintDialog.setMessage(context.getString(R.string.loading_data));
      loadingHintDialog.setCancelable(true);
      return loadingHintDialog;
   }
}
