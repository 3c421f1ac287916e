/*
 * Base for work that may need a login first. Subclasses implement execute and override only the
 * hooks they need.
 */
package com.renvilia.reader.txcf.login;

public abstract class LoginCallback {

	/** 提示需要登录 */
	public void onNeedLogin() {
	}

	/** 用户取消登录 */
	public void onCancel() {
	}

	/** 登录失败 */
	public void onLoginFail(String reason) {
	}

	/** 登录成功 */
	public void onLoginSuccess() {
	}

	/** 成功或者已经成功之后执行当初要做的事情 */
	public abstract void execute();

}
