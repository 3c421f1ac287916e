/*
 * Row holder for the classic breed row: its button and name view, kept as the row's tag for
 * bindItem.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Button;
import android.widget.TextView;

class BreedClassicHolder
{
	final BreedClassicAdapter adapter;
	
	BreedClassicHolder(BreedClassicAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	public Button button;
	public TextView nameText;
}
