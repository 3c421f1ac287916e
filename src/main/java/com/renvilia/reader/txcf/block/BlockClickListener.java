/*
 * Opens a screen when a tagged advert view is tapped: onClick parses an item type from the view's
 * String[] tag, picks the target activity by that type, and fills the intent extras from the tag
 * and from the owning AdvertBlock.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.BreedInfoIntroduce;
import com.renvilia.reader.myspace.RankOtherPage;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;

class BlockClickListener implements View.OnClickListener {
	
	BlockClickListener(final AdvertBlock owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a String[] whose element 1 holds an id, element 2 a name and element 3
		// the item type as decimal text.
		String[] temp = (String[]) v.getTag();
		int itemType = -1;
		// A null tag, a too-short array or non-numeric text is caught here and leaves itemType at
		// -1, so the switch falls to the default branch and starts nothing.
		try {
			itemType = Integer.parseInt(temp[3]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (itemType) {
		case 2:
			Intent intent = new Intent(owner.context, BookAbstract.class);
			intent.putExtra("CONTENT_ID_TAG", temp[1]);
			owner.context.startActivity(intent);
			break;
		case 3:
			Intent entityintent = new Intent(owner.context, PhysicalBookAbstract.class);
			entityintent.putExtra("CONTENT_ID_TAG", temp[1]);
			owner.context.startActivity(entityintent);
			break;
		case 4:
			Intent breedInfoIntent = new Intent(owner.context, BreedInfoIntroduce.class);
			breedInfoIntent.putExtra("PAGE_ID_TAG", "0");
			breedInfoIntent.putExtra("blockID", owner.subtitle);
			breedInfoIntent.putExtra("breedInfoId", temp[1]);
			breedInfoIntent.putExtra("blockName", temp[2]);
			owner.context.startActivity(breedInfoIntent);
			break;
		case 1:
			String id = temp[1];
			String name = temp[2];
			Intent rankIntent = new Intent(owner.context, RankOtherPage.class);
			rankIntent.putExtra("catalogID", id);
			rankIntent.putExtra("catalogName", name);
			rankIntent.putExtra("mOtherID", "" + owner.displayType);
			rankIntent.putExtra("isAdvertsing", true);
			owner.context.startActivity(rankIntent);
			break;
		default:
			break;
		}
	}
	
	final AdvertBlock owner;

}
