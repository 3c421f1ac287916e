package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.AuthorIntroduce;
import com.renvilia.reader.myspace.Logger;

/**
 * Opens the author introduction for the tapped grid item.
 */
class AuthorBlockItemClickListener implements AdapterView.OnItemClickListener {
	final GridBlock2 block;

	
	AuthorBlockItemClickListener(GridBlock2 b) {
		block = b;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {	
			// The position indexes authorAdapter directly; any failure here is caught and printed, so
			// the tap is silently ignored.
			BlockItemInfo item = (BlockItemInfo) block.authorAdapter.getItem(arg2);	
			String authorId = item.contentId;
			
			// switch to AuthorIntroduce activity
			Intent intent = new Intent(block.context, AuthorIntroduce.class);
			intent.putExtra("authorID", authorId);
			Logger.logError("AuthorBlock", "author Id:" + authorId);
			block.context.startActivity(intent);		
		} 
		catch (Exception e) {
			e.printStackTrace();
		}		
		
	}


}
