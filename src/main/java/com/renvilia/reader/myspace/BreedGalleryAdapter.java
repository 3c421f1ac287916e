/*
 * Feeds a gallery with one image view per block item and loads each item's image through an
 * asynchronous drawable loader. Each image view is tagged with its URL so that ImageTagCallback
 * can later find it in the gallery by that tag and set the loaded image. Items without a URL keep
 * the default tag and get no click handler. Clicking an image passes its position to
 * BreedItemClickListener.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

public class BreedGalleryAdapter extends BaseAdapter{

	final BreedPhotoGalleryView host;
	private ArrayList items;
	private LayoutInflater inflater;
	private AsyncDrawableLoader imageLoader;
	Gallery gallery;
	Context context;
	public BreedGalleryAdapter(BreedPhotoGalleryView breedPhotoGalleryView, Context context, ArrayList items, Gallery gallery) {
		super();
		this.host = breedPhotoGalleryView;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new AsyncDrawableLoader();
		this.gallery = gallery;
		this.context=context;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BlockItemInfo blockItemInfo = (BlockItemInfo) items.get(position);
		// A new row is inflated on every call; convertView is not reused.
		View iv_layout = inflater.inflate(R.layout.breed_imageview_item, parent, false);
		ImageView imageView = (ImageView)iv_layout.findViewById(R.id.breed_classic_item);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The default tag is set first and replaced by the URL only when the item has one.
		imageView.setTag(host.DEFAULT_TAG);
		String url;
		if (blockItemInfo.imageUrl != null) {
			url = blockItemInfo.imageUrl;
			imageView.setTag(url);
			// A non-null result is shown at once; otherwise the view shows the URI directly until
			// the callback delivers the drawable.
			Drawable img = imageLoader.loadUrlDrawable(url, new ImageTagCallback(this, url));
			if (img == null) {
				imageView.setImageURI(Uri.parse(url));
			} else {
				imageView.setImageDrawable(img);
			}
			imageView.setOnClickListener(new BreedItemClickListener(this, position));
		}
		return iv_layout;
	}

}
