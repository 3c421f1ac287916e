/*
 * Item click listener for HelpMainPage that opens HelpPage with the tapped position as "page" and
 * the matching entry of the page's pageNames list as "page_name".
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HelpPageItemClickListener implements AdapterView.OnItemClickListener {
	final HelpMainPage page;
	
	HelpPageItemClickListener(HelpMainPage page) {
		this.page = page;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(page, HelpPage.class);  
        intent.putExtra("page", position);
        // pageNames needs an entry for every clickable position, in list order.
        intent.putExtra("page_name", (String) page.pageNames.get(position));
        page.startActivity(intent);
	}
	
}
