/*
 * On a click, reads the BlockItemInfo at that position from the owner's authorAdapter. It then
 * opens HotWordsIntroduce with the item's contentId and name and the owner's subtitle as the block
 * id. Any exception, such as a bad position or a failed start, is printed and then ignored.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.HotWordsIntroduce;

class HotWordClickListener implements AdapterView.OnItemClickListener {
   final GridBlock owner;

   HotWordClickListener(GridBlock owner) {
      this.owner = owner;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      try {
         BlockItemInfo info = (BlockItemInfo) this.owner.authorAdapter.getItem(position);
         String hotId = info.contentId;
         String hotName = info.name;
         Intent intent = new Intent(this.owner.context, HotWordsIntroduce.class);
         intent.putExtra("mHotwordsId", hotId);
         intent.putExtra("mHotwordsName", hotName);
         intent.putExtra("blockID", this.owner.subtitle);
         this.owner.context.startActivity(intent);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
