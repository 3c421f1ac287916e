/*
 * Row holder for a catalog item: its name view, kept as the row's tag.
 */
package com.renvilia.reader.txcf.block;

import android.widget.TextView;

class CatalogHolder
{
	final CatalogAdapter adapter;
	
	CatalogHolder(CatalogAdapter adapter)
	{
		this.adapter = adapter;
	}
	public TextView nameText;
}
