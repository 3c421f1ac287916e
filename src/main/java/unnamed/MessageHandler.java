/*
 * Handler that acts on msg.what for a PagerController: 0 passes the bundled downloadIndex to
 * handleDownload, 1 invalidates pageView and queues another 1, and 2 hides tipView.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MessageHandler extends Handler
{
	final PagerController owner;

	MessageHandler(PagerController owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			int downloadIndex = msg.getData().getInt("downloadIndex");
			this.owner.handleDownload(downloadIndex);
			break;
		case 1:
			this.owner.pageView.invalidate();

			// Re-sending itself makes pageView redraw over and over until message 1 is removed, as
			// the animation listeners do when an animation ends.
			this.owner.uiHandler.sendEmptyMessage(1);
			break;
		case 2:
			this.owner.tipView.setVisibility(View.GONE);
		}
		 

		super.handleMessage(msg);
	}
}
