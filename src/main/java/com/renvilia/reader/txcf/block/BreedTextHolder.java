/*
 * Row holder for the text adapter: the row's button and name view, kept as the row's tag.
 */
package com.renvilia.reader.txcf.block;

import android.widget.Button;
import android.widget.TextView;

class BreedTextHolder
{
	final BreedTextAdapter adapter;
	
	BreedTextHolder(BreedTextAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	public Button button;
	public TextView nameText;
}
