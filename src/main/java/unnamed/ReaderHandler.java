/*
 * Dispatches reader work posted as messages by code: 0 lays out the page image, and 1 to 5 run
 * zoom, slide and layout actions. Code 6 loads the page whose index is stored in the bundle under
 * downloadPageIndex, and other codes only reach the base handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ReaderHandler extends Handler {

	final PageFlipView reader;

	ReaderHandler(PageFlipView page) {
		reader = page;
	}

	@Override
	public void handleMessage(Message msgI) {
		switch (msgI.what) {
			case 0: // '\0'
				reader.layoutPageImage();
				break;
			case 1: // '\001'
				reader.animateZoom();
				break;
			case 2: // '\002'
				reader.slideUp();
				break;
			case 3: // '\003'
				reader.slideDown();
				break;
			case 4: // '\004'
				reader.layoutAndAnimate();
				break;
			case 5: // '\005'
				reader.zoomToFitWidth();
				break;
			case 6: // '\006'
				int loadIndex = msgI.getData().getInt("downloadPageIndex");
				PageFlipView.loadPageFor(reader, loadIndex);
				break;
		}
		super.handleMessage(msgI);
	}
}
