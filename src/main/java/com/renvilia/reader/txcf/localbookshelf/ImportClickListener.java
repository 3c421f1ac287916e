/*
 * Handles an import tap on a list row by passing the row's file to the adapter's listener and then
 * swapping the row's import button for its remove button.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;

import java.io.File;

/**
 * 导入按钮触发的事件
 * 
 */
class ImportClickListener implements View.OnClickListener {
	final LocalFileAdapter adapter;

	final int position;

	final ItemViewHolder holder;

	ImportClickListener(final LocalFileAdapter adapter, final int position, final ItemViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		// The position captured when the row was bound is read against the adapter's current items
		// list, so the list must not shrink between binding and tap.
		String path = ((LocalFileItem)adapter.items.get(position)).getPath();
		File file = new File(path);
		// The file is checked again at tap time because storage may have been unmounted or the
		// file deleted since the list was built.
		if(LocalFileUtil.isSdCardMounted() && file.exists()) {
			// 文件存在，将其导入书架
			adapter.listener.importFile(file);
			// Buttons switch right away, before the background import finishes; the handler's
			// later refresh settles the final state.
			holder.importButton.setVisibility(View.GONE);
			holder.removeButton.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(adapter.context, adapter.context.getString(R.string.toast_file_exception), Toast.LENGTH_LONG).show();
		}
	}
}
