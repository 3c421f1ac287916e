/*
 * Lookup table from a LoginOption ordinal to a case number: OPTION_LOGIN maps to 1, OPTION_LOGOUT
 * to 2, and any other option to 0. Each store catches NoSuchFieldError, so a constant missing at
 * run time leaves its slot at 0.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginOption;

class LoginOptionSwitchMap13 {

	static final int $SwitchMap$com$ophone$reader$txcf$login$LoginOption[] = new int[LoginOption.values().length];

	static {
		try {
			$SwitchMap$com$ophone$reader$txcf$login$LoginOption[LoginOption.OPTION_LOGIN.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			$SwitchMap$com$ophone$reader$txcf$login$LoginOption[LoginOption.OPTION_LOGOUT.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
