/*
 * Runs Authenticator.renameLoginPage on the AsyncTask background thread and always returns null,
 * with no progress or post-execute step.
 */
package com.renvilia.reader.txcf.login;

import android.os.AsyncTask;

public class AuthTask extends AsyncTask<Integer, Void, Integer> {
  final Authenticator login;

  public AuthTask(Authenticator login) {
    this.login = login;
  }
  
  protected Integer authenticate(Integer... params) {	    
    login.renameLoginPage();
    return null;
  }

  protected Integer doInBackground(Integer... params) {
    return this.authenticate(params);
  }
}
