/*
 * Opens the AuthorIntroduce screen when an author button is tapped. It passes the bound item's
 * catalogId as the "authorID" extra and starts the screen from the owning TextAuthorAdapter's
 * context.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.AuthorIntroduce;

class AuthorClickListener implements View.OnClickListener {
	final TextAuthorAdapter owner;
	final BlockItemInfo item;
	AuthorClickListener(TextAuthorAdapter parent,BlockItemInfo bi)
	{
		owner = parent;
		item = bi;
	}

	@Override
	public void onClick(View v) {
		String aothorID = item.catalogId;
		Intent intent = new Intent(owner.context, AuthorIntroduce.class);
		intent.putExtra("authorID", aothorID);
		owner.context.startActivity(intent);
	}

}
