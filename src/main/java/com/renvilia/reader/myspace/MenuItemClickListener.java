/*
 * Dispatches taps from the reader's popup menu by the numeric view tag. Every handled tag
 * dismisses popupMenu first. Most tags then hand a reader callback to LoginManager.loginOrExecute.
 * Tag 4 opens settings, tag 16 moves to the book abstract screen and tag 18 shows the magazine
 * catalog directly. Unknown tags do nothing.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginManager;

class MenuItemClickListener implements View.OnClickListener {

    final MagzineReader reader;

    MenuItemClickListener(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void onClick(View view) {
      // The tag must be a number in string form. A null tag throws NullPointerException, and
      // non-numeric text throws NumberFormatException.
      switch (Integer.parseInt(view.getTag().toString())) {
      case 3:
        this.reader.popupMenu.dismiss();
        // Unlike the other login cases, this one passes the reader itself rather than
        // reader.context.
        LoginManager.loginOrExecute(this.reader, this.reader.menuTag3Callback);
        break;

      case 4:
        this.reader.popupMenu.dismiss();
        Intent msgInt = new Intent(this.reader.context,
            SettingCustomer.class);
        // The intent is started from reader.context. The COME_FROM_OFFLINE extra is added only
        // when no network is available.
        msgInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!NetworkUtil.isNetworkAvailable(this.reader.context)) {
          msgInt.putExtra("COME_FROM_OFFLINE", true);
        }
        this.reader.context.startActivity(msgInt);
        break;

      case 10:
        this.reader.popupMenu.dismiss();
        LoginManager.loginOrExecute(this.reader.context,
            this.reader.menuTag10Callback);
        break;

      case 11:
        this.reader.popupMenu.dismiss();
        LoginManager.loginOrExecute(this.reader.context,
            this.reader.menuTag11Callback);
        break;

      case 12:
        this.reader.popupMenu.dismiss();
        LoginManager.loginOrExecute(this.reader.context,
            this.reader.menuTag12Callback);
        break;

      case 13:
        this.reader.popupMenu.dismiss();
        LoginManager.loginOrExecute(this.reader.context,
            this.reader.menuTag13Callback);
        break;

      case 16:
        this.reader.popupMenu.dismiss();
        ((Activity) this.reader.context).finish();
        Intent intent = new Intent(this.reader, BookAbstract.class);
        intent.putExtra("CONTENT_ID_TAG", this.reader.contentId);
        this.reader.context.startActivity(intent);
        this.reader.finish();
        break;

      case 18:
        this.reader.popupMenu.dismiss();
        this.reader.setFullScreen(true);
        // Acts only when the magazine view is loaded. It saves the current page as sampleCount,
        // records and flushes the read, then shows the catalog and marks it shown.
        if (this.reader.magazineView.vmag != null) {
          this.reader.sampleCount = this.reader.magazineView.getCurrentPage();
          this.reader.readerController.recordRead(this.reader.contentId,
              this.reader.bookName, this.reader.bigLogoUrl);
          this.reader.readerController.flushPendingReads();
          this.reader.magazineView.vmag.showCatalog();
          this.reader.catalogShown = true;
        }
        break;

      case 31:
        this.reader.popupMenu.dismiss();
        LoginManager.loginOrExecute(this.reader.context,
            this.reader.menuTag31Callback);
        break;

      default:
        break;
      }
    }
  }
