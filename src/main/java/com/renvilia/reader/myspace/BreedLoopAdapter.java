/*
 * Builds a looping gallery over a list of block items. For three or more items it adds two extra
 * positions at each end, count + 4 in all, and toRealPosition maps every gallery position back to
 * a source index so the ends wrap around. The constructor builds all frames and image views up
 * front and appends them, in the same order, to the host's items and imageViews lists and to its
 * own items list. getView then just indexes those lists by position.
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
import android.widget.ImageView.ScaleType;

import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

public class BreedLoopAdapter extends BaseAdapter{
	private Context context = null;
	private int count = 0;
	private ArrayList items = null;
	final BreedPhotoGalleryView host;
	
	public BreedLoopAdapter(BreedPhotoGalleryView breedPhotoGalleryView, Context context, ArrayList items) {
		super();
		this.host = breedPhotoGalleryView;
		this.context = context;
		try {
			// A null list throws here and leaves count at 0, so getCount is 0 and no views are
			// built.
			count = items.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.items = new ArrayList();
		// getCount already uses count, so with three or more items the loop runs count + 4 times.
		for (int i=0; i<getCount(); i++) {
			FrameLayout frame = new FrameLayout(this.context);
			ImageView img = new ImageView(this.context);
			int bImageWidth = (int) this.host.context.getResources().getDimension(R.dimen.breed_photo_gallery_image_width);
			int bImageHeight = (int) this.host.context.getResources().getDimension(R.dimen.breed_photo_gallery_image_height);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bImageWidth, bImageHeight, Gravity.CENTER);
			img.setLayoutParams(lp);
			img.setBackgroundResource(R.drawable.cmcc_bookshelf_defaultbreed);
			img.setScaleType(ScaleType.FIT_XY);
			
			frame.addView(img);
			BlockItemInfo blockItemInfo = (BlockItemInfo) items.get(toRealPosition(i));
			// The copies at the wrapped ends are the same BlockItemInfo objects as the items they
			// mirror, so a state set on one position also changes its mirror.
			blockItemInfo.state = breedPhotoGalleryView.DEFAULT_TAG;
			try {
				String mImage = ((BlockItemInfo)items.get(toRealPosition(i))).imageUrl;
				if (mImage != null) {
					img.setImageURI(Uri.parse(mImage));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.items.add(blockItemInfo);
			// getView reads the host's lists at the same position as this.items, so the indexes
			// match only if those lists were empty before construction.
			breedPhotoGalleryView.items.add(frame);
			breedPhotoGalleryView.imageViews.add(img);

		}
	}
	
	
	// Maps a position of the looping gallery to the index in the source list.
	private int toRealPosition(int position) {
		host.updatePadding();
		int viewCount = 3;
		// With fewer than three items there are no extra positions and the mapping is the
		// identity.
		if (count < viewCount) {
			return position;
		}
		
		// Example with count 5: the gallery has 9 positions, mapped as 0→3, 1→4, 2..6→0..4, 7→0
		// and 8→1.
		if (position == 1) {
			return count - 1;
		} else if (position == 0) {
			if (count == 1) {
				return 0;
			} else {
				return count - 2;
			}
		} else if (position == (viewCount + count - 1)){
			return 0;
		} else if (position == (viewCount + count )){
			if (count == 1) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return position-2;
		}
	}
	
	/**
	 * Logs the error and returns null when the position is out of range.
	 */
	public BlockItemInfo getBlock(int position) {
		BlockItemInfo result = null;
		try {
			result = (BlockItemInfo) items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * An out-of-range position is logged and ignored.
	 */
	public void setItemState(int state, int position) {
		try {
			BlockItemInfo blockItemInfo = (BlockItemInfo) items.get(position);
			blockItemInfo.state = state;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public int getCount() {
		if (count < 3) {
			return count;
		} else {
			return count + 2 + 2;
		}
	}

	@Override
	public Object getItem(int position) {
		if (null != this.items) {
			return this.items.get(position);
		}

		return null;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the source index, so mirrored positions share ids with the items they copy.
		return toRealPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The views were built in the constructor; convertView is ignored.
		FrameLayout fl = (FrameLayout) host.items.get(position);
		ImageView img = (ImageView) host.imageViews.get(position);

		String cover = ((BlockItemInfo)items.get(position)).imageUrl;
		if (cover != null) {
			img.setImageURI(Uri.parse(cover));
		}
		return fl;
	}

	
}
