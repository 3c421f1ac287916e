/*
 * Launches a reader for the book shown on a BookDescription screen, then closes that screen. The
 * content type string picks the reader: 1 is BookReader, 2 is ComicReader, 3 is MagzineReader and
 * 5 is ListeningBookActivity. Any other type leaves the intent null, so the click does nothing.
 * Each launched reader gets the same extras, copied from the description's fields.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.book.BookReader;

class BookDescriptionReadClickListener implements View.OnClickListener {

	final BookDescription bookDescription;

	BookDescriptionReadClickListener(BookDescription bookDescription) {
		this.bookDescription = bookDescription;
	}

	@Override
	public void onClick(View v) {

		Intent myIntent = null;
		// equalsIgnoreCase is called on bookDescription_type itself, so that field must be
		// non-null or every branch throws.
		if (this.bookDescription.bookDescription_type.equalsIgnoreCase("1")) {
			myIntent = new Intent(this.bookDescription, BookReader.class);
		} else if (this.bookDescription.bookDescription_type.equalsIgnoreCase("2")) {
			myIntent = new Intent(this.bookDescription, ComicReader.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else if (this.bookDescription.bookDescription_type.equalsIgnoreCase("3")) {
			// A magazine opens only while MagzineReader.chapterIndex is 0; otherwise the click
			// returns without starting anything or finishing this screen.
			if (MagzineReader.chapterIndex != 0) {
				return;
			}
			myIntent = new Intent(this.bookDescription, MagzineReader.class);
			myIntent.putExtra("CHAPTER_NUM_TAG", 1);
		} else if (this.bookDescription.bookDescription_type.equalsIgnoreCase("5")) {
			myIntent = new Intent(this.bookDescription, ListeningBookActivity.class);
		}

		if (myIntent != null) {

			String imgDir = CM_Utility.getImagesDir();
			if (this.bookDescription.bookDescription_bigLogo != null) {
				String iconPath = imgDir
						+ CM_Utility
								.getImageFileName(this.bookDescription.bookDescription_bigLogo);
			}

			myIntent.putExtra("CONTENT_ID_TAG", this.bookDescription.bookDescription_contentId);
			myIntent.putExtra("BOOKNAME_TAG", this.bookDescription.bookDescription_bookName);
			myIntent.putExtra("CHAPTER_ID_TAG",
					this.bookDescription.bookDescription_chapterId);
			// When continuing to read, the stored chapter number is sent; otherwise chapter number
			// 0 is sent.
			if (this.bookDescription.bookDescription_isContinueRead) {
				myIntent.putExtra("CHAPTER_NUM_TAG",
						this.bookDescription.bookDescription_chapterNum);
			} else {
				myIntent.putExtra("CHAPTER_NUM_TAG", 0);
			}
			myIntent.putExtra("CONTENTTYPE",
					this.bookDescription.bookDescription_type);
			myIntent.putExtra("BIG_LOGO_TAG", this.bookDescription.bookDescription_bigLogo);
			myIntent.putExtra("CHARGEMODE", this.bookDescription.bookDescription_chargeMode);

			myIntent.putExtra("AUTHORNAME", this.bookDescription.bookDescription_authorName);
			myIntent.putExtra("PAGE_ID_TAG", this.bookDescription.bookDescription_pageId);
			myIntent.putExtra("BLOCK_ID_TAG",
					this.bookDescription.bookDescription_blockId);
			// finish runs after startActivity, so the description screen is removed once the
			// reader has been launched.
			this.bookDescription.startActivity(myIntent);

			this.bookDescription.finish();
		}
	}
}
