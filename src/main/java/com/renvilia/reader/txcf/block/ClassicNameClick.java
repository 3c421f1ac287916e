/*
 * Opens BookMainPageView for the item whose name button was tapped, sending the full name rather
 * than the four-character label, along with the item's catalog ID.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.BookMainPageView;

class ClassicNameClick implements View.OnClickListener {
	final ClassicGridAdapter owner;
	final BlockItemInfo item;

	ClassicNameClick(ClassicGridAdapter owner, BlockItemInfo item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, BookMainPageView.class);
		intent.putExtra("classic_name", item.name);// 分类名称
		intent.putExtra("id", item.catalogId);
		intent.putExtra("mode", 1);
		
		owner.context.startActivity(intent);
	}

}
