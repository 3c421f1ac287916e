/*
 * Click handler for a row's catalog tag that opens RankOtherPage for that row's catalog. It reads
 * the catalog name and id from the adapter's items at the stored position.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.model.RankContent;

// 点击分类，打开该分类的排行页
class RankCatalogClickListener implements View.OnClickListener {
	final   RankAdapter adapter;
	 final int position;
	 RankCatalogClickListener(RankAdapter listener,int position){
		 adapter=listener;
		 this.position=position;
		 
	 }

	public void onClick(View v) {
		Intent in = new Intent(adapter.owner.activity, RankOtherPage.class);
		in.putExtra ( "catalogName" , ((RankContent)adapter.items.get(position)).getCatalogName());
		in.putExtra ( "catalogID" , ((RankContent)adapter.items.get(position)).getCatalogId());
    	// mOtherID is passed as the fixed string 47 for every catalog.
    	in.putExtra ( "mOtherID" , "47");
        adapter.owner.activity.startActivity(in);

	}
}
