/*
 * Restyles the gallery's cover views each time a slot is selected. The chosen slot's title image
 * and cover are enlarged and tagged ZERO_POSITION, its neighbours are shrunk and tagged
 * ONE_POSITION, and the book title is shown under the gallery. A selection that lands on a
 * wrap-around copy is moved to the real slot for the same book. It works on the views
 * CoverBlockAdapter placed in the owner's imageTitles and imageSubtitles lists and on the
 * adapter's item tags, so both lists need one entry per gallery slot. One-slot and two-slot
 * galleries take their own branches, and an empty gallery returns with no change.
 */
package com.renvilia.reader.myspace;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

class GalleryItemSelectListener implements AdapterView.OnItemSelectedListener {
	final PhotoGalleryView owner;

	GalleryItemSelectListener(PhotoGalleryView photoGalleryView) {
		this.owner = photoGalleryView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, final View v,
			final int position, final long id) {
		Logger.logInfo("PhotoGallery2", "onItemSelected");
		Logger.logInfo("PhotoGallery2", "Position:"
				+ String.valueOf(position));
		Logger.logInfo("PhotoGallery2", "itemId:" + String.valueOf(id));
		Gallery gallery = (Gallery) parent;
		// Below three slots the adapter adds no wrap-around copies, so position indexes the view
		// lists directly.
		if (gallery.getCount() < 3) {
			if (gallery.getCount() == 2) {
				// selected item title image
				int width_item1 = (int) this.owner.context.getResources()
						.getDimension(R.dimen.ThreeCoverBlockBigIcon_width);
				int height_item1 = (int) this.owner.context.getResources()
						.getDimension(R.dimen.ThreeCoverBlockBigIcon_height);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						width_item1, height_item1, Gravity.CENTER_VERTICAL);

				ImageView imageTitle_item1 = (ImageView) this.owner.imageTitles
						.get(position);
				imageTitle_item1.setLayoutParams(params);
				imageTitle_item1.setScaleType(ImageView.ScaleType.FIT_XY);
				// The margin is set after setLayoutParams, but the view holds this same params
				// object, so the margin applies on the next layout.
				params.leftMargin = (int) this.owner.context.getResources()
						.getDimension(R.dimen.three_cover_big_leftMargin);
				// The view tag mirrors the item tag that is set through the adapter below.
				imageTitle_item1.setTag(PhotoGalleryView.ZERO_POSITION);
				// selected item cover image
				int width_item2 = (int) this.owner.context.getResources()
						.getDimension(R.dimen.ThreeCoverBlockBigCover_width);
				int height_item2 = (int) this.owner.context.getResources()
						.getDimension(R.dimen.ThreeCoverBlockBigCover_height);
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
						width_item2, height_item2, Gravity.TOP | Gravity.RIGHT);
				ImageView imageSubtitle_item1 = (ImageView) this.owner.imageSubtitles
						.get(position);
				imageSubtitle_item1.setLayoutParams(params2);
				imageSubtitle_item1
						.setPadding((int) this.owner.context.getResources()
								.getDimension(
										R.dimen.ThreeCoverBlockBigCover_PaddingLeft),// left
								(int) this.owner.context.getResources()
										.getDimension(
												R.dimen.ThreeCoverBlockBigCover_PaddingTop),// top
								0,// right
								4);// bottom
				imageSubtitle_item1.setScaleType(ImageView.ScaleType.FIT_XY);

				// With two slots the other slot is 1 - position; for example, selecting slot 1
				// tags slot 0 as a side item.
				this.owner.adapter.setItemTag(
						PhotoGalleryView.ZERO_POSITION.intValue(), position);
				this.owner.adapter.setItemTag(
						PhotoGalleryView.ONE_POSITION.intValue(),
						(1 - position));

				// the other item is shown small
				int pos = (position + 1 <= 1) ? 1 : 0;
				int width_item3 = (int) this.owner.context.getResources()
						.getDimension(R.dimen.ThreeCoverBlockSmallIcon_width);
				int height_item3 = (int) this.owner.context.getResources()
						.getDimension(R.dimen.ThreeCoverBlockSmallIcon_height);
				FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
						width_item3, height_item3, Gravity.CENTER_VERTICAL);
				params3.leftMargin = (int) this.owner.context.getResources()
						.getDimension(R.dimen.three_cover_small_leftMargin);
				ImageView imageTitle_item2 = (ImageView) this.owner.imageTitles.get(pos);
				imageTitle_item2.setLayoutParams(params3);
				imageTitle_item2.setScaleType(ImageView.ScaleType.FIT_XY);
				imageTitle_item2.setTag(PhotoGalleryView.ONE_POSITION);

				int width_item4 = (int) this.owner.context.getResources()
						.getDimension(R.dimen.ThreeCoverBlockSmallCover_width);
				int height_item4 = (int) this.owner.context.getResources()
						.getDimension(R.dimen.ThreeCoverBlockSmallCover_height);
				FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(
						width_item4, height_item4, Gravity.TOP);
				ImageView imageSubtitle_item2 = (ImageView) this.owner.imageSubtitles
						.get(pos);
				imageSubtitle_item2.setLayoutParams(params4);
				// Side covers take a right padding, while the enlarged cover above uses 0 on the
				// right.
				imageSubtitle_item2
						.setPadding((int) this.owner.context.getResources()
								.getDimension(
										R.dimen.ThreeCoverBlockSmallCover_PaddingLeft),
								(int) this.owner.context.getResources()
										.getDimension(
												R.dimen.ThreeCoverBlockBigCover_PaddingTop),
								(int) this.owner.context.getResources()
										.getDimension(
												R.dimen.ThreeCoverBlockBigCover_PaddingRight),
								4);
				imageSubtitle_item2.setScaleType(ImageView.ScaleType.FIT_XY);

			} else if (gallery.getCount() == 1) {

				// selected item title image
				int width_item1 = (int) this.owner.context.getResources()
						.getDimension(R.dimen.ThreeCoverBlockBigIcon_width);
				// A single book only gets the enlarged style, because there is no neighbour to
				// shrink or retag.
				int height_item1 = (int) this.owner.context.getResources()
						.getDimension(R.dimen.ThreeCoverBlockBigIcon_height);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						width_item1, height_item1, Gravity.CENTER_VERTICAL);
				ImageView imageTitle_item1 = (ImageView) this.owner.imageTitles
						.get(position);
				imageTitle_item1.setLayoutParams(params);
				imageTitle_item1.setScaleType(ImageView.ScaleType.FIT_XY);
				params.leftMargin = (int) this.owner.context.getResources()
						.getDimension(R.dimen.three_cover_big_leftMargin);
				imageTitle_item1.setTag(PhotoGalleryView.ZERO_POSITION);
				// selected item cover image
				int width_item2 = (int) this.owner.context.getResources()
						.getDimension(R.dimen.ThreeCoverBlockBigCover_width);
				int height_item2 = (int) this.owner.context.getResources()
						.getDimension(R.dimen.ThreeCoverBlockBigCover_height);
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
						width_item2, height_item2, Gravity.TOP | Gravity.RIGHT);
				ImageView imageSubtitle_item1 = (ImageView) this.owner.imageSubtitles
						.get(position);
				imageSubtitle_item1.setLayoutParams(params2);
				imageSubtitle_item1
						.setPadding((int) this.owner.context.getResources()
								.getDimension(
										R.dimen.ThreeCoverBlockBigCover_PaddingLeft),// left
								(int) this.owner.context.getResources()
										.getDimension(
												R.dimen.ThreeCoverBlockBigCover_PaddingTop),// top
								0,// right
								4);// bottom
				imageSubtitle_item1.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				// Reached only with zero slots, where there is nothing to style.
				return;
			}

			try {
				if (this.owner.adapter != null) {
					Logger.logError(
							"PhotoGallery2",
							"mAdapter.count:"
									+ this.owner.adapter.getCount());
					// If getBook returns null, reading title throws; the exception is caught below
					// and the bottom text keeps its old value.
					String bookName = this.owner.adapter.getBook(position).title;
					this.owner.setBottomText(bookName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			gallery.setSelection(position);
		} else {
			// Maps a wrap-around slot to the real slot showing the same book. With 5 books, giving
			// 9 slots, slot 1 becomes 6, slot 0 becomes 5, slot 7 becomes 2 and slot 8 becomes 3;
			// wrapIndex gives each pair the same book.
			int newPosition = position;
			if (position == 1) {
				newPosition = gallery.getCount() - 3;
			} else if (position == 0) {
				newPosition = gallery.getCount() - 4;
			} else if (position == gallery.getCount() - 2) {
				newPosition = 2;
			} else if (position == gallery.getCount() - 1) {
				newPosition = 3;
			}
			Logger.logInfo("PhotoGallery2",
					"newPosition:" + String.valueOf(newPosition));
			Logger.logError("PhotoGallery2", "setGalleryOnItemSelected ");

			// selected item title image
			int width_item1 = (int) this.owner.context.getResources()
					.getDimension(R.dimen.ThreeCoverBlockBigIcon_width);
			int height_item1 = (int) this.owner.context.getResources()
					.getDimension(R.dimen.ThreeCoverBlockBigIcon_height);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					width_item1, height_item1, Gravity.CENTER_VERTICAL);
			// newPosition always falls within 2 to count - 3, so newPosition - 1 and newPosition +
			// 1 are valid slots in the view lists.
			ImageView imageTitle_item1 = (ImageView) this.owner.imageTitles
					.get(newPosition);
			imageTitle_item1.setLayoutParams(params);
			imageTitle_item1.setScaleType(ImageView.ScaleType.FIT_XY);
			params.leftMargin = (int) this.owner.context.getResources()
					.getDimension(R.dimen.three_cover_big_leftMargin);
			imageTitle_item1.setTag(PhotoGalleryView.ZERO_POSITION);
			// selected item cover image
			int width_item2 = (int) this.owner.context.getResources()
					.getDimension(R.dimen.ThreeCoverBlockBigCover_width);
			int height_item2 = (int) this.owner.context.getResources()
					.getDimension(R.dimen.ThreeCoverBlockBigCover_height);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
					width_item2, height_item2, Gravity.TOP | Gravity.RIGHT);
			ImageView imageSubtitle_item1 = (ImageView) this.owner.imageSubtitles
					.get(newPosition);
			imageSubtitle_item1.setLayoutParams(params2);
			imageSubtitle_item1
					.setPadding((int) this.owner.context.getResources()
							.getDimension(
									R.dimen.ThreeCoverBlockBigCover_PaddingLeft),// left
							(int) this.owner.context.getResources()
									.getDimension(
											R.dimen.ThreeCoverBlockBigCover_PaddingTop),// top
							0,// right
							4);// bottom
			imageSubtitle_item1.setScaleType(ImageView.ScaleType.FIT_XY);

			// The neighbours may be wrap-around copies. Their item object is shared with a real
			// book, so that book's tag changes as well.
			this.owner.adapter.setItemTag(
					PhotoGalleryView.ZERO_POSITION.intValue(), newPosition);
			this.owner.adapter.setItemTag(
					PhotoGalleryView.ONE_POSITION.intValue(),
					(newPosition - 1));
			this.owner.adapter.setItemTag(
					PhotoGalleryView.ONE_POSITION.intValue(),
					(newPosition + 1));

			// neighbouring items are shown small
			int width_item3 = (int) this.owner.context.getResources()
					.getDimension(R.dimen.ThreeCoverBlockSmallIcon_width);
			int height_item3 = (int) this.owner.context.getResources()
					.getDimension(R.dimen.ThreeCoverBlockSmallIcon_height);
			FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
					width_item3, height_item3, Gravity.CENTER_VERTICAL);
			// params3 and params4 are each set on both neighbours, which therefore share the same
			// size, margin and gravity.
			params3.leftMargin = (int) this.owner.context.getResources()
					.getDimension(R.dimen.three_cover_small_leftMargin);
			ImageView imageTitle_prev = (ImageView) this.owner.imageTitles
					.get(newPosition - 1);
			imageTitle_prev.setLayoutParams(params3);
			imageTitle_prev.setScaleType(ImageView.ScaleType.FIT_XY);
			imageTitle_prev.setTag(PhotoGalleryView.ONE_POSITION);

			int width_item4 = (int) this.owner.context.getResources()
					.getDimension(R.dimen.ThreeCoverBlockSmallCover_width);
			int height_item4 = (int) this.owner.context.getResources()
					.getDimension(R.dimen.ThreeCoverBlockSmallCover_height);
			FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(
					width_item4, height_item4, Gravity.TOP);
			ImageView imageSubtitle_prev = (ImageView) this.owner.imageSubtitles
					.get(newPosition - 1);
			imageSubtitle_prev.setLayoutParams(params4);
			imageSubtitle_prev
					.setPadding((int) this.owner.context.getResources()
							.getDimension(
									R.dimen.ThreeCoverBlockSmallCover_PaddingLeft),
							(int) this.owner.context.getResources()
									.getDimension(
											R.dimen.ThreeCoverBlockBigCover_PaddingTop),
							(int) this.owner.context.getResources()
									.getDimension(
											R.dimen.ThreeCoverBlockBigCover_PaddingRight),
							4);
			imageSubtitle_prev.setScaleType(ImageView.ScaleType.FIT_XY);

			ImageView imageTitle_next = (ImageView) this.owner.imageTitles
					.get(newPosition + 1);
			imageTitle_next.setLayoutParams(params3);
			imageTitle_next.setScaleType(ImageView.ScaleType.FIT_XY);
			imageTitle_next.setTag(PhotoGalleryView.ONE_POSITION);

			ImageView imageSubtitle_next = (ImageView) this.owner.imageSubtitles
					.get(newPosition + 1);
			imageSubtitle_next.setLayoutParams(params4);
			imageSubtitle_next
					.setPadding((int) this.owner.context.getResources()
							.getDimension(
									R.dimen.ThreeCoverBlockSmallCover_PaddingLeft),
							(int) this.owner.context.getResources()
									.getDimension(
											R.dimen.ThreeCoverBlockBigCover_PaddingTop),
							(int) this.owner.context.getResources()
									.getDimension(
											R.dimen.ThreeCoverBlockBigCover_PaddingRight),
							4);
			imageSubtitle_next.setScaleType(ImageView.ScaleType.FIT_XY);

			try {
				if (this.owner.adapter != null) {
					Logger.logError(
							"PhotoGallery2",
							"mAdapter.count:"
									+ this.owner.adapter.getCount());
					// The title is read with the original position rather than newPosition; both
					// slots hold the same book object, so the text matches.
					String bookName = this.owner.adapter.getBook(position).title;
					this.owner.setBottomText(bookName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Moves the selection off a wrap-around copy onto the real slot for that book. A real
			// slot maps to itself and needs no call.
			if (newPosition != position) {
				gallery.setSelection(newPosition);
			}
		}
	}

	public void onNothingSelected(AdapterView parent) {
	}
}
