/*
 * Cancel handler for the error alert: it clears the shared showing flag, dismisses the static
 * alert and, if a listener is set, reports failure to it.
 */
package com.renvilia.reader.myspace;

class DisconnectCancelListener implements DialogCancelListener
{
	final ErrorDialog errorDialog;

	DisconnectCancelListener(ErrorDialog errorDialog) {
		this.errorDialog = errorDialog;
	}

	@Override
	public void cancel()
	{
		Logger.logInfo("zzh", "ErrorDialog showDisconnectDialog Cancel Action");
		ErrorDialog.alertDialogShowing = false;
		ErrorDialog.alertDialog.dismiss();
		if (ErrorDialog.netListener!=null){
			ErrorDialog.netListener.onResult(false);
		}
	}
}
