/*
 * On click, switches the owning IntroductionBlock between its full and shortened introduction and
 * swaps the toggle label to match, then inverts expanded.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

import com.renvilia.reader.myspace.R;

class IntroToggleListener implements View.OnClickListener {

	final IntroductionBlock owner;
	
	IntroToggleListener(IntroductionBlock introductionBlock) {
		owner = introductionBlock;
	}

	@Override
	public void onClick(View v) {
		// Book pages take the full text from bookInfo's image URL field and the short text from
		// its subtitle; recommend pages use contentInfo's long recommend and description.
		if (!owner.isLongRecommend) {
			if (!owner.expanded) {
				owner.introView.setText(owner.bookInfo.getImageUrl());
				owner.exIntroView.setText(R.string.bookAbstract_simple_introduction);
			} else {
				owner.introView.setText(owner.bookInfo.getSubTitle());
				owner.exIntroView.setText(R.string.bookAbstract_detail_introduction);
			}
		} else {
			if (!owner.expanded) {
				owner.introView.setText(owner.contentInfo.getLongRecommend());
				owner.exIntroView.setText(R.string.bookAbstract_simple_introduction);
			} else {
				owner.introView.setText(owner.contentInfo.getDescription());
				owner.exIntroView.setText(R.string.bookAbstract_detail_introduction);
			}
		}
		// Flipped after the text change, so expanded matches what is now shown.
		owner.expanded = !owner.expanded;
	}

	
	
}
