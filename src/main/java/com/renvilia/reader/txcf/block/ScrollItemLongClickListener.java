/*
 * Returns true for each long click on the scroll list's items, marking it handled so no further
 * long-click handling follows.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.AdapterView;

class ScrollItemLongClickListener implements AdapterView.OnItemLongClickListener {
   final AbstractListBlock owner;

   ScrollItemLongClickListener(AbstractListBlock owner) {
      this.owner = owner;
   }

   @Override
   public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
   {
      return true;
   }
}
