/*
 * Feeds a grid or list with three fixed gender icons, in the order male, female, unknown, so a
 * position from 0 to 2 picks the icon. getItem and getItemId both return the position itself.
 * getView reuses a recycled ImageView when one is passed in, and otherwise builds one sized from
 * two dimension resources.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GenderIconAdapter extends BaseAdapter {
    private Integer[] genderIcons = new Integer[] {
    // male
            R.drawable.cmcc_reader_male,
            // female
            R.drawable.cmcc_reader_female,
            // unknown
            R.drawable.cmcc_reader_unknown };

    private Context context;

    public GenderIconAdapter(Context c) {
        context = c;
    }

    @Override
    public int getCount() {
        return genderIcons.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            // The dimension values are cast to int, which drops any fraction of a pixel.
            int width = (int) context.getResources().getDimension(R.dimen.Myspace_personal_icon_width);
            int height = (int) context.getResources().getDimension(R.dimen.Myspace_personal_icon_Height);
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            // FIT_XY stretches each icon to the exact width and height, whatever its own aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imageView = (ImageView) convertView;
        }
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        imageView.setImageResource(genderIcons[position]);
        return imageView;
    }

}
