/*
 * Opens a reader activity chosen by the owning BookAbstractView's contentType: 1 is book, 2 is
 * comic brought to the front, 3 is magazine and 5 is listening, while any other value or null does
 * nothing. Magazines whose charge mode is not 0 are handed to openMagazineReader instead. Each
 * started intent carries the book fields under fixed keys, plus a start chapter taken from the
 * saved chapter record or else from the first chapter of the first volume.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.ListeningBookActivity;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.model.FileInfo2;
import com.renvilia.reader.txcf.model.VolumnInfo;

import java.util.ArrayList;

/**
 * 按内容类型打开对应的阅读器
 *
 */
class ReadClickListener implements View.OnClickListener {

	final BookAbstractView owner;
	
	ReadClickListener(BookAbstractView bookAbstractView) {
		owner = bookAbstractView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// equalsIgnoreCase on a digit string acts as plain equals, and the null check repeated in
		// each branch keeps a null contentType from throwing.
		if (owner.contentType != null && owner.contentType.equalsIgnoreCase("1")) {
			intent = new Intent(owner.activityContext, BookReader.class);
		} else if (owner.contentType != null && owner.contentType.equalsIgnoreCase("2")) {
			intent = new Intent(owner.activityContext, ComicReader.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else if (owner.contentType != null && owner.contentType.equalsIgnoreCase("3")) {
			// 计费方式不为"0"时交由 openMagazineReader 处理
			if(!owner.book.getCpName().equals("0")){
				// The early return skips every extra below, so openMagazineReader gets nothing
				// from this method.
				owner.openMagazineReader();
				return;
			}else{
				// Chapter number -1 goes in here and is replaced below whenever a chapter record
				// or a first chapter of the first volume exists.
				intent = new Intent(owner.activityContext, MagzineReader.class);
				intent.putExtra("CHAPTER_NUM_TAG", -1);
			}
		} else if (owner.contentType != null && owner.contentType.equalsIgnoreCase("5")) {
			intent = new Intent(owner.activityContext, ListeningBookActivity.class);
		}
		
		if (intent != null) {
			intent.putExtra("CONTENT_ID_TAG", owner.book.getMsisdn());
			intent.putExtra("BOOKNAME_TAG", owner.book.getChannelId());
			intent.putExtra("CONTENTTYPE", owner.contentType);
			intent.putExtra("BIG_LOGO_TAG", owner.book.getLastTime());
			intent.putExtra("CHARGE_MODE_TAG", owner.book.getCpName());
			// For types other than magazine, no chapter number is set when neither source exists,
			// so the reader gets no chapter extras.
			if (owner.chapterRecord != null) {
				intent.putExtra("CHAPTER_ID_TAG", owner.chapterRecord.info.chapterId);
				intent.putExtra("CHAPTER_NUM_TAG", owner.chapterRecord.info.chapterNum);
			} else {
				ArrayList<VolumnInfo> vols = owner.book.getCardList();
				// Both the volume list and the first volume's chapter list (null for a volume
				// without chapters) are checked for emptiness.
				if(vols != null && vols.size() > 0 && vols.get(0).getChapters() != null
						&& vols.get(0).getChapters().size() > 0){
					// The first chapter is cast to FileInfo2 and its name is sent as the chapter
					// id.
					intent.putExtra("CHAPTER_ID_TAG", ((FileInfo2) vols.get(0).getChapters().get(0)).getName());
					intent.putExtra("CHAPTER_NUM_TAG", 0);
				}
			}
			
			owner.activityContext.startActivity(intent);
		}
	}
	
}
