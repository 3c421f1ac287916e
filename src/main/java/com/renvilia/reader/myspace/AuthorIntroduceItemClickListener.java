/*
 * Handles taps on the author introduction list. A tap on the row just past the last loaded item
 * requests the next page, but only while fewer items are loaded than totalRecords and the offline
 * check lets it through.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

// Referenced classes of package com.renvilia.reader.txcf:
//            AuthorIntroduce

class AuthorIntroduceItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    final AuthorIntroduce introduce;

    AuthorIntroduceItemClickListener(AuthorIntroduce authorIntroduce)
    {
        introduce = authorIntroduce;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The position equals contentList.size() only for a row placed after the content. For
        // example, with 10 items loaded and totalRecords 25, tapping position 10 while page is 1
        // sets page to 2 and loads it.
        if((position == introduce.contentList.size()) && introduce.contentList.size() < introduce.totalRecords)
        {
            // When showOfflineToast returns true, nothing changes: page, swipeLoading and the list
            // stay as they were.
            if(!introduce.showOfflineToast())
            {
                introduce.swipeLoading = true;
                introduce.page = 1 + introduce.page;
                introduce.loadNextPage();
            }
        }
    }
}
