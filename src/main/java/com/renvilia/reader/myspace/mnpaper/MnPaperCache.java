/*
 * Holds loaded pages in a concurrent map keyed by clean url, with three fields naming the
 * previous, current and last pages. It also keeps a list of ReaderItemInfo items that are searched
 * by label. put stores a page and moves one of those fields according to a numeric flag, and
 * getCurrent reads back the page the current field names. remove drops a page and deletes the
 * image file named from its url. release removes every page, deletes the extension-less files in
 * the images directory, and sets both collections to null.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Context;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.util.NLog;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MnPaperCache {
	private ConcurrentHashMap cache = new ConcurrentHashMap();
	private Context context;
	private java.util.LinkedList<ReaderItemInfo> history = new LinkedList<ReaderItemInfo>();
	
	private String previousUrl;
	private String currentUrl;
	private String lastUrl;
	
	public MnPaperCache(Context context){
		this.context=context;
	}
	
	// deletes the files without an extension from the images directory
	private void clearFiles(){
		try{
			String  tipsImagePath=CM_Utility.getImagesDir();
			File fp = new File(tipsImagePath);
			if(fp!=null && fp.exists() && fp.isDirectory()){
				File[] files = fp.listFiles();
				int length=files.length;
				if(length>0){
					String pabs=null;
					String pathName=null;
					for(int i=0;i<length;i++){
						pabs=files[i].getAbsolutePath();
						// Takes the part after the last '/'. So 'dir/abc' gives 'abc' and is
						// deleted, while 'dir/a.png' contains a dot and is kept.
						pathName=pabs.substring(pabs.lastIndexOf("/")+1);
						if(pathName!=null&&!pathName.contains(".")&&!pathName.endsWith(".png")&&!pathName.endsWith(".jpg")
								&&!pathName.endsWith(".jpeg")&&!pathName.endsWith(".gif")&&!pathName.endsWith(".bmp")){
							File file=new File(pabs);
							if(file.exists()){
								file.delete();
								NLog.info("MnPaperNewsModel", pabs+" deleted success!!!");
							}
						}
					}
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void deleteFile(String url){
		try{
			// The image file name is derived from the url alone; a failure to find or delete it is
			// only printed.
			String filePath=CM_Utility.getImagesDir()+CM_Utility.getImageFileName(url);
			File f=new File(filePath);
			if(f.exists())
				f.delete();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public ReaderItemInfo findItem(String label){
		// A null or empty label, or the literal text 'null' in any case, matches nothing;
		// otherwise the first item with an equal label is returned.
		if(history!=null&&history.size()>0&&label!=null&&!"".equals(label)&&!"null".equalsIgnoreCase(label)){
			int size=history.size();
			for(int i=0;i<size;i++){
				if(label.equals(history.get(i).getLabel())){
					return history.get(i);
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns null when no current url is set, when it is blank, or when the map is empty.
	 */
	public synchronized PageInfo getCurrent() {
		if(currentUrl!=null&&!"".equals(currentUrl.trim())&&cache!=null&&cache.size()>0)
			return (PageInfo)cache.get(currentUrl);
		else return null;
	}

	// the flag selects which slot the page is stored under
	public synchronized boolean put(int flag, PageInfo bean) {
		boolean result=false;
		if(null!=bean){
			String clean=bean.getCleanUrl();
			// A bean without a clean url, such as one built with the no-argument PageInfo
			// constructor, is rejected with false.
			if(clean==null||"".equals(clean)||flag==-1)
				return result;
			// 999 sets the previous slot, 1000, 1999 and 2001 set the current slot, and 1001 sets
			// the last slot; any other flag stores nothing and returns false. Example: put(1001,
			// page) with clean url 'u' stores the page under 'u' and sets lastUrl, and getCurrent
			// is unchanged. Putting the same clean url again replaces the earlier page.
			switch (flag) {
			case 999:
				previousUrl=clean;
				cache.put(previousUrl, bean);
				result = true;
				break;
			case 1999:
				currentUrl=clean;
				cache.put(currentUrl, bean);
				result = true;
				break;
			case 1000:
				currentUrl=clean;
				cache.put(currentUrl, bean);
				result = true;
				break;
			case 1001:
				lastUrl=clean;
				cache.put(lastUrl, bean);
				result = true;
				break;
			case 2001:
				currentUrl=clean;
				cache.put(currentUrl, bean);
				result = true;
				break;
			}
		}
		return result;
	}
	
	public void release(){
		if(null!=cache){
			Set<Map.Entry<String, PageInfo>> dels = cache.entrySet();
	        for (Map.Entry<String, PageInfo> entry : dels) {
	            // Each page goes through remove, which also deletes its image file, before the map
	            // is cleared.
	            remove(entry.getValue().getUrl());
	        }
			cache.clear();
			cache = null;
		} 
		clearFiles();
		if(null!=history){
			history.clear();
			history = null;
		}
	}

	public synchronized boolean remove(String url) {
		boolean result=false;
		if(url!=null&&!"".equals(url.trim())&&cache!=null){
			// The image file is deleted even if no page was stored under the url; the result only
			// tells whether the map held one.
			Object removed=cache.remove(url);
			deleteFile(url);
			NLog.info("MnPaperNewsModel","341..removeURL="+url);
			if(removed!=null)
				result=true;
		}
		return result;
	}
	
	public void clearHistory(){
		if(history!=null&&!history.isEmpty())
			history.clear();
	}
	
	public boolean removeHistory(String label){
		if(label!=null&&!"".equals(label.trim())&&history!=null&&history.size()>0){
			int size=history.size();
			for(int i=0;i<size;i++){
				ReaderItemInfo item=history.get(i);
				if(label.equals(item.getLabel())){
					// Only the first item with the label is removed; later duplicates stay.
					history.remove(i);
					return true;
				}
			}
			return false;
		}
		return false;
	}
}
