/*
 * Holds the row views that ChapterAdapter looks up once per inflated row and reuses through the
 * view's tag.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ChapterViewHolder {

    final ChapterAdapter owner;
    TextView title;
    ImageView icon;
    Button downloadButton;

    ChapterViewHolder(ChapterAdapter chapteradapter) {
        owner = chapteradapter;
    }

}
