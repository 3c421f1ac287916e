/*
 * When the login step invokes execute, it starts MemberZoneActivity from the shelf's context and
 * resets the shelf's mEditMode field.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * Login-callback action: opens MemberZoneActivity when triggered.
 */
class OpenMemberZoneAction extends LoginCallback {
    private final LocalBookShelf shelf;

    OpenMemberZoneAction(LocalBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(shelf.mContext, MemberZoneActivity.class);
        shelf.mContext.startActivity(intent);
        shelf.mEditMode = false;
    }
}
