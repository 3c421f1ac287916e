/*
 * Fills, once when the class loads, an int table indexed by LoginOption ordinal: OPTION_LOGIN maps
 * to 1, OPTION_LOGOUT to 2, and every other constant to 0.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginOption;

// Maps LoginOption constants to the case indices used when switching on them.
class LoginOptionOrdinalMap {
    static final int[] $SwitchMap$com$ophone$reader$txcf$login$LoginOption;

    static {
        int[] iArr = new int[LoginOption.values().length];
        $SwitchMap$com$ophone$reader$txcf$login$LoginOption = iArr;
        // A constant absent at run time raises NoSuchFieldError here; the error is swallowed and
        // that slot stays 0.
        try {
            iArr[LoginOption.OPTION_LOGIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ophone$reader$txcf$login$LoginOption[LoginOption.OPTION_LOGOUT.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
