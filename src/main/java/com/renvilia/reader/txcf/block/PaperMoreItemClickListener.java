/*
 * Opens the MnAbstract screen for a tapped row of a PaperMoreListBlock, passing the row's key as
 * CONTENT_ID_TAG.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.MnAbstract;

class PaperMoreItemClickListener implements AdapterView.OnItemClickListener {

	final PaperMoreListBlock block;
	
	PaperMoreItemClickListener(PaperMoreListBlock b) {
		block = b;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		try {
			Intent intent = new Intent(block.context, MnAbstract.class);
			// Any failure in the lookup, cast or launch is caught and printed, so the tap has no
			// effect.
			BlockItemInfo bkshf = (BlockItemInfo) block.listView.getAdapter().getItem(arg2);
			intent.putExtra("CONTENT_ID_TAG", bkshf.key);
			block.context.startActivity(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
	}

}
