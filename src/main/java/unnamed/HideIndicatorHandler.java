/*
 * Fades out and hides the page indicator of its PagedScrollView when it receives message 1. Any
 * other message code is ignored, and nothing happens if no indicator is set or the indicator is
 * already hidden.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

class HideIndicatorHandler extends Handler {
	final PagedScrollView owner;
	
	HideIndicatorHandler(PagedScrollView owner){
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if(this.owner.indicator==null){return;}
			LinearLayout indLayout = this.owner.indicator.layout;
			if (indLayout.getVisibility() == View.VISIBLE) {
				AlphaAnimation hideAnim = new AlphaAnimation(1f, 0f);
				hideAnim.setDuration(800);
				indLayout.setAnimation(hideAnim);
				indLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
}
