/*
 * Handles taps on favorites rows. Tapping the extra row just past the loaded items fetches the
 * next page while the server reports more records. Tapping any other row opens that book's
 * abstract by its content id.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

class FavoriteItemClickListener
  implements AdapterView.OnItemClickListener
{
  final FavoritePage page;

  FavoriteItemClickListener(FavoritePage page)
  {
    this.page = page;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // the row after the last item loads the next page
    if ((position == this.page.mAdapterList.size()) && (this.page.mAdapterList.size() < this.page.totalCount))
    {
      this.page.loadingMore = true;
      this.page.refreshing = false;
      // sendRequest recomputes currentPage from the list size when refreshing is false. For
      // example, 20 of 45 loaded items gives page 1, so the request starts at record 21.
      this.page.currentPage = (1 + this.page.currentPage);
      this.page.sendRequest();
    }
    else
    {
      String contentId = ((FavoriteItem)this.page.mAdapterList.get(position)).contentId;
      this.page.openBookAbstract(contentId);
    }
  }
}
