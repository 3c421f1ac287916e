/*
 * Binds a list of ReaderSettings records to the cells of a bookshelf grid. getView inflates a cell
 * or reuses one, then gives it a shelf-segment background chosen by its column (position mod 3).
 * Only when a record's autoUpdate is true does it show the cover frame and fill it through
 * bindBookInfo, bindChapterName and bindBookmarkIcon. Every list element is cast to
 * ReaderSettings, so the list must hold nothing else. setItems swaps the backing list, and
 * getCount and getItem read that list directly.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.List;

public class BookShelfGridAdapter extends BaseAdapter {
	private Context context;
    private List items;
    private LayoutInflater inflater;
    private int itemHeight;
    private int itemWidth;
    /**
     * Shared helper that resolves cover paths and trims titles with stripTrailingParens.
     */
    private BookCoverPathResolver titleFormatter;
    
    public BookShelfGridAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        // Each cell gets a fixed size taken from dimension resources and read once here, converted
        // to whole pixels.
        itemHeight = (int) this.context.getResources().getDimension(R.dimen.gridView_item_layout_height1);
        itemWidth = (int) this.context.getResources().getDimension(R.dimen.gridView_item_layout_width1);
        titleFormatter = new BookCoverPathResolver();
    }

    // Each row of three items uses its own shelf segment background
    private void applyBackground(View view, int index) {
        // getView rejects negative positions, so index % 3 is always 0, 1 or 2. For example, index
        // 4 gives 4 % 3 = 1, which selects the middle segment with centred content. Indexes 0, 3
        // and 6 take the right-aligned first segment.
        LinearLayout background = (LinearLayout) view.findViewById(R.id.backgroud);
        background.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth, this.itemHeight));
        if (index % 3 == 0) {
        	background.setBackgroundResource(R.drawable.cmcc_book_shelf01);
        	background.setGravity(Gravity.RIGHT);
        } else if (index % 3 == 1) {
        	background.setBackgroundResource(R.drawable.cmcc_book_shelf02);
        	background.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (index % 3 == 2) {
        	background.setBackgroundResource(R.drawable.cmcc_book_shelf03);
        	background.setGravity(Gravity.LEFT);
        }
    }

    private void bindChapterName(View view, ReaderSettings item) {
        LinearLayout chapterLayout = (LinearLayout) view.findViewById(R.id.chapter_name_linearLayout);
        // The chapter line starts hidden, with serverHost as its text. Only the branches below
        // make it visible.
        chapterLayout.setVisibility(View.GONE);
        TextView chapterText = (TextView) view.findViewById(R.id.new_reader_icon_chapter_name);
        chapterText.setText(this.titleFormatter.stripTrailingParens(item.serverHost));
        // Brand "2" or "5" shows serverHost. Brand "1" with a non-blank phoneNumber shows
        // phoneNumber. Every other brand, including null, leaves the line hidden.
        if (!"2".equals(item.brand) && !"5".equals(item.brand)) {
            if ("1".equals(item.brand) && !PriceFormatter.isBlank(item.phoneNumber)) {
                chapterText.setText(this.titleFormatter.stripTrailingParens(item.phoneNumber));
                chapterLayout.setVisibility(View.VISIBLE);
            } else {
                chapterLayout.setVisibility(View.GONE);
            }
        } else {
            chapterText.setText(this.titleFormatter.stripTrailingParens(item.serverHost));
            chapterLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindBookInfo(View view, ReaderSettings item) {
        ImageView cover = (ImageView) view.findViewById(R.id.book_icon);
        TextView bookName = (TextView) view.findViewById(R.id.book_name);
        TextView bookType = (TextView) view.findViewById(R.id.book_type);
        LinearLayout typeLayout = (LinearLayout) view.findViewById(R.id.book_type_layout);

        // The type label is cleared first so a recycled cell does not keep the extension of the
        // book it showed before.
        bookType.setText("");
        String coverPath = this.titleFormatter.resolveCoverPath(item);

        // A non-null path still counts only if the ImageView actually produced a drawable from it.
        // When it loads, the cover alone stands for the book and the name and type are hidden.
        if (coverPath != null) {
            cover.setImageURI(Uri.parse(coverPath));
            Drawable coverDrawable = cover.getDrawable();
            if (coverDrawable != null) {
                bookName.setVisibility(View.GONE);
                typeLayout.setVisibility(View.GONE);
                return;
            } else {
                // If the image could not be loaded, the fallback matches the no-path case below:
                // supported brands show the raw channel plus the extension of fontName, other
                // brands show channel trimmed by stripTrailingParens, and both get the default
                // cover.
                if (LocalFileUtil.isSupportedType(item.brand)) {
                    bookName.setText(item.channel);
                    bookType.setText(LocalFileUtil.getExtension(item.fontName));
                } else {
                    bookName.setText(this.titleFormatter.stripTrailingParens(item.channel));
                }
                bookName.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.VISIBLE);
                cover.setImageResource(R.drawable.bookshelf_defaultbook);
            }
        } else {
            if (LocalFileUtil.isSupportedType(item.brand)) {
                bookName.setText(item.channel);
                bookType.setText(LocalFileUtil.getExtension(item.fontName));
            } else {
                bookName.setText(this.titleFormatter.stripTrailingParens(item.channel));
            }
            bookName.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.VISIBLE);
            cover.setImageResource(R.drawable.bookshelf_defaultbook);
        }
    }

    private void bindBookmarkIcon(View view, ReaderSettings item) {
        ImageView bookmark = (ImageView) view.findViewById(R.id.local_bookmark_icon);
        // A lastState of -1 hides the bookmark mark. Any other value shows it.
        if (item.lastState == -1) {
            bookmark.setVisibility(View.GONE);
        } else {
            bookmark.setVisibility(View.VISIBLE);
        }
    }

    public void setItems(List items) {
    	this.items = items;
    }
	
	@Override
    public int getCount() {
		return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids are not stable when the list is replaced.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridItem = null;
        // An out-of-range position or a null element makes this return null instead of a view.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        ReaderSettings selected = (ReaderSettings) items.get(position);
        if (selected == null) {
            return null;
        }
        if (convertView == null) {
        	gridItem = inflater.inflate(R.layout.local_search_gridview_item, null);
        } else {
        	// A reused view carries itself as its tag (set just below), so this yields convertView
        	// again.
        	gridItem = (View) convertView.getTag();
        }
        gridItem.setTag(gridItem);
        applyBackground(gridItem, position);
        FrameLayout coverLayout = (FrameLayout) gridItem.findViewById(R.id.cover_backgroud);
        // Records with autoUpdate false get their cover frame hidden. This leaves only the shelf
        // background and also hides any content left over from a recycled cell.
        if (selected.autoUpdate) {
            coverLayout.setVisibility(View.VISIBLE);
            bindBookInfo(gridItem, selected);
            bindChapterName(gridItem, selected);
            bindBookmarkIcon(gridItem, selected);
        } else {
            coverLayout.setVisibility(View.GONE);
        }
        return gridItem;
    }

}
