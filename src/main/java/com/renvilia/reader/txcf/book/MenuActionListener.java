/*
 * Routes top toolbar events to the reader: a position change becomes a percent seek, and each menu
 * item maps to one reader action. Font, brightness and background items go through BookReader's
 * static access methods, and the bookmark item is handed to LoginManager.loginOrExecute with the
 * reader's bookmark callback.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.txcf.book.localbook.MenuItem2;
import com.renvilia.reader.txcf.book.localbook.TopToolBarListener;
import com.renvilia.reader.txcf.login.LoginManager;

class MenuActionListener implements TopToolBarListener {
    final BookReader reader;

    MenuActionListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onPositionChanged(int pos) {
        // pos is passed unchanged to seekToPercent; no range check is done here.
        reader.seekToPercent(pos);
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        switch (item) {
        case CHAPTER_LIST: //显示目录
            reader.openChapterList();
            break;
        case MENU: //显示阅读器菜单
            reader.showReaderMenu();
            break;
        case AUTO_PLAY: //自动播放
            reader.toggleAutoPlay();
            // The toolbar is hidden whether auto play was just turned on or off.
            reader.toolBar.hide();
            break;
        case PRE_CHAPTER: //上一章
            // Before moving back a chapter, the display position is reset to page index 0, offset
            // 0 and display mode 1; the next-chapter case leaves these fields as they are.
            reader.displayPageIndex = 0;
            reader.displayOffset = 0;
            reader.displayMode = 1;
            reader.gotoPreviousChapter();
            break;
        case NEXT_CHAPTER: //下一章
            reader.gotoNextChapter();
            break;
        case FONT_INCREASE:
            BookReader.accessAdjustFontSize(reader, MenuItem2.FONT_INCREASE);
            break;
        case FONT_DECREASE:
            BookReader.accessAdjustFontSize(reader, MenuItem2.FONT_DECREASE);
            break;
        case LIGHT_UP:
            BookReader.accessAdjustBrightness(reader, MenuItem2.LIGHT_UP);
            break;
        case LIGHT_DOWN:
            BookReader.accessAdjustBrightness(reader, MenuItem2.LIGHT_DOWN);
            break;
        case BACKGROUND_COLOR:
            BookReader.accessShowSettingDialog(reader, 1);
            break;
        case BOOK_MARK: //收藏
            LoginManager.loginOrExecute(reader, reader.bookmarkCallback);
            break;
        }
    }
}
