/*
 * Routes a tap on a recommendation page or image to a screen chosen by the item's catalogType,
 * read from the tag array the block set. The tag slots are 0 bigLogo, 1 objectId, 2 subtitle, 3
 * catalogType and 4 subId. Block fields such as pageId, subtitle and otherId are read at tap time,
 * not when the view is built.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.BreedInfoIntroduce;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.RankOtherPage;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;
import com.renvilia.reader.txcf.common.PriceFormatter;

class RecommendClickListener2 implements View.OnClickListener
{
    final ContentRecommendBlock block;

    RecommendClickListener2(ContentRecommendBlock contentrecommendblock)
    {
        this.block = contentrecommendblock;
    }

    @Override
    public void onClick(View view)
    {
    	String param[] = (String[]) view.getTag();
    	// Any value other than 1 to 5, including the -1 fallback, reaches the default case and
    	// opens nothing.
    	int situation = PriceFormatter.toInt(param[3], -1);
    	switch (situation) {
			case 1:
			{
				Intent rankts = new Intent(block.context, RankOtherPage.class);
				rankts.putExtra("catalogID", param[1]);
				rankts.putExtra("catalogName", param[2]);
				// otherId is sent as text by appending it to an empty string.
				rankts.putExtra("mOtherID", "" + block.otherId);
				rankts.putExtra("isAdvertsing", true);
				block.context.startActivity(rankts);
			}
				break;
			case 2:
			{
				Intent cartoonts = new Intent(block.context, BookAbstract.class);
				cartoonts.putExtra("CONTENT_ID_TAG", param[1]);
				block.context.startActivity(cartoonts);
			}
				break;
			case 3:
			{
				Intent phonebooks = new Intent(block.context, PhysicalBookAbstract.class);
				phonebooks.putExtra("CONTENT_ID_TAG", param[1]);
				block.context.startActivity(phonebooks);
			}
				break;
			case 4:
			{	
				Intent Temp = new Intent(block.context, BreedInfoIntroduce.class);
				// block.pageId holds the BlockId set at the end of the block's constructor.
				Temp.putExtra("PAGE_ID_TAG", block.pageId);
				Temp.putExtra("blockID", block.subtitle);
				Temp.putExtra("breedInfoId",param[1]);
				Temp.putExtra("breedInfoId",param[2]);
				block.context.startActivity(Temp);
			}
				break;
			case 5:
			{
				Intent serialBookAction = new Intent(block.context, MagzineReader.class);
				if (serialBookAction != null) {
					int chapterBookIndex = 0;
					// The chapter index is 0 when subId is null; a non-numeric subId throws
					// NumberFormatException out of onClick.
					if(null != param[4]) {
						chapterBookIndex = Integer.parseInt(param[4]);
					}
					serialBookAction.putExtra("CONTENT_ID_TAG", param[1]);
					serialBookAction.putExtra("BOOKNAME_TAG", param[2]);
					serialBookAction.putExtra("CHAPTER_NUM_TAG", chapterBookIndex);
					block.context.startActivity(serialBookAction);
				}
				break;
			}
			default:
				break;
		}
    }
}
