/*
 * Dispatches clicks from the chapter list's popup menu by the numeric tag on the clicked view.
 * Most tags dismiss the popup and pass one of the list's login listeners to
 * LoginManager.loginOrExecute, so each action goes through the login path. Tag 0 reloads the list,
 * and tag 16 opens the book abstract. Tags 12 and 13 also set needUpdate before dismissing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.login.LoginManager;

class ChapterListActionClickListener implements View.OnClickListener {

	final BookChapterList chapterList;

	ChapterListActionClickListener(BookChapterList chapterList) {
		this.chapterList = chapterList;
	}

	@Override
	public void onClick(View item) {

		// The tag must be non-null and parse as an int, or parseInt throws. Unlisted tags fall to
		// default and leave the popup open.
		switch (Integer.parseInt(item.getTag().toString())) {
		case 0:
			this.chapterList.popupMenu.dismiss();
			if (this.chapterList.isOnline) {
				// Records the current pageNum as lastPageIndex before requestChapterList. When
				// isOnline is false, the popup is only dismissed.
				this.chapterList.lastPageIndex = this.chapterList.pageNum;
				this.chapterList.requestChapterList();
			}
			break;

		case 3:
			this.chapterList.popupMenu.dismiss();
			LoginManager.loginOrExecute(this.chapterList.mContext,
					this.chapterList.ticketLoginListener);
			break;

		case 10:
			this.chapterList.popupMenu.dismiss();
			LoginManager.loginOrExecute(this.chapterList.mContext,
					this.chapterList.chargeLoginListener);
			break;
		case 11:
			this.chapterList.popupMenu.dismiss();
			LoginManager.loginOrExecute(this.chapterList.mContext,
					this.chapterList.subscribeLoginListener);
			break;
		case 12:
			this.chapterList.needUpdate = true;
			this.chapterList.popupMenu.dismiss();
			LoginManager.loginOrExecute(this.chapterList.mContext,
					this.chapterList.favoriteLoginListener);
			break;
		case 13:
			this.chapterList.needUpdate = true;
			this.chapterList.popupMenu.dismiss();
			LoginManager.loginOrExecute(this.chapterList.mContext,
					this.chapterList.reserveLoginListener);
			break;
		case 16:
			this.chapterList.popupMenu.dismiss();
			// For content type 3 no abstract opens, but the chapter list still finishes below. For
			// other types, any live BookReader instance is finished too.
			if (!this.chapterList.contentType.equals("3")) {
				Intent intent = new Intent(this.chapterList, BookAbstract.class);
				intent.putExtra("CONTENT_ID_TAG", this.chapterList.contentId);
				intent.putExtra("PAGE_ID_TAG", this.chapterList.pageId);
				intent.putExtra("BLOCK_ID_TAG", this.chapterList.blockId);
				this.chapterList.startActivity(intent);
				if (BookReader.getInstance() != null) {
					BookReader.getInstance().finish();
				}
			}
			this.chapterList.finish();
			break;
		case 17:
			this.chapterList.popupMenu.dismiss();
			LoginManager.loginOrExecute(this.chapterList.mContext,
					this.chapterList.flowerLoginListener);
			break;
		default:
			break;
		}

	}
}
