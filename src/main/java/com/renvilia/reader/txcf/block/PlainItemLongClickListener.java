/*
 * Consumes every long click on a plain text list item by returning true, so the list does no
 * further handling such as a context menu.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.AdapterView;

class PlainItemLongClickListener implements AdapterView.OnItemLongClickListener {
   final AbstractListBlock owner;

   PlainItemLongClickListener(AbstractListBlock owner) {
      this.owner = owner;
   }

   @Override
   public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
   {
      return true;
   }
}
