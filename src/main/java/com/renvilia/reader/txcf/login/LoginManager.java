/*
 * Static entry points that open the WLanLogin screen and keep the caller's callback in one static
 * slot, which getCallback returns. Login is required only off a mobile network. On a mobile
 * network the callback runs at once and the slot is cleared.
 */
package com.renvilia.reader.txcf.login;

import android.content.Context;
import android.content.Intent;

import com.renvilia.reader.midlayer.CM_Utility;

public class LoginManager {

	/** 当执行登录时候暂存要执行的回调 */
	private static LoginCallback pendingCallback = null;

	/**
	 * 不开放出去，使用另外各个static方法代替
	 */
	private LoginManager() {
	}

	/**
	 * 获取要触发回调的对象
	 */
	public static LoginCallback getCallback() {
		return pendingCallback;
	}

	/**
	 * 登录或者直接执行
	 */
	public static void loginOrExecute(Context context, LoginCallback callback) {
		if (needsLogin()) {
			callback.onNeedLogin();
			Intent intent = new Intent(context, WLanLogin.class);
			context.startActivity(intent);
			// Only the latest callback is kept, so a second request made before login completes
			// replaces the first.
			pendingCallback = callback;
		} else {
			pendingCallback = null;
			callback.execute();
		}
	}

	public static void requireLogin(Context context, LoginCallback callback) {
		loginOrExecute(context, callback);
	}

	/**
	 * 执行登录
	 */
	public static void launchLogin(Context context, LoginOption option) {
		launchLoginWith(context, option, null);
	}

	/**
	 * 执行登录
	 */
	public static void launchLoginWith(Context context, LoginOption option,
			LoginCallback callback) {
		Intent intent = new Intent(context, WLanLogin.class);
		context.startActivity(intent);
		pendingCallback = callback;
	}

	/**
	 * 获取推荐的操作
	 */
	public static LoginOption getLoginOption() {
		if (CM_Utility.isMobileNetwork()) {
			// Suggests logout on a mobile network and login otherwise, the same network test used
			// by needsLogin.
			return LoginOption.OPTION_LOGOUT;
		} else {
			return LoginOption.OPTION_LOGIN;
		}
	}

	/**
	 * 是否需要登录
	 */
	private static boolean needsLogin() {
		if (!CM_Utility.isMobileNetwork())
			return true;

		return false;
	}
}
