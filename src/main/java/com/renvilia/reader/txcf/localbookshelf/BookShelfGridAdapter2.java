/*
 * Binds a list of ReaderSettings entries to a bookshelf grid. getView always builds position 0 as
 * a separate member-zone tile. Every other non-null entry reuses or inflates a shelf item and gets
 * a background chosen by its position. When the entry's autoUpdate flag is set, it also goes
 * through the bind helpers for download state, cover and name, badges, selection checkbox and
 * update icon. Cover paths and name trimming come from one shared BookCoverPathResolver. Recycled
 * views are told apart by their tag: the member-zone tile carries the string "MemberZone", and
 * shelf items carry themselves.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.math.BigDecimal;
import java.util.List;

public class BookShelfGridAdapter2 extends BaseAdapter {

	/**
	 * Item width and height are read once from dimension resources and truncated to whole pixels
	 * for every tile's layout params.
	 */
	public BookShelfGridAdapter2(Context context, List bookList) {
		this.context = context;
		this.books = bookList;
		this.inflater = LayoutInflater.from(this.context);
		itemHeight = (int) this.context.getResources().getDimension(R.dimen.gridView_item_layout_height1);
		itemWidth = (int) this.context.getResources().getDimension(R.dimen.gridView_item_layout_width1);
		coverPaths = new BookCoverPathResolver();
	}

	private Context context;
	/**
	 * Raw list expected to hold ReaderSettings; getView casts each element.
	 */
	private List books;
	private LayoutInflater inflater;
	private int itemHeight;
	private int itemWidth;
	/**
	 * When true, each bound tile shows a checkbox that mirrors the entry's debugMode flag.
	 */
	private boolean selectionMode;
	private BookCoverPathResolver coverPaths;
	private String tag = "LocalBookShelfGridViewAdapter";
	/**
	 * appVersion value that marks an entry as recently read; it hides the download widgets and
	 * enables the new and update badges.
	 */
	private String recentReadFlag = "recentreadflag";

	/**
	 * Always inflates a fresh view. The image comes from LocalBookShelf.sCurrentBookId parsed as a
	 * URI, and falls back to the default image when that id is empty or the URI yields no
	 * drawable.
	 */
	private View createMemberZoneView(ReaderSettings book) {
		View tempView = inflater.inflate(R.layout.localbookshelf_gridview_memberzone, null);
		LinearLayout llbg = (LinearLayout) tempView.findViewById(R.id.backgroud);
		llbg.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
		llbg.setBackgroundResource(R.drawable.cmcc_book_shelf01);
		llbg.setGravity(Gravity.RIGHT);

		ImageView imageView = (ImageView) tempView.findViewById(R.id.book_icon);
		if (PriceFormatter.isEmpty(LocalBookShelf.sCurrentBookId)) {
			imageView.setImageResource(R.drawable.member_zone_default_image);
		} else {
			imageView.setImageURI(Uri.parse(LocalBookShelf.sCurrentBookId));
		}
		if (null == imageView.getDrawable()) {
			imageView.setImageResource(R.drawable.member_zone_default_image);
		}
		// getView checks this string tag so the member-zone view is never reused as a shelf item.
		tempView.setTag("MemberZone");
		return tempView;
	}

	private void applyShelfBackground(View view, int position) {
		LinearLayout llbg = (LinearLayout) view.findViewById(R.id.backgroud);
		llbg.setLayoutParams(new android.widget.AbsListView.LayoutParams(itemWidth, itemHeight));
		// Backgrounds cycle every three positions: position 4 gives 4 % 3 = 1, so shelf02 with
		// centred content. Position 0 matches the member-zone tile's shelf01 and right gravity.
		if (position % 3 == 0) {
			llbg.setBackgroundResource(R.drawable.cmcc_book_shelf01);
			llbg.setGravity(Gravity.RIGHT);
		} else if (position % 3 == 1) {
			llbg.setBackgroundResource(R.drawable.cmcc_book_shelf02);
			llbg.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if (position % 3 == 2) {
			llbg.setBackgroundResource(R.drawable.cmcc_book_shelf03);
			llbg.setGravity(Gravity.LEFT);
		}
	}

	private void bindDownloadProgress(View gridviewItem, ReaderSettings book) {
		RelativeLayout downloadProgressLayout = (RelativeLayout) gridviewItem.findViewById(R.id.dl_progresslayout);
		final ProgressBar mProgress = (ProgressBar) gridviewItem.findViewById(R.id.downloadbar);
		mProgress.setMax(100);
		final TextView dowloadText = (TextView) gridviewItem.findViewById(R.id.download_textview);
		dowloadText.setTextSize(context.getResources().getDimension(R.dimen.download_textsize));
		int mBottomMarginHeight = (int) context.getResources().getDimension(R.dimen.dl_textviewlayout_bottom)
				- (int) context.getResources().getDimension(R.dimen.download_bottom);
		FrameLayout.LayoutParams downloadFrameParams = (android.widget.FrameLayout.LayoutParams) dowloadText.getLayoutParams();
		downloadFrameParams.bottomMargin = mBottomMarginHeight;

		ImageView downloadIcon = (ImageView) gridviewItem.findViewById(R.id.downloadicon);
		String download_speed;
		// Downloaded bytes come from fontSize and the total from lineSpacing, both converted to
		// megabytes; a total of "-1", "" or "null" counts as 0.00.
		double downloadLength = Double.valueOf(String.valueOf(book.fontSize)) / (1024 * 1024);
		String fileLengthText = String.valueOf(book.lineSpacing);
		double fileLength = Double.valueOf(fileLengthText == null || "-1".equals(fileLengthText) || "".equals(fileLengthText) || "null".equals(fileLengthText) ? "0.00"
				: fileLengthText) / (1024 * 1024);
		downloadLength = roundTo2Decimals(downloadLength);
		fileLength = roundTo2Decimals(fileLength);
		if (!book.versionName.equalsIgnoreCase("-1")) {
			download_speed = String.valueOf(book.versionName) + "KB/s";
		}
		// The text shows downloaded over total. fontSize 1572864 and lineSpacing 3145728 give
		// "1.5M/3.0M" and progress (int)(1.5 / 3.0 * 100) = 50. A zero total makes the division
		// Infinity, or NaN when both are zero, which the int cast turns into Integer.MAX_VALUE or
		// 0.
		download_speed = String.valueOf(downloadLength) + "M/" + String.valueOf(fileLength) + "M";
		int progress = (int) (downloadLength / fileLength * 100);
		mProgress.setProgress(progress);
		dowloadText.setText(download_speed);

		// The chapter-name row starts hidden. It is shown only for brand "2" or "5" (trimmed
		// serverHost), or for brand "1" with a non-empty phoneNumber (trimmed).
		LinearLayout mNewReaderCloud = (LinearLayout) gridviewItem.findViewById(R.id.chapter_name_linearLayout);
		mNewReaderCloud.setVisibility(View.GONE);
		TextView mNwReaderName = (TextView) gridviewItem.findViewById(R.id.new_reader_icon_chapter_name);

		if ("2".equals(book.brand) || "5".equals(book.brand)) {
			mNwReaderName.setText(coverPaths.stripTrailingParens(book.serverHost));
			mNewReaderCloud.setVisibility(View.VISIBLE);
		} else if ("1".equals(book.brand)) {
			if (!PriceFormatter.isEmpty(book.phoneNumber)) {
				String temp = coverPaths.stripTrailingParens(book.phoneNumber);
				mNwReaderName.setText(temp);
				mNewReaderCloud.setVisibility(View.VISIBLE);
			} else {
				mNewReaderCloud.setVisibility(View.GONE);
			}
		} else {
			mNewReaderCloud.setVisibility(View.GONE);
		}

		// Null or recently-read entries hide all download widgets. Otherwise screenDensity picks
		// the state: 0 loading, 1 and 4 paused, 2 holding, all four showing bar and text and
		// hiding the chapter-name row; 3 hides the download widgets; any other value hides only
		// the icon.
		if (null == book.appVersion || book.appVersion.equals(recentReadFlag)) {
			mProgress.setVisibility(View.GONE);
			downloadProgressLayout.setVisibility(View.GONE);
			dowloadText.setVisibility(View.GONE);
			downloadIcon.setVisibility(View.GONE);
		} else if (null != book.appVersion && !book.appVersion.equals(recentReadFlag)) {
			switch (book.screenDensity) {
			case 0:
				downloadIcon.setVisibility(View.VISIBLE);
				mProgress.setVisibility(View.VISIBLE);
				downloadProgressLayout.setVisibility(View.VISIBLE);
				mNewReaderCloud.setVisibility(View.GONE);
				dowloadText.setVisibility(View.VISIBLE);
				downloadIcon.setImageResource(R.drawable.cmcc_list_reader_loading_new);
				mProgress.setProgress(progress);
				break;
			case 1:
				downloadIcon.setVisibility(View.VISIBLE);
				mProgress.setVisibility(View.VISIBLE);
				downloadProgressLayout.setVisibility(View.VISIBLE);
				mNewReaderCloud.setVisibility(View.GONE);
				dowloadText.setVisibility(View.VISIBLE);
				downloadIcon.setImageResource(R.drawable.cmcc_list_reader_pause_new);
				mProgress.setProgress(progress);
				break;
			case 2:
				downloadIcon.setVisibility(View.VISIBLE);
				mProgress.setVisibility(View.VISIBLE);
				downloadProgressLayout.setVisibility(View.VISIBLE);
				mNewReaderCloud.setVisibility(View.GONE);
				dowloadText.setVisibility(View.VISIBLE);
				downloadIcon.setImageResource(R.drawable.cmcc_list_reader_holding_new);
				break;
			case 3:
				downloadIcon.setVisibility(View.GONE);
				mProgress.setVisibility(View.GONE);
				downloadProgressLayout.setVisibility(View.GONE);
				dowloadText.setVisibility(View.GONE);
				break;
			case 4:
				downloadIcon.setVisibility(View.VISIBLE);
				mProgress.setVisibility(View.VISIBLE);
				downloadProgressLayout.setVisibility(View.VISIBLE);
				mNewReaderCloud.setVisibility(View.GONE);
				dowloadText.setVisibility(View.VISIBLE);
				downloadIcon.setImageResource(R.drawable.cmcc_list_reader_pause_new);
				break;
			default:
				downloadIcon.setVisibility(View.GONE);
				break;
			}
		}
	}

	private void bindBookInfo(View gridviewItem, ReaderSettings book) {
		ImageView mDefaultBookIcon = (ImageView) gridviewItem.findViewById(R.id.book_icon);
		TextView mBookNameTV = (TextView) gridviewItem.findViewById(R.id.book_name);
		TextView bookType = (TextView) gridviewItem.findViewById(R.id.book_type);
		LinearLayout mbooktypeLayout = (LinearLayout) gridviewItem.findViewById(R.id.book_type_layout);

		// Cleared first because a recycled item may still show the previous book's type.
		bookType.setText("");
		String bookCoverPath = coverPaths.resolveCoverPath(book);
		// A cover path can still fail to load; an empty drawable after setImageURI falls back to
		// the same title-and-default-icon layout used when no path is found.
		if (bookCoverPath != null) {
			mDefaultBookIcon.setImageURI(Uri.parse(bookCoverPath));
			if (null == mDefaultBookIcon.getDrawable()) {
				// Entries whose brand LocalFileUtil accepts show the full channel name plus the
				// extension taken from fontName; others show the channel with its trailing
				// parenthesized part removed.
				if (LocalFileUtil.isSupportedType(book.brand)) {
					mBookNameTV.setText(book.channel);
					bookType.setText(LocalFileUtil.getExtension(book.fontName));
				} else {
					mBookNameTV.setText(coverPaths.stripTrailingParens(book.channel));
				}
				mBookNameTV.setVisibility(View.VISIBLE);
				mbooktypeLayout.setVisibility(View.VISIBLE);
				mDefaultBookIcon.setImageResource(R.drawable.bookshelf_defaultbook);
			} else {
				// A loaded cover replaces the title and type labels.
				mBookNameTV.setVisibility(View.GONE);
				mbooktypeLayout.setVisibility(View.GONE);
			}
		} else {
			if (LocalFileUtil.isSupportedType(book.brand)) {
				mBookNameTV.setText(book.channel);
				bookType.setText(LocalFileUtil.getExtension(book.fontName));
			} else {
				mBookNameTV.setText(coverPaths.stripTrailingParens(book.channel));
			}
			mBookNameTV.setVisibility(View.VISIBLE);

			mbooktypeLayout.setVisibility(View.VISIBLE);
			mDefaultBookIcon.setImageResource(R.drawable.bookshelf_defaultbook);
		}
	}

	private void bindBookmarkIcons(View gridviewItem, ReaderSettings book) {
		ImageView newIcon = (ImageView) gridviewItem.findViewById(R.id.new_reader_icon);
		if (recentReadFlag.equals(book.appVersion)) {
			newIcon.setVisibility(View.VISIBLE);
		} else {
			newIcon.setVisibility(View.GONE);
		}

		ImageView mBookmarkIcon = (ImageView) gridviewItem.findViewById(R.id.local_bookmark_icon);
		// The bookmark badge needs a lastState other than -1, an entry not marked recently read,
		// and screenDensity 3, which is the state that hides the download widgets.
		if (book.lastState != -1 && !recentReadFlag.equals(book.appVersion) && book.screenDensity == 3) {
			mBookmarkIcon.setVisibility(View.VISIBLE);
		} else {
			mBookmarkIcon.setVisibility(View.GONE);
		}
	}

	private void bindCheckBox(View gridviewItem, ReaderSettings book) {
		CheckBox mCheckBox = (CheckBox) gridviewItem.findViewById(R.id.mCheckBox);
		if (selectionMode) {
			mCheckBox.setVisibility(View.VISIBLE);
			if (book.debugMode) {
				mCheckBox.setChecked(true);
			} else {
				mCheckBox.setChecked(false);
			}
			// Not focusable or clickable, so touches reach the grid item and the checked state
			// changes only through debugMode.
			mCheckBox.setFocusable(false);
			mCheckBox.setClickable(false);
		} else {
			mCheckBox.setVisibility(View.GONE);
		}
	}

	private void bindUpdateIcon(View gridviewItem, ReaderSettings localBookInfo) {
		ImageView mNewUpdate = (ImageView) gridviewItem.findViewById(R.id.new_book_update_icon);
		// The update badge appears only on recently read entries whose mode is 1.
		if (recentReadFlag.equals(localBookInfo.appVersion) && localBookInfo.mode == 1) {
			mNewUpdate.setVisibility(View.VISIBLE);
		} else {
			mNewUpdate.setVisibility(View.GONE);
		}
	}

	public double roundTo2Decimals(double d) {
		// new BigDecimal(double) takes the exact binary value, so 1.005, stored slightly below,
		// rounds to 1.0 rather than 1.01, while an exact half such as 0.125 rounds up to 0.13.
		BigDecimal bg = new BigDecimal(d);
		return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Replaces the list and the selection mode; nothing here notifies the adapter's observers.
	 */
	public void setData(List bookList, boolean selectionMode) {
		this.books = bookList;
		this.selectionMode = selectionMode;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View gridviewItem = null;
		// Out-of-range positions return null.
		if (position < 0 || position >= getCount()) {
			return gridviewItem;
		}
		ReaderSettings book = (ReaderSettings) books.get(position);
		// Position 0 is always the member-zone tile, rebuilt on each call; convertView is ignored
		// and the book is unused.
		if (position == 0) {
			gridviewItem = createMemberZoneView(book);
			return gridviewItem;
		} else if (book != null) {
			// A recycled view is reused unless its tag is the "MemberZone" string; shelf items tag
			// themselves at the end, so getTag returns the view itself.
			if (null == convertView) {
				gridviewItem = inflater.inflate(R.layout.offline_gridview_item, null);
			} else if (convertView.getTag() instanceof String && ((String) convertView.getTag()).equals("MemberZone")) {
				gridviewItem = inflater.inflate(R.layout.offline_gridview_item, null);
			} else {
				gridviewItem = (View) convertView.getTag();
			}

			applyShelfBackground(gridviewItem, position);
			FrameLayout cover_backgroud = (FrameLayout) gridviewItem.findViewById(R.id.cover_backgroud);
			// Entries without autoUpdate show an empty shelf slot: the cover frame is hidden and
			// no bind helper runs.
			if (book.autoUpdate) {
				cover_backgroud.setVisibility(View.VISIBLE);
				bindDownloadProgress(gridviewItem, book);
				bindBookInfo(gridviewItem, book);
				bindBookmarkIcons(gridviewItem, book);
				bindCheckBox(gridviewItem, book);
				bindUpdateIcon(gridviewItem, book);
			} else {
				cover_backgroud.setVisibility(View.GONE);
			}
			gridviewItem.setTag(gridviewItem);

		} else {
			// A null entry returns convertView unchanged, which may itself be null.
			gridviewItem = convertView;
		}
		return gridviewItem;

	}

}
