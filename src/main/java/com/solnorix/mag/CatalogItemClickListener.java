/*
 * Handles taps on catalog rows: turns the row into a zero-based page, then shows a cached page
 * image, waits for loading, or jumps to the page, sharing all state through the Vmag1 fields.
 */
package com.solnorix.mag;

import android.view.View;
import android.widget.AdapterView;

/**
 * 目录点击事件
 */
class CatalogItemClickListener implements AdapterView.OnItemClickListener {

    final Vmag1 vmag;

    CatalogItemClickListener(Vmag1 vmag) {
        this.vmag = vmag;
    }

    @Override
    public void onItemClick(AdapterView arg0, View view, int position, long id) {
        // Position 0 never maps to a page; row n uses pageNumberArray[n - 1].
        if (0 == position) {
            return;
        }
        // Entries hold 1-based numbers: row 3 with entry "5" gives pageNum 4.
        int pageNum = Integer.parseInt(vmag.pageNumberArray[position - 1]) - 1;
        if (vmag.loadedPages.get("page" + pageNum) != null) {
            vmag.isCatalog = false;
            vmag.adapterIndex = 0;
            vmag.pageNumTemp = pageNum;
            byte[] data = vmag.pageAdapter.readFile(vmag.pageAdapter.filePath + "img-"
                    + 105 + "-" + pageNum);
            vmag.pageAdapter.setPageData(104, pageNum, data);
        } else if (Vmag.isContentOrdered == 0
                && vmag.dataO.isContentOrdered(pageNum + 1) == 0) {
            // When both checks report 0, the loading state is shown and pageNumTemp keeps the
            // target.
            vmag.dataO.isloading(true);
            vmag.pageNumTemp = pageNum;
        } else {
            vmag.isLoading = false;
            vmag.dataO.isloading(false);
            vmag.jumpPage2(pageNum);
        }
    }
}
