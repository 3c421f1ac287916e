/*
 * Click handler for one rank row that opens the book detail screen for that row's content id.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;
import com.renvilia.reader.txcf.model.RankContent;

class RankBookClickListener implements View.OnClickListener {
	final RankAdapter adapter;
	final int position;
	RankBookClickListener(RankAdapter listener,int position){
	 adapter=listener;
	 this.position=position;
	}
	public void onClick(View v) {
		// 进入书详情
        Intent i = new Intent(adapter.owner.activity, PhysicalBookAbstract.class);
        // The id is read from the owner's rankItems at the stored position, not from the adapter's
        // items.
        i.putExtra("CONTENT_ID_TAG", ((RankContent) adapter.owner.rankItems.get(position)).getContentId());
        adapter.owner.activity.startActivity(i);
	}
}
