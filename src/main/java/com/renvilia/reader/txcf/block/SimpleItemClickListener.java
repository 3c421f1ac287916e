/*
 * Opens the detail screen for the item at a fixed position when its SimpleBlockAdapter row is
 * clicked.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;

class SimpleItemClickListener implements View.OnClickListener {
   final SimpleBlockAdapter owner;
   final int position;

   SimpleItemClickListener(SimpleBlockAdapter owner, int position)
   {
      this.owner = owner;
      this.position = position;
   }

   @Override
   public void onClick(View v)
   {
      // The item is read at click time, so if the list changed after the row was built, the stored
      // position picks whatever item is there now.
      String contentId = ((BlockItemInfo)owner.items.get(this.position)).contentId;
      Intent intent;
      // Same choice as MoreItemClickListener: "47" in any case opens PhysicalBookAbstract,
      // otherwise BookAbstract; no exception is caught here.
      if ((this.owner.owner.catalogId != null) && (this.owner.owner.catalogId.equalsIgnoreCase("47")))
      {
         intent = new Intent(this.owner.owner.context, PhysicalBookAbstract.class);
         intent.putExtra("SpecialArea_ID", this.owner.owner.specialAreaId);
      }
      else
      {
         intent = new Intent(this.owner.owner.context, BookAbstract.class);
         intent.putExtra("SpecialArea_ID", this.owner.owner.specialAreaId);
      }
      intent.putExtra("CONTENT_ID_TAG", contentId);
      intent.putExtra("PAGE_ID_TAG", this.owner.owner.pageId);
      intent.putExtra("BLOCK_ID_TAG", this.owner.owner.subtitle);
      this.owner.owner.context.startActivity(intent);
   }
}
