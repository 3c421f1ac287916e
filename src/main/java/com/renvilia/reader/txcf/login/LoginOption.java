package com.renvilia.reader.txcf.login;

public enum LoginOption {

	OPTION_LOGIN, // 登录
	OPTION_LOGOUT, // 注销
	OPTION_NONE; // 没有

}
