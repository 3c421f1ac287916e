/*
 * Forwards every item click from an AbstractListBlock list to the block's abstract
 * onListItemClick, so each subclass decides what a click does.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.AdapterView;

class ItemClickDelegate implements AdapterView.OnItemClickListener {
   final AbstractListBlock owner;

   ItemClickDelegate(AbstractListBlock owner) {
      this.owner = owner;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id)
   {
      this.owner.onListItemClick(parent, view, position, id);
   }
}
