/*
 * Reacts to a quantity change in one shopping-cart row. It marks that row's CardContent selected,
 * stores the picker and its current value on the owner, then sends a commit request with the
 * picker's selected value and the row's content id. index selects the row in items, so it must
 * stay within the list.
 */
package com.renvilia.reader.myspace;

import java.util.ArrayList;

import com.renvilia.reader.txcf.model.CardContent;

final class PickerValueListener implements OnValueChangeListener
{

    int index;

    final ShoppingCartAdapter outer;

    ArrayList items;

    public PickerValueListener( ShoppingCartAdapter outer , ArrayList items ,
	    int index )
    {
	super();
	this.outer = outer;
	this.index = index;
	this.items = items;
    }

    @Override
    public void onValueChange ( NumberPicker picker , int oldVal , int newVal )
    {
	( (CardContent) items.get( index ) ).setSelected( true );

	// The picker and its current value are stored before sendCommitRequest runs; isFirstLoad is
	// cleared only afterwards.
	outer.owner.numberPicker = picker;
	outer.owner.selectedCount = picker.getCurrent();
	outer.owner.sendCommitRequest( picker.getSelectedValue() ,
		( (CardContent) items.get( index ) ).getContentId() );

	outer.owner.isFirstLoad = false;
    }

}
