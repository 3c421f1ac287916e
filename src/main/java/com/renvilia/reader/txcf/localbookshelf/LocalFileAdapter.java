/*
 * Binds LocalFileItem entries to list rows. A row is inflated once and then reused with its
 * ItemViewHolder stored as the view tag. Directory rows show a child count and no buttons. File
 * rows show type and size, plus an import or remove button chosen by asking the listener whether
 * the path is already imported. Button taps go to ImportClickListener or RemoveClickListener,
 * which call back into the same listener.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.List;

/**
 * 本地文件适配器，用于封装多个本地文件item。
 * 
 */
public class LocalFileAdapter extends BaseAdapter {

	// 本地文件集合
	List items;

	// 本地文件上下文
	Context context;

	// 文件操作接口
	FileOperationListener listener;

	public LocalFileAdapter(final Context context, final FileOperationListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 更新本地文件集合
	 * 
	 * @param items
	 */
	public void setItems(final List items) {
		// The list is held by reference, so a caller that changes it must then call
		// notifyDataSetChanged.
		this.items = items;
	}

	@Override
	public int getCount() {
		// setItems must be called before the adapter is queried, because items starts null.
		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Row ids are just positions, so they change whenever the list is reordered or filtered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ItemViewHolder viewHolder = null;
		LocalFileItem fileItem = (LocalFileItem)items.get(position);
		if(fileItem != null) {
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.local_file_list_item, null);
				viewHolder = new ItemViewHolder();
				viewHolder.fileName = (TextView)convertView.findViewById(R.id.item_file_name);
				viewHolder.fileType = (TextView)convertView.findViewById(R.id.item_file_type);
				viewHolder.fileSize = (TextView)convertView.findViewById(R.id.item_file_size);
				viewHolder.dirIcon = (ImageView)convertView.findViewById(R.id.item_file_dir);
				viewHolder.importButton = (Button)convertView.findViewById(R.id.item_file_import);
				viewHolder.removeButton = (Button)convertView.findViewById(R.id.item_file_remove);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder)convertView.getTag();
			}
			// New listeners are attached on every bind, because a recycled row may now show a
			// different position than the one its old listeners captured.
			viewHolder.importButton.setOnClickListener(new ImportClickListener(this, position, viewHolder));
			viewHolder.removeButton.setOnClickListener(new RemoveClickListener(this, position, viewHolder));
			// 重要：设置导入和删除按钮失去焦点，不然单击导入按钮不会立即响应
			viewHolder.importButton.setFocusable(false);
			viewHolder.removeButton.setFocusable(false);
			viewHolder.fileName.setText(fileItem.getName());

			String language = null;
			if(fileItem.isDirectory()) {
				int count = fileItem.getChildCount();
				language = context.getString(R.string.item_text);
				
				viewHolder.fileType.setText(context.getString(R.string.btn_folder_text));
				// For example, a folder with 5 children gets the text "（5" followed by the
				// item_text string and "）".
				viewHolder.fileSize.setText("（" + count + language + "）");
				viewHolder.dirIcon.setVisibility(View.VISIBLE);
				viewHolder.importButton.setVisibility(View.GONE);
				viewHolder.removeButton.setVisibility(View.GONE);
			} else {
				// The size is the preformatted string from LocalFileUtil.formatSize, such as
				// 1.50K.
				String size = fileItem.getSize();
				
				viewHolder.fileType.setText(fileItem.getType());
				viewHolder.fileSize.setText("（" + size + "）");
				viewHolder.dirIcon.setVisibility(View.GONE);
				// 如果该文件已导入书架则显示删除按钮，否则显示导入按钮
				if(listener.hasPath(fileItem.getPath())) {
					viewHolder.removeButton.setVisibility(View.VISIBLE);
					viewHolder.importButton.setVisibility(View.GONE);
				} else {
					viewHolder.importButton.setVisibility(View.VISIBLE);
					viewHolder.removeButton.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
}
