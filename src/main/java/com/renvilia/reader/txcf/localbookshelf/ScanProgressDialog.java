/*
 * Shows scan progress as a found-file count and the current file name, with a stop button. The
 * child views are looked up in onCreate, which Dialog runs on the first show. showProgress and
 * setStopListener therefore need show to be called first, which is the order
 * FileScanTask.onPreExecute follows. Touches outside the dialog do not close it, and the search
 * key is consumed by ScanDialogKeyListener.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

/**
 * 扫描对话框控制器
 */
public class ScanProgressDialog extends AlertDialog {

	private Context context;
	private TextView countText;
	private TextView fileNameText;
	private Button stopButton;

	public ScanProgressDialog(final Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 格式化显示信息
	 * 
	 * @param prefix
	 * @param text
	 * @param suffix
	 * @return
	 */
	private String formatMessage(final String prefix, final int text, final String suffix) {
		// This is plain concatenation, so a prefix, 12 and a suffix give prefix12suffix with no
		// added spacing.
		return prefix + text + suffix;
	}

	/**
	 * 显示当前扫描到的文件数和当前扫描的文件名
	 * 
	 * @param count
	 * @param fileName
	 */
	protected void showProgress(final int count, final String fileName) {
		// 显示当前扫描到的本地图书数
		String message = formatMessage(context.getString(R.string.toast_scan_result_1), count, context.getString(R.string.toast_scan_result_2));
		// countText is null until onCreate has run.
		countText.setText(message);
		// 显示当前扫描的文件
		fileNameText.setText(fileName);
	}

	/**
	 * 设置停止按钮的监听器
	 * 
	 * @param stopListener
	 */
	public void setStopListener(final View.OnClickListener stopListener) {
		// stopButton is null until onCreate has run, so the dialog must be shown before this is
		// called.
		stopButton.setOnClickListener(stopListener);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_file_scan_dialog);
		countText = (TextView)findViewById(R.id.scan_file_count_text);
		fileNameText = (TextView)findViewById(R.id.scan_file_name_text);
		stopButton = (Button)findViewById(R.id.stop_scan_button);
		// 点击外部不能关闭
		setCanceledOnTouchOutside(false);
		// 屏蔽搜索键
		OnKeyListener keyListener = new ScanDialogKeyListener(this);
		setOnKeyListener(keyListener);
	}
}
