/*
 * When execute runs, flags the personal view for a balance refresh, stores the friend-log title as
 * its pending status, and starts BSView with link type "0" and that title.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class FriendLogLoginCallback extends LoginCallback {

    final FriendLogClickListener owner;

   FriendLogLoginCallback( FriendLogClickListener clickListener )
    {
        super();
        owner = clickListener;
    }

    @Override
    public void execute()
    {
        owner.owner.needsBalanceRefresh = true;

        Intent intent = new Intent( owner.owner.mParent, BSView.class );
        intent.putExtra( "PERSONAL_LINK_TYPE", "0" );
        // The description extra reads the string back from pendingStatus, so the title kept on the
        // view and the one sent to BSView are the same.
        owner.owner.pendingStatus = owner.owner.mParent.getResources().getString(R.string.myspace_personal_friend_log );
        intent.putExtra( "PERSONAL_LINK_DESCRIPTION", owner.owner.pendingStatus );
        owner.owner.mParent.startActivity( intent );
    }
}
