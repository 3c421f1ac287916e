/*
 * Background task that makes sure one page's file exists under Vmag.VMAG_PATH and then loads it
 * into its PageView. doInBackground checks that the view is still in the adapter's webViews list
 * and may ask Vmag2.mObserver whether the article can be shown. If the page file is missing, it
 * reads the article bytes and writes them out as cache files. bContinue is the shared flag:
 * cancellation, refusal or failure clear it, and onPostExecute loads the URL only while it is
 * still true.
 */
package viva.vmag.render.adapter;

import android.os.Handler;

import com.solnorix.mag.Vmag;

import java.io.File;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.ByteArrayReader;
import viva.vmag.parser.Container.Page;
import viva.vmag.parser.Container.VMag;
import viva.vmag.parser.PaserTask;

/*
 * 加载文章的异步任务，它会在放入缓存目录
 */
public class LoadArticleTask extends PaserTask {

	protected String mPageId;
	protected PageView mView;
	protected Boolean bContinue;
	VMag mVmag;
	Vmag2 mVmag2;

	private final Handler handler = new Handler() ;

	public LoadArticleTask(String pageId, PageView webView, VMag vmag, Vmag2 object) {
		super();
		mPageId = pageId;
		mView = webView;
		bContinue = true;
		mVmag = vmag;
		mVmag2 = object;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {

			if (bContinue) {
				bContinue = false;
				// If this view is no longer held by the adapter, bContinue stays false and nothing
				// is read or loaded.
				for (PageView item : mVmag2.adapter.webViews) {

					if (item != null) {

						if (mView == item) {

							bContinue = true;
							break;
						}
					}
				}
				if (bContinue) {
					File old = new File(Vmag.VMAG_PATH + mPageId);
					if (!old.exists()) { // 如果页面文件不存在,则开始读取相应文章
						byte[] bs = null;
						// The article id is the text before the first slash, so "a12/p1.html"
						// gives "a12". With no slash, substring(0, -1) throws, and the catch below
						// reports it.
						String pageArticleId = mPageId.substring(0, mPageId.indexOf("/"));

						//不按顺序看的就不做限制
						if(Vmag.isContentOrdered == 0 && Vmag2.mObserver != null){

							int index=-1;

							//封面不在监听器处理的范围内
							if(!pageArticleId.equals("catalog")){

								index = Vmag2.mArticleIdList.indexOf(pageArticleId);
								boolean isContainCataLog=false;
								for(String str:Vmag2.mArticleIdList){
									if(str.equals("catalog")){
										isContainCataLog=true;
										break;
									}
								}
								// When the list has no catalog entry, the index moves up by one:
								// position 0 becomes observer index 1. A catalog page keeps index
								// -1.
								if(!isContainCataLog){

									//监听器监听的文章Id不包含封面
									++index;
								}
								
							}
							// An answer of 0 clears bContinue, so onPostExecute loads nothing.
							if(Vmag2.mObserver.isContentOrdered(index) == 0){
								bContinue = false;
								return null;
							}
						}

						bs = mVmag.readObject(pageArticleId);
						if(bs==null){

							if (Vmag2.mObserver != null) Vmag2.mObserver.vmagParseMessage(1);

							return null;
						}
						else{

							// 解析页面,并输出到缓存目录
							Page page = new Page(pageArticleId, new ByteArrayReader(bs), 0);

							page.readAllInCacheFile(Vmag.VMAG_PATH);
						}
					} 
				}
			} 
		} catch (Exception e) {

			if (Vmag2.mObserver != null) Vmag2.mObserver.vmagParseMessage(1);
			bContinue = false;
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		bContinue = false;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Void result) {

		if (bContinue) {
			final StringBuffer buffer = new StringBuffer("file://" + Vmag.VMAG_PATH + mPageId + "?").append("fontsize=" + Vmag.textViewTextSize);

			// The file URL, with the font size as a query, is loaded on the handler 200 ms later.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					mView.loadUrl(buffer.toString());

				}
			} , 200L);
		}
	}
}
