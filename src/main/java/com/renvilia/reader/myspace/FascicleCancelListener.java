/*
 * On cancel during the first load, closes the list and any open book reader; after that, it only
 * sets the list's cancelled flag.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.book.BookReader;

class FascicleCancelListener implements DialogCancelListener
{
	final FascicleList fascicleList;
	
	FascicleCancelListener(FascicleList fascicleList) {
		this.fascicleList = fascicleList;
	}
	
	@Override
	public void cancel()
	{
		if (fascicleList.initialLoad) {
			fascicleList.finish();
			if (BookReader.getInstance() != null) {
				BookReader.getInstance().finish();
			}
		} else {
			fascicleList.cancelled = true;
		}
	}
}
