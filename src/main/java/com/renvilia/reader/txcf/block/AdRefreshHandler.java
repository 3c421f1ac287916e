/*
 * Does the refresh work that AdRefreshTrigger requests. It re-queues loads for holders still
 * showing the placeholder, frees the placeholder once every holder has its real image, and gives
 * the pages to the pager again. Messages after release are ignored through the owner's destroyed
 * flag.
 */
package com.renvilia.reader.txcf.block;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.myspace.Logger;

class AdRefreshHandler extends Handler {
   	
	final AdBlock owner;
	
	public AdRefreshHandler(AdBlock advertBlock) {
		this.owner = advertBlock;
	}

			
	@Override
        public void handleMessage(Message msg) {
        if (!owner.destroyed)
            if ("changeimageview".equals(msg.obj)) {
                String imageLoadUrl = "";
                int loadFinish = 0;
                // Loads queued here finish only after this message, so loadFinish counts the state
                // before this pass; the placeholder is recycled on a later refresh, once all loads
                // have succeeded.
                for (int i = 0; i < owner.imageHolders.size(); i++) {
                    if (((AdImageHolder) owner.imageHolders.get(i)).loadState == 0) {
                        String tag[] = (String[]) (String[]) ((AdImageHolder) owner.imageHolders.get(i)).imageView.getTag();
                        if (tag != null)
                            imageLoadUrl = tag[0];
                        if (!"".equals(imageLoadUrl))
                            owner.loadImageAsync(imageLoadUrl, (AdImageHolder) owner.imageHolders.get(i));
                    } else if (((AdImageHolder) owner.imageHolders.get(i)).loadState == 1) {
                        loadFinish++;
                    }
                }
                // Example: with 4 holders all at loadState 1 the placeholder is recycled; with 3
                // of 4 it is kept.
                if (loadFinish == owner.imageHolders.size() && owner.placeholder != null && !owner.placeholder.isRecycled()) {
                    owner.placeholder.recycle();
                    owner.placeholder = null;
                    for (int i = 0; i < owner.imageHolders.size(); i++)
                        if (((AdImageHolder) owner.imageHolders.get(i)).imageView.getDrawable() == null)
                            Logger.logVerbose("AdvertsingPositionBlock", "drawable. is nulll........" + ((AdImageHolder) owner.imageHolders.get(i)).loadState);
                }
                // Runs on every refresh, whether or not any image changed.
                if (owner.pager != null && owner.pages != null)
                    owner.pager.setItems(owner.pages);
            }
    }

	
}
