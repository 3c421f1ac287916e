/*
 * Forwards each spinner selection to the consume screen as its position; the no-selection event is
 * ignored.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

/**
 * Category spinner of the consume history: a new choice loads that category.
 */
class ConsumeCategoryListener implements AdapterView.OnItemSelectedListener {
	final MySpaceConsume consume;

	ConsumeCategoryListener(MySpaceConsume consume) {
		this.consume = consume;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position is passed unchanged, so it has to follow the category order the consume
		// screen expects.
		consume.onCategorySelected(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
