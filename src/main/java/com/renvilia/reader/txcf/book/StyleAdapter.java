/*
 * Supplies the background-style grid with one cell per styleDrawables entry. Each cell is an image
 * sized from the dialog's itemSize with a label from styleNames beneath it. Cells are recycled
 * through a StyleViewHolder stored as the view's tag.
 */
package com.renvilia.reader.txcf.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

public class StyleAdapter extends BaseAdapter {
    final BackgroundStyleDialog dialog;
    private LayoutInflater inflater = null;

    public StyleAdapter(BackgroundStyleDialog dialog, Context context) {
        this.dialog = dialog;
        // The string layout_inflater is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return BackgroundStyleDialog.styleDrawables.length;
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // Item and id are just the position, which indexes the dialog's arrays.
        return Integer.valueOf(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        StyleViewHolder holder = new StyleViewHolder(this.dialog);
        // The image size is set only when a cell is first inflated; a recycled cell keeps its
        // holder and size.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.bookreader_setbackground_pop_item, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(this.dialog.itemSize, this.dialog.itemSize));
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (StyleViewHolder) convertView.getTag();
        }
        holder.image.setImageResource(BackgroundStyleDialog.styleDrawables[position].intValue());
        // A new click listener is attached on each bind, so it carries the position the recycled
        // cell now shows.
        holder.image.setOnClickListener(new StyleItemClickListener(this, position));
        holder.text.setText(this.dialog.context.getString(this.dialog.styleNames[position].intValue()));
        return convertView;
    }
}
