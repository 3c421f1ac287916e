/*
 * Builds one wrapper layout per magazine page and serves these prebuilt views to the Vmag1
 * gallery, loading each page's content on demand. When the gallery selects a page, the listener
 * clears pages far from it and calls requestPage1. requestPage1 first tries a cached file in the
 * vivaMag directory, and otherwise reads a byte range from the temp file or asks dataO to fetch
 * it. setPageData then chains type 104 (page records, parsed by getZineV) to 105 (page image) and,
 * for text pages, 106 (text), caching each result to disk. When the finished page is the one in
 * vmag.pageNumTemp, it rebinds the adapter and selects that page.
 */
package com.solnorix.mag;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.huawei.ireader.utils.FileEngine;
import com.solnorix.mag.ui.Zine;
import com.solnorix.mag.ui.ZineButton;
import com.solnorix.mag.ui.ZineInfo;
import com.solnorix.mag.ui.ZinePageImage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class PageAdapter extends BaseAdapter{
	RelativeLayout rootLayout;
	Vmag1 vmag = null;
	private ZineInfo zineInfo = null;
    public  int iPrevPage = -1;
    public  int iNoncePage = -1;
    public  int iNextPage = -1;
    private ArrayList pageLayouts = null;
    private AsyncTask taskLoader;
    private final int RELOAD_BUFFER = 2;
    /**
     * Static, so it is shared by every instance; it holds the index that getItem() and n_p_Page
     * treat as the page on screen.
     */
    public static int showPage = 0;
	/**
	 * Start page taken from the constructor; it stays nonzero only until the first selection event
	 * consumes it.
	 */
	public int pageNum = 0;
	public int currentPage = 0;
	int contentViewTop = 0;
	int pendingPage = 0;
	public boolean isFileRight = true;
	/**
	 * Reading direction: true means read-ahead goes to showPage+1, false to showPage-1.
	 */
	boolean isL_R = true;
	/**
	 * Set by getZineV from the last page-image record and read by case 105 to pick the decoder, so
	 * a page's 104 data must be parsed before its 105 data is decoded.
	 */
	boolean isWebP = false;
	Vector veWaiting = null;
	/**
	 * Cache directory from getSDPath; files in it are named page-104-N, img-105-N and text-106-N,
	 * where N is the page index.
	 */
	String filePath = null;
	public AdapterView.OnItemSelectedListener itemSL = null;
	int scrollY = 0;
	public float maxScrollY = -20.0F;
	boolean isok = true;

	/**
	 * PageAdapter类的构造函数
	 * 
	 * @param vmag
	 *            Vmag1对象
	 * @param currentPage
	 *            表示要显示的页面索引
	 */
	public PageAdapter(Vmag1 vmag, int currentPage){
		this.vmag = vmag;
		this.currentPage = currentPage;
		showPage = currentPage;
		pageLayouts = new ArrayList();
		F.println("pageCount=="+vmag.pageCount);
		// Out-of-range start pages fall back to 0; for example, with pageCount 10 and currentPage
		// 12, pageNum becomes 0.
		if (currentPage < vmag.pageCount)
			pageNum = currentPage;
		else
			pageNum = 0;
		veWaiting = new Vector();
		// pageLayouts must already exist here, because setAdapter1 fills it with one layout per
		// page.
		setAdapter1();
		// getSDPath empties any existing cache directory, so cached page files last only as long
		// as this adapter.
		filePath = getSDPath();
	}
	
	/**
	 * 从以前已经打开的指定的临时文件中读取指定偏移位置的数据,并保存到合适的目录.
	 * 
	 * @param s
	 *            指定的临时文件
	 * @param type
	 *            类型标识符.
	 * @param iPage
	 *            页码.
	 * @param offSet
	 *            偏移量.
	 * @param size
	 *            指定的大小.
	 */
	private void readDataFromTempFile(String s, int type, int iPage,
			int offSet, int size) {
		// Does nothing in catalog mode; otherwise the bytes read at offSet are handled exactly
		// like downloaded data.
		if(!vmag.isCatalog){
			byte[] data = null;
			data = FileEngine.readDataFromFile(s, offSet, size); // 从临时文件读数据
			setPageData(type, iPage, data); // 得到数据并显示在屏幕上
		}
	}
	
	/** 
	   * writeFile(往设备中写数据) 
	   * 
	   * @param fileName 要写入的路径 
	   * @param data 要写入的数据 
	   *  
	   * */ 
	  public static void writeFile(String fileName, byte[] data){
		  // Creates the file if it is missing and writes only when it is writable, replacing any
		  // earlier content; errors are logged and swallowed here rather than thrown to callers.
		  File filefd = new File(fileName);		   
		   if(!filefd.exists()){
			   try {
				   filefd.createNewFile(); //生成文件
			   } catch (Exception e) {
				   Log.e("PageAdapter_writeFile", "Exception");
				   e.printStackTrace();

			   }
		   }

		   if (filefd.canWrite()) {
			   FileOutputStream os;
			   try {
				   os = new FileOutputStream(filefd);
				   os.write(data);      
				   os.close();
			   } catch (IOException e) {
				   Log.e("PageAdapter_writeFile", "IOException");
				   e.printStackTrace();

			   }catch (Exception e) {
				   Log.e("PageAdapter_writeFile", "Exception");
				   e.printStackTrace();

			   }
		   }
	  }

	  public void cleanData(){
		  String magDirPath = Vmag.VMAG_PATH +"vivaMag/";
		  File fd = new File(magDirPath);
		  // Removes everything inside the same cache directory that getSDPath prepares.
		  if(fd!=null||fd.exists()){
			  FileEngine.delAllFile(magDirPath); //删除完里面所有内容
		  }
	  }
	/**
	 * 清理所有页面信息，用于内存清理
	 */
	public void clearPageAdapter() {
		// Each page view releases its content first; after the list is cleared, getCount returns
		// 0.
		for (int i = 0; i < vmag.pageCount; i++){
			PageScrollView pageScrollView = (PageScrollView) getItem(i);
			pageScrollView.clearPage();
		}
		pageLayouts.clear();
	}
	
	@Override
	public int getCount() {
		return pageLayouts.size();
	}

	public PageScrollView getItem() {
		// Returns the view of the page currently recorded in showPage.
		return getSV(showPage);
	}
	
	@Override
	public Object getItem(int i) {
		return getSV(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public ProgressBar getProBar(int iIndex) {
		RelativeLayout  wrapperLayout = (RelativeLayout) this.pageLayouts.get(iIndex);
		return (ProgressBar)wrapperLayout.getChildAt(1);
	}

	public  String getSDPath(){ 
		  String filePath = null;
			    filePath = Vmag.VMAG_PATH +"vivaMag/"; 
			    File fd = new File(filePath);
				// An existing directory is emptied; a missing one is created along with any
				// missing parents.
				if(fd!=null&&fd.exists()){
					FileEngine.delAllFile(filePath); //删除完里面所有内容
				}else{
					fd.mkdirs();//在该目录下创建目录
				}
		  return filePath; 
	 }  
	

	/* 根据页码返回 PageScrollView对象 */
    PageScrollView getSV(int i) {
        if(pageLayouts==null) {
        	F.println("getSV(int i)= ps ==null");
            return null;
        }
        // Indexes past the end are clamped to the last page; for example, with 10 layouts a
        // request for 15 returns page 9.
        if(i>=pageLayouts.size()){
        	i = pageLayouts.size()-1;
        	
        }
        PageScrollView ps = null;
        try{
        	// Each wrapper holds a black layout as child 0, which in turn holds the PageScrollView
        	// as its child 0; a negative index or an unexpected child type ends in the catch and
        	// returns null.
        	RelativeLayout wrapperLayout = (RelativeLayout) this.pageLayouts.get(i);
        	RelativeLayout mainLayout = (RelativeLayout) wrapperLayout.getChildAt(0);
        	ps = (PageScrollView)mainLayout.getChildAt(0);
        } catch (Exception e){
        	e.printStackTrace();
        	F.println("getSV(int i)= Exception ==null");
        }
        	return ps;
    }
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		View pageLayout = null;
		try {
			// The recycled view is ignored because every page layout is built once in setAdapter1;
			// an out-of-range index returns null.
			pageLayout = (View) this.pageLayouts.get(i);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageLayout;
	}

	/** 解析页面的Zine数据 */
	public void getZineV(int iPage, byte data[]) {
		try {			
			ByteArrayInputStream bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			// Each record is 1 instruction byte and a 2-byte id; only instruction 2 adds a 2-byte
			// length followed by that many payload bytes.
			while (true) {
				byte shortBytes[] = new byte[2];
				byte zineIns;
				int idd;
				do
					try {
						// Reading past the last record throws, which ends the parse normally.
						zineIns = din.readByte(); // 指令
					} catch (Exception e) {
						return;
					}
				while (false);
				din.read(shortBytes); // ID
				int id = vmag.zine.getInt2(shortBytes); // id
				ByteArrayInputStream DATA = null;
				// The htIndex entry for the id holds the resource type at [0], its id at [1], and
				// its offset and size at [2] and [3].
				int[] ids = (int[]) vmag.htIndex.get(new Integer(id));
				if (zineIns == 2) {
					din.read(shortBytes); // 数据长度
					idd = vmag.zine.getInt2(shortBytes);
					byte buffer[] = new byte[idd];
					din.read(buffer); // 数据内容
					DATA = new ByteArrayInputStream(buffer);
				}
				// An id that htIndex does not know stops parsing of the rest of the page.
				if(ids == null) {
					return;
				}
				switch (ids[0]) {
				case Zine.TYPE_PageImage:
					isWebP = false;
					// 页面背景
					DATA.read(shortBytes); // Option
					PageScrollView backgroundPageView = getSV(iPage);
					if(backgroundPageView != null)
					{
						// The first two payload bytes name the background image; its htIndex
						// entry, with offset [2] and size [3], is what setPageData later uses to
						// load the image.
						backgroundPageView.imgId = (int[]) vmag.htIndex.get(new Integer(vmag.zine.getInt2(shortBytes)));						
						F.println(shortBytes[1]+"--------------Zine.TYPE_PageImage-----------id=========="+shortBytes[0]);
					}
					else
						return;
			
					break;
				case Zine.TYPE_Page_WEBP:
					isWebP = true;
					// 页面背景（WebP）
					DATA.read(shortBytes); // Option
					PageScrollView webpPageView = getSV(iPage);
					if(webpPageView != null)
					{
						webpPageView.imgId = (int[]) vmag.htIndex.get(new Integer(vmag.zine.getInt2(shortBytes)));	
						
						F.log2(webpPageView.imgId[0]+"=="+webpPageView.imgId[1]+"=="+webpPageView.imgId[2]+"=="+webpPageView.imgId[3]);
						
						F.println(shortBytes[1]+"--------------Zine.TYPE_PageImage-----------id=========="+shortBytes[0]);
					}
					else
						return;
			
					break;
				case Zine.TYPE_Button:
					// 按钮
					if(ids[3] > 0)
						break;
					ZineButton zineButton = new ZineButton();
					zineButton.setId(ids[1]);
					zineButton.setType(ids[0]);
					// The payload is six 2-byte fields, in order x1, y1, x2, y2, action command
					// and action resource id.
					DATA.read(shortBytes);
					zineButton.setX1(vmag.zine.getInt2(shortBytes));				
					DATA.read(shortBytes);
					zineButton.setY1(vmag.zine.getInt2(shortBytes));				
					DATA.read(shortBytes);
					zineButton.setX2(vmag.zine.getInt2(shortBytes));				
					DATA.read(shortBytes);
					zineButton.setY2(vmag.zine.getInt2(shortBytes));	
					DATA.read(shortBytes);
					zineButton.setActionCmd(vmag.zine.getInt2(shortBytes)); // ActionCmd
					DATA.read(shortBytes);
					zineButton.setActionResId(vmag.zine.getInt2(shortBytes)); // ActionResID
					
					int actionResId = zineButton.getActionResId();
					PageScrollView buttonPageView = getSV(iPage);
					if(buttonPageView != null)
					{
						buttonPageView.textInfo = (int[]) vmag.htIndex.get(new Integer(actionResId));
						if(buttonPageView.textInfo == null)
							break;
						// An action resource of type 1000 to 1999 marks the page as a text page,
						// which makes case 105 go on to load text instead of finishing the page.
						if(buttonPageView.textInfo[0]>=1000&&buttonPageView.textInfo[0]<=1999){
							buttonPageView.isText = true;
						}else{
							int resourceType = buttonPageView.textInfo[0];
						}
					}
					else
						return;
					
					
					break;
				case 7000:
					// Type 7000 only consumes its 2-byte option.
					DATA.read(shortBytes); // Option
					break;
				default:
					// Unknown types are skipped and parsing moves on to the next record.
					continue;
				}
			} // while
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure is reported to dataO as message 1.
			vmag.dataO.vmagParseMessage(1);
		}
	}

	/**
	 * 上一页/下一页预读处理
	 * */
	public void n_p_Page() {
		int readAheadPage=0;
		if(isL_R){
			readAheadPage = showPage+1;
		}else{
			readAheadPage = showPage-1;
		}
		
	       // When online with isContentOrdered equal to 0 and the neighbour page not yet loaded,
	       // read-ahead is skipped.
	       if(vmag.isOnline && (Vmag.isContentOrdered==0) && vmag.loadedPages.get("page" + (readAheadPage)) == null){
	    	   return ;
	       }
		if (isL_R) {
			// Forward read-ahead needs a following page, for example showPage 3 of 10 reads page
			// 4; at the last page nothing happens.
			if (showPage < vmag.getCount()-1) {
				if(vmag.isOnline&& (Vmag.isContentOrdered!=1)&& vmag.loadedPages.get("page" + (showPage + 1)) == null){
					// The neighbour is passed as a 1-based number, so page index 4 becomes 5.
					vmag.dataO.isContentOrdered(showPage+1+1);
				}else
					requestPage1(showPage + 1);
			}
		} else {
			if (showPage > 0) {
				if(vmag.isOnline&& (Vmag.isContentOrdered!=1)&& vmag.loadedPages.get("page" + (showPage - 1)) == null){
					vmag.dataO.isContentOrdered(showPage-1+1);
				}else
					requestPage1(showPage - 1);
			}
		}
	}
	
	/**
	 * readFile(读取设备中文件)
	 * 
	 * @param filePath 要读取的路径 
	 * @return 返回读到的数据 
	 * */
	public byte[] readFile(String filePath){
		byte[] data = null;
		F.println("readFilepath===="+filePath);
		File filefd = new File(filePath);
		
		if(filefd.exists()){
			// Missing or empty files return null, which callers treat as "not cached".
			int len = (int) filefd.length();

			if (len != 0) {
				byte[] buffer = new byte[len];
				FileInputStream is = null;
				if(filefd.canRead()) {
					try {

						is = new FileInputStream(filefd);
						// A single read call is trusted to fill the buffer; the stream is
						// closed afterwards.
						is.read(buffer);
						data = buffer;
					} catch (IOException e) {
						Log.e("PageAdapter_readFile", "IOException");
						vmag.dataO.vmagParseMessage(1);
						e.printStackTrace();

					} catch (Exception e) {
						Log.e("PageAdapter_readFile", "Exception");
						vmag.dataO.vmagParseMessage(1);
						e.printStackTrace();

					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		
		return data;
	   }
	/**
	 * requestPage1()请求读取页面 
	 * @param pageIndex 页码
	 * */
	public void requestPage1(int pageIndex) {		

		PageScrollView ps = getSV(pageIndex); //获取对应页的类
		// Works only outside catalog mode and only for pages that are neither loaded nor already
		// shown.
		if(ps!=null&&!vmag.isCatalog){
		if(ps != null && !ps.isLoaded && !ps.isShowPage) {
			// Continuous online magazines (except the first page) locate the page by offset;
			// pageHt maps the page index to the id string used as the htIndex key.
			if (this.vmag.zInfo.iContinuous && vmag.isOnline == true && pageIndex!= vmag.firstPageNumber) {
				int aheadPage = 0; // 准备读取的最前面的页面
				int pageId = Integer.parseInt(((String) vmag.pageHt.get(new Integer(pageIndex))).toString());

				int[] y = (int[]) vmag.htIndex.get(new Integer(pageId));

				int pageOffSet = ((int[]) vmag.htIndex.get(new Integer(pageId)))[2];
				int pageSize = 0;

				// The page size is the distance to the next page's offset, or to vmagSize for the
				// last page; for example, offsets 1200 and 5000 give 3800.
				if (pageIndex < vmag.pageCount - 1) {
					int nxtPageId = Integer.parseInt((((String) vmag.pageHt.get(new Integer(pageIndex + 1))))
									.toString());
					pageSize = ((int[]) vmag.htIndex.get(new Integer(nxtPageId)))[2] - pageOffSet;
				} else {
					pageSize = vmag.vmagSize - pageOffSet;
				}
				F.log2("page_LX=="+vmag.loadedPages.get("page" + pageIndex));
				//根据不同页码读取本地路径下页面数据
				byte[] page = readFile(filePath + "page-" + 104 +"-"+pageIndex);
				if(page != null)
					setPageData(104, pageIndex, page);
				else{
					if (vmag.loadedPages.get("page" + pageIndex) == null) {
						// The page is not loaded yet, so dataO is asked for the byte range, with
						// the request key "pageIndex,aheadPage".
						vmag.dataO.pageData(104, pageIndex + "," + aheadPage, pageOffSet, pageSize);
					} else {
						// Already-loaded pages are read from the temp file using the size stored
						// in htIndex entry [3].
						readDataFromTempFile(vmag.tempVamgFilePath, 104,pageIndex, pageOffSet, y[3]);
					}
				}
			} else {
				int pageId = Integer.parseInt(((String) vmag.pageHt.get(new Integer(pageIndex))).toString());
				byte[] page = readFile(filePath + "page-" + 104+"-"+pageIndex);
				int[] y = (int[]) vmag.htIndex.get(new Integer(pageId));
				vmag.dataO.vmagParseMessage(-1);
				F.log2("page_FLX==" + page);
				if (page != null) {
					setPageData(104, pageIndex, page);
				} else {
					// The page's own htIndex entry gives the request type: 104 when its type is
					// nonzero, else 0, with offset [2] and size [3].
					if (y[0] != 0) {
						vmag.dataO.pageData(104, pageIndex + "," + 0, y[2], y[3]);
					} else {
						vmag.dataO.pageData(0, pageIndex + "," + 0, y[2], y[3]);
					}
				}
			}
		}
		// After the request, and only for the page the gallery is on, a lower index than
		// currentPage switches reading to backward; a page already shown triggers a jump notice
		// and read-ahead.
		if(pageIndex == vmag.pageNumTemp) {
		    if(pageIndex < currentPage){
		    	isL_R = false;
		    }
			if (ps.isShowPage && pageIndex == currentPage) {
				vmag.dataO.isJump(true);
				n_p_Page();
			}
		}
		}
	}

	/** 初始化所有页面布局并设置选中监听 */
	public void setAdapter1() {
		// Layouts are added in page order, so list index i always holds page i.
		for (int i = 0; i < vmag.pageCount; i++) {
			
			rootLayout = new RelativeLayout(vmag.getContext());
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(50, 50);
			RelativeLayout heightLayout = new RelativeLayout(vmag.getContext());
			heightLayout.setBackgroundColor(Color.rgb(0, 0, 0));
			heightLayout.addView(new PageScrollView(vmag, i));
			
			rootLayout.addView(heightLayout, param);
			pageLayouts.add(rootLayout);
		
		}
		vmag.setLongClickable(false);

		itemSL = new AdapterView.OnItemSelectedListener() {			
			@Override
			public void onItemSelected(AdapterView parent, final View view, int pageIndex,
			        long id) {
				if (!(vmag.isCatalog)) {

					vmag.dataO.isloading(false);
					vmag.isLoading = false;
					// Out-of-range positions wrap to the first page.
					if (pageIndex >= vmag.pageCount) { // 加快速度 判断加载页面的pageIndex
						pageIndex = 0;
					}
					// Direction follows the move from the previous currentPage, but the first page
					// always reads forward and the last page always reads backward.
					if (currentPage > pageIndex) {
						isL_R = false;
					} else {
						isL_R = true;
					}
					if (pageIndex == 0) {
						isL_R = true;
					}
					if (pageIndex == (vmag.pageCount - 1)) {
						isL_R = false;
					}
					currentPage = pageIndex;
					vmag.pageNumTemp = pageIndex;
					// pageNum is 0 after startup, so this is the normal selection path.
					if (pageNum == 0) {
						if (pageIndex == vmag.pageNumTemp) {
							vmag.setSelection(pageIndex);
						}
					
						for (int i = 0; i < vmag.pageCount; i++) {
							PageScrollView ps;
							ps = getSV(i);
							if (ps == null) {
								return;
							}
							// Only the selected page and its two neighbours keep content; for
							// example, selecting page 5 keeps 4, 5 and 6 and clears the rest.
							if(i < pageIndex-1 || i> pageIndex+1){
								ps.clearPage();
							}
							if (i != pageIndex) {
								// Other pages are scrolled back to the top so they reopen at their
								// start.
								ps.scrollTo(ps.getScrollX(), 0);
							}
						}

						if (vmag.pageCount != 0){
							showPage = pageIndex;
							requestPage1(pageIndex);
							F.println("-------------position=="+pageIndex);
							System.gc();
						}
					} else {
						// First selection after construction: the start page is requested and
						// pageNum is reset so later selections take the normal path.
						vmag.pageNumTemp = pageNum;
						requestPage1(pageNum);

						int temp = pageNum;
						pageNum = 0;
						if (temp == vmag.pageNumTemp) {
							vmag.setSelection(temp);
						}
					}
				}	
			}

			@Override
			public void onNothingSelected(AdapterView parent) {

			}

		};
		vmag.setOnItemSelectedListener(itemSL);
	
	}

	/**
	 * 设置数据
	 * 
	 * @param type
	 *            表示类型
	 * @param iPage
	 *            表示页索引
	 * @param data
	 *            表示数据
	 **/
	public void setPageData(int type, int iPage, byte[] data) {
			byte[] imagedata = null;
			// In catalog mode the gallery switches to the catalog adapter and the page data is
			// ignored.
			if (vmag.isCatalog) {
				vmag.setAdapter(vmag.catalogAdapter);
				vmag.setSelection(0);
				return;
			}

			// Online read-ahead bookkeeping records that this page's content has arrived.
			if (vmag.isOnline && vmag.readAheadArrayForPage != null && !vmag.readAheadArrayForPage[iPage]) {
				vmag.readAheadArrayForPage[iPage] = true; // 该页内容已经读取
			}
	
			switch (type){
			case 104:
				try {
					// The page records are cached first, so the next request for this page can
					// skip the download.
					writeFile(filePath + "page-" + type+"-"+iPage,
							data);
				} catch (Exception e) {
					vmag.dataO.vmagParseMessage(3);

				}
				try {			
					getZineV(iPage, data); //解析对应ID, 类型， 图片偏移量， 图片大小
					// The image comes from the cache, the temp file or a download, using the
					// offset and size that getZineV stored in imgId.
					imagedata = readFile(filePath + "img-"
							+ 105 + "-" + iPage);
					F.log2("image=="+imagedata);
					if (imagedata != null) {
						setPageData(105, iPage, imagedata); // 进行图片显示
					} else {
						PageScrollView pageView = getSV(iPage);
						if(pageView!= null){
							int[] imgId = pageView.imgId;
							
							if ((vmag.zInfo.iContinuous == true) && (vmag.isOnline == true)) {
								readDataFromTempFile(vmag.tempVamgFilePath,105, iPage,
										pageView.imgId[2],
										pageView.imgId[3]); // 图片偏移量 大小 ，继续解析
							} else {
								vmag.dataO.pageData(105, iPage + "," + 0,
										pageView.imgId[2],
										pageView.imgId[3]);
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					vmag.dataO.vmagParseMessage(1);
				}
				break;
			case 105:			
				try {
					PageScrollView pageScrollView = getSV(iPage);
					if(pageScrollView != null){
						if(pageScrollView.ziI == null)
							pageScrollView.ziI = new ZinePageImage();
						if(isWebP)
							pageScrollView.ziI.setwebpToBitmap(data);
						else 
						try {
							// If decoding runs out of memory, dataO gets message 3 and the image
							// is not cached.
							pageScrollView.ziI.setImg(data); // 设置图片
						}catch(OutOfMemoryError e) {
							vmag.dataO.vmagParseMessage(3);
							return;
						}
						try {
							writeFile(filePath + "img-" + type+"-"+iPage,
									data);
						} catch (Exception e) {
							vmag.dataO.vmagParseMessage(3);
						}
						// Non-text pages are finished here; text pages continue to case 106 before
						// they are shown.
						if (!pageScrollView.isText) {
							if(vmag.vmag.isFullScreen()) {
								vmag.vmag.slider.setVisibility(View.VISIBLE);
							}
							pageScrollView.setPage(iPage); // 设置页面

							// Only the page matching pageNumTemp is marked shown and reselected,
							// which rebinds this adapter and clears the loading state.
							if (iPage == vmag.pageNumTemp) {
								pageScrollView.isShowPage = true;
								pageScrollView.isLoaded = false;
								vmag.setAdapter(vmag.pageAdapter);
								vmag.setOnItemSelectedListener(vmag.pageAdapter.itemSL);
								vmag.setSelection(iPage);
								vmag.isLoading = false;
								vmag.dataO.isloading(false);
							} else {
								pageScrollView.isShowPage = false;
								pageScrollView.isLoaded = false;
							}
						}else{
							
							imagedata = readFile(filePath + "text-"
									+ 106 + "-" + iPage);
							F.log2("Text=="+imagedata);
							if (imagedata != null) {
								setPageData(106, iPage, imagedata); // 进行文本显示
							} else {
								// Text is loaded like the image, using the offset [2] and size [3]
								// from textInfo.
								if ((vmag.zInfo.iContinuous == true) && (vmag.isOnline == true)) {
									readDataFromTempFile(vmag.tempVamgFilePath,106, iPage,
											pageScrollView.textInfo[2],
											pageScrollView.textInfo[3]); // 文本偏移量 大小  
								} else {
									vmag.dataO.pageData(106, iPage + "," + 0,
											pageScrollView.textInfo[2],
											pageScrollView.textInfo[3]); // 文本偏移量 大小 
								}	
							}	
				
						}					
			
					}
				} catch (Exception e) {
					e.printStackTrace();
					vmag.dataO.vmagParseMessage(1);
				}
				break;
			case 106:
				try{
					if(vmag.vmag.isFullScreen()) {
						vmag.vmag.slider.setVisibility(View.VISIBLE);
					}
					PageScrollView pageScrollView = getSV(iPage);
					if(pageScrollView != null){
						// The bytes are decoded with the platform default charset.
						pageScrollView.str =  new String(data);//读出文本信息
						pageScrollView.setPage(iPage); 
						// The page is finished the same way as an image page: the current page is
						// rebound and selected, others are only marked not shown.
						if (iPage == vmag.pageNumTemp) {
							pageScrollView.isLoaded = false;
							pageScrollView.isShowPage = true;
							vmag.setAdapter(vmag.pageAdapter);
							vmag.setOnItemSelectedListener(vmag.pageAdapter.itemSL);
							vmag.setSelection(iPage);
							vmag.isLoading = false;
							vmag.dataO.isloading(false);
						} else {
							pageScrollView.isShowPage = false;
							pageScrollView.isLoaded = false;
						}
						
						try {
							writeFile(filePath + "text-" + type+"-"+iPage,
									data);
						} catch (Exception e) {
							vmag.dataO.vmagParseMessage(3);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
					vmag.dataO.vmagParseMessage(1);
				}
				break;
			}
		} // SetPageData

	/** 设置文本的字号、颜色、背景色和行距 */
	public void setTextView(int Text_size, int Text_color, int Back_color,
			float Text_multiple) {
		// The style is stored on vmag and applied right away only to shown pages that already have
		// a text view.
		vmag.Text_Size = Text_size;
		vmag.Text_Color = Text_color;
		vmag.Background_Color = Back_color;
		vmag.Text_multiple = Text_multiple;
		for (int i = 0; i < vmag.pageCount; i++) {
			PageScrollView ps = getSV(i);
			if(ps.isShowPage){
				if(ps.textView != null){
					// Remembers the scroll position of the last shown text page it visits.
					scrollY = ps.getScrollY();
					ps.textView.setTextColor(vmag.Text_Color);
					ps.textView.setTextSize(vmag.Text_Size);
					ps.textView.setLineSpacing(0, vmag.Text_multiple);
					ps.textLayout.setBackgroundColor(vmag.Background_Color);
				}
			}
		}
	}
	
	/******************************** 重新设置各PageView的大小 ****************************************************/

	public void setViewLayout(){
		for (int i = 0; i < vmag.pageCount; i++) {
			PageScrollView ps = getSV(i);	
			RelativeLayout.LayoutParams h_camview_pl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Each page sits below the top bar and fills the rest of the screen above the bottom
			// bar; for example, height 1280 with t_Height 80 and b_Height 100 gives 1100.
			h_camview_pl.topMargin = (int)Vmag1.t_Height;
			h_camview_pl.height = (int)((Vmag1.height - Vmag1.t_Height) - vmag.b_Height);
			ps.setLayoutParams(h_camview_pl);

		}
	}
}
