/*
 * When the login callback runs, this packs three user settings into a modify-user-info XML request
 * and sends it as request 9 for the settings screen.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

class SaveSettingsTask extends LoginCallback
{
	final SettingCustomer settings;

	SaveSettingsTask(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	@SuppressWarnings( "boxing" )
	public void execute()
	{
		// num must equal the length of both arrays, and key[i] pairs with value[i].
		int num = 3;
		String[] key = new String[num];
		String[] value = new String[num];
		key[0] = "UpdateType";
		key[1] = "ImageWidth";
		key[2] = "newspaperbookswitch";
		value[0] = settings.reserveUpdate;
		value[1] = settings.imageWidth;// 图片质量
		// The boolean is sent as "1" or "0".
		value[2] = (settings.subscribePushing) ? "1" : "0";
		String xmlStr = ApiRequestBuilder.getInstance()
				.buildModifyUserInfoXml(num, key, value);
		CM_Utility.sendRequest(9, xmlStr,
				ScreenType.SETTINGCUSTOMER);
	}
}
