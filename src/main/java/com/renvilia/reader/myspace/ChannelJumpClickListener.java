/*
 * Handles the button on the empty-cart view. When the network is usable it broadcasts
 * CHANNEL_JUMP_ACTION with channel tag "47"; otherwise it hides the loading hint and shows the
 * request-error toast.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class ChannelJumpClickListener implements View.OnClickListener  {
	final ShoppingCartView owner;
	ChannelJumpClickListener(ShoppingCartView view) {
		owner = view;
	}

	@Override
	public void onClick(View v) {
		boolean network = this.owner.isNetworkUsable(this.owner.mParent);
        if (!network) {
            this.owner.hideLoadingHint();
            Toast.makeText(this.owner.mParent, this.owner.mParent.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent("CHANNEL_JUMP_ACTION");
            intent.putExtra("CHANNEL_TAG_KEY", "47");
            this.owner.getContext().sendBroadcast(intent);
        }
	}

}
