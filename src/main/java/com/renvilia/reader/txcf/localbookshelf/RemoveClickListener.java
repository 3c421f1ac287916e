/*
 * Handles a remove tap on a list row. It passes the row's file to the listener, then shows the
 * import button in place of the remove button.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;

import java.io.File;

/**
 * 删除按钮触发的事件
 * 
 */
class RemoveClickListener implements View.OnClickListener {
	final LocalFileAdapter adapter;

	final int position;

	final ItemViewHolder holder;

	RemoveClickListener(final LocalFileAdapter adapter, final int position, final ItemViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		// The captured position is looked up in the current items list, so the list must still
		// hold that index when the tap arrives.
		String path = ((LocalFileItem)adapter.items.get(position)).getPath();
		File file = new File(path);
		if(LocalFileUtil.isSdCardMounted() && file.exists()) {
			// 文件存在，将其从书架中删除
			adapter.listener.removeFile(file);
			// The buttons flip before the background removal ends; message 2 later refreshes every
			// row from the imported record.
			holder.removeButton.setVisibility(View.GONE);
			holder.importButton.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(adapter.context, adapter.context.getString(R.string.toast_file_exception), Toast.LENGTH_LONG).show();
		}
	}
}
