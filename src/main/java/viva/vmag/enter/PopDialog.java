/*
 * Shows an article's images full screen in a swipeable gallery, with a thin indicator strip along
 * the bottom. The constructor gathers image paths, first from Vmag2 and otherwise from the files
 * in the article's folder. It drops paths whose base name is ym or yj, then divides the strip into
 * one equal slot per image. It hands the list and a shared item size to ImageAdapter.
 * ItemSelectedHandler moves the highlight bar through the package-visible mSctParams, mUnitW and
 * mViewGroup, and DismissOnItemClickListener closes the dialog on any item tap.
 */
package viva.vmag.enter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnorix.mag.Vmag;

import java.io.File;
import java.util.ArrayList;

import viva.vmag.util.FileLastModifiedSort;

public class PopDialog extends Dialog {
	private BitmapFactory.Options mOptions;
	/**
	 * Stays null when the constructor returns early for lack of paths.
	 */
	ArrayList imageList = null;
	Gallery.LayoutParams mImgLayoutParams;

	private ImageGallery mGallery;
	LinearLayout mViewGroup;
	LinearLayout.LayoutParams mSctParams;
	private int mScreenH = 0;
	private int mScreenW = 0;
	/**
	 * Width in pixels of one indicator slot, equal to the screen width divided by the image count.
	 */
	int mUnitW = 1;
	private static final int mSelectedHeight = 5;
	private static final int mSelectedColor = 0xff267bb8;
	private static final int mDialogBackground = 0xee2c2c2d;
	private static final int mBackGroundColor = 0xff5c5c5c;

	private static final int mMargin = 10;

	private final String DELETE_IMG_YM = "ym";
	private final String DELETE_IMG_YJ = "yj";

	public PopDialog(Context context) {
		super(context);

	}

	public PopDialog(Context context, String imagePath) {

		super(context, android.R.style.Theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setCanceledOnTouchOutside(true);
		getWindow().setBackgroundDrawable(
				new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, 
						new int[] {
								mDialogBackground,
								mDialogBackground,
								mDialogBackground}));

		// A null or empty result falls back to the folder scan; if that also yields nothing, the
		// constructor returns before any view is set.
		ArrayList mImgPath = Vmag2.getArticleImagePathList(imagePath);
		if (mImgPath == null || mImgPath.size() <= 0) {
			// Fall back to the image files found in the article's folder
			String[] imgPath = initImagePath(imagePath);
			if (imgPath != null && imgPath.length > 0) {
				mImgPath = new ArrayList();
				for (String path : imgPath) {
					mImgPath.add(path);
				}
				if (mImgPath.size() <= 0) {
					return;
				}
			} else {
				return;
			}
		}

		imageList = new ArrayList();
		for (int i = 0; i < mImgPath.size(); i++) {
			String path = (String) mImgPath.get(i);
			if (path != null) {
				// The base name lies between the last slash and the last dot; paths with no dot
				// after the slash, or an empty name such as "/a/.png" (start 2, end 3), are
				// skipped.
				int start = path.lastIndexOf("/");
				int end = path.lastIndexOf(".");
				if (start + 1 < end) {
					String name = (String) path.subSequence(start + 1, end);
					if (name != null) {
						// The match is case-insensitive, so YM.jpg is dropped as well.
						name = name.toLowerCase();
						if (!name.equals(DELETE_IMG_YM)
								&& !name.equals(DELETE_IMG_YJ)) {
							imageList.add(path);
						}
					}
				}
			}
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenW = dm.widthPixels;
		mScreenH = dm.heightPixels;

		// Integer division: 1080 pixels over 4 images gives 270, and an empty list divides by 1
		// instead of 0.
		mUnitW = this.mScreenW
				/ (imageList.size() > 0 ? imageList.size() : 1);
		// Each image view is 20 pixels smaller than the screen in both width and height.
		mImgLayoutParams = new Gallery.LayoutParams(mScreenW - 20, mScreenH - 20);
		RelativeLayout r = new RelativeLayout(context);
		r.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		mViewGroup = new LinearLayout(context);
		// The strip is mUnitW times the count, so rounding can leave it short of the screen: 1000
		// pixels over 3 images gives 999.
		RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
				mUnitW * imageList.size(),mSelectedHeight);
		vp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		vp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mViewGroup.setLayoutParams(vp);

		mViewGroup.setOrientation(LinearLayout.HORIZONTAL);

		mViewGroup.setBackgroundColor(mBackGroundColor);

		TextView mSelected = new TextView(context);
		mSctParams = new LinearLayout.LayoutParams(mUnitW,mSelectedHeight);
		mSelected.setBackgroundColor(mSelectedColor);
		mViewGroup.addView(mSelected, 0);
		// The last image whose path contains the requested imagePath becomes the start; with no
		// match the start stays 0.
		int startIndex = 0;
		for (int i = 0; i < imageList.size(); i++) {
			if ((((String) imageList.get(i)).indexOf(imagePath, 0) > -1)) {
				startIndex = i;
			}
		}
		// Places the highlight bar on the start slot before the gallery is built.
		mSctParams.setMargins(mUnitW*startIndex, 0, 0, 0);
		mSelected.setLayoutParams(mSctParams);

		mGallery = new ImageGallery(this,context);
		mGallery.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		mGallery.setSpacing(mMargin);
		mGallery.setOnItemClickListener(new DismissOnItemClickListener(this));
		if (imageList != null) {
			mGallery
					.setAdapter(new ImageAdapter(this, imageList, context,this));
		}
		mGallery.setOnItemSelectedListener(new ItemSelectedHandler(this));
		mGallery.setSelection(startIndex);
		r.addView(mGallery);
		
		// Added after the gallery, the strip is drawn above it along the bottom edge.
		r.addView(mViewGroup);
		setContentView(r);
	}

	private String[] initImagePath(String articlePath) {

		// Prefixes Vmag.VMAG_PATH, then cuts after the last separator to get the article's folder,
		// which is passed to FileLastModifiedSort.sort for the fallback list.
		articlePath = Vmag.VMAG_PATH + articlePath;
		articlePath = articlePath.substring(0,
				articlePath.lastIndexOf(File.separator) + 1);
		String str[] = FileLastModifiedSort.sort(articlePath);

		return str;
	}
}
