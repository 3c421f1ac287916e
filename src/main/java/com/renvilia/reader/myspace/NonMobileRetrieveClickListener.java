/*
 * Click listener that opens NonMobileUserRetrievePassword. The intent's context comes from the
 * static MobileUserRetrievePassword.instance, while the held activity starts it.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class NonMobileRetrieveClickListener implements View.OnClickListener {
    final MobileUserRetrievePassword activity;

    NonMobileRetrieveClickListener(final MobileUserRetrievePassword activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      Intent msgIntent = new Intent(
          MobileUserRetrievePassword.instance,
          NonMobileUserRetrievePassword.class);
      this.activity.startActivity(msgIntent);
    }
  }
