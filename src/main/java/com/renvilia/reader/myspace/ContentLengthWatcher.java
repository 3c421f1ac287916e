/*
 * Keeps RecommendBook.phoneNumber in step with the friend-number field, and caps that field at 13
 * characters unless it already holds more.
 */
package com.renvilia.reader.myspace;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

class ContentLengthWatcher implements TextWatcher {
    
    final RecommendBook recommendBook;
    
    ContentLengthWatcher(RecommendBook r) {
        this.recommendBook = r;
    }

    @Override
    public void afterTextChanged(Editable s) {
        
        if (s != null) {
            String afterStr = s.toString();

            // A raised hasPickedContact makes one change skip the overwrite, so the trimmed value
            // from onTextChanged is kept; the flag is cleared either way.
            if (!this.recommendBook.hasPickedContact) {
                this.recommendBook.phoneNumber = afterStr;
                this.recommendBook.hasPickedContact = false;
            } else {
                this.recommendBook.hasPickedContact = false;
            }
            
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
        // The trimmed text is stored here, and afterTextChanged may then replace it with the
        // untrimmed text.
        this.recommendBook.phoneNumber = this.recommendBook.friendsNumInput.getText()
                .toString().trim();
        
        // Example: 16 characters set a limit of 16 so the existing text is kept, while 10
        // characters set the usual limit of 13.
        int inputLength = this.recommendBook.phoneNumber.length();
        if (this.recommendBook.phoneNumber != null && inputLength > 13) {
            this.recommendBook.friendsNumInput
                    .setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                        inputLength) });
        } else {
            this.recommendBook.friendsNumInput
                    .setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                            13) });
        }

    }

}
