/*
 * Introduction page for one product type. On resume, when no request is in flight, it shows a
 * loading view and sends a product-info request (type 158), queuing the content id. Results return
 * through handleResult3: codes "-1" and "7071" open a retry dialog and "-2" shows a network error,
 * and all other codes are routed by request type. Type 158 parses the product, rebuilds blocks and
 * layout and then requests the product logo (type 30); type 30 refreshes the blocks, and types 61
 * and 159 report comment and subscription results. Before content is first shown, most failures
 * finish the page; afterwards they mostly only show a toast.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.myspace.ErrorDialog;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.myspace.ProductPaperList;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.block.PaperMoreListBlock;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;
import com.renvilia.reader.txcf.model.ParamHolder;
import com.renvilia.reader.txcf.model.ProductBlock;
import com.renvilia.reader.txcf.model.ProductInfo;
import com.renvilia.reader.txcf.model.ProductInfoParser;

import java.util.ArrayList;

public class MnAbstract extends AbsBookAbstract {

	private ProductInfo product;
	/**
	 * Passed as the product type when the product-info request is built and sent.
	 */
	private static int productType = 4;
	private MnAbstractBlock infoBlock;
	/**
	 * Set after the first successful product-info response; error paths check it to decide whether
	 * to finish the page.
	 */
	boolean isContentShown = false;

	protected View.OnClickListener clickListener = new MnAbstractClickListener(this);

	/**
	 * The cache flag is stored in isPageCache and reused for the follow-up logo request;
	 * isRequesting keeps onResume from sending again, and the queued contentId is later compared
	 * with the polled id in handleProductionInfoResponse.
	 */
	void sendProductionInfoRequest(boolean isCache) {
		// 形成发送请求包
		NLog.debug("PaperAbstract", "MnAbstract.sendRequestProductionInfo enter ");
		this.isPageCache = isCache;
		// 显示对话框
		if (secondaryLoader != null) {
			if (!secondaryLoader.isShowing()) {
				secondaryLoader.show();
			}
		}
		// 请求数据
		this.isRequesting = true;
		String productionInfoRequest = ApiRequestBuilder.getInstance().buildPhysicalXml(catalogId, contentId, productType, pageId, blockId);
		// 形成产品简介请求
		CM_Utility.sendRequestWithRetry(158, productionInfoRequest, ScreenType.MNPAPER_ABSTRACT, isCache, contentId, 4);
		// 入队列
		this.enqueue(contentId);
		NLog.info("PaperAbstract",
				"Mn_abstract.sendRequest(isPageCache=" + isCache + ")send ProductionInfo requst by mCatalogID=" + catalogId + ", productID=" + contentId + ", mPageId=" + pageId
						+ ", mBlockId=" + blockId);
	}


	/**
	 * Drops the queued id, closes the dialogs and loaders, and opens a login-error dialog only
	 * when ErrorDialog.dismissDialogs returns false; MnResultCallback receives the request type so
	 * it can resend that request. It always returns true.
	 */
	private boolean retryRequest(int request, String errCode) {
		this.pollPending();
		if (headerBlock != null) {
			commentBlock.dismissSavingDialog();
		}
		if(infoBlock != null) {
			infoBlock.hideProgressDialog();
		}
		stopLoaders();
		if(!ErrorDialog.dismissDialogs(this)) {
			ErrorDialog networkDialog = new ErrorDialog(this);
			networkDialog.onLoginError(true, errCode, new MnResultCallback(this, request));
		}
		return true;
	}

	/**
	 * Shows the message mapped from the error code and finishes only when no content has been
	 * shown yet; it always returns true.
	 */
	private boolean handleNetworkError(int request, String errCode) {
		NLog.debug("PaperAbstract", "MnAbstract. handle network error");
		if (headerBlock != null) {
			commentBlock.dismissSavingDialog();
		}
		if(infoBlock != null) {
			infoBlock.hideProgressDialog();
		}
		this.pollPending();
		stopLoaders();
		Toast.makeText(this, CM_Utility.getErrorMessage(errCode), Toast.LENGTH_SHORT).show();
		if(!isContentShown) {
			finish();
		}
		return true;
	}


	/**
	 * The polled id must equal contentId, compared without case. An empty queue gives null, which
	 * never matches, so the response is treated as not belonging to this page: loaders stop and
	 * the page finishes if nothing is shown yet.
	 */
	private boolean handleProductionInfoResponse(int request, String errorCode) {
		boolean isProcessed = false;
		NLog.debug("PaperAbstract", "MnAbstract. handle production info resp");
		String poll = this.pollPending();
		if (!contentId.equalsIgnoreCase(poll)) {
			stopLoaders();
			if(!isContentShown) {
				finish();
			}
			isProcessed = true;
		} else if (errorCode != null && !errorCode.equalsIgnoreCase("0")) {
			NLog.debug("PaperAbstract", "MnAbstract. error occurs code: " + errorCode);
			stopLoaders();
			Toast.makeText(this, CM_Utility.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
			if(!isContentShown) {
				finish();
			}
		} else {
			ServerResponse response = CM_Utility.loadConfig(request, contentId);
			if (response == null) {
				isDataReady = false;
				Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
				stopLoaders();
				if(!isContentShown) {
					finish();
				}
				isProcessed = true;
			} else {
				// The parser instance is looked up by contentId.
				ProductInfoParser parser = ProductInfoParser.getInstance(contentId);
				product = parser.parseProductInfo(response);
				// A parse failure finishes the page even when content is already shown.
				if (product == null) {
					stopLoaders();
					new ErrorDialog(this).showErrorMessage(false);
					finish();
					isProcessed = true;
				} else {
					// Order matters: initBlocks reads product, initLayout then uses the rebuilt
					// blocks and the product name, and the loaders stop only after the page is
					// laid out.
					reloadBlocks();
					initLayout();
					stopLoaders();
					isContentShown = true;
					isDataReady = true;
					lastContentId = contentId;
					// 获取产品图片
					CM_Utility.sendRequestWithRetry(30, ApiRequestBuilder.getInstance().buildResourceRequest(product.getProductLogo()),
							ScreenType.MNPAPER_ABSTRACT, isPageCache, contentId, 4);
					isProcessed = true;
				}
			}
		}
		return isProcessed;
	}

	/**
	 * Uses infoBlock and product, so it needs a prior successful product-info response. Code "0"
	 * shows a confirmation, "30016" opens the subscribed-paper list for this product, and any
	 * other code, null included, shows the mapped error message.
	 */
	private boolean handleSubscribeResponse(int request, String errorCode) {
		NLog.debug("PaperAbstract", "MnAbstract. handle subscribe  response");
		stopLoaders();
		infoBlock.hideProgressDialog();
		if (errorCode != null && errorCode.equalsIgnoreCase("0")) {
			Toast.makeText(this, R.string.mn_abstract_subscribe_confirm, Toast.LENGTH_SHORT).show();
		} else if (errorCode != null && errorCode.equalsIgnoreCase("30016")){
			Intent subscribedIntent = new Intent(context, ProductPaperList.class);
			if (subscribedIntent != null) {
				// 跳转到已定阅列表页
				subscribedIntent.putExtra("ProductId", product.getProductId());
				subscribedIntent.putExtra("ProductName", product.getProductName());
				context.startActivity(subscribedIntent);
			}
		} else {
			Toast.makeText(this, CM_Utility.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/**
	 * Each resource result reloads the info block's image and refreshes every non-null block, then
	 * stops the loaders.
	 */
	private boolean handleResourceResponse(int request, String errorCode) {
		boolean isProcessed = false;
		NLog.debug("PaperAbstract", "MnAbstract. handle get resource response");
		if(infoBlock != null) {
			infoBlock.loadImage();
		}
		if(blocks != null) {
			for(BaseBlock block : (ArrayList<BaseBlock>) blocks) {
				if(block != null) {
					block.onRefresh();
				}
			}
		}
		stopLoaders();
		isProcessed = true;
		return isProcessed;
	}

	private boolean handleCommentResponse(int request, String errorCode) {
		NLog.debug("PaperAbstract", "MnAbstract. handle Submit Comment resp");
		commentBlock.dismissSavingDialog();
		// The success toast appears only when the stored response loads as non-null; an exception
		// while loading shows the server-busy message.
		if (errorCode != null && errorCode.equalsIgnoreCase("0")) {
			try {
				ServerResponse response = CM_Utility.loadConfig(request, "null");
				if (response != null) {
					Toast.makeText(this, R.string.comment_issue_success, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.server_busy, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, CM_Utility.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	protected void initLayout() {
		// product must be set before this runs, because the title is taken from its name.
		super.initLayout();
		titleView.setText(product.getProductName());
	}

	/**
	 * <p>
	 * Title:handleResult
	 * </p>
	 * <p>
	 * Description: 处理请求结果
	 * </p>
	 * 
	 * @param request
	 *            请求类型
	 */
	@Override
	public boolean handleResult3(int request) {
		NLog.info("PaperAbstract", "BookAbstract.handleResult(request=" + request + ") entered");
		// Only the retry and network-error branches set the result to true; results routed by
		// request type return false.
		boolean isProcessed = false;
		String errorCode = CM_Utility.readResponseCode(request);
		NLog.debug("PaperAbstract", "MnAbstract.status: " + errorCode);
		if (errorCode != null && (errorCode.equalsIgnoreCase("-1") || errorCode.equalsIgnoreCase("7071"))) {
			isProcessed = retryRequest(request, errorCode);
		} else if (errorCode != null && errorCode.equals("-2")) {
			isProcessed = handleNetworkError(request, errorCode);
		} else {
			switch (request) {
			case 158:
				handleProductionInfoResponse(request, errorCode);
				break;
			case 30:
				handleResourceResponse(request, errorCode);
				break;
			case 61:
				handleCommentResponse(request, errorCode);
				break;
			case 159:
				handleSubscribeResponse(request, errorCode);
				break;
			default:
				break;
			}
		}
		return isProcessed;
	}

	/**
	 * <p>
	 * Title:initBlocks
	 * </p>
	 * <p>
	 * Description: 为界面各个区域添加子模块
	 * </p>
	 */
	@Override
	protected void initBlocks() {
		NLog.debug("PaperAbstract", "MnAbstract. initBlocks enter");
		infoBlock = new MnAbstractBlock(this, product.getExtraInfo(), product, pageId, blockId, true);
		blocks.add(infoBlock);
		introBlock = new IntroductionBlock(this, getString(R.string.abstract_introduction), false, product, pageId, blockId, true);
		blocks.add(introBlock);
		ArrayList paperBlockList = product.getBlockList();
		if (paperBlockList != null) {
			int count = paperBlockList.size();
			NLog.debug("PaperAbstract", "MnAbstract.block count:" + count);
			for (int i = 0; i < count; i++) {
				ProductBlock item = (ProductBlock) paperBlockList.get(i);
				String tempBlockName = item.blockName;
				String blockType = item.blockType;
				String tempBlockId = item.blockId;
				boolean isMore = false;
				// The "more" link is enabled only when the flag is exactly "1".
				if (item.isMore != null && item.isMore.equals("1")) {
					isMore = true;
				}
				Log.d("PaperAbstract", "MnAbstract.block type: " + blockType);
				switch (Integer.parseInt(blockType)) {
					case 1006: {
						ArrayList tempList = new ArrayList();
						if (item.contentList != null) {
							int tblockCnt = item.contentList.size();
							for (int j = 0; j < tblockCnt; j++) {
								BlockItemInfo tempItem = new BlockItemInfo();
								// Each content entry carries its fields in a params map; missing
								// keys leave the matching item fields null.
								ParamHolder pair = (ParamHolder) item.contentList.get(j);
								String tempName = pair.name;
								tempItem.bigLogo = (String) pair.params.get("bigLogo");
								tempItem.name = (String) pair.params.get("name");
								tempItem.info = (String) pair.params.get("info");
								tempItem.price = (String) pair.params.get("price");
								tempItem.praise = (String) pair.params.get("praise");
								tempItem.paramName = tempName;
								tempList.add(tempItem);
							}
						}
						PaperMoreListBlock tempBlock = new PaperMoreListBlock(context, tempBlockName, isMore, tempList, catalogId, 0);
						tempBlock.adjustHeight();
						tempBlock.setSubtitle(tempBlockId);
						tempBlock.setBlockId(blockType);
						tempBlock.setPageId(pageId);
						this.blocks.add(tempBlock);
					}
				}
			}
		}
	}

	/**
	 * <p>
	 * Title:initMenu
	 * </p>
	 * <p>
	 * Description: 初始化菜单面板
	 * </p>
	 */
	@Override
	protected void initMenu() {
		centerMenuPanel = null;
		menuModel = new MenuConfig();
		switch (LoginManager.getLoginOption()) {
		case OPTION_LOGIN:
			menuType = 70;
			break;
		case OPTION_LOGOUT:
			menuType = 71;
			break;
		default:
			break;
		}
		menuModel.loadMenu(menuType);
		centerMenuPanel = new MenuPopupView(context, menuModel.getIcons(), menuModel.getTitles(), menuModel.getCodes());
		switch (LoginManager.getLoginOption()) {
		case OPTION_LOGIN:
		case OPTION_LOGOUT:
			centerMenuPanel.enableItem(0);
			break;
		default:
			break;
		}
		centerMenuPanel.setVisibility(View.VISIBLE);
		centerMenuPanel.setWindowManager(getWindowManager());
		// Width comes from the panel's own screen-size calculation and height wraps its content;
		// gravity then centers the panel both ways in the window.
		menuLayoutParams = new WindowManager.LayoutParams(centerMenuPanel.getScreenSize(context), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);
		menuLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		centerMenuPanel.setItemClickListener(clickListener);

	}
	

	@Override
	protected void setCenterMenuPanelFail() {
		NLog.debug("PaperAbstract", "MnAbstract.setCenterMenuPanelFail() enter");
	}
	
	/**
	 * Login callback bound to this page.
	 */
	LoginCallback loginListener = new MnLoginCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// The isRequesting guard keeps each resume from resending while a request is pending; the
		// loading view replaces the current content until initLayout sets the real layout.
		if (!isRequesting) {
			this.setContentView(R.layout.loading_data_cancel_view);
			LoadingCancelView loadingView = (LoadingCancelView) this.findViewById(R.id.loading_data_cancel_view_layout);
			loadingView.hideControls();
			sendProductionInfoRequest(true);
		}
		super.onResume();
	}
}
