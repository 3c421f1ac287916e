/*
 * Checks and sends a book recommendation from RecommendBook. It hides the soft keyboard of
 * whichever input the focus listeners flagged, then checks the phone number and then the message.
 * The first check that fails shows a toast and stops. Only when all checks pass does it show
 * progress and call sendRequest2.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class SendClickListener implements View.OnClickListener {
      final RecommendBook owner;
      SendClickListener(RecommendBook book){
    	  owner = book;
      }
      
      @Override
		public void onClick(View v) {

                // Stored on the owner before the checks, so the last typed value stays there even
                // when it is rejected.
                owner.phoneNumber = owner.friendsNumInput.getText()
                        .toString();
                if (owner.contactsLoaded) {
                    ((InputMethodManager) RecommendBook.instance
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(owner.friendsNumInput
                                    .getWindowToken(), 0);
                }

                if (owner.sendPending) {
                    ((InputMethodManager) RecommendBook.instance
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(owner.sendInfoInput
                                    .getWindowToken(), 0);
                }
                if (owner.phoneNumber == null
                        || owner.phoneNumber.length() == 0) {
                    Toast
                            .makeText(owner,
                                    R.string.rcm_book_send_need_phonenum,
                                    Toast.LENGTH_SHORT).show();
                } else if (owner.phoneNumber.indexOf(",") != -1) {
                    Toast.makeText(owner,
                            R.string.rcm_book_send_many_phonenums,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Trimmed before measuring, so surrounding spaces don't count toward the
                    // 255-character limit. sendExtra is kept even when it is too long.
                    owner.sendExtra = owner.sendInfoInput.getText().toString()
                            .trim();
                    if (owner.sendExtra.length() > 255) {
                        Toast.makeText(owner,
                                R.string.rcm_book_send_info_error,
                                Toast.LENGTH_SHORT).show();
                    } else {

                        // Progress is shown before the request starts, so it is visible while
                        // sending.
                        owner.showProgress();
                        owner.sendRequest2();
                    }
                }
		}

}
