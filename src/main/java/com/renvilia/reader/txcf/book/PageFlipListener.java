/*
 * Bridges the page flip view and the reader: for a flip direction it builds the adjacent page,
 * renders it into the reader's display view and may hand back a bitmap of that view. flagA is
 * shared state: onFlipBegin sets it only in night mode, onPageTurned clears it, and onFlipCancel
 * reads it together with lastAction, which getPageBitmap records, to decide whether to step back
 * the opposite way. Each move first asks pageBuilder for the adjacent page and falls back to the
 * reader's previousPage or nextPage when the builder returns null.
 */
package com.renvilia.reader.txcf.book;

import android.graphics.Bitmap;

import com.neusoft.reader.ui.pageflip.PageProvider;

/**
 * Supplies page content and bitmaps to the flip animation; direction 2 moves forward, 1 backward.
 */
class PageFlipListener implements PageProvider {
    final BookReader reader;

    PageFlipListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onFlipBegin() {
        // Only night mode marks the flip as needing reversal on cancel; otherwise onFlipCancel
        // leaves the shown content unchanged.
        if(reader.nightMode) {
            reader.flagA = true;
        }
    }

    @Override
    public void onPageSelected(int selected) {
        switch (selected) {
            // Backward: shows the built backward content, or calls previousPage when none exists.
            case 1: {
                reader.displayMode = 2;
                // previousContent serves as a scratch slot for the newly built page; only a
                // non-null result also becomes currentContent.
                reader.previousContent = reader.pageBuilder.prePage();
                if(null != reader.previousContent) {
                    reader.currentContent = reader.previousContent;
                    reader.showScreenPageContent();
                } else {
                    reader.previousPage();
                }
                break;
            }
            // Forward: shows the built forward content, or calls nextPage when none exists.
            case 2: {
                reader.displayMode = 1;
                reader.previousContent = reader.pageBuilder.nextPage();
                if(null != reader.previousContent) {
                    reader.currentContent = reader.previousContent;
                    reader.showScreenPageContent();
                } else {
                    reader.nextPage();
                }
                break;
            }
        }
    }

    @Override
    public Bitmap getPageBitmap(int pageNum) {
        // lastAction keeps the requested direction so onFlipCancel can step the opposite way; any
        // value other than 1 or 2 builds nothing here.
        reader.lastAction = pageNum;
        // isEnd stays false unless the fallback previousPage or nextPage call returns true.
        boolean isEnd = false;
        switch (pageNum) {
            case 1: {
                reader.displayMode = 2;
                reader.previousContent = reader.pageBuilder.prePage();
                if(null != reader.previousContent) {
                    reader.currentContent = reader.previousContent;
                    reader.showScreenPageContent();
                } else {
                    isEnd = reader.previousPage();
                }
                break;
            }
            case 2: {
                reader.displayMode = 1;
                reader.previousContent = reader.pageBuilder.nextPage();
                if(null != reader.previousContent) {
                    reader.currentContent = reader.previousContent;
                    reader.showScreenPageContent();
                } else {
                    isEnd = reader.nextPage();
                }
                break;
            }
        }

        // A bitmap is returned only when no fallback reported true and either night mode is on or
        // pageNum is 0; for example, pageNum 2 outside night mode yields null even after the page
        // was shown.
        if(!isEnd && (reader.nightMode || (pageNum == 0)))
            return BookReader.accessCaptureViewBitmap(reader, reader.displayView);
        else
            return null;
    }

    /**
     * The page turned as asked: the night-mode flip has nothing left to undo.
     */
    @Override
    public void onPageTurned() {
        reader.flagA = false;
    }

    @Override
    public void onFlipCancel() {
        /* 取消翻页动画 */
        if(reader.flagA) {
            // A cancelled backward flip (1) is reversed by moving forward, a cancelled forward
            // flip (2) by moving backward; any other lastAction changes nothing.
            switch(reader.lastAction) {
                case 1: {
                    reader.displayMode = 1;
                    reader.previousContent = reader.pageBuilder.nextPage();
                    if(null != reader.previousContent) {
                        reader.currentContent = reader.previousContent;
                        reader.showScreenPageContent();
                    } else {
                        reader.nextPage();
                    }
                    break;
                }
                case 2: {
                    reader.displayMode = 2;
                    reader.previousContent = reader.pageBuilder.prePage();
                    if(null != reader.previousContent) {
                        reader.currentContent = reader.previousContent;
                        reader.showScreenPageContent();
                    } else {
                        reader.previousPage();
                    }
                    break;
                }
            }
            reader.flagA = false;
        }
        // Flipping is disabled after every cancel, whether or not flagA was set.
        reader.pageLayout.setFlipEnabled(false);
    }
}
