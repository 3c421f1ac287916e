/*
 * Dialog button listener that exits the app through Loading.getInstance().exitApp. LocalLoginUtil
 * attaches it as the quit button of the platform upgrade dialog.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

import com.renvilia.reader.myspace.Loading;

/**
 * 退出的监听
 * 
 */
class QuitOnClickListener implements DialogInterface.OnClickListener {
  final LocalLoginUtil parent;

  QuitOnClickListener(LocalLoginUtil activity) {
    this.parent = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Loading.getInstance().exitApp();
  }
}
