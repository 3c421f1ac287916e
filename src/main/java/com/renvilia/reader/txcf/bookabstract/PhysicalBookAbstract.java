/*
 * Shows the abstract page of a paper book. requestBookAbstract sends request 102, using the cache
 * when allowed, and queues the content id. handleResult3 receives that result, parses the book,
 * rebuilds the page through reloadBlocks and initLayout, and then asks for the cover with request
 * 30. The same handler also takes the results of follow-up requests issued from the page, each
 * keyed by its request code: posting a comment, sharing it, adding to the cart, and the request
 * tied to the selected price entry that leads to RecipientInfo. Flags shared with the parent class
 * (isRequesting, isDataReady, isPageCache) decide which results are acted on.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.ErrorDialog;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.myspace.RecipientInfo;
import com.renvilia.reader.myspace.ShareWeiboActivity;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.block.BookAbstractCommentEntry;
import com.renvilia.reader.txcf.block.ChapterListBlock;
import com.renvilia.reader.txcf.block.CommentListBlock;
import com.renvilia.reader.txcf.block.ContentPackageBlock;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;
import com.renvilia.reader.txcf.model.AddressIdParser;
import com.renvilia.reader.txcf.model.BlockContent;
import com.renvilia.reader.txcf.model.ChapterInfoResponse;
import com.renvilia.reader.txcf.model.ContentBlock;
import com.renvilia.reader.txcf.model.ContentInfo2;
import com.renvilia.reader.txcf.model.ContentInfoParser2;
import com.renvilia.reader.txcf.model.PaymentInfo;
import com.renvilia.reader.txcf.model.VolumnInfo;

import java.util.ArrayList;

public class PhysicalBookAbstract extends AbsBookAbstract {

	/**
	 * Null until a request 102 response parses. initBlocks and initLayout dereference it, so they
	 * must run only after a successful parse.
	 */
	ContentInfo2 bookInfo;
	private PhysicalBookContent infoBlock;
	PhysicalBookAbstract2 cartBlock;
	PriceListBlock purchaseBlock;
	private ChapterListBlock contentListBlock;
	/**
	 * Holds "-1" until loadAddressId overwrites it from a request 113 response. It is passed to
	 * RecipientInfo as the "addressId" extra.
	 */
	private String addressId = "-1";
	/**
	 * One listener instance is shared by the menus built in initMenu and setCenterMenuPanelFail.
	 */
	protected View.OnClickListener clickListener = new PhysicalActionClickListener(this);
	
	/**
	 * Both callbacks are created once per page instance and keep a reference to this page.
	 */
	LoginCallback loginSuccessCallback = new CommentIssueTask(this);
	LoginCallback loginFailCallback = new ShoppingCartTask(this);
	
	/**
	 * 弹出授权校验提示框
	 */
	private void showAuthDialog(SpannableStringBuilder builder) {
		// Inflates the shared no-title alert layout and hides its icon. LinkMovementMethod makes
		// the spans in builder respond to taps.
		LayoutInflater factory = LayoutInflater.from(context);
		View alertDialogNoTitleView = factory.inflate(R.layout.alert_dialog_no_title, null);
		TextView alertText = (TextView) alertDialogNoTitleView.findViewById(R.id.alert_text);			
		ImageView alertIcon = (ImageView) alertDialogNoTitleView.findViewById(R.id.alert_icon);
		alertIcon.setVisibility(View.GONE);
		//加载文本内容 
		alertText.setText(builder);
		//文本内容添加连接点击事件
		alertText.setMovementMethod(LinkMovementMethod.getInstance());

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.check_user_auth_message_title_20068))
				.setIcon(R.drawable.cmcc_dialog_information).setView(alertDialogNoTitleView)
				.setPositiveButton(getString(R.string.paperbookprice_dialog_button), 
						new CloseDialogListener(this));
		// The dialog cannot be cancelled, so the back key does not close it; only the positive
		// button with CloseDialogListener does.
		dialogBuilder.setCancelable(false);
		dialogBuilder.show();
	}
	
	private void loadAddressId(ServerResponse checkServerResponse)
	{
		AddressIdParser parser = new AddressIdParser();
		// Replaces the previous addressId with whatever the parser extracts from this response.
		addressId= parser.parseAddressId(checkServerResponse);
	}

	/**
	 * Sends the content request 102 for contentId, choosing the cache flag and the loader to show.
	 * The result comes back later through handleResult3.
	 */
	void requestBookAbstract(boolean isCacheNeeded) {
		final boolean cacheExists = CM_Utility.checkCacheExists(102, ScreenType.PHYSICAL_BOOK_ABSTRACT, contentId);
		// Captured before any loader is shown, so the checks below know whether the main loader
		// was already visible when this call started.
		final boolean readyBeforeRequest = mainLoader.isShowing();
		
		// A cached page is only used while the last response code is "0"
		if (cacheExists && !CM_Utility.readResponseCode(102).equalsIgnoreCase("0")) {
			isCacheNeeded = false;
		}
		// Stores the final cache decision. handleResult3 reuses it for the cover request, and
		// CancelCallback reads it when the user cancels.
		isPageCache = isCacheNeeded;

		// With no network, a toast shows the "-2" error message and the loaders stop. Nothing is
		// sent or queued, and isRequesting keeps its old value.
		if (NetworkUtil.isNetworkUnavailable(this))
		{
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			stopLoaders();
		} else {
			// Once data is shown, the main loader appears only if it was hidden and either no
			// cache exists or the cache is not used. For example, a hidden loader with a usable
			// cache shows nothing. Before any data is ready, the secondary loader is used instead.
			if (isDataReady) {
				if (!readyBeforeRequest && !cacheExists) {
					mainLoader.show();
				} else if (!isCacheNeeded && !readyBeforeRequest) {
					mainLoader.show();
				}
			} else {
				secondaryLoader.show();
			}
			// Setting the flag lets handleResult3 process the reply and stops onResume from
			// sending the request again.
			isRequesting = true;
			// Integer.parseInt throws NumberFormatException when blockId is not a decimal integer.
			String url = ApiRequestBuilder.getInstance().buildContentUrl(catalogId, contentId, pageId, Integer.parseInt(blockId), CM_Utility.getClientPort());
			CM_Utility.sendRequestWithExtras(102, url, ScreenType.PHYSICAL_BOOK_ABSTRACT, isCacheNeeded, contentId, null);
			// The queued id is compared with contentId when handleResult3 polls it, so replies for
			// another book are dropped.
			enqueue(contentId);
		}
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		// Needs bookInfo, so it is called only after a response has parsed.
		titleView.setText(bookInfo.getContentName());
	}

	@Override
	public boolean handleResult3(final int status) {
		// Results that arrive while no request is active, for example after CancelCallback cleared
		// the flag, are ignored and reported as handled.
		if (!isRequesting) {
			return true;
		}

		// Becomes false only when request 102 returns an unaccepted code or the book cannot be
		// parsed.
		boolean returnVal = true;
		final String statusStr = CM_Utility.readResponseCode(status);
		// Progress and saving dialogs close for every result, before the code is dispatched.
		if (cartBlock != null) {
			cartBlock.dismissProgress();
		}
		if (purchaseBlock != null) {
			purchaseBlock.dismissProgress();
		}
		if(commentBlock != null){
			commentBlock.dismissSavingDialog();
		}
		// The codes "-1" and "7071" are handled the same way for any request. A login error dialog
		// is shown unless ErrorDialog.dismissDialogs reports it closed dialogs, and the callback
		// receives the request code.
		if (statusStr != null && (statusStr.equalsIgnoreCase("-1") || statusStr.equalsIgnoreCase("7071"))) {
			pollPending();
			stopLoaders();
			if (!ErrorDialog.dismissDialogs(this)) {
				final ErrorDialog dialog = new ErrorDialog(this);
				dialog.onLoginError(true, statusStr, new PhysicalBookResultCallback(this, status));
			}
		} else if ((statusStr != null) && statusStr.equals("-2")) {
			// The page finishes only when cartBlock is still null, which means no book was ever
			// built on it.
			pollPending();
			stopLoaders();
			Toast.makeText(this, CM_Utility.getErrorMessage(statusStr), Toast.LENGTH_SHORT).show();
			if (null == cartBlock) {
				finish();
			}
		} else if (status == 102) {
			// Request 102 is the book content itself. Without a usable network the page closes
			// after a toast.
			if (!checkNetwork(this)) {
				pollPending();
				Toast.makeText(this, R.string.server_response_error, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				String queuedContent = pollPending();
				// A queued id that differs from contentId marks a stale reply: the loaders stop
				// and nothing is parsed.
				if (!contentId.equalsIgnoreCase(queuedContent)) {
					stopLoaders();
				} else {
					// Only "0", "20003" or a null code go on to parsing. Any other code returns
					// false.
					if ((statusStr != null) && (!statusStr.equalsIgnoreCase("0")) && (!statusStr.equalsIgnoreCase("20003"))) {
						returnVal = false;
						stopLoaders();
					} else {
						final ServerResponse checkServerResponse = CM_Utility.loadConfig(status, contentId);
						if (checkServerResponse == null) {
							isDataReady = false;
							Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
							stopLoaders();
							finish();
						} else {
							ContentInfoParser2 parser = ContentInfoParser2.getInstance();
							bookInfo = parser.parse(checkServerResponse);
							// The response is released right after parsing and is not read again.
							checkServerResponse.release();
							if (bookInfo == null) {
								returnVal = false;
								stopLoaders();
								new ErrorDialog(this).showErrorMessage(false);
								finish();
							} else {
								// Blocks are rebuilt before initLayout, and isDataReady is set
								// only after both succeed.
								reloadBlocks();
								initLayout();
								stopLoaders();
								isDataReady = true;
								lastContentId = contentId;
								String url = ApiRequestBuilder.getInstance().buildLogoUrl(bookInfo.getBigLogo());
								// Fetches the big logo with the same cache choice and content id.
								// Its reply arrives here as request 30.
								CM_Utility.sendRequestWithRetry(30, url, ScreenType.PHYSICAL_BOOK_ABSTRACT, isPageCache, contentId, 4);
							}
						}
					}
				}
			}
		} else if (status == 30) {
			// The cover reply only refreshes the cart block's image.
			if (cartBlock != null) {
				cartBlock.loadCover();
			}
			stopLoaders();
		}
		else if(status == 130){
			//当请求发送评论返回时，释放“保存中”弹框
			commentBlock.dismissSavingDialog();
			Logger.logInfo("devtrace", "go into  PhysicalBookAbstract when request  == 130");
			Logger.logInfo("devtrace", "status == " + statusStr);
			try {
				// A failed comment post shows the error message only when it is not blank and not
				// the text "null". It returns early, so the typed comment is kept.
				if(statusStr != null && !statusStr.equalsIgnoreCase("0")){
					Logger.logError("devtrace", "status T_T  = " + statusStr);
					String message = CM_Utility.getErrorMessage(statusStr);
					if(message != null && !"".equals(message.trim())&&!"null".equalsIgnoreCase(message)){
						Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				if(statusStr != null && statusStr.equalsIgnoreCase("0")){
					//判断是否选择分享到微博或其他
					if(!"".equals(commentBlock.shareType)){
						LayoutInflater inflater = LayoutInflater.from(this);
						View alertView = inflater.inflate(R.layout.alert_dialog_no_title, null);
						TextView alertText = (TextView) alertView.findViewById(R.id.alert_text);
						ImageView image = (ImageView) alertView.findViewById(R.id.alert_icon);
						String alertMessage =  getString(R.string.comment_issue_success) 
								+ getString(R.string.comment_issue_comma) 
								+ ShareWeiboActivity.getPlatformName(this, commentBlock.shareType)
								+ getString(R.string.comment_issue_success_is_share);
						alertText.setText(alertMessage);
						image.setImageResource(R.drawable.cmcc_dialog_question);
						new AlertDialog.Builder(this).
						setView(alertView).
						setPositiveButton(R.string.button_confirm, new SendCommentListener(this)).
						setNegativeButton(R.string.button_cancel, new PhysicalCancelListener(this)).
						show();
					}else{
						Toast.makeText(this, R.string.comment_issue_success, Toast.LENGTH_SHORT).show();
					}
					//将发送成功后的评论清除
					commentBlock.commentEdit.setText("");
				}
			} catch (Exception e) {
				// Any exception in this branch is caught and shown as a server-busy toast instead
				// of reaching the caller.
				e.printStackTrace();
				Toast.makeText(this, R.string.server_busy, Toast.LENGTH_SHORT).show();
			}
		}
		else if (status == 113) {

			// For request 113, any code other than "0" stops the loaders and polls the queue
			// before the code-specific handling below.
			if (!"0".equals(statusStr)) // 对statusStr进行判断
			{
				stopLoaders();
				pollPending();
				if ("20068".equals(statusStr)) {
					// The message wraps the name of the price entry currently selected in
					// purchaseBlock.
					String string = getString(R.string.check_user_auth_message_20068_1) 
							+ purchaseBlock.getSelectedName()
							+ getString(R.string.check_user_auth_message_20068_2);//获得提示信息
					WapLinkSpan wapLinkSpan= new WapLinkSpan(this, "");
					SpannableStringBuilder builder = new SpannableStringBuilder(string); 
					ForegroundColorSpan purpleSpan = new ForegroundColorSpan(getResources().getColor(R.color.new_linktext_color_phy));
					// The span runs from the first 'h' to the next 'b' in the localised message;
					// if either letter is missing, no span is set.
					int spanStart = string.indexOf("h");
					int spanEnd = string.indexOf("b", spanStart) + 1;
					if (spanStart >= 0 && spanEnd > spanStart) {
						builder.setSpan(wapLinkSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						builder.setSpan(purpleSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					showAuthDialog(builder);
					
	 			} else if ("20069".equals(statusStr)) {
					// "20069", "20067" and "0" all follow the same path. The stored 113 response
					// is loaded under the key "null", its address id is parsed, and RecipientInfo
					// opens with the address, content id, type "1" and the selected entry id. A
					// missing response gives a busy toast instead.
					final ServerResponse checkServerResponse = CM_Utility.loadConfig(113, "null");										
	 				if (checkServerResponse == null) {
						stopLoaders();
						Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
						return true;
					}
					
	 				loadAddressId(checkServerResponse);
	 				Intent intent = new Intent(this, RecipientInfo.class);
					intent.putExtra("addressId", addressId);
					intent.putExtra("contentId", contentId);
					intent.putExtra("type", "1");
					intent.putExtra("cpId", purchaseBlock.getSelectedId());
					startActivity(intent);
				} else if ("20018".equals(statusStr)) {
					// This code only shows a toast and opens no screen.
					Toast.makeText(this, getString(R.string.check_user_auth_message_20018), Toast.LENGTH_SHORT).show();
				} else if ("20067".equals(statusStr)) {
					final ServerResponse checkServerResponse = CM_Utility.loadConfig(113, "null");										
					if (checkServerResponse == null) {
						stopLoaders();
						Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
						return true;
					}
					loadAddressId(checkServerResponse);
					 				
					Intent intent = new Intent(this, RecipientInfo.class);
					intent.putExtra("addressId", addressId);
					intent.putExtra("contentId", contentId);
					intent.putExtra("type", "1");
					intent.putExtra("cpId", purchaseBlock.getSelectedId());
					startActivity(intent);
				} else if (CM_Utility.getErrorMessage(statusStr) != null && !"".equals(CM_Utility.getErrorMessage(statusStr))) {
					//服务器返回其他未知异常，直接默认给予提示
					Toast.makeText(this, CM_Utility.getErrorMessage(statusStr), Toast.LENGTH_SHORT).show();
				}
			} else {

				final ServerResponse checkServerResponse = CM_Utility.loadConfig(113, "null");										
				if (checkServerResponse == null) {
					stopLoaders();
					Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
					return true;
				}	 						
				loadAddressId(checkServerResponse);
				Intent intent = new Intent(this, RecipientInfo.class);
				intent.putExtra("addressId", addressId);
				intent.putExtra("contentId", contentId);
				intent.putExtra("type", "1");
				intent.putExtra("cpId", purchaseBlock.getSelectedId());
				startActivity(intent);
			}
			
		} 
		else if (status == 103) {

			// A failed request 103 shows the error message if there is one, polls the queue, marks
			// the book as not in the cart and returns.
			if (!"0".equals(statusStr)) {
				stopLoaders();
				if (CM_Utility.getErrorMessage(statusStr) != null && !"".equals(CM_Utility.getErrorMessage(statusStr))) {
					Toast.makeText(this, CM_Utility.getErrorMessage(statusStr), Toast.LENGTH_SHORT).show();
				}
				pollPending();
				cartBlock.setInCart(false);
				return true;
			} else {
				// On success the cart block is marked as holding the book.
				cartBlock.setInCart(true);
				Toast.makeText(this, getString(R.string.check_user_addtocart_success), Toast.LENGTH_SHORT).show();
			}

		} 
		//评论发送到绑定的微博或其他平台反馈信息处理
		else if(status == 98){
			// Request 98 carries the result of sharing a comment: "0" shows success and "9006"
			// asks to bind the platform. Any other code shows its error message if that message is
			// not blank and not the text "null".
			commentBlock.dismissSavingDialog();
			if(statusStr.equalsIgnoreCase("0")){
				Toast.makeText(this, R.string.sharewibo_success,Toast.LENGTH_SHORT).show();
			}else if(statusStr.equalsIgnoreCase("9006")){
				// The bind dialog names the platform from commentBlock.shareType. Confirm goes to
				// ShareListener and cancel goes to PhysicalIgnoreListener.
				LayoutInflater inflater = LayoutInflater.from(this);
				View myView = inflater.inflate(R.layout.alert_dialog_no_title, null);
				TextView tv_alert = (TextView) myView.findViewById(R.id.alert_text);
				ImageView image = (ImageView) myView.findViewById(R.id.alert_icon);

				String string =  getString(R.string.platform_bind_affirm1) 
						+ ShareWeiboActivity.getPlatformName(this, commentBlock.shareType)
						+ getString(R.string.platform_bind_affirm2);
				tv_alert.setText(string);
				image.setImageResource(R.drawable.cmcc_dialog_question);
				new AlertDialog.Builder(this).
				setView(myView).
				setPositiveButton(R.string.button_confirm, new ShareListener(this)).
				setNegativeButton(R.string.button_cancel,new PhysicalIgnoreListener(this)).
				show();
			}else{
				String message = CM_Utility.getErrorMessage(statusStr);
				if(message != null && !"".equals(message)&&!"null".equalsIgnoreCase(message)){
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
			}
							
		}
		return returnVal;
	}

	/**
	 * Appends the page blocks from bookInfo in a fixed order: cart and main info, price list,
	 * extra info, introduction, chapter list when chapters exist, comments, then one package block
	 * per related-content group.
	 */
	@Override
	protected void initBlocks() {
		// Main display info for paper book.
		cartBlock = new PhysicalBookAbstract2(this, bookInfo.getContentName(), bookInfo, pageId, blockId);
		blocks.add(cartBlock);

		// Purchasing help info for paper book.
		final ArrayList cpPrices = bookInfo.getCpPrices();
		purchaseBlock = new PriceListBlock(this, getString(R.string.bookabstract_physical_purchase), cpPrices);
		blocks.add(purchaseBlock);

		// Extra info for paper book.
		infoBlock = new PhysicalBookContent(this, bookInfo, pageId, blockId);
		blocks.add(infoBlock);

		// Book introduction.
		introBlock = new IntroductionBlock(this, getString(R.string.abstract_introduction), false, bookInfo, pageId, blockId, true);
		blocks.add(introBlock);

		// Book catalog.
		if ((!(bookInfo.getTotalChapterCount() <= 0))) {
			final ArrayList previewChapters = new ArrayList();
			final ArrayList allChapters = new ArrayList();
			final ChapterInfoResponse info = new ChapterInfoResponse();
			// ChapterInfoResponse serves as a holder here: its status takes the total count and
			// its blocks take the volumes.
			info.setStatus(bookInfo.getTotalChapterCount());
			info.setBlocks(bookInfo.getVolumes());

			/* Prepare the first 3 contents for UI display */
			final ArrayList<VolumnInfo> allChapterInfoList = info.getBlocks();
			boolean totalChapterMoreThanThree = false;
			if (null != allChapterInfoList) {
				int needCopy = 0; // The count of chapters to be copied from the current volume
				int totalChapterNum = 0; // Total count of chapters
				final int volumnSize = allChapterInfoList.size();
				// Takes the first three chapters across volumes. With volume sizes 2 and 5, the
				// first volume gives 2 (running total 2). The second offers 3, which raises the
				// total to 5, so it is trimmed by 2 to 1 and the loop stops at 3.
				for (int i = 0; i < volumnSize; i++) {
					if (allChapterInfoList.get(i).getChapters().size() <= 3) {
						needCopy = allChapterInfoList.get(i).getChapters().size();
					} else {
						needCopy = 3;
					}
					totalChapterNum += needCopy;
					if (totalChapterNum > 3) {
						needCopy -= totalChapterNum - 3;
					}
					for (int j = 0; j < needCopy; j++) {
						previewChapters.add(allChapterInfoList.get(i).getChapters().get(j));
					}
					if (totalChapterNum >= 3) {
						break;
					}
				}
				totalChapterNum = 0; // Store total chapter count, usage for check what will
				// be displayed on MORE view
				for (int i = 0; i < volumnSize; i++) {
					for (int j = 0; j < allChapterInfoList.get(i).getChapters().size(); j++) {
						totalChapterNum++;
						allChapters.add(allChapterInfoList.get(i).getChapters().get(j));
					}
				}
				if (totalChapterNum > 3) {
					totalChapterMoreThanThree = true;
				}
			}
			Logger.logError("devtrace", "mChapterInfoList1.size() ==== "+allChapters.size());
			contentListBlock = new ChapterListBlock(this, bookInfo.getContentName(), getString(R.string.abstract_contentlist_2),
					previewChapters, bookInfo.getContentId(), totalChapterMoreThanThree, true, false, false,"47", bookInfo.getBigLogo(), pageId, blockId, true,allChapters);
			blocks.add(contentListBlock);
		}

		// Book comment.
		final ArrayList<PaymentInfo> comments = bookInfo.getComments();
		if (comments != null) {
			final ArrayList<String> commentList = new ArrayList<String>();

			// Prepare data for UI display
			int commentDisplayCount = comments.size() < 3 ? comments.size() : 3;
			PaymentInfo comment = null;
			for (int i = 0; i < commentDisplayCount; i++) {
				comment = comments.get(i);
				String notes = "";
				// Each line is the total count, the floor string and two spaces, then the note if
				// present, then the unit. With a count of 5 and no note this gives 5, the floor
				// text, two spaces and the unit.
				if ((comment.getNote() == null) || (comment.getNote().equals(""))) {
					notes = String.valueOf(comment.getTotalCount()) + getString(R.string.comment_floorNumber) + "  " + comment.getUnit();
				} else {
					notes = String.valueOf(comment.getTotalCount()) + getString(R.string.comment_floorNumber) + "  " + comment.getNote() + comment.getUnit();
				}
				commentList.add(notes);
			}

			// Content related comments to be displayed
			if (comments.size() > 0) {
				headerBlock = new CommentListBlock(this, getString(R.string.abstract_commentlist), commentList, true, bookInfo.getContentId(), comments, true);
				blocks.add(headerBlock);
			}

			// Content comments input area
			commentBlock = new BookAbstractCommentEntry(this, null, false, bookInfo.getContentId(), true, false);
			blocks.add(commentBlock);

		} else {
			commentBlock = new BookAbstractCommentEntry(this, getString(R.string.abstract_commentlist), false, bookInfo.getContentId(), true, false);
			blocks.add(commentBlock);
		}

		// Related content blocks.
		final ArrayList<ContentBlock> contentBlocks = bookInfo.getBlocks();
		// Every content id in a group is collected, and the first three also go to the preview
		// list.
		if (contentBlocks != null) {
			final int contentBlockSize = contentBlocks.size();
			for (int i = 0; i < contentBlockSize; i++) {
				ArrayList<BlockContent> contentInfoList = null;
				ArrayList<String> contentPackageID = new ArrayList<String>();
				ArrayList<String> contentRandomViewPackageID = new ArrayList<String>();
				ContentBlock contentBlock = contentBlocks.get(i);
				String blockName = contentBlock.getBlockName();
				contentInfoList = contentBlock.getBlockContents();
				if (contentInfoList != null) {
					BlockContent content = null;
					int contentinfoListSize = contentInfoList.size();
					for (int j = 0; j < contentinfoListSize; j++) {
						content = contentInfoList.get(j);
						final String relatedId = content.getContentId();
						contentPackageID.add(relatedId);
						
						if (j < 3) {
							contentRandomViewPackageID.add(relatedId);					
						}
					}
				}
				if (contentPackageID.size() != 0) {
					 // counter accumulates related ids over all groups and is what getScrollOffset
					 // returns.
					 this.counter += contentPackageID.size();
					 	final ContentPackageBlock pblock;
					 // Groups with more than three ids show the three-id preview with the flag set
					 // and also pass the full id list. Smaller groups pass their full list with
					 // the flag cleared.
					 if (contentPackageID.size() > 3) {

					 	pblock = new ContentPackageBlock(this, blockName, contentRandomViewPackageID, true, contentInfoList, pageId, blockId, contentPackageID);

					 } else {
						 pblock = new ContentPackageBlock(this, blockName, contentPackageID, false, contentInfoList, pageId, blockId);
					 }
					 blocks.add(pblock);

				}
			}
		}
	}

	@Override
	protected void initMenu() {
		// The panel is reset first, so the menu below is rebuilt on every call.
		if (centerMenuPanel != null) {
			centerMenuPanel = null;
		}

		if (centerMenuPanel == null) {
			// The login option selects menu 33 or 47. Any other option keeps the previous
			// menuType.
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				menuType = 33;
				break;
			case OPTION_LOGOUT:
				menuType = 47;
				break;
			default:
				break;
			}

			menuModel = new MenuConfig();
			menuModel.loadMenu(menuType);
			centerMenuPanel = new MenuPopupView(context, menuModel.getIcons(), menuModel.getTitles(), menuModel.getCodes());
			centerMenuPanel.setVisibility(View.VISIBLE);
		
			// Item 0 is enabled for both the login and the logout option.
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				centerMenuPanel.enableItem(0);
				break;
			case OPTION_LOGOUT:
				centerMenuPanel.enableItem(0);
				break;
			default:
				break;
			}

			centerMenuPanel.setWindowManager(getWindowManager());

			// The panel spans getScreenSize in width and wraps its content in height, and sits
			// centred as an application panel over a transparent pixel format.
			menuLayoutParams = new LayoutParams(centerMenuPanel.getScreenSize(context), LayoutParams.WRAP_CONTENT, 0, 0,
					LayoutParams.TYPE_APPLICATION_PANEL,
					LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_DITHER,PixelFormat.TRANSPARENT);
			menuLayoutParams.gravity = Gravity.CENTER;

			centerMenuPanel.setItemClickListener(clickListener);
			}
		 
	}

	@Override
	protected void setCenterMenuPanelFail() {
		if (centerMenuPanel != null) {
			centerMenuPanel = null;
		}
		
		if (centerMenuPanel == null) {
			menuModel = new MenuConfig();
			menuModel.loadMenu(25);
			centerMenuPanel = new MenuPopupView(context, menuModel.getIcons(), menuModel.getTitles(), menuModel.getCodes());
			centerMenuPanel.setVisibility(View.VISIBLE);

			centerMenuPanel.setWindowManager(getWindowManager());
			menuLayoutParams = new LayoutParams(centerMenuPanel.getScreenSize(context), LayoutParams.WRAP_CONTENT, 0, 0,
					LayoutParams.TYPE_APPLICATION_PANEL,
					LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_DITHER,PixelFormat.TRANSPARENT);
			menuLayoutParams.gravity = Gravity.CENTER;

			centerMenuPanel.setItemClickListener(clickListener);
		}
	}

	@Override
	public int getScrollOffset() {
		return this.counter;
	}
	
	@Override
	protected void onResume() {
		// When no request is active, the loading view replaces the page with its controls hidden,
		// and the book is requested again with the cache allowed.
		if (!isRequesting) {
			setContentView(R.layout.loading_data_cancel_view);
			LoadingCancelView webView=(LoadingCancelView)findViewById(R.id.loading_data_cancel_view_layout);
			webView.hideControls();
			requestBookAbstract(true);
		}
		
		super.onResume();
	}
}
