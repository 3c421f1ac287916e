package com.renvilia.reader.txcf.login;

public enum LoginState {

	/**
	 * Stopped, with no token request or authentication in progress.
	 */
	IDLE, // 完全停止
	GETTING_TOKEN, // 正在获取Token
	AUTH_ing; // 正在认证
	
}
