/*
 * Runs one second after the positive button is pressed. It passes the saved DialogInterface and
 * button index to NoContextAlertDialog.positiveListener. The static field is read again here
 * because it can change during the delay.
 */
package com.renvilia.reader.txcf.component;

import android.content.DialogInterface;

class FirstDelayedClickRunnable implements Runnable {

		final FirstButtonClickListener parent;

		final DialogInterface di;

		final int which;

		FirstDelayedClickRunnable(FirstButtonClickListener parent, DialogInterface dialoginterface, int i) {
			this.parent=parent;
			di = dialoginterface;
			which = i;
		}

		@Override
		public void run() {
			if (NoContextAlertDialog.positiveListener != null) {
				NoContextAlertDialog.positiveListener.onClick(di, which);
			}
		}
	}
