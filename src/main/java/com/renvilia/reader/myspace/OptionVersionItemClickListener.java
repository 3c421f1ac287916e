/*
 * Opens SettingVersionContent from the OptionVersionType activity when a list row is tapped. The
 * tapped row index goes in the int extra "position".
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// Referenced classes of package com.renvilia.reader.txcf:
//            OptionVersionType, SettingVersionContent

class OptionVersionItemClickListener implements AdapterView.OnItemClickListener {

    final OptionVersionType activity;

    OptionVersionItemClickListener(OptionVersionType optionversiontype) {
        activity = optionversiontype;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        Intent intent = new Intent(activity, SettingVersionContent.class);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }
}
