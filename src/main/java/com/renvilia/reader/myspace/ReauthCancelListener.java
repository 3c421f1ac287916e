/*
 * Cancel handler for the connecting dialog: it clears the progress flag and allows dialogs again,
 * so handleResult then ignores the pending auth reply.
 */
package com.renvilia.reader.myspace;

class ReauthCancelListener implements DialogCancelListener
{
	final ErrorDialog errorDialog;

	ReauthCancelListener(ErrorDialog errorDialog) {
		this.errorDialog = errorDialog;
	}
	
	@Override
	public void cancel()
	{
		Logger.logInfo("zzh", "ErrorDialog showReauthenticateDialog Cancel Action");
		ErrorDialog.progressDialogShowing = false;
		ErrorDialog.setDialogAllowed(true);
	}
}
