/*
 * Click listener that opens the PhysicalBookAbstract screen for one good of a GoodListAdapter,
 * passing that CardContent's content id as "CONTENT_ID_TAG".
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;
import com.renvilia.reader.txcf.model.CardContent;

class GoodDetailClickListener implements View.OnClickListener {
	final GoodListAdapter adapter;
	final int position;
	
	GoodDetailClickListener(GoodListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context,PhysicalBookAbstract.class);
	    // The good is looked up at click time, so the adapter's goods list must still hold this
	    // position.
	    intent.putExtra("CONTENT_ID_TAG", ((CardContent) adapter.goods.get(position)).getContentId());
	    adapter.context.startActivity(intent);
	}
	
}
