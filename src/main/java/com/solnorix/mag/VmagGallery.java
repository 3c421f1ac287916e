/*
 * Extends the Android Gallery widget with the magazine reader's page, catalog and title API. In
 * the code shown every method body is empty and every query answers a fixed value, so the widget
 * keeps no page state. Navigation, styling and data calls leave it unchanged, and callers always
 * read page 0, a page count of 0, no catalog and a null nav bar.
 */
package com.solnorix.mag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.Gallery;

public class VmagGallery extends Gallery {
    /**
     * Public and initially null; nothing in this class assigns it.
     */
    public Bitmap bitM = null;

    /**
     * Public flag starting false; no method here reads or changes it.
     */
    public boolean isOnline = false;

    public VmagGallery(Context context) {
        super(context);
    }

    public void cleanData() {

    }

    public int getCurPageNum() {
        return 0;
    }

    /**
     * Always 0, so a caller that loops from 0 to the page count visits no pages.
     */
    public int getPageCount() {
        return 0;
    }

    public boolean isCatalog() {
        return false;
    }

    public boolean isHasCatalog() {
        return false;
    }

    /**
     * Has no effect here: getCurPageNum still returns 0 afterwards.
     */
    public void jumpPage(int page) {

    }

    public void nextPage() {

    }

    public void notifyRes(byte[] data, int offset, int size) {

    }

    public void prevPage() {

    }

    public void reStart(int page, boolean keep) {

    }

    public void release() {

    }

    public void setAutoPlay(int i) {

    }

    public void setCatalogBgColor(int color) {

    }

    public void setCatalogBgImg(int resid) {

    }

    public void setCatalogFreeImage(int Type, int width, int height) {

    }

    public void setCatalogItemBgResId(int resId) {

    }

    public void setCatalogItemHeight(int height) {

    }

    public void setCatalogItemLine(int line, int number) {

    }

    public void setCatalogItemMargin(int mar) {

    }

    public void setCatalogItemText(int textId, int color) {

    }

    public void setCatalogItemTypeface(Typeface textType, int style) {

    }

    public void setCatalogSecondTitleText(int textId, int color) {

    }

    public void setCatalogSummaryText(int textId, int color) {

    }

    public void setCatalogTitleHeight(int height) {

    }

    public void setCatalogTitleHeight2(int height) {

    }

    public void setCatalogTitleImg(int resId) {

    }

    public void setCatalogTitleImg2(int resId) {

    }

    public void setCatalogTitleText(int textId, int color) {

    }

    public void setCatalogTitleTypeface(Typeface textType, int style) {

    }

    public void setCatalogTitleTypeface2(Typeface textType, int style) {

    }

    public void setDotImage(int dot1Id, int dot2Id) {

    }

    public void setHasDivider(boolean hasDive) {

    }

    /**
     * Accepts page bytes without storing them; no later call returns the data.
     */
    public void setPageData(int Type, int PageNum, byte[] data) {

    }

    public void setTextView(int textSize, int textColor, int backgroundColor, float multiple, boolean flag) {

    }

    public void setTitileHeight(int height, int bottomHeight) {

    }

    public void setTitleLocation(int location) {

    }

    public void setTitleLocation2(int location) {

    }

    public void setTitleMargin(int mar) {

    }

    public void setTitleMargin2(int mar) {

    }

    public void setTitleText(String title) {

    }

    public void setTitleText2(String title) {

    }

    public void showCatalog() {

    }

    /**
     * Declared as Object and always null, so callers must check for null before casting.
     */
    public Object getNavBarView() {
        return null;
    }
}
