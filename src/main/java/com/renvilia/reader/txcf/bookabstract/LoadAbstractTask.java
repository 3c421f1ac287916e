/*
 * Login callback that, when executed, asks the owning BookAbstractView to open the fascicle list
 * for its current book's content ID.
 */
package com.renvilia.reader.txcf.bookabstract;

import com.renvilia.reader.txcf.login.LoginCallback;

class LoadAbstractTask extends LoginCallback {
    final BookAbstractView owner;

    LoadAbstractTask(BookAbstractView owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.openFascicleList(owner.book.getContentId());
    }
}
