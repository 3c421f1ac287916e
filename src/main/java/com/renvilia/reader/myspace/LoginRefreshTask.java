/*
 * Login callback that reloads the favorites page from its first page when run.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class LoginRefreshTask extends LoginCallback
{
  final FavoritePage page;

  LoginRefreshTask(FavoritePage page)
  {
    this.page = page;
  }

  @Override
  public void execute()
  {
    this.page.refresh();
  }
}
