/*
 * Opens the item a user tapped in one of the search page's three lists. Each listener holds its
 * item's index. The page's current tabIndex picks the list, and the search type, reloaded on each
 * click, picks the target screen.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class SearchResultClickListener implements View.OnClickListener{
	final int index;
	final SearchMainView page;
	SearchResultClickListener(SearchMainView searchMainView,int i){
		page = searchMainView;
            index = i;
	}

        @Override
		public void onClick(View view) {
            // Reloaded on every click so that a search type changed elsewhere takes effect at
            // once.
            ReaderPreferences2.loadPreferences(page.activity);
            String searchType = ReaderPreferences2.getSearchType();

            // Tab 0 sends the trimmed keyword: electronic books go to SearchResult with catalog
            // "0", and entity books go to PhySearchResult with search type 3.
            if (page.tabIndex == 0) {
                if (searchType.equals("electronicbook")) {
                    Intent contentIntent = new Intent(page.activity, SearchResult.class);
                    contentIntent.putExtra("CATALOGID", "0");
                    contentIntent.putExtra("KEYWORD", page.contentTexts[index].trim());
                    page.activity.startActivity(contentIntent);
                }else if(searchType.equals("entitybook")){
                    Intent contentIntent = new Intent(page.activity, PhySearchResult.class);
                    contentIntent.putExtra("KEYWORD", page.contentTexts[index].trim());
                    contentIntent.putExtra("SEARCHTYPE", 3);
                    page.activity.startActivity(contentIntent);
                }
                
            } else if (page.tabIndex == 1) {
                // Tab 1 acts only for electronic books, passing the untrimmed author with search
                // type 2.
                if (searchType.equals("electronicbook")) {
                    Intent authorIntent = new Intent(page.activity, SearchResult.class);
                    authorIntent.putExtra("CATALOGID", "0");
                    authorIntent.putExtra("KEYWORD", page.authorTexts[index]);
                    authorIntent.putExtra("SEARCHTYPE", 2);
                    page.activity.startActivity(authorIntent);
                }
            } else if (page.tabIndex == 2) {
            	// Tab 2 opens BookAbstract with topSubtitles[index] as the content id plus the
            	// page's channelId. Any other search type or tab does nothing.
            	if (searchType.equals("electronicbook")) {
            		Intent hotBookIntent = new Intent(page.activity, BookAbstract.class);
                    hotBookIntent.putExtra("CONTENT_ID_TAG", page.topSubtitles[index]);
                    hotBookIntent.putExtra("SpecialArea_ID", page.channelId);
                    page.activity.startActivity(hotBookIntent);
				}
                
            }
		}


}
