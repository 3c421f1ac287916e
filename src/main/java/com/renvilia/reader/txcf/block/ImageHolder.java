/*
 * Holds the ImageView of one image slot in an ImageBlockView.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;

public class ImageHolder
{

    public ImageHolder()
    {
    }

    public ImageView image;
}
