/*
 * Reacts to a new pick in the search screen's category spinner. It records whether the category
 * changed, moves the current index into the previous one, saves the chosen category id to reader
 * preferences and, when the pick is new and no cancel is pending, restarts the search at page one.
 * All state lives on the shared PhySearchResult, so the cancel listener can later put
 * prevCatalogIndex back.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.txcf.model.CategoryCount;

class CatalogSpinnerListener implements AdapterView.OnItemSelectedListener {
     final PhySearchResult searchResult;
     
     CatalogSpinnerListener(PhySearchResult phySearchResult) {
         searchResult = phySearchResult;
     }
     
     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
         // Selections made while ignoreSpinnerSelection is set are skipped entirely, so none of
         // the fields below are touched.
         if (!searchResult.ignoreSpinnerSelection) {
             if (position == searchResult.currCatalogIndex)
             {
                 searchResult.catalogChanged = false;
             } else
             {
                 searchResult.catalogChanged = true;
             }
             // prevCatalogIndex is kept so that a cancelled search can restore the category that
             // was showing before.
             searchResult.prevCatalogIndex = searchResult.currCatalogIndex;
             searchResult.currCatalogIndex = position;
             // catalogList and catalogIds are read at the same position, so the two lists must
             // stay aligned index by index.
             searchResult.setCatalogName(((CategoryCount) searchResult.catalogList.get(position)).getName());

             ReaderPreferences2.setSearchCatagoryFilter((String) searchResult.catalogIds.get(position));
             ReaderPreferences2.commitReader();
             //重新估计数据
             Logger.logError("PhySearchResult", "fillSpinnerCatalog() calls  sendRequest()");
             // A pending cancel or an unchanged pick sends no request. That branch clears
             // isCanceled, so the following pick is handled normally.
             if (!searchResult.isCanceled && searchResult.catalogChanged) {
                 searchResult.isNewSearch = true;
                 searchResult.pageIndex = 1;
                 searchResult.sendRequest();
             } else
                 searchResult.isCanceled = false;
         }
         return;
     }
     
     public void onNothingSelected(AdapterView parent)
     {
     }
 }
