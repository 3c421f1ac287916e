/*
 * Builds a one-column list of version numbers from CM_Utility.cachedList and shows it in a
 * ListView created in code. The adapter and the item click listener are both given this activity,
 * and its selectedPosition field is the value that onPause writes back to ReaderPreferences2.
 * Preferences are loaded before the stored position is read.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.widget.ListView;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 版本设置: the stored server versions (CM_Utility.cachedList) by version number, one of them
 * checked; a row opens its details. The checked row is stored as the version position when the
 * screen is left.
 */
public class OptionVersionType extends Activity {
	int selectedPosition;
	VersionTypeAdapter versionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReaderPreferences2.loadPreferences(this);
		ArrayList rows = new ArrayList();
		// A null cachedList leaves rows empty, so the list shows no rows. Each entry must be a
		// ContentValues, or the cast throws.
		if (CM_Utility.cachedList != null) {
			for (int i = 0; i < CM_Utility.cachedList.size(); i++) {
				HashMap row = new HashMap();
				row.put("number", ((ContentValues) CM_Utility.cachedList.get(i)).getAsString("number"));
				rows.add(row);
			}
		}
		// A negative stored position is raised to 0, so the first row is the checked one. For
		// example, -1 becomes 0.
		selectedPosition = Math.max(0, ReaderPreferences2.getTypeVersionPosition());
		ListView listView = new ListView(this);
		versionAdapter = new VersionTypeAdapter(this, this, rows, R.layout.option_version_item,
				new String[] { "number" }, new int[] { R.id.version_type });
		listView.setAdapter(versionAdapter);
		listView.setOnItemClickListener(new OptionVersionItemClickListener(this));
		setContentView(listView);
	}

	@Override
	protected void onPause() {
		// This runs on every pause, not only when the screen is finished. commitReader comes after
		// the set so that the new position is persisted.
		ReaderPreferences2.setTypeVersionPosition(selectedPosition);
		ReaderPreferences2.commitReader();
		super.onPause();
	}
}
