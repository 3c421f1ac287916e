/*
 * Shows filter or sort options as a drop-down PopupWindow under a given view, with the radio
 * button of the saved preference already checked. Each radio group gets a listener holding this
 * popup; the listener saves the choice, calls callback.refresh() and closes the popup through
 * dismissPopup. Only one window is tracked in popupWindow, so each show call dismisses the
 * previous one first.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.R;

public class FilterSortPopup {
	
	ShelfRefreshCallback callback;
	
	public FilterSortPopup(ShelfRefreshCallback callback) {
		this.callback = callback;
	}

	private View createFilterView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View menu = inflater.inflate(R.layout.localbookshelf_popwindow_filter, null);
		RadioGroup filter = (RadioGroup) menu.findViewById(R.id.radio_group_filter);
		// Preferences are loaded before reading. The 1-based filter type picks child type - 1, so
		// type 3 checks the third button. The check is set before the listener is attached, so it
		// does not trigger a save.
		ReaderPreferences2.loadPreferences(context);
		int filterType = ReaderPreferences2.getLocalBookFilterType();
		RadioButton rb = (RadioButton) filter.getChildAt(filterType - 1);
		rb.setChecked(true);

		filter.setOnCheckedChangeListener(new FilterCheckedListener(this));
		return menu;
	}
	
	private View createSortView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View menu = inflater.inflate(R.layout.localbookshelf_popwindow_sort, null);
		RadioGroup sort = (RadioGroup) menu.findViewById(R.id.radio_group_sort);
		ReaderPreferences2.loadPreferences(context);
		int sortType = ReaderPreferences2.getLocalBookSortType();
		RadioButton rb = (RadioButton) sort.getChildAt(sortType - 1);
		rb.setChecked(true);
		
		sort.setOnCheckedChangeListener(new SortCheckedListener(this));
		return menu;
	}
	
	private PopupWindow popupWindow;
	
	/**
	 * Clearing the field makes repeated calls harmless and lets the next show call start fresh.
	 */
	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	public void showFilterPopup(Context context, View inView) {
		dismissPopup();
		View menu = createFilterView(context);
		popupWindow = new PopupWindow(menu, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.local_pop_window_bg));
		popupWindow.setFocusable(false);
		popupWindow.showAsDropDown(inView);
	}
	
	public void showSortPopup(Context context, View inView) {
		dismissPopup();
		View menu = createSortView(context);
		popupWindow = new PopupWindow(menu, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.local_pop_window_bg));
		popupWindow.setFocusable(false);
		popupWindow.showAsDropDown(inView);
	}

}
