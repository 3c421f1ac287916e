/*
 * Binds contact cursor rows to single-choice list items for PickContactsNew20. getView moves the
 * adapter's cursor to the row, then reuses or inflates a view through newView, which tags it with
 * a holder. updateSelection then checks the row against the search text, and bindView fills in the
 * label. The picker's pendingPosition, selectedText and selectionApplied fields are shared state
 * written here.
 */
package com.android.neusoft.contacts;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;

final class PickContacts20Adapter extends CursorAdapter {
	final PickContactsNew20 picker;
	
    private Cursor cursor;
    private Context context;

    /**
     * Cursor column indexes: the data is at 0 and the display name is at 1, the same columns
     * bindView logs.
     */
    private int dataColumn = 0;
    private int displayNameColumn = 1;

    protected LayoutInflater inflater;

    public PickContacts20Adapter(PickContactsNew20 picker, Context context, Cursor cursor) {
    	super(context, cursor);   	
        this.context = context;
        this.cursor = cursor;
        this.picker = picker;
        inflater = (LayoutInflater) picker
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * A name of up to 15 characters gets ":\n" appended. A longer name keeps its first 14
     * characters plus "...:\n", so a 20-character name shows 14 characters then "...:". Data over
     * 100 characters is cut to 99 plus "...". A null part adds nothing, so two nulls give an empty
     * string.
     */
    private String buildLabel(String displayName, String data) {
        String display = "";
        String shownData = "";
        if (displayName == null) {
        	display = "";
		} else if (displayName.length() <= 15) {
			display = displayName + "" + ":\n";
		} else if (displayName.length() > 15) {
			display = displayName.substring(0, 14) + "...:\n";
		}

        if (data == null) {
        	shownData = "";
		} else if (data.length() <= 100) {
			shownData = data;
		} else if (data.length() > 100) {
			shownData = data.substring(0, 99) + "...";
		}
        
        if (display.length() > 0 || shownData.length() > 0) {
            return display + shownData;
        }
        return "";
    }
    
    private void updateSelection(Cursor cursor, int position) {
        String searchString = picker.searchInput.getText().toString();
        String compString = cursor.getString(displayNameColumn);
        String data = cursor.getString(dataColumn);
        // Only an exact, non-empty match of the search text against the display name selects a
        // row. The label stored in selectedText is the one the OK handler later splits at its line
        // break.
        if (!searchString.equals("") && searchString.equals(compString)) {
            picker.pendingPosition = position;
            picker.selectedText = buildLabel(compString, data);
            
            if (picker.pendingPosition >= 0) {
				// selectionApplied stays 1 after the first match, so only the first matching row
				// is checked even when several names equal the search text.
				if (picker.listView != null && picker.selectionApplied == 0) {
					picker.listView.setItemChecked(picker.pendingPosition, true);
					picker.selectionApplied = 1;
				}
				if (picker.okButton != null) {
					picker.okButton.setEnabled(true);
					picker.okButton.setTextColor(Color.BLACK); 
				}
				// do not keep pending state after applying selection 
				picker.pendingPosition = -1;
			}
            else {
                picker.okButton.setEnabled(false);
                picker.okButton.setTextColor(Color.GRAY);
            }
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PickContacts20ViewHolder holder = (PickContacts20ViewHolder) view.getTag();
        holder.name = cursor.getString(displayNameColumn);
        holder.number = cursor.getString(dataColumn);

        String label = buildLabel(holder.name, holder.number);
		Logger.logError("PickContactsNew20", "cursor data1:" + cursor.getString(0));
		Logger.logError("PickContactsNew20", "cursor data2:" + cursor.getString(1));
		Logger.logError("PickContactsNew20", "bindView data:" + label);
        holder.textView.setText(label);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cursor must sit on this row before newView and bindView run, since both read the
        // current row.
        Cursor cursor = this.cursor;
        cursor.moveToPosition(position);
        View view;

        if (convertView == null || convertView.getTag() == null) {
            view = newView(context, cursor, parent);
        } else {
            view = convertView;
        }

        updateSelection(cursor, position);

        bindView(view, picker, cursor);
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.simple_list_item_single_choice20, parent, false);
        PickContacts20ViewHolder holder = new PickContacts20ViewHolder(this);
        holder.textView = (CheckedTextView) view.findViewById(R.id.contactText);
        view.setTag(holder);
        return view;
    }
}
