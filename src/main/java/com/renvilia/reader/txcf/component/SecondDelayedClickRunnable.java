/*
 * Runs one second after the negative button is pressed. It passes the saved DialogInterface and
 * button index to NoContextAlertDialog.negativeListener. The static field is read again here
 * because it can change during the delay.
 */
package com.renvilia.reader.txcf.component;

import android.content.DialogInterface;

class SecondDelayedClickRunnable implements Runnable {

		final SecondButtonClickListener parent;

		final DialogInterface di;

		final int which;

		SecondDelayedClickRunnable(SecondButtonClickListener parent, DialogInterface dialoginterface, int i) {
			this.parent=parent;
			di = dialoginterface;
			which = i;
		}

		@Override
		public void run() {
			if (NoContextAlertDialog.negativeListener != null) {
				NoContextAlertDialog.negativeListener.onClick(di, which);
			}
		}
	}
