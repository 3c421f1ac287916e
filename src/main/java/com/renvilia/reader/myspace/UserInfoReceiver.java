/*
 * Updates the personal view's header when broadcasts arrive: a user-info action can change the
 * avatar, nickname and sex icon, and a score action can change the points shown. Action names are
 * compared ignoring case.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserInfoReceiver extends BroadcastReceiver {
	final MySpacePersonalView owner;
	
	UserInfoReceiver(MySpacePersonalView mypersonal) {
		super();
		owner = mypersonal;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (action.equalsIgnoreCase( "USER_INFO_MODIFYED_ACTION" )) {
			// 刷新头像
			if (intent.getStringExtra("headid") != null && !intent.getStringExtra("headid").equals(""))
			{
				// headid must be a decimal index within sexID, or parsing or the array lookup
				// throws.
				owner.headIndex = Integer.parseInt(intent.getStringExtra("headid"));
				owner.photoView.setImageResource(owner.sexID[owner.headIndex]);
			}
			// A non-null name is applied even when it is empty, unlike headid and sex, which need
			// a non-empty value. The name is shown with a leading space.
			if(intent.getStringExtra("name") != null)
			{
				owner.nickName = intent.getStringExtra( "name" );
				owner.nameView.setText( " " + owner.nickName);				
			}
			
			if(intent.getStringExtra("sex") != null && !intent.getStringExtra("sex").equals(""))
			{
				owner.sex = intent.getStringExtra( "sex" );
				owner.updateSexIcon( owner.sex );
			}
		} else if (action.equalsIgnoreCase( "USER_SCORE_EXCHANGED_ACTION" )) {
			// 刷新阅读币
			String error = intent.getStringExtra("flag");
			String deviceSn = intent.getStringExtra("point");
			
			// The points text changes only when "flag" is exactly "true"; any other value, null
			// included, leaves the points as they were.
			if( "true".equals( error ) )
			{
				owner.consumerScore = deviceSn;
				
				owner.pointView.setText( owner.consumerScore );
			}
		}
	}
}
