/*
 * Holds the views of one book row so the adapter can rebind a recycled row without looking them up
 * again. It also keeps the adapter that built it.
 */
package com.renvilia.reader.myspace;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class BreedIntroduceViewHolder
{
    public ImageView iconView;

    public TextView labelText;

    public TextView dataText;

    public ImageView iconShadowView;

    public RatingBar ratingBar;

    final BreedIntroduceAdapter adapter;

    BreedIntroduceViewHolder(BreedIntroduceAdapter activity)
    {
        adapter = activity;
    }
}
