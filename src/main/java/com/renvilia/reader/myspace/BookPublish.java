/*
 * Shows the publishing details of a physical book whose content id comes from the launching
 * intent. onCreate sends request 132 straight away. handleResult reads the status for the finished
 * tag and handles the login (-1, 7071) and network (-2) codes. A good 132 reply is parsed into one
 * text of labelled lines and set on the content view. A static instance makes each new screen
 * finish the older one, and onDestroy queues a PriorityScreenTask built with -2 and null.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.PriorityScreenTask;
import com.renvilia.reader.midlayer.ScreenTaskQueue;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.component.LoadingHintDialog;
import com.renvilia.reader.txcf.model.PhysicalBookDescParser;

/*
 *书籍出版信息
 *
 */
public class BookPublish extends ScreenManager {
	
	private static BookPublish instance;	//	书籍出版信息handle;
	private String contentId;		//详情页除法次页面的书的contentId
	private TextView titleView;		//显示出版信息
	private TextView contentView;	//显示3级信息布局
	private ProgressDialogHelper loadingIndicator;
	private int state ;
	private LoadingHintDialog loadingDialog;
	
	private String publishInfo;
	private String isbn;
	private String publishDate;
	private String publisher;
	private String author;
	private String edition;
	private String printDate;
	private String printOrder;
	private String pageNum;
	private String format;
	private String chrNum;
	private String paper;
	private String packaging;
	private String language;		
	/**
	 * bindPublishData fills the fields and text only while this is true.
	 */
	boolean firstLoad =true;
	/**
	 * When this is set, the next tag-132 result is dropped and the flag is cleared.
	 */
	boolean  requestPending = false;
	/**
	 * This marks request 132 as in flight so requestPublish does not send it again. It is cleared
	 * on the login error codes and whenever a good-status 132 result arrives.
	 */
	boolean  isPublishing = false;
	private String logTag="Publish";
	
	public static BookPublish getInstance() {
		return instance;
	}
	
	public BookPublish() {
		state=0;
	}
	
    private void bindPublishData(ServerResponse response) {
    	PhysicalBookDescParser parser=new PhysicalBookDescParser(response);
		// Each field comes from its own parser.parse() call. The text starts with the heading line
		// and adds one label-plus-value line for each non-null, non-empty field in a fixed order.
		// For example, an ISBN with an empty publish date gives the heading and then only the ISBN
		// line.
		if (true == firstLoad) {
			isbn = parser.parse().getIsbn();        			//ISBN号
			publishDate = parser.parse().getPublishDate();   		//出版时间
			publisher = parser.parse().getPublisher();     		//出版者
			author = parser.parse().getAuthor();        		//作者
			edition = parser.parse().getEdition();       		//版次
			// The print date is read from getDiscount, which the parser fills from printDate.
			printDate = parser.parse().getDiscount();     		//印刷日期
			printOrder = parser.parse().getPrintOrder();    		//印刷次序
			pageNum = parser.parse().getPageCount();       		//页数
			format = parser.parse().getFormat();        		//开本
			// Concatenating with "" turns the count into a string, and the check below also drops
			// the value "-1".
			chrNum = 	"" + parser.parse().getCharCount(); 		//千字数
			paper = parser.parse().getPaper();         		//纸张及类型
			packaging = parser.parse().getPackaging();          	//包装
			language = parser.parse().getLanguage();     			//语言
			
			publishInfo = mContext.getString(R.string.bookabstract_publish)+"\n";
			if (null != isbn && !isbn.equals("")) {
				publishInfo = publishInfo+mContext.getString(R.string.bookabstract_isbn_prefix_2)+isbn+"\n";
			}
			if (null != publishDate && !publishDate.equals("")) {
				publishInfo = publishInfo+mContext.getString(R.string.bookabstract_publish_date)+publishDate+"\n";
			}
			if (null != publisher && !publisher.equals("")) {
				publishInfo = publishInfo+mContext.getString(R.string.bookabstract_publisher_2)+publisher+"\n";
			}
			if (null != author && !author.equals("")) {
				publishInfo = publishInfo+mContext.getString(R.string.abstract_book_author_physical)+author+"\n";
			}
			if (null != edition && !edition.equals("")) {
				publishInfo = publishInfo+mContext.getString(R.string.bookabstract_publish_edition)+edition+"\n";
			}
			if (null != printDate && !printDate.equals("")) {
				publishInfo = publishInfo+mContext.getString(R.string.bookabstract_publish_printdate)+printDate+"\n";
			}
			if (null != printOrder && !printOrder.equals("")) {
				publishInfo = publishInfo+mContext.getString(R.string.bookabstract_publish_printorder)+printOrder+"\n";
			}
			if (null != pageNum && !pageNum.equals("")) {
				publishInfo = publishInfo+mContext.getString(R.string.bookabstract_publish_pagenum)+pageNum+"\n";
			}
			if (null != format && !format.equals("")) {
				publishInfo = publishInfo+mContext.getString(R.string.bookabstract_publish_format)+format+"\n";
			}
			
			if (null != chrNum && !chrNum.equals("")&&!"-1".equals(chrNum)) {
				publishInfo = publishInfo+mContext.getString(R.string.bookabstract_publish_chrnum)+chrNum+"\n";
			}
			if (null != paper && !paper.equals("")) {
				publishInfo = publishInfo+mContext.getString(R.string.bookabstract_publish_paper)+paper+"\n";
			}
			if (null != packaging && !packaging.equals("")) {
				publishInfo = publishInfo+mContext.getString(R.string.bookabstract_publish_package)+packaging+"\n";
			}
			if (null != language && !language.equals("")) {
				publishInfo = publishInfo+mContext.getString(R.string.bookabstract_publish_language)+language+"\n";
			}
			
		}
		
	}
    //请求书籍出版信息数据
    final void requestPublish() {
    	
    	// The loading dialog and the request only happen when no 132 request is marked in flight.
    	if(!isPublishing){
			loadingIndicator.show();
			CM_Utility.sendRequestNoCache(132, ApiRequestBuilder.getInstance().buildContentUrl9(contentId) , ScreenType.PHYSICASL_BOOK_PUBLISH);
    		 isPublishing=true;
    	}
	}
	
    private void captureIntent() {
    	instance=this;
    	Intent intent=getIntent();
    	// The id is read here, before any request is built, and the extra key is "contentId".
    	contentId=intent.getStringExtra("contentId");
    }
    
    private void initViews() {
    	
    	loadingDialog  = LoadingDialogs.createLoadingDialog(this);
    	loadingIndicator = new ProgressDialogHelper(this,false);
		loadingIndicator.reset();
		loadingIndicator.setCancelListener(new BookPublishCancelListener(this));
    	titleView			=(TextView)findViewById(R.id.publish_title) ;
		titleView.setText(R.string.bookabstract_publish_1);
		contentView			=(TextView)findViewById(R.id.publish_content) ;
		
		// The text starts as the heading alone, and bindPublishData rebuilds it from that heading.
		publishInfo = mContext.getString(R.string.bookabstract_publish)+"\n";
		
    }
    
    private void showPublishInfo(){
    	contentView.setText(publishInfo);
    }
    
    private boolean isNetworkBlocked() {
		// When the network is blocked, the message for code -2 is shown and true is returned.
		if(NetworkUtil.isNetworkBlocked(this)){
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
    
    /**
     * This returns true on every path, and tag 0 does nothing.
     */
    public boolean handleResult(int latestTag) {
    	
    	if(latestTag != 0)
		{
    		if(latestTag == 132 && requestPending){
				Logger.logError(logTag,"handleResult return, data is error");
				requestPending = false;
			}else{
				String status = CM_Utility.readResponseCode(latestTag);		
				
				Logger.logDebug(logTag,"status==="+status);
				Logger.logDebug(logTag,"request==="+latestTag);
				// Both dialogs are dismissed and isPublishing is cleared before the login dialog
				// appears, so a later requestPublish can send again.
				if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
					if (loadingIndicator.isShowing()) {
						loadingIndicator.dismiss();
					}
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					isPublishing = false;
					if (!ErrorDialog.dismissDialogs(this)) {
						new ErrorDialog(this).onLoginError(true, status,new BookPublishLoginCallback(this));
					}
				} else if(status != null && status.equals("-2")){
					if (loadingIndicator.isShowing()) {
						loadingIndicator.dismiss();
					}
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
					this.finish();
				}else {
					if(latestTag == 132){
						isPublishing=false;
					ServerResponse response = CM_Utility.loadConfig(132, "null");
						// A null response keeps the current text and shows server_busy.
						if(response==null){
							if (loadingIndicator.isShowing()) {
								loadingIndicator.dismiss();
							}
							if(loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
							Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
						}else{
							bindPublishData(response);
							showPublishInfo();
							if(loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
							if (loadingIndicator.isShowing()) {
								loadingIndicator.dismiss();
							}
						}
					}
				}
			
			}
		}
		return true;
    }
    
    public int getState() {
		return state;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		state =1;
		// Finishing the older screen first leaves getInstance pointing at the newest one.
		if(instance != null && instance != this){
			instance.finish();
			instance = null;
		}
		instance = this;
		if(isNetworkBlocked()) {
			finish();
		}		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_publish);
		captureIntent();
		initViews();
		// The first request is sent directly rather than through requestPublish, so isPublishing
		// stays false while it runs.
		loadingIndicator.show();
		CM_Utility.sendRequestNoCache(132, ApiRequestBuilder.getInstance().buildContentUrl9(contentId) , ScreenType.PHYSICASL_BOOK_PUBLISH);
	
	}
		
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		ScreenTaskQueue.enqueue(new PriorityScreenTask(-2, null));
		state=0;
		// The dialog is dismissed if it is showing and then dropped, so a late callback finds it
		// null.
		if(loadingIndicator != null) {
			if(loadingIndicator.isShowing()) {
				loadingIndicator.dismiss();
			}
			loadingIndicator = null;
		}
	}
	

	
}
