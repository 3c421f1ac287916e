/*
 * Marks each long click on a two-line list item as handled by returning true, so the list does
 * nothing more with it.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.AdapterView;

class TwoLineItemLongClickListener implements AdapterView.OnItemLongClickListener {
   final AbstractListBlock owner;

   TwoLineItemLongClickListener(AbstractListBlock owner) {
      this.owner = owner;
   }

   @Override
   public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
   {
      return true;
   }
}
