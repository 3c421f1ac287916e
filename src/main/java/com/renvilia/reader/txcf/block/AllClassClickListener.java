/*
 * Selects the "All" option of a SearchBlock's type selector: it picks the search type, marks the
 * All radio image checked and the other two unchecked, and restores the default hint.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.R;

class AllClassClickListener implements android.view.View.OnClickListener {
    final SearchBlock block;

    AllClassClickListener(SearchBlock searchblock) {
        block = searchblock;
    }

    @Override
    public void onClick(View view) {
        String preferredSearchType = ReaderPreferences2.getSearchType();
        // Catalog "47" or a stored "entitybook" preference gives type 3; every other case gives 6,
        // the value used for All elsewhere in SearchBlock.
        if("47".equals(block.catalogId) || preferredSearchType.equals("entitybook")){

            block.searchType = 3; 
        }else {

            block.searchType = 6; 
        }

        block.allClassImage
                .setBackgroundDrawable(block.blockContext.getResources().getDrawable(R.drawable.radiobutton_checked));
        block.nameClassImage
                .setBackgroundDrawable(block.blockContext.getResources().getDrawable(R.drawable.radiobutton_not_checked));
        block.authorClassImage
                .setBackgroundDrawable(block.blockContext.getResources().getDrawable(R.drawable.radiobutton_not_checked));

        block.keyWordEdit.setHint(R.string.search_hint_text);
    }
}
