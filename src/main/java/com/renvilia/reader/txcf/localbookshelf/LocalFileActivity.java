/*
 * Shows the SD card's folders and supported book files, and can scan the card for books to add to
 * or remove from the bookshelf in bulk. Taps on directories go to loadDirectory, and taps on files
 * open LocalBookReader. A scan fills fileItems through addScannedFile, and showScanResults then
 * sorts the list and sets the header text. The static scannedPaths and currentPath outlive the
 * activity, so onCreate can rebuild an earlier scan through restoreScanResults. importedMap
 * records which paths are already on the bookshelf, and the import and remove buttons are driven
 * by it.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.book.localbook.LocalBookReader;
import com.renvilia.reader.txcf.common.BookShelfManager;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LocalFileActivity extends ScreenManager implements
		View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Paths found by the current scan, or null when the screen is browsing folders. It is static,
	 * so the scan result survives when the activity is recreated.
	 */
	static List scannedPaths = null;
	
	Context context;
	
	private ListView listView;
	
	private TextView pathText;
	
	private Button folderButton;
	
	private Button scanButton;
	
    private Button backButton;

	
	private Button prevDirButton;

                
	Button importAllButton;
	
	Button removeAllButton;
	
	LocalFileAdapter fileAdapter;
	
	List fileItems;
	
	File currentDir;
	
	private String rootPath;
	
	ScanProgressDialog scanDialog;
	
	FileScanTask scanTask;
	
	AllImportDialog batchManager;
	
	/**
	 * Bookshelf text paths mapped to a Boolean. A path counts as imported only when it is present
	 * and mapped to true.
	 */
	private HashMap importedMap;
    
	boolean scanning = false;
	
	/**
	 * Last directory shown. It is static and is read by restoreScanResults on the next onCreate.
	 */
	private static String currentPath;
	
	boolean sdcardReady = false;
	
	private Comparator itemComparator = new FileItemNameComparator(this);
	
	private Comparator fileComparator = new FileNameComparator(this);
	
	Comparator sortComparator = new FileModifiedComparator(this);

	View.OnClickListener clickListener = new StopScanClickListener(this);
	
	private DialogInterface.OnCancelListener cancelListener = new ScanCancelListener(this);
	
	private BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);

	Handler uiHandler = new LocalFileHandler(this);
	
	private Runnable importRunnable = new ShowFileListTask(this);

	private Runnable removeRunnable = new ShowResultTask(this);
	
	private FileOperationListener adapterCallback = new FileOperationDispatcher(this);
	
	@Override
	public void onClick(View v)
	{
		// Every branch except back first checks that the SD card is mounted and shows a toast
		// otherwise, because each action reads the card.
		switch (v.getId())
		{
			case R.id.button_prev_directory :
				if (LocalFileUtil.isSdCardMounted())
				{
					goToParentDirectory();
				}
				else
				{
					Toast.makeText(context,
							getString(R.string.toast_no_sdcard),
							Toast.LENGTH_LONG).show();
				}
				
				break;
				
			case R.id.button_import_all :
				if (LocalFileUtil.isSdCardMounted())
				{
					// Bulk import runs importRunnable on its own thread so the file work stays off
					// the UI thread.
					batchManager.showMessage(3);
					new Thread(importRunnable).start();
				}
				else
				{
					Toast.makeText(context,
							getString(R.string.toast_no_sdcard),
							Toast.LENGTH_LONG).show();
				}
				
				break;
				
			case R.id.button_remove_all :
				if (LocalFileUtil.isSdCardMounted())
				{
					batchManager.showMessage(4);
					new Thread(removeRunnable).start();
				}
				else
				{
					Toast.makeText(context,
							getString(R.string.toast_no_sdcard),
							Toast.LENGTH_LONG).show();
				}
				break;
				
			case R.id.button_folder :
				if (LocalFileUtil.isSdCardMounted())
				{
					// Leaves scan mode for folder browsing. Clearing scannedPaths stops
					// restoreScanResults and updateImportButtons from treating the list as scan
					// results.
					if (!isRootDirectory(currentDir))
					{
						setScanMode(false);
						loadDirectory(currentDir);
						scannedPaths = null;
					}
				}
				else
				{
					Toast.makeText(context,
							getString(R.string.toast_no_sdcard),
							Toast.LENGTH_LONG).show();
				}
				
				break;
				
			case R.id.button_scan :
				if (LocalFileUtil.isSdCardMounted())
				{
					setScanMode(true);
					startScan();
				}
				else
				{
					Toast.makeText(context,
							getString(R.string.toast_no_sdcard),
							Toast.LENGTH_LONG).show();
				}
				
				break;
			
				
			case R.id.button_back:
				finish();
				break;
				
			default :
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.local_file);
		initStorage();
		bindViews();
		registerMediaReceiver();
	}
	
	@Override
	protected void onDestroy()
	{
		// The receiver was registered in onCreate and must be unregistered before the activity
		// goes away.
		unregisterReceiver(mediaReceiver);
		context = null;
		listView = null;
		pathText = null;
		folderButton = null;
		scanButton = null;
		backButton = null;
		prevDirButton = null;
		fileAdapter = null;
		fileItems = null;
		currentDir = null;
		rootPath = null;
		scanDialog = null;
		scanTask = null;
		scanDialog = null;
		batchManager = null;
		importedMap = null;
		adapterCallback = null;
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView v, View vv, int position, long id)
	{
		String filePath = ((LocalFileItem) fileItems.get(position)).getPath();
		
		File file = new File(filePath);
		
		// Unreadable or vanished entries show a toast. Directories are opened in place, and every
		// other entry opens in the reader.
		if (file == null || !file.canRead() || !file.exists())
		{
			Toast.makeText(context, getString(R.string.toast_file_exception),
					Toast.LENGTH_SHORT).show();
		}
		else if (file.isDirectory())
		{
			loadDirectory(file);
		}
		else
		{
			Intent intent = new Intent(context, LocalBookReader.class);
			intent.putExtra(LocalBookReader.EXTRA_SOURCE,
					LocalBookReader.SOURCE_LOCAL_FILE);
			intent.putExtra(LocalBookReader.EXTRA_FILE_PATH, filePath);
			// REORDER_TO_FRONT brings an existing reader activity to the front instead of stacking
			// a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	private void setScanMode(boolean state)
	{
		// true sets scan mode: the folder button is enabled and the scan button disabled. false
		// sets the reverse and also hides both bulk buttons.
		if (state)
		{
			prevDirButton.setVisibility(View.GONE);
			folderButton.setTextColor(getResources().getColor(
					R.color.Title_MainTitle_Text));
			folderButton.setClickable(true);
			scanButton.setTextColor(getResources().getColor(
					R.color.local_file_button_folder_text));
			scanButton.setClickable(false);
			pathText.setTextColor(getResources().getColor(
					R.color.Unite_Green_Text));
			if (currentDir != null)
			{
				pathText.setText(currentDir.getAbsolutePath());
			}
		}
		else
		{
			
			if (currentDir != null)
			{
				pathText.setText(currentDir.getAbsolutePath());
			}
			pathText.setTextColor(getResources().getColor(
					R.color.Unite_Green_Text));
			folderButton.setTextColor(getResources().getColor(
					R.color.local_file_button_folder_text));
			folderButton.setClickable(false);
			scanButton.setTextColor(getResources().getColor(
					R.color.Title_MainTitle_Text));
			scanButton.setClickable(true);
			importAllButton.setVisibility(View.GONE);
			removeAllButton.setVisibility(View.GONE);
		}
	}
	
	private boolean isRootDirectory(File dir)
	{
		// rootPath is the parent of external storage. For example, with external storage at
		// /mnt/sdcard, rootPath is /mnt, so navigation stops at /mnt/sdcard.
		return dir != null && dir.getAbsolutePath().equals(rootPath);
	}
	
	boolean isImported(String path)
	{
		return importedMap != null && importedMap.containsKey(path)
				&& (Boolean) importedMap.get(path);
	}
	
	private void initStorage()
	{
		context = this;
		if (!LocalFileUtil.isSdCardMounted())
		{
			sdcardReady = false;
			Toast.makeText(context, getString(R.string.toast_no_sdcard),
					Toast.LENGTH_LONG).show();
		}
		else
		{
			sdcardReady = true;
			setToExternalStorage();
		}
		// The list, the adapter and importedMap are created whether or not a card is mounted, so
		// later calls can rely on them.
		fileItems = new ArrayList();
		fileAdapter = new LocalFileAdapter(context, adapterCallback);
		importedMap = BookShelfManager.getInstance(context).getTextPaths();
	}
	
	void loadDirectory(File dir)
	{
		// A null directory changes nothing. When listFiles returns null, the list is emptied but
		// the path and adapter are still refreshed.
		if (dir != null)
		{
			fileItems.clear();
			currentDir = dir;
			currentPath = currentDir.getAbsolutePath();
			
			File[] files = dir.listFiles();
			
			if (files != null)
			{
				// Sorting before the two passes keeps each group in comparator order. All
				// directories come first, then only supported files.
				Arrays.sort(files, fileComparator);
				for (File file : files)
				{
					if (file.isDirectory())
					{
						fileItems.add(new LocalFileItem(file));
					}
				}
				for (File file : files)
				{
					if (!file.isDirectory()
							&& LocalFileUtil.isSupportedFile(file))
					{
						fileItems.add(new LocalFileItem(file));
					}
				}
			}
			updatePathView();
			refreshAdapter();
		}
	}
	
	void markImported(String path)
	{
		HashMap map = importedMap == null ? new HashMap() : importedMap;
		map.put(path, true);
	}
	
	private void bindViews()
	{
		listView = (ListView) findViewById(R.id.local_file_list);
		
		
		
		pathText = (TextView) findViewById(R.id.text_path);
		
		backButton =  (Button) findViewById(R.id.button_back);

		folderButton = (Button) findViewById(R.id.button_folder);
		folderButton.setTextColor(getResources().getColor(
				R.color.local_file_button_folder_text));
		scanButton = (Button) findViewById(R.id.button_scan);
		prevDirButton = (Button) findViewById(R.id.button_prev_directory);
		prevDirButton.setVisibility(View.GONE);
		importAllButton = (Button) findViewById(R.id.button_import_all);
		removeAllButton = (Button) findViewById(R.id.button_remove_all);
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		folderButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		prevDirButton.setOnClickListener(this);
		importAllButton.setOnClickListener(this);
		removeAllButton.setOnClickListener(this);
		folderButton.setClickable(false);
		initHelpers();
		// A restored scan takes priority. Otherwise the folder in currentDir is listed, which
		// restoreScanResults may have set to the last path.
		if (!restoreScanResults())
		{
			loadDirectory(currentDir);
		}
	}
	
	void addScannedFile(File node)
	{
		// Scan results are capped at 1000 entries. Reaching the cap, or scanning being turned off,
		// cancels scanTask. While scanning, scannedPaths must be non-null.
		if (fileItems.size() < 1000 && scanning)
		{
			if (node != null)
			{
				fileItems.add(new LocalFileItem(node));
				fileAdapter.notifyDataSetChanged();
				scannedPaths.add(LocalFileUtil.getPath(node));
				scanDialog.showProgress(fileItems.size(), LocalFileUtil.getTitle(node));
			}
			
		}
		else
		{
			scanning = false;
			scanTask.cancel(true);
		}
	}
	
	void unmarkImported(String path)
	{
		if (importedMap != null && importedMap.containsKey(path))
		{
			importedMap.remove(path);
		}
	}
	
	private void initHelpers()
	{
		scanDialog = new ScanProgressDialog(context);
		scanDialog.setOnCancelListener(cancelListener);
		batchManager = new AllImportDialog(context);
	}
	
	final void setToExternalStorage()
	{
		currentDir = Environment.getExternalStorageDirectory();
		// The root is one level above external storage, so external storage itself is the top
		// directory the user can reach.
		rootPath = currentDir.getParentFile().getAbsolutePath();
	}
	
	/**
	 * Returns true only when currentPath is set, still exists and a scan list is stored. In that
	 * case the scan is rebuilt from the paths that still exist. A missing directory resets to
	 * external storage and drops the scan. With no scan stored, currentDir is set to the saved
	 * path and bindViews lists it.
	 */
	final boolean restoreScanResults()
	{
		if (!LocalFileUtil.isSdCardMounted())
		{
			return false;
		}
		if (!PriceFormatter.isEmpty(currentPath))
		{
			File dir = new File(currentPath);
			if (dir == null || !dir.exists())
			{
				
				setToExternalStorage();
				setScanMode(false);
				scannedPaths = null;
				
			}
			else
			{
				if (scannedPaths == null)
				{
					currentDir = new File(currentPath);
					return false;
				}
				else
				{
					fileItems.clear();
					int len = scannedPaths.size();
					for (int i = 0; i < len; i++)
					{
						File temp = new File((String) scannedPaths.get(i));
						
						if (temp.exists())
						{
							fileItems.add(new LocalFileItem(temp));
						}
					}
					Collections.sort(fileItems, itemComparator);
					String temp = joinText(
							getString(R.string.toast_scan_result_3),
							fileItems.size(),
							getString(R.string.toast_scan_result_4));
					pathText.setText(temp);
					pathText.setTextColor(getResources().getColor(
							R.color.Unite_Red_Text));
					folderButton.setTextColor(getResources().getColor(
							R.color.Title_MainTitle_Text));
					folderButton.setClickable(true);
					scanButton.setTextColor(getResources().getColor(
							R.color.local_file_button_folder_text));
					scanButton.setClickable(false);
					currentDir = new File(currentPath);
					updateImportButtons();
					refreshAdapter();
					return true;
				}
			}
		}
		return false;
	}
	
	private void updatePathView()
	{
		if (currentDir != null)
		{
			pathText.setText(currentDir.getAbsolutePath());
			pathText.setTextColor(getResources().getColor(
					R.color.Unite_Green_Text));
			// The back-one-level button is hidden at the top directory. For example, /mnt/sdcard
			// has parent /mnt, which equals rootPath.
			if (isRootDirectory(currentDir.getParentFile()))
			{
				prevDirButton.setVisibility(View.GONE);
			}
			else
			{
				prevDirButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	final void refreshAdapter()
	{
		fileAdapter.setItems(fileItems);
		// The adapter is set on the list again after its items change, so the list redraws from
		// the new data.
		listView.setAdapter(fileAdapter);
	}
	
	private void goToParentDirectory()
	{
		if (currentDir != null)
		{
			File parent = currentDir.getParentFile();
			// The parent is never loaded when it is the root, so the user cannot go above external
			// storage.
			if (!isRootDirectory(parent))
			{
				loadDirectory(parent);
			}
		}
	}
	
	private void startScan()
	{
		scanTask = new FileScanTask(this);
		// A new task is created for each scan, and it receives an array of three null File
		// entries.
		scanTask.execute(new File[] { null, null, null });
	}
	
	final void showScanResults()
	{
		String temp = joinText(getString(R.string.toast_scan_result_3),
				fileItems.size(), getString(R.string.toast_scan_result_4));
		pathText.setText(temp);
		pathText.setTextColor(getResources().getColor(R.color.Unite_Red_Text));
		// Sorted after the count is taken. The count is unaffected, but the scan order is replaced
		// by name order.
		Collections.sort(fileItems, itemComparator);
		updateImportButtons();
		refreshAdapter();
		scanDialog.dismiss();
	}
	
	private void registerMediaReceiver()
	{
		IntentFilter fileFilter = new IntentFilter();
		fileFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		fileFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		fileFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry a file: URI, so the filter needs the file scheme to match them.
		fileFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, fileFilter);
	}
	/**
	 * Adds each supported, not yet imported item to the bookshelf and marks it when the add
	 * succeeds. Nothing is done when the card was not ready at creation. An exception ends the
	 * loop, but items already marked stay marked.
	 */
	final void markAllImported()
	{
		int len;
		try
		{
			String item;
			String suffix;
			len = fileItems.size();
			for (int i = 0; i < len; i++)
			{
				if (sdcardReady)
				{
					item = ((LocalFileItem) fileItems.get(i)).getPath();
					suffix = ((LocalFileItem) fileItems.get(i)).getType();
					if (!isImported(item) && LocalFileUtil.isSupportedType(suffix) && LocalFileUtil.addToBookshelf(new File(item)))
					{
						markImported(((LocalFileItem) fileItems.get(i)).getPath());
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The reverse of markAllImported: it removes imported, supported items from the bookshelf and
	 * unmarks each one that was removed.
	 */
	final void unmarkAllImported()
	{
		int len;
		try
		{
			String item;
			String suffix;
			len = fileItems.size();
			for (int i = 0; i < len; i++)
			{
				if (sdcardReady)
				{
					item = ((LocalFileItem) fileItems.get(i)).getPath();
					suffix = ((LocalFileItem) fileItems.get(i)).getType();
					if (isImported(item) && LocalFileUtil.isSupportedType(suffix) && LocalFileUtil.removeFromBookshelf(new File(item)))
					{
						unmarkImported(((LocalFileItem) fileItems.get(i)).getPath());
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	final void updateImportButtons()
	{
		// Acts only in scan mode. Import-all shows when any supported item is still unimported,
		// remove-all shows otherwise, and an empty list hides both.
		if (scannedPaths != null)
		{
			boolean hasNewResult = false;
			if (fileItems != null && fileItems.size() > 0)
			{
				int len = fileItems.size();
				for (int i = 0; i < len; i++)
				{
					String item = ((LocalFileItem) fileItems.get(i)).getPath();
					String type = ((LocalFileItem) fileItems.get(i)).getType();
					if (!isImported(item)
							&& LocalFileUtil.isSupportedType(type))
					{
						hasNewResult = true;
						break;
					}
				}
				if (hasNewResult)
				{
					importAllButton.setVisibility(View.VISIBLE);
					removeAllButton.setVisibility(View.GONE);
				}
				else
				{
					importAllButton.setVisibility(View.GONE);
					removeAllButton.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				importAllButton.setVisibility(View.GONE);
				removeAllButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * For example, the parts "A", 5 and "B" give "A5B".
	 */
	private String joinText(String part1, int count, String part2)
	{
		StringBuilder joiner = new StringBuilder();
		joiner.append(part1).append(count).append(part2);
		return joiner.toString();
	}



}
