/*
 * Opens the detail screen for an item clicked in a MoreListBlock list.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;

class MoreItemClickListener implements AdapterView.OnItemClickListener {
   final MoreListBlock owner;

   MoreItemClickListener(MoreListBlock owner) {
      this.owner = owner;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      try {
         // The adapter is read from listView at click time, and its items must be BlockItemInfo.
         ListAdapter ad = this.owner.listView.getAdapter();
         BlockItemInfo info = (BlockItemInfo)ad.getItem(position);
         String contentId = info.contentId;
         Intent intent;

         // A catalogId equal to "47", ignoring case, opens PhysicalBookAbstract; a null or other
         // catalogId opens BookAbstract, and both carry specialAreaId.
         if ((this.owner.catalogId != null) && (this.owner.catalogId.equalsIgnoreCase("47")))
         {
            intent = new Intent(this.owner.context, PhysicalBookAbstract.class);
            intent.putExtra("SpecialArea_ID", this.owner.specialAreaId);
         }
         else
         {
            intent = new Intent(this.owner.context, BookAbstract.class);
            intent.putExtra("SpecialArea_ID", this.owner.specialAreaId);
         }

         intent.putExtra("CONTENT_ID_TAG", contentId);
         intent.putExtra("PAGE_ID_TAG", this.owner.pageId);
         intent.putExtra("BLOCK_ID_TAG", this.owner.subtitle);
         this.owner.context.startActivity(intent);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
