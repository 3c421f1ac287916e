/*
 * Applies the UI changes that background tasks request by message code, on the handler's own
 * thread. Codes 1 and 2 come from the single import and remove tasks and refresh the row buttons.
 * Codes 3 and 4 come from the bulk tasks and swap the import-all and remove-all buttons. Every
 * handled code also dismisses batchManager, and unknown codes are ignored.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LocalFileHandler extends Handler {
	final LocalFileActivity activity;

	LocalFileHandler(final LocalFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch(msg.what) {
			case 1:
			case 2:
				// 动态更新导入按钮和删除按钮状态
				activity.updateImportButtons();
				activity.batchManager.dismiss();
				break;
			case 3:
				// 标记所有项为已导入
				activity.importAllButton.setVisibility(View.GONE);
				activity.removeAllButton.setVisibility(View.VISIBLE);
				// Bulk changes redraw all rows, so each row asks again whether its path is
				// imported.
				activity.fileAdapter.notifyDataSetChanged();
				activity.batchManager.dismiss();
				break;
			case 4:
				// 标记所有项为已删除
				activity.removeAllButton.setVisibility(View.GONE);
				activity.importAllButton.setVisibility(View.VISIBLE);
				activity.fileAdapter.notifyDataSetChanged();
				activity.batchManager.dismiss();
				break;
			default:
				break;
		}
	}
}
