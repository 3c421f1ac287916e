/*
 * Draws a row of star images inside a child LinearLayout, each showing a full, half or disabled
 * drawable for a numeric rating. init builds the stars using the size and margins set beforehand,
 * and setRating redraws those same children, so init must be called first.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CustomRatingBar extends LinearLayout {

	private LinearLayout starContainer = null;
	private Context context = null;
	/**
	 * Number of stars built by init and redrawn by setRating.
	 */
	private int starCount = 5;
	private int starWidth = 16;
	private int starHeight = 32;
	private int marginLeft = 0;
	private int marginTop = 0;
	private int marginRight = 0;
	private int marginBottom = 0;

	public CustomRatingBar(Context context) {
		super(context);
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stars below the whole part of the rating are full, the next star is half when the fractional
	 * part is at least 0.5, and the rest are disabled; 3.7 gives three full stars, a half star and
	 * one disabled star, while 3.2 leaves the fourth star disabled.
	 */
	public void setRating(float rating) {
		int rateFlag = (int) rating;
		for (int i = 0; i < starCount; i++) {
			if (i < rateFlag) {
				starContainer.getChildAt(i).setBackgroundResource(
						R.drawable.ratingbar_star_nor);
			} else if (rating - i >= 0.5f && (i + 1 - rating) <= 0.5f) {
				starContainer.getChildAt(i).setBackgroundResource(
						R.drawable.ratingbar_star_half);
			} else {
				starContainer.getChildAt(i).setBackgroundResource(
						R.drawable.ratingbar_star_disable);
			}
		}
		starContainer.invalidate();
	}

	/**
	 * Only stars built by a later init call take this size.
	 */
	public void setStarSize(int width, int height) {
		this.starWidth = width;
		this.starHeight = height;
	}

	/**
	 * As with setStarSize, stars already built keep their old margins.
	 */
	public void setStarMargins(int left, int top, int right, int bottom) {
		this.marginLeft = left;
		this.marginTop = top;
		this.marginRight = right;
		this.marginBottom = bottom;
	}

	/**
	 * Uses the same full, half and disabled rule as setRating for defaultRating, and adds the star
	 * container to this layout on every call.
	 */
	public void init(Context context, float defaultRating) {
		this.context = context;
		starContainer = new LinearLayout(this.context);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		starContainer.setLayoutParams(layoutParam);
		int rateFlag = (int) defaultRating;
		for (int i = 0; i < starCount; i++) {
			ImageView starView = new ImageView(this.context);
			if (i < rateFlag) {
				starView.setBackgroundResource(R.drawable.ratingbar_star_nor);
			} else if (defaultRating - i >= 0.5f && (i + 1 - defaultRating) <= 0.5f) {
				starView.setBackgroundResource(R.drawable.ratingbar_star_half);
			} else {
				starView.setBackgroundResource(R.drawable.ratingbar_star_disable);
			}
			LinearLayout.LayoutParams starlayoutParam = new LinearLayout.LayoutParams(
					starWidth, starHeight);
			starlayoutParam.setMargins(this.marginLeft, this.marginTop,
					this.marginRight, this.marginBottom);
			starView.setLayoutParams(starlayoutParam);
			starContainer.addView(starView);
		}
		this.addView(starContainer);
	}

}
