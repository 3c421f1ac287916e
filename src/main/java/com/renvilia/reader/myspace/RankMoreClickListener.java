/*
 * Click handler that makes RankMore reload its list from the start.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class RankMoreClickListener implements View.OnClickListener {
	final RankMore owner;
	RankMoreClickListener(RankMore owner){
	 this.owner=owner;
	}
	public void onClick(View v) {
		owner.reloadFromStart();
	}
}
