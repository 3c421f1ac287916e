/*
 * Maps each login option's ordinal to a small case number for switch statements: login is 1 and
 * logout is 2. Slots left at 0 match no case, and NoSuchFieldError is swallowed so a missing
 * constant keeps its slot at 0.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginOption;

class LoginOptionSwitchMap7 {
    static final int[] $SwitchMap$com$ophone$reader$txcf$login$LoginOption = new int[LoginOption.values().length];

    static {
        try {
            $SwitchMap$com$ophone$reader$txcf$login$LoginOption[LoginOption.OPTION_LOGIN.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ophone$reader$txcf$login$LoginOption[LoginOption.OPTION_LOGOUT.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
    }
}
