/*
 * Handles long presses on favorites rows. A press on the load-more row is consumed and does
 * nothing more. A press on a book row stores its position for the context menu and returns false.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

class FavoriteItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final FavoritePage page;

  FavoriteItemLongClickListener(FavoritePage page)
  {
    this.page = page;
  }

  @Override
  public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
  {
    boolean consumed;
    if ((position == this.page.mAdapterList.size()) && (this.page.mAdapterList.size() < this.page.totalCount))
    {
      consumed = true;
    }
    else
    {
      // The stored position is what onContextItemSelected later passes to the remove-confirmation
      // dialog.
      this.page.setSelectedPosition(position);
      this.page.mParent.registerForContextMenu(this.page.favoriteList);
      consumed = false;
    }
    return consumed;
  }
}
