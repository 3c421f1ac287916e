/*
 * Click listener that starts an ACTION_SENDTO intent with a fixed smsto recipient from the held
 * MobileUserRetrievePassword activity. If no app handles the intent, startActivity throws
 * ActivityNotFoundException.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SendSmsClickListener implements View.OnClickListener {
    final MobileUserRetrievePassword activity;

    SendSmsClickListener(final MobileUserRetrievePassword activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      Uri smsToUri = Uri.parse("smsto:5550100");
      Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
          smsToUri);
      this.activity.startActivity(intent);
    }
  }
