/*
 * On cancel, closes the chapter list if it is still on its first load. Otherwise it drops the
 * pending update and restores the page indicator, page number and page bar to the last page index.
 */
package com.renvilia.reader.myspace;

class ChapterListCancelListener implements CancelAction {
    final BookChapterList chapterList;

    ChapterListCancelListener(BookChapterList that) {
        chapterList = that;
    }

    @Override
    public void cancel() {
        if (chapterList.firstLoad) {
            chapterList.finish();
            return;
        }
        chapterList.needUpdate = false;
        chapterList.pageIndicator.setCurrentPage(chapterList.lastPageIndex);
        chapterList.pageNum = chapterList.lastPageIndex;
        
        chapterList.updatePageBar();
    }
}
