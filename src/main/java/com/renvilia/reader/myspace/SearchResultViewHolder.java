/*
 * Holds the name, author, category and rating views of one search result row and is stored as the
 * row's tag.
 */
package com.renvilia.reader.myspace;

import android.widget.RatingBar;
import android.widget.TextView;

class SearchResultViewHolder {
    public TextView name;
    public TextView author;
    public TextView catalog;
    public RatingBar rating;

    final SearchResultAdapter adapter;

    SearchResultViewHolder(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }
}
