/*
 * Supplies the dialog's gallery with its images: each position is loaded by URI from the path list
 * into one of up to three pooled ImageViews, all sized by the layout params the dialog shares.
 */
package viva.vmag.enter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solnorix.mag.Vmag;

import java.util.ArrayList;

class ImageAdapter extends BaseAdapter {

	final PopDialog owner;
	private ArrayList imagePaths;
	private Context mContext;
	private ImageView[] mImgView = null;

	public ImageAdapter(PopDialog outer, ArrayList alImgPath, Context context,
			PopDialog dialog) {
		super();
    	owner = outer;
		this.imagePaths = alImgPath;
		mContext = context;
		int iSize = imagePaths.size();
		// At most three image views are created and reused in turn
		int iMaxRenewSize = (3 >= iSize ? iSize : 3);
		mImgView = new ImageView[iMaxRenewSize];
		for (int i = 0; i < mImgView.length; i++) {
			mImgView[i] = new ImageView(mContext);
			mImgView[i].setLayoutParams(owner.mImgLayoutParams);
		}
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mImgView[position % 3];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are reused by position modulo three, so positions 0, 3 and 6 share one view, which
		// is reloaded each time one of those positions is requested.
		ImageView mImg = mImgView[position % 3];
		try {
			mImg.setImageURI(Uri.parse((String) imagePaths.get(position)));
		} catch (OutOfMemoryError e) {
			Vmag.data.vmagParseMessage(3);
		}
		return mImg;
	}
}
