/*
 * Supplies the cover-carousel views for a gallery. With three or more books, it pads the list with
 * two wrap-around copies at each end so that scrolling appears endless. Each gallery slot gets a
 * FrameLayout that stacks a title image and a cover overlay. These are built once in the
 * constructor and stored at the same index in the owner's imageUrls, imageTitles and
 * imageSubtitles lists. getView only hands those views back, and GalleryItemSelectListener later
 * resizes them and retags items through setItemTag.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class CoverBlockAdapter extends BaseAdapter {
	final PhotoGalleryView owner;

	public CoverBlockAdapter(final PhotoGalleryView photoGalleryView,
			Context context, ArrayList items) {
		super();
		this.owner = photoGalleryView;

		this.context = context;

		// If items is null, the exception is printed and count stays 0, so no slots are built.
		try {
			this.count = items.size();
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.items = new ArrayList();
		// getCount() is already padded here, e.g. 5 books give 9 slots, and each slot copies the
		// book that wrapIndex picks for it.
		for (int i = 0; i < getCount(); i++) {
			com.renvilia.reader.txcf.block.BlockItemInfo item = null;

			FrameLayout imageView = new FrameLayout(this.context);
			ImageView imageTitle = new ImageView(this.context);
			ImageView imageSubtitle = new ImageView(this.context);

			int width_item1 = (int) this.context.getResources().getDimension(
					R.dimen.ThreeCoverBlockSmallIcon_width);
			int height_item1 = (int) this.context.getResources().getDimension(
					R.dimen.ThreeCoverBlockSmallIcon_height);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					width_item1, height_item1, Gravity.CENTER);
			imageTitle.setLayoutParams(params);
			imageTitle.setBackgroundResource(R.drawable.cmcc_bookshelf_defaultbook);
			imageTitle.setScaleType(ImageView.ScaleType.FIT_XY);

			int width_item2 = (int) this.context.getResources().getDimension(
					R.dimen.ThreeCoverBlockSmallCover_width);
			int height_item2 = (int) this.context.getResources().getDimension(
					R.dimen.ThreeCoverBlockSmallCover_height);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
					width_item2, height_item2, Gravity.TOP);
			imageSubtitle.setLayoutParams(params2);
			imageSubtitle.setImageResource(R.drawable.offline_bookshelf_cover);
			imageSubtitle.setScaleType(ImageView.ScaleType.FIT_XY);

			imageView.addView(imageTitle);
			imageView.addView(imageSubtitle);

			// A book and its wrap-around copies share the same BlockItemInfo object, so a
			// positionTag set on one slot is seen by its twins.
			item = (com.renvilia.reader.txcf.block.BlockItemInfo) items
					.get(wrapIndex(i));
			// Every item starts tagged as a side item; the selection listener later retags the
			// centred one.
			item.positionTag = PhotoGalleryView.ONE_POSITION;

			try {
				String url = ((com.renvilia.reader.txcf.block.BlockItemInfo) items
						.get(wrapIndex(i))).bigLogo;

				if (url != null) {
					imageTitle.setImageURI(Uri.parse(url));
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			this.items.add(item);
			this.owner.imageUrls.add(imageView);
			this.owner.imageTitles.add(imageTitle);
			this.owner.imageSubtitles.add(imageSubtitle);
		}
	}

	private Context context = null;
	private int count = 0;
	private ArrayList items = null;

	/**
	 * On an index that is out of range, the trace is printed and null is returned.
	 */
	public com.renvilia.reader.txcf.block.BlockItemInfo getBook(int index) {
		com.renvilia.reader.txcf.block.BlockItemInfo block = null;
		try {
			block = (com.renvilia.reader.txcf.block.BlockItemInfo) items.get(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return block;
	}

	/**
	 * index is a gallery slot in the padded list; an index that is out of range is printed and
	 * otherwise ignored.
	 */
	public void setItemTag(int currItemPosTag, int index) {
		try {
			com.renvilia.reader.txcf.block.BlockItemInfo blockInfo = (com.renvilia.reader.txcf.block.BlockItemInfo) items
					.get(index);
			blockInfo.positionTag = currItemPosTag;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// Fewer than three books are shown as they are; otherwise there are two extra slots on
		// each side, e.g. 3 books give 7 slots.
		return (count < 3) ? (count) : (count + 2 + 2);
	}

	@Override
	public Object getItem(int position) {
		return (items != null) ? (items.get(position)) : (null);
	}

	// maps a gallery position (with two wrap-around items on each side) to a data index
	private int wrapIndex(int position) {
		int ret = 0;
		this.owner.updatePadding();
		// Example with count 5, which gives slots 0 to 8: slot 0 maps to 3, slot 1 to 4, slot 7 to
		// 0 and slot 8 to 1, while slots 2 to 6 map to books 0 to 4.
		if (count >= 3) {
			if (position == 0) {
				ret = (count == 1) ? 0 : count - 2;
			} else if (position == 1) {
				ret = count - 1;
			} else if (position == count + 2) {
				ret = 0;
			} else if (position == count + 3) {
				ret = (count == 1) ? 0 : 1;
			} else {
				ret = position - 2;
			}
		} else
			ret = position;

		return ret;
	}

	@Override
	public long getItemId(int position) {
		return wrapIndex(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position indexes the padded lists directly. convertView is not used, because every slot
		// already owns a view built in the constructor.
		FrameLayout imageLayout = (FrameLayout) this.owner.imageUrls
				.get(position);
		ImageView imageTitle = (ImageView) this.owner.imageTitles
				.get(position);

		String url = ((com.renvilia.reader.txcf.block.BlockItemInfo) items
				.get(position)).bigLogo;

		if (url != null) {
			imageTitle.setImageURI(Uri.parse(url));
		}

		return imageLayout;
	}
}
