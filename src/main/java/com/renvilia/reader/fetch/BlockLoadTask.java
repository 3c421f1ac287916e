/*
 * Loads one chapter off the UI thread. The background step finds the chapter in the shared
 * MebParser, reads each page's bytes through parser lookups, decrypts pages flagged as encrypted,
 * gunzips pages flagged as compressed, and joins them into chapter.content. The UI-thread step
 * reports the chapter or a numeric result code through parser.notifyChapter and removes the task
 * from parser.tasks.
 */
package com.renvilia.reader.fetch;

import android.os.AsyncTask;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.drm.CredentialStore;
import com.renvilia.reader.drm.DrmCrypto;
import com.renvilia.reader.drm.TicketService;
import com.renvilia.reader.fetch.callback.FetchErrorListener;
import com.renvilia.reader.fetch.model.ChapterInfo;
import com.renvilia.reader.fetch.model.PageEntry;
import com.renvilia.reader.fetch.model.PageInfo;
import com.renvilia.reader.midlayer.CM_Utility;

class BlockLoadTask extends AsyncTask {
	private ChapterInfo chapter;
	private int resultCode;
	private FetchErrorListener listener;
	String chapterName;
	int position;
	final MebParser parser;
	
	BlockLoadTask(MebParser mebParser) {
		super();
		this.parser = mebParser;
	}

	/**
	 * Stops at the first failing page with a nonzero resultCode and leaves chapter.content
	 * unchanged; a parser whose open failed passes its own errorCode on.
	 */
	private void decodeChapter() {
		if (parser.errorCode != 0) {
			resultCode = parser.errorCode;
			return;
		}
		
		if (chapter == null) {
			resultCode = 9;
			return;
		}
		
		StringBuilder text = new StringBuilder();
		String keyID = null;
		
		for (int i = 0; i < chapter.pages.size(); i++) {
			PageEntry page = null;
			try {
				page = parser.findFileInBlocks(((PageInfo) chapter.pages.elementAt(i)).src);
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = 102;
				return;
			}
			
			if (page == null) {
				resultCode = 102;
				return;
			}
			
			// startOffset carries the entry's byte length and pageNumber its absolute file offset,
			// as filled in by parseBlockFiles.
			byte[] data = new byte[page.startOffset];
			parser.readFromSource(data,page.pageNumber);
			
			if (page.lineCount == 1) {//需要解密
				if (CM_Utility.isMobileNetwork() == false && ReaderPreferences2.getUserId() == null) {
					resultCode = 105;
					return;
				}

				// One credential serves the whole chapter: it is fetched for the first encrypted
				// page, keyed by that page's title parsed as an int, and reused for later pages.
				if (keyID == null) {
					CredentialStore store = CredentialStore
							.getInstance(parser.context);
					keyID = store.getCredential(Integer.parseInt(page.title),
							listener);
				}
				if (keyID == null) {
					resultCode = 2;
					return;
				}
				
				byte[] bytes = parser.decryptChapter(data, keyID);
				if (bytes == null) {
					resultCode = 8;
					TicketService.getInstance(parser.context).deleteTicket(page.title);
					return;
				} else {
					data = bytes;
				}
			}
			
			if (1 == page.wordCount) {
				data = DrmCrypto.getInstance().gunzip(data);
			}
			
			text.append(new String(data));
		}
		
		chapter.content = text.toString().getBytes();
		
		resultCode = 0;
	}

	protected Long runLoad(Object[] params) {
		chapterName = (String) params[0];
		position = ((Integer) params[1]).intValue();
		
		chapter = parser.findChapter(chapterName);
		
		listener = new ProgressForwarder(this);
		
		if (chapter != null) {
			decodeChapter();
		} else {
			resultCode = 9;
		}
		
		return 0L;
	}

	/**
	 * Runs on the UI thread and reads position only here, so a cancelLoad call made while loading
	 * changes how the result is tagged.
	 */
	protected void finishLoad(Long result) {
		super.onPostExecute(result);
		
		parser.notifyChapter(chapter, resultCode, position, chapterName);
		
		parser.tasks.remove(this);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runLoad(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		finishLoad((Long)result);
	}	
   }
