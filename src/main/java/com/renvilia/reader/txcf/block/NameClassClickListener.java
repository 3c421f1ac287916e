/*
 * Selects the "Name" option of a SearchBlock's type selector in the same way as the All and Author
 * listeners: it sets search type 1, checks only the name radio image and shows the name hint.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.myspace.R;

class NameClassClickListener implements android.view.View.OnClickListener {
    final SearchBlock block;

    NameClassClickListener(SearchBlock searchblock) {
        block = searchblock;
    }

    @Override
    public void onClick(View view) {
        // This value stays until another option or onItemSelected changes it, and startSearch
        // reads it when the search runs.
        block.searchType = 1; 

        block.allClassImage
                .setBackgroundDrawable(block.blockContext.getResources().getDrawable(R.drawable.radiobutton_not_checked));
        block.nameClassImage
                .setBackgroundDrawable(block.blockContext.getResources().getDrawable(R.drawable.radiobutton_checked));
        block.authorClassImage
                .setBackgroundDrawable(block.blockContext.getResources().getDrawable(R.drawable.radiobutton_not_checked));

        block.keyWordEdit.setHint(R.string.search_hint_text_name);
    }
}
