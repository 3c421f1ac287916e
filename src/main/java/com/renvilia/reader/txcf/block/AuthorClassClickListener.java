/*
 * Selects the "Author" option of a SearchBlock's type selector by setting search type 2, checking
 * only the author radio image and switching the hint to the author text.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.myspace.R;

class AuthorClassClickListener implements android.view.View.OnClickListener {
    final SearchBlock block;

    AuthorClassClickListener(SearchBlock searchblock) {
        block = searchblock;
    }

    @Override
    public void onClick(View view) {
        // Unlike the All option, this value does not depend on the catalog or the stored
        // preference; startSearch sends it on as SEARCHTYPE.
        block.searchType = 2; 

        block.allClassImage
                .setBackgroundDrawable(block.blockContext.getResources().getDrawable(R.drawable.radiobutton_not_checked));
        block.nameClassImage
                .setBackgroundDrawable(block.blockContext.getResources().getDrawable(R.drawable.radiobutton_not_checked));
        block.authorClassImage
                .setBackgroundDrawable(block.blockContext.getResources().getDrawable(R.drawable.radiobutton_checked));

        block.keyWordEdit.setHint(R.string.search_hint_text_author);
    }
}
