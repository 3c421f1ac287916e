/*
 * Fetches the user's score details from the server and renders them as generated text views inside
 * a scroll view. onCreate runs initViews and then loadScores, which either sends request type 152
 * or, when offline with nothing yet loaded, shows a loading panel with a cancel button.
 * handleResponse reacts to the reply. On "0", reloadScores reads the response back through
 * CM_Utility.loadConfig, and showScores builds a header for each consumer plus a block for each
 * year listing its monthly lines. Other codes show a toast or a login dialog, and most of them
 * finish the screen. The menu key opens a popup built on first use, and releasing back finishes
 * the activity.
 */
package com.renvilia.reader.myspace;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;

import java.util.ArrayList;

/**
 * 兑换积分界面
 *
 */
public class MyspaceExchangeScoreDetails extends ScreenManager {
	private ScrollView scrollView;
	/** 分数详细所有内容 */
	private LinearLayout scoreContainer;

	private ProgressDialogHelper loadingHelper;

	private static MyspaceExchangeScoreDetails instance;
	/**
	 * 当前选中的弹出菜单列表构造器
	 */
	private MenuConfig popupBuilder;
	/**
	 * 当前选中的弹出菜单列表
	 */
	MenuPopupView popup;
	/**
	 * 弹出菜单所用的窗口管理器
	 */
	private WindowManager windowManager;
	/**
	 * 弹出菜单的窗口布局参数
	 */
	private WindowManager.LayoutParams popupParams;

	private View loadingView;
	private Button cancelButton;
	/**
	 * Three spaces that indent each monthly line beneath its year.
	 */
	private String separator = "   ";
	/**
	 * Becomes true only after showScores has rendered at least one ConsumerScoreInfo. loadScores
	 * checks it to decide whether to show the offline panel.
	 */
	boolean loaded = false;
	private TextView loadingText = null;

	protected View.OnClickListener clickListener = new ScoreDetailsClickListener(this);

	/**
	 * 获取当前screen实例
	 * 
	 * 注：此方法使其他类能够获取到加载完成的screen实例以取得其上下文环境
	 * */
	public static MyspaceExchangeScoreDetails getInstance() {
		return instance;
	}

	/**
	 * With no ConsumerScoreInfo nodes, the existing content and the loaded flag are left as they
	 * are. Otherwise every earlier view is removed and the list is rebuilt. Any exception while
	 * reading nodes ends in a server-busy toast.
	 */
	private void showScores(ServerResponse response) {
		try {
			ArrayList consumerScoreInfos = response
					.getNodes("Response.GetScoresRsp.ConsumerScoreInfo");
			// One builder is shared by all entries. It is cleared before each consumer text and
			// each yearly text is built.
			StringBuilder builder = new StringBuilder(250);
			if (consumerScoreInfos != null && consumerScoreInfos.size() > 0) {
				scoreContainer.removeAllViews();
				for (int i = 0; i < consumerScoreInfos.size(); i++) {
					ResponseNode consumerScoreInfo = (ResponseNode) consumerScoreInfos
							.get(i);

					ArrayList consumerScores = consumerScoreInfo
							.getNodes("consumerScore");
					if (consumerScores != null && consumerScores.size() > 0) {
						// The header text is "\n" + the first consumerScore value + "\n"; any
						// later consumerScore nodes are ignored.
						builder.delete(0, builder.length());

						builder.append("\n").append(
								((ResponseNode) consumerScores.get(0)).getValue())
								.append("\n");

						TextView consumerText = new TextView(mContext);
						consumerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								mContext.getResources().getDimension(
										R.dimen.Unite_TextSize_Big));
						consumerText.setTextColor(mContext.getResources()
								.getColor(R.color.Unite_Black_Text));
						consumerText.setText(builder);
						LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						paras.leftMargin = (int) mContext
								.getResources()
								.getDimension(
										R.dimen.Myspace_exchange_outer_layout_margin);
						paras.rightMargin = (int) mContext
								.getResources()
								.getDimension(
										R.dimen.Myspace_exchange_outer_layout_margin);
						consumerText.setLayoutParams(paras);
						scoreContainer.addView(consumerText);

					}

					ArrayList yearlyScoreInfos = consumerScoreInfo
							.getNodes("YearlyScoreInfoList.YearlyScoreInfo");
					if (yearlyScoreInfos != null && yearlyScoreInfos.size() > 0) {

						// Each year contributes a 1-pixel divider followed by its text view.
						for (int yearIndex = 0; yearIndex < yearlyScoreInfos.size(); yearIndex++) {

							ResponseNode yearlyScoreInfo = (ResponseNode) yearlyScoreInfos
									.get(yearIndex);

							View divider = new View(mContext);
							divider.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT, 1));
							divider.setBackgroundColor(mContext.getResources()
									.getColor(R.color.divider));

							TextView yearlyText = new TextView(mContext);
							yearlyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									mContext.getResources().getDimension(
											R.dimen.Unite_TextSize_Normal));
							yearlyText.setTextColor(mContext.getResources()
									.getColor(R.color.Unite_Black_Text));
							yearlyText.setText(builder);
							LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paras.leftMargin = (int) mContext
									.getResources()
									.getDimension(
											R.dimen.Myspace_exchange_outer_layout_margin);
							paras.rightMargin = (int) mContext
									.getResources()
									.getDimension(
											R.dimen.Myspace_exchange_outer_layout_margin);
							paras.topMargin = 1;
							yearlyText.setLayoutParams(paras);

							ArrayList yearlyScores = yearlyScoreInfo
									.getNodes("yearlyScore");
							// The builder is cleared so the year text starts fresh. It begins with
							// "\n" + the first yearlyScore value + "\n" when that node exists.
							builder.delete(0, builder.length());
							if (yearlyScores != null && yearlyScores.size() > 0) {
								builder.append("\n").append(
										((ResponseNode) yearlyScores.get(0))
												.getValue()).append("\n");
							}

							ArrayList monthlyScoreLists = yearlyScoreInfo
									.getNodes("MonthlyScoreList.MonthlyScoreInfo");
							if (monthlyScoreLists != null
									&& monthlyScoreLists.size() > 0) {
								// Each month appends "\n" + separator + its first monthlyScore
								// value, and the last month adds a trailing newline. Year Y with
								// months A and B gives "\nY\n\n   A\n   B\n".
								for (int monthIndex = 0; monthIndex < monthlyScoreLists.size(); monthIndex++) {
									ResponseNode monthlyScoreList = (ResponseNode) monthlyScoreLists
											.get(monthIndex);

									ArrayList monthlyScores = monthlyScoreList
											.getNodes("monthlyScore");
									if (monthlyScores != null
											&& monthlyScores.size() > 0) {
										builder.append("\n").append(separator)
												.append(
														((ResponseNode) monthlyScores
																.get(0)).getValue());
									}
									if (monthIndex == monthlyScoreLists.size() - 1)
										builder.append("\n");
								}

							}

							// Set after the year and month text has been built, so the view shows
							// the completed block.
							yearlyText.setText(builder);

							scoreContainer.addView(divider);
							scoreContainer.addView(yearlyText);
						}
					}

				}
				loaded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.server_busy),
					Toast.LENGTH_LONG).show();
		}
	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.myspace_exchange_scroll);
		scoreContainer = (LinearLayout) findViewById(R.id.score_details);

		// The loading panel starts hidden; the progress dialog is a separate indicator managed by
		// the helper.
		loadingHelper = new ProgressDialogHelper(this, false);
		loadingView = findViewById(R.id.loading_data_cancel_view_layout);
		loadingView.setVisibility(View.GONE);
		loadingText = (TextView) loadingView
				.findViewById(R.id.loading_data_cancel_view2);

		loadingHelper.reset();
		loadingHelper
				.setCancelListener(new ScoreDetailsCancelListener(this));
	}

	final void loadScores() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			// When offline, the cancel panel replaces the scroll view only if nothing has loaded
			// yet; scores already shown stay visible and only the toast appears.
			if (!loaded) {
				showCancelView();
				scrollView.setVisibility(View.GONE);
			}
		} else {
			showLoading();
			String page = "2";
			// Sent uncached as request type 152 with page "2".
			CM_Utility.sendRequestUncached(152,
					ApiRequestBuilder.getInstance().buildTypeUrl2(page),
					ScreenType.MYSPACE_EXCHANGE_SCORE_DETAILS);
		}
	}

	private void showLoading() {
		if (loadingHelper != null && !loadingHelper.isShowing())
			loadingHelper.show();
	}

	private void hideLoading() {
		if (loadingHelper != null && loadingHelper.isShowing())
			loadingHelper.dismiss();
	}

	/**
	 * 显示底部弹出菜单.
	 * 
	 * 事先需要准备正确的菜单代码、菜单文字、弹出窗体尺寸.
	 * 
	 * */
	private void showPopupMenu() {
		if (popup == null) {
			popupBuilder = new MenuConfig();
			popupBuilder.loadMenu(63);
			popup = new MenuPopupView(this, popupBuilder.getIcons(),
					popupBuilder.getTitles(), popupBuilder.getCodes());
			popup.setVisibility(View.VISIBLE);
			windowManager = getWindowManager();
			popup.setWindowManager(windowManager);
			popupParams = new WindowManager.LayoutParams(popup
					.getScreenSize(this),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
					135168,
					PixelFormat.TRANSPARENT);
			popupParams.gravity = Gravity.CENTER;
			popup.setItemClickListener(clickListener);
		}
	}

	/**
	 * Reads the stored response for request type 152 back through loadConfig and renders it.
	 */
	private void reloadScores() {
		ServerResponse response = CM_Utility.loadConfig(
				152, "null");
		showScores(response);
	}

	/**
	 * 显示正在加载视图,在一些特殊界面需要cancel控制条
	 * */
	private void showCancelView() {
		// Uses the same proxy rule as elsewhere: the extra text is hidden for WIFI and NET and
		// shown otherwise. A new listener is attached to the cancel button on every call.
		loadingView.setVisibility(View.VISIBLE);
		if (CM_Utility.getProxyType() == ProxyType.PROXY_WIFI
				|| CM_Utility.getProxyType() == ProxyType.PROXY_NET) {
			loadingText.setVisibility(View.GONE);
		} else
			loadingText.setVisibility(View.VISIBLE);
		cancelButton = (Button) loadingView
				.findViewById(R.id.loading_data_cancel_button);
		cancelButton.setOnClickListener(new ExchangeClickListener3(this));
	}

	/**
	 * Checks run in this order: a null code, the login codes "-1" and "7071", code "-2", and then
	 * the outcome of request 152. A null code, "-2" or a failed 152 finishes the screen. Any other
	 * code for another request type does nothing, and the method returns true every time.
	 */
	public synchronized boolean handleResponse(int lastRequestType) {

		String code = CM_Utility.readResponseCode(lastRequestType);
		if (code == null) {
			hideLoading();
			Toast.makeText(MyspaceExchangeScoreDetails.this,
					R.string.server_exception, Toast.LENGTH_SHORT).show();
			finish();
		} else if (code.equalsIgnoreCase("-1")
				|| code.equalsIgnoreCase("7071")) {
			hideLoading();
			if (!ErrorDialog.dismissDialogs(this)) {
				ErrorDialog dialog = new ErrorDialog(this);
				dialog.onLoginError(true, code, new LoginResultListener2(this));
			}
		} else if (code.equals("-2")) {
			hideLoading();
			Toast.makeText(MyspaceExchangeScoreDetails.this,
					CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT)
					.show();
			finish();
		} else if (lastRequestType == 152) {
			hideLoading();
			if ("0".equals(code)) {
				reloadScores();
				scrollView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			} else {
				Toast.makeText(this,
						this.getResources().getString(R.string.server_exception)+
						this.getResources().getString(R.string.bookabstract_purchase_fix2) +
						code +
						this.getResources().getString(R.string.bookabstract_purchase_fix3), Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
		return true;
	}

	/**
	 * 响应系统按键消息事件，主要用于menu键
	 * 
	 * */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keys other than menu and back have no effect, because the method returns true without
		// forwarding them.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				showPopupMenu();
				if (popup.getParent() == null){
					popup.setKeepOpen(true);
					windowManager.addView(popup, popupParams);
				}
			}
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction()==KeyEvent.ACTION_UP) 
			finish();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both the feature request and super.onCreate come before setContentView adds the content.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myspace_score_details);
		instance = this;
		initViews();
		// initViews must come first, because loadScores can touch scrollView, loadingView and the
		// loading dialog helper.
		loadScores();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		scoreContainer = null;
		// The dialog is dismissed before its helper is nulled, since the guard in hideLoading
		// skips a null helper.
		hideLoading();
		loadingHelper = null;
		if (popupBuilder != null) {
			popupBuilder.reset();
			popupBuilder = null;
		}
		if (popup != null) {
			popup.recycle();
			popup = null;
		}
		windowManager = null;
		popupParams = null;
		loadingView = null;
		loadingText = null;
		scrollView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
