/*
 * Opens ClassificationDetail for a tapped row, passing the block's full name and class code lists
 * along with the tapped position and the channel id. Any exception while building or starting the
 * intent is printed, and the tap then does nothing.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.ClassificationDetail;

class ClassificationItemClickListener implements AdapterView.OnItemClickListener {

    final ClassificationListBlock owner;

    ClassificationItemClickListener(ClassificationListBlock outer) {
        owner = outer;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("names", owner.names);
            bundle.putSerializable("classcodes", owner.classCodes);
            Intent intent = new Intent(owner.context, ClassificationDetail.class);
            intent.putExtras(bundle);
            // The detail screen receives only the row position, so names and classCodes must be in
            // the same order as the rows.
            intent.putExtra("position", index);
            intent.putExtra("channelID", owner.channelId);// 将当前栏目的id传递到分类详情界面
            owner.context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
