/*
 * Plain holder: the constructor stores only the owning CommentAdapter, and the ten public view
 * fields stay null until the code that builds the row assigns them.
 */
package com.renvilia.reader.myspace;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views for one comment row, stored as the row view's tag.
 */
class CommentViewHolder {
    final CommentAdapter owner;

    public TextView fromUserView;
    public TextView timeView;
    public TextView contentView;
    public TextView flowerIconView;
    public TextView flowerValueView;
    public TextView eggIconView;
    public TextView eggValueView;
    public TextView floorNumberView;
    public ImageView topIcon;
    public ImageView creamIcon;

    CommentViewHolder(CommentAdapter owner) {
        super();
        this.owner = owner;
    }
}
