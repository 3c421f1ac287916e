/*
 * Filters password input as it is typed, keeping only ASCII digits and the letters A to Z and a to
 * z. Anything else, including non-ASCII letters, is cut out of the text, written back to the login
 * screen's password field, and the cursor is moved to where the last cut happened.
 */
package com.renvilia.reader.txcf.login;

import android.text.Editable;
import android.text.TextWatcher;

/* Strips every character that is not a letter or digit from the password field. */
class AlphanumericTextWatcher implements TextWatcher {
    final WLanLogin login;

    AlphanumericTextWatcher(WLanLogin login) {
        this.login = login;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newStr = s.toString();
        if (newStr.length() > 0) {
            boolean invalid = false;
            int cursorPos = 0;
            int i = 0;
            // i only advances past characters that are kept. After a cut, the next character
            // slides into position i and is checked without advancing. Example: "ab#c" cuts '#' at
            // index 2, giving "abc" with the cursor at 2.
            while (i < newStr.length()) {
                char ch = newStr.charAt(i);
                if (ch < '0' || ch > '9') {
                    if (ch >= 'A' && ch <= 'Z') {
                        i++;
                    } else if (ch >= 'a' && ch <= 'z') {
                        i++;
                    } else if (i == 0) {
                        invalid = true;
                        newStr = newStr.substring(i + 1);
                        this.login.passwordEdit.setText(newStr);
                        cursorPos = i;
                    } else {
                        invalid = true;
                        newStr = String.valueOf(newStr.substring(0, i)) + newStr.substring(i + 1);
                        this.login.passwordEdit.setText(newStr);
                        cursorPos = i;
                    }
                } else {
                    i++;
                }
            }
            if (invalid) {
                this.login.passwordEdit.setSelection(cursorPos);
            }
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
