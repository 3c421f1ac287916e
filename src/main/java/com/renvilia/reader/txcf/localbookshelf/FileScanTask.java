/*
 * Scans the tree under activity.currentDir in the background and streams each supported file back
 * to the UI thread. onPreExecute opens the scan dialog and resets fileItems and the static
 * scannedPaths list. The background pass walks directories depth-first, sorting each level with
 * activity.sortComparator. Each match is handed to activity.addScannedFile through
 * publishProgress. The final list is shown by showScanResults from either onPostExecute or
 * onCancelled, and only one of the two runs.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

class FileScanTask extends AsyncTask<File, File, File> {
	final LocalFileActivity activity;

	FileScanTask(final LocalFileActivity activity) {
		this.activity = activity;
	}

	/**
	 * 扫描文件夹，过滤出TXT、EPUB和UMD文件
	 * 
	 * @param searchPath
	 */
	private void scanDirectory(final File searchPath) {
		// The scanning flag is checked along with isCancelled so that the stop button and the
		// dialog cancel both end recursion at the next directory.
		if(!activity.scanning || isCancelled() || searchPath == null) {
			return;
		}

		File[] files = searchPath.listFiles();
		// listFiles returns null for unreadable directories or I/O errors, so such a directory is
		// skipped rather than failing the scan.
		if(files == null) {
			return;
		}
		// 排序
		Arrays.sort(files, activity.sortComparator);

		for(File file : files) {
			// 如果调用cancel(true)则中断循环
			if(!activity.scanning || isCancelled()) {
				return;
			}
			if(file == null || !file.canRead()) {
				continue;
			}
			// Recursion has no depth limit, so the scan goes as deep as the directory tree does.
			if(file.isDirectory()) {
				scanDirectory(file);
			} else if(LocalFileUtil.isSupportedFile(file)) {
				// 发布扫描进度
				publishProgress(new File[] { file });
			}
		}
	}

	/**
	 * 在后台执行扫描任务
	 */
	@Override
	protected File doInBackground(final File... params) {
		// The execute arguments are ignored; the start directory always comes from
		// activity.currentDir.
		scanDirectory(activity.currentDir);
		return null;
	}

	/**
	 * 扫描完成，显示扫描结果
	 */
	@Override
	protected void onPostExecute(final File result) {
		activity.showScanResults();
		super.onPostExecute(result);
	}

	/**
	 * 记录扫描到的文件路径
	 */
	@Override
	protected void onProgressUpdate(final File... values) {
		// Updates already queued when a stop is requested are dropped here, so no files are added
		// after the user stops the scan.
		if(activity.scanning && !isCancelled()) {
			activity.addScannedFile(values[0]);
			super.onProgressUpdate(values);
		}
	}

	/**
	 * 取消扫描任务，显示当前已扫描到的文件列表
	 */
	@Override
	protected void onCancelled() {
		activity.showScanResults();
		super.onCancelled();
	}

	/**
	 * 初始化扫描环境
	 */
	@Override
	protected void onPreExecute() {
		// 显示扫描进度对话框
		activity.scanDialog.show();
		activity.scanDialog.showProgress(0, "");
		activity.scanDialog.setStopListener(activity.clickListener);

		// 初始化扫描环境
		activity.scanning = true;
		activity.fileItems.clear();
		// scannedPaths is static, so it is reused and cleared across activity instances instead of
		// being reallocated each scan.
		if(LocalFileActivity.scannedPaths != null) {
			LocalFileActivity.scannedPaths.clear();
		} else {
			LocalFileActivity.scannedPaths = new ArrayList<String>();
		}
		activity.refreshAdapter();
		super.onPreExecute();
	}
}
