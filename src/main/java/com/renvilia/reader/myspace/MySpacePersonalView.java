/*
 * Shows the signed-in user's personal space: profile, points, follow/fan/log counts, coupon total,
 * bindings to four social platforms, and rows that lead to related screens. Loading starts in
 * requestPersonalData, which sends three requests for the MYSPACE_PERSONAL screen. Their results
 * come back through handleResult, keyed by request code. handleResult reads the cached responses
 * (loadUserInfo, parseCounts, a coupon parser) and then fills the views through findViews and
 * showContent. A per-platform bubble popup offers bind or unbind, and bindPending with
 * pendingBindType carries a bind that finished elsewhere into the next bubble.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.component.LoadingHintCenterView;
import com.renvilia.reader.txcf.component.LoadingHintDialog;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.model.CouponInfoParser;
import com.renvilia.reader.txcf.model.CouponSummary;
import com.renvilia.reader.txcf.model.PersonalLink;
import com.renvilia.reader.txcf.model.PersonalLinkListParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class MySpacePersonalView extends BaseMainView implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Set in initContent to the most recently built view; getInstance returns it, or null before
	 * any view is built.
	 */
	private static MySpacePersonalView instance;
	String nickName;
	String sex;
	String age;
	String score;
	String level;
	String consumerScore;
	private String bindWeiboList;
	private String attentionCount;
	private String fansCount;
	private String myLogCount;
	String mobile;
	String accountName;
	String pendingStatus;
	/**
	 * Platform code of the last bubble opened: "2" Sina, "3" Tencent, "4" Kaixin, "5" Renren, the
	 * same codes loadUserInfo reads from bindWeiboList.
	 */
	String pendingBindType = "2";
	int bubbleWidth;
	private int bubbleXOffLeft;
	private int bubbleXOffRight;
	int photoLeft;
	/**
	 * Chooses the horizontal offset showBindBubble uses: 0 uses bubbleXOffLeft, 1 uses
	 * bubbleXOffRight.
	 */
	int bubbleSide;
	private ScrollView contentScrollView;
	int screenWidth;
	private boolean sinaBind,tencentBind,renrenBind,kaixinBind;
	/**
	 * Device identifier seen at the last onResume send; it starts null, so the first onResume with
	 * the network up always sends a request.
	 */
	private String deviceIdentifier;
	boolean userInfoLoaded = false;//是否已经加载了用户信息
	/**
	 * Index into sexID for the profile photo; loadUserInfo defaults it to the last entry.
	 */
	int headIndex;
	Integer[] sexID = { R.drawable.cmcc_reader_male,
			R.drawable.cmcc_reader_female, R.drawable.cmcc_reader_unknown };

	/**
	 * Parallel to sexValue: sexStr maps the server value at index i to the string at index i, and
	 * updateSexIcon compares only against the first two.
	 */
	private final Integer[] sexString = { R.string.myspacepersonal_sex_male,
			R.string.myspacepersonal_sex_female,
			R.string.myspacepersonal_sex_secrecy };

	private final String[] sexValue = { "1", // 男
			"2", // 女
			"-1", // 保密
	};
	
	private final int maleIndex = 0 ,femaleIndex = 1;//男，女
	/**
	 * When true, handleResult drops the next result it receives and clears the flag, so exactly
	 * one callback is ignored.
	 */
	boolean skipNextResult;
	private MenuConfig panelConfig;
	MenuPopupView floatingPanel;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowLayoutParams;
	private static int sFirstCode = 0;
	private static int sSecondCode = 0;
	static int sDefaultMode = 1;
	/**
	 * 账号是否正在绑定
	 */
	private boolean bindPending = false;
	private boolean isBindCanceled = false;
	private IntentFilter receiverFilter;
	/**
	 * Tracks registration so attach and detach neither register twice nor unregister a receiver
	 * that is not registered.
	 */
	private boolean receiverRegistered = false;
	
	private Button pointExchangeButton;
	
	private Button bubbleButton;
	private Button signButton;
	private Button editButton;
	private Button chargeButton;
	LoadingHintDialog progressDialog;
	LayoutInflater layoutInflater;
	ImageView photoView;
	private ImageView sexImage;
	TextView nameView;
	private TextView scoreView;
	private TextView levelView;
	TextView pointView;
	private TextView attentionCountView;
	private TextView fansCountView;
	private TextView myLogCountView;
	private TextView mobileView;
	private TextView ticketView;
	private ImageView bubbleIcon;
	Button modifyPasswordView;
	private TextView bubbleText;
	private ImageView pointLeft;
	private ImageView pointRight;
	private PopupWindow bubblePopup;//气泡弹出窗
	private LinearLayout consumeL;
	private LinearLayout messageL;
	private LinearLayout presentL;
	private LinearLayout notebookL;
	private LinearLayout bookmarkL;
	private LinearLayout attentionL;
	private LinearLayout fansL;
	private LinearLayout myLogL;
	private LinearLayout friendLogL;
	private LinearLayout friendShareL;
	private LinearLayout logSquareL;
	private LinearLayout forumL;
	private LinearLayout scoreL;
	private LinearLayout chargeRecordsL;
	private LinearLayout passwordProtectL;

	private LoadingHintCenterView attentionView;
	private LoadingHintCenterView fansView;
	private LoadingHintCenterView myLogView;
	private ImageView sinaImageView;
	private ImageView tencentImageView;
	private ImageView renrenImageView;
	private ImageView kaixinImageView;
	int spareOffset;
	
	private void requestPersonalData(boolean isManual) {
		skipNextResult = false;
		// isNetworkUnavailable returns true when there is no network; the toast is shown, the info
		// is marked unloaded and the next result is skipped, but the requests below are still
		// sent.
		boolean networkEnabled = NetworkUtil.isNetworkUnavailable(mParent);
		if (networkEnabled) {
			Toast.makeText(mParent, CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			userInfoLoaded = false;
			skipNextResult = true;
		}
		// Spinners start before the three requests; their answers arrive in handleResult under
		// codes 8, 148 and 165.
		showLoadingHint(loadingHintCallback);
		showCountsLoading();
		// Only the profile request receives isManual: onResume's offline path passes true,
		// sendRequest passes false.
		CM_Utility.sendRequestUncached(8, null, ScreenType.MYSPACE_PERSONAL,
				isManual);
		CM_Utility.sendRequestNoCache(148, null,
				ScreenType.MYSPACE_PERSONAL);
		CM_Utility.sendRequest(165, ApiRequestBuilder
				.getInstance().buildUserTicketsXml(-1, -1),
				ScreenType.MYSPACE_PERSONAL);
	}

	/**
	 * Order matters: initContent inflates contentScrollView, which findViews searches. The content
	 * then stays hidden behind the cancel view until a successful code-8 result reaches
	 * showContent.
	 */
	public MySpacePersonalView(SuperAbstractActivity parentActivity,
			HashMap senderObj) {
		super(parentActivity, parentActivity);
		initContent();
		findViews();
		this.addView(contentScrollView);
		showCancelView();
		contentScrollView.setVisibility(View.GONE);
		needsBalanceRefresh = false;
		ticketPending = false;
	}

	/**
	 * 初始化
	 */
	private void initContent() {
		instance = this;
		layoutInflater = LayoutInflater.from(mParent);
		contentScrollView = (ScrollView) layoutInflater.inflate(
				R.layout.myspace_personal_info, null);
		photoLeft = (int) getResources().getDimension(R.dimen.photoLeft);
		bubbleWidth = (int) getResources().getDimension(
				R.dimen.share_weibo_bubble_width);
		bubbleXOffLeft = (int) getResources().getDimension(
				R.dimen.share_weibo_bubble_xoff_left);
		bubbleXOffRight = (int) getResources().getDimension(
				R.dimen.share_weibo_bubble_xoff_right);
		// 获取手机屏幕宽度
		screenWidth = mParent.getWindowManager().getDefaultDisplay().getWidth();
		// Registered once here; onAttachedToWindow registers again only after onDetachedFromWindow
		// has unregistered it.
		receiverFilter= new IntentFilter();
		receiverFilter.addAction("USER_INFO_MODIFYED_ACTION");
		receiverFilter.addAction("USER_SCORE_EXCHANGED_ACTION");
		mParent.registerReceiver(userInfoReceiver, receiverFilter);
		receiverRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// receiverFilter is null only if initContent has not run, so an attach without it
		// registers nothing.
		if (!receiverRegistered && receiverFilter != null) {
			mParent.registerReceiver(userInfoReceiver, receiverFilter);
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Android throws IllegalArgumentException when a receiver that is not registered is
		// unregistered, which the flag prevents.
		if (receiverRegistered) {
			mParent.unregisterReceiver(userInfoReceiver);
			receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Looks up each child of contentScrollView and wires the four platform icons to
	 * bindWeiboListener. It runs again in onResume and before each showContent, so repeating it
	 * must stay harmless.
	 */
	private void findViews() {
		// 我的消费
		consumeL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_consume);
		// 我的留言
		messageL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_message);
		// 我的赠送
		presentL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_present);
		// 笔记本
		notebookL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_notebook);
		// 书签
		bookmarkL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_bookmark);
		// 论坛
		forumL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_forum);
		// 关注
		attentionL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_attention_l);
		// 粉丝
		fansL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_fans_l);
		// 心得
		myLogL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_my_log_l);
		// 朋友心得
		friendLogL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_friend_log);
		// 朋友分享
		friendShareL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_friend_share);
		// 心得广场
		logSquareL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_log_square);
		// 积分中心
		scoreL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_score);
		// 充值记录
		chargeRecordsL = (LinearLayout) contentScrollView
				.findViewById(R.id.myspace_personal_charge_records);
		passwordProtectL = (LinearLayout) contentScrollView
		.findViewById(R.id.myspace_personal_password_protect);
		// 登录签到
		signButton = (Button) contentScrollView
				.findViewById(R.id.personal_sign_button);
		
		// 绑定微博图标设置
		sinaImageView = (ImageView) contentScrollView
				.findViewById(R.id.bind_wibo_sina);
		tencentImageView = (ImageView) contentScrollView
				.findViewById(R.id.bind_wibo_tencent);
		renrenImageView = (ImageView) contentScrollView
				.findViewById(R.id.bind_wibo_renren);
		kaixinImageView = (ImageView) contentScrollView
				.findViewById(R.id.bind_wibo_kaixin);
		sinaImageView.setOnClickListener(bindWeiboListener);
		tencentImageView.setOnClickListener(bindWeiboListener);
		renrenImageView.setOnClickListener(bindWeiboListener);
		kaixinImageView.setOnClickListener(bindWeiboListener);
		photoView = (ImageView) contentScrollView.findViewById(R.id.photo);
		sexImage = (ImageView) contentScrollView.findViewById(R.id.sex);
		nameView = (TextView) contentScrollView.findViewById(R.id.name);
		scoreView = (TextView) contentScrollView.findViewById(R.id.score);
		levelView = (TextView) contentScrollView.findViewById(R.id.level);
		ticketView = (TextView) contentScrollView.findViewById(R.id.ticket_info);
		// 关注个数
		attentionCountView = (TextView) contentScrollView
				.findViewById(R.id.myspace_personal_attention_t);
		// 粉丝个数
		fansCountView = (TextView) contentScrollView
				.findViewById(R.id.myspace_personal_fans_t);
		// 心得个数
		myLogCountView = (TextView) contentScrollView
				.findViewById(R.id.myspace_personal_my_log_t);
		// 读取关注个数
		attentionView = (LoadingHintCenterView) contentScrollView
				.findViewById(R.id.loading_data_view_anim1);
		// 读取粉丝个数
		fansView = (LoadingHintCenterView) contentScrollView
				.findViewById(R.id.loading_data_view_anim2);
		// 读取心得个数
		myLogView = (LoadingHintCenterView) contentScrollView
				.findViewById(R.id.loading_data_view_anim3);

		// 积分
		pointView = (TextView) contentScrollView
				.findViewById(R.id.personal_point);
		// 积分兑换
		pointExchangeButton = (Button) contentScrollView
				.findViewById(R.id.personal_point_exchange);
		// 编辑
		editButton = (Button) contentScrollView
				.findViewById(R.id.personal_edit_button);
		// 充值
		chargeButton = (Button) contentScrollView
				.findViewById(R.id.personal_charge_button);
		mobileView = (TextView) contentScrollView
				.findViewById(R.id.personal_mobile);
		modifyPasswordView = (Button) contentScrollView.findViewById(R.id.personal_modify_password);
		// The button is shown only for login type 3; onResume can only hide it again, never show
		// it.
		if (Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 3) {
			modifyPasswordView.setVisibility(View.VISIBLE);
			modifyPasswordView.setFocusable(false);
			modifyPasswordView.setOnClickListener(modifyPasswordListener);
		} else {
			modifyPasswordView.setVisibility(View.GONE);
		}
	}

	/**
	 * Installs each row and button listener, then copies the fields loadUserInfo set into the
	 * views; a null field leaves the layout's own text. Finally it swaps the cancel view for the
	 * content.
	 */
	private void showContent(){
		pointExchangeButton.setFocusable(false);
		pointExchangeButton.setOnClickListener(new ExchangePointsClickListener(this));
		attentionL.setFocusable(false);
		attentionL.setOnClickListener(new PersonalLinkOneClickListener(this));
		fansL.setFocusable(false);
		fansL.setOnClickListener(new PersonalLinkThreeClickListener(this));
		myLogL.setFocusable(false);
		myLogL.setOnClickListener(new PersonalLinkTwoClickListener(this));
		
		friendLogL.setFocusable(false);
		friendLogL.setOnClickListener(new FriendLogClickListener(this));
		friendShareL.setFocusable(false);
		friendShareL.setOnClickListener(new FriendShareClickListener(this));
		logSquareL.setFocusable(false);
		logSquareL.setOnClickListener(new LogSquareClickListener(this));
		
		forumL.setFocusable(false);
		forumL.setOnClickListener(new ForumClickListener(this));
		bookmarkL.setFocusable(false);
		bookmarkL.setOnClickListener(new BookMarkClickListener(this));
		notebookL.setFocusable(false);
		notebookL.setOnClickListener(new NoteBookClickListener(this));
		signButton.setFocusable(false);
		signButton.setOnClickListener(new MySpaceLoginClickListener(this));
		
		consumeL.setFocusable(false);
		consumeL.setOnClickListener(new MySpaceConsumeClickListener(this));
		messageL.setFocusable(false);
		messageL.setOnClickListener(new MySpaceMessageClickListener(this));
		presentL.setFocusable(false);
		presentL.setOnClickListener(new MySpacePresentClickListener(this));
		scoreL.setFocusable(false);
		scoreL.setOnClickListener(new ExchangeScoreDetailsClickListener(this));
		
		chargeRecordsL.setFocusable(false);
		chargeRecordsL.setOnClickListener(new ChargeRecordsClickListener(this));
		passwordProtectL.setFocusable(false);
		passwordProtectL.setOnClickListener(new NetworkCheckRefreshListener(this));
		
		editButton.setFocusable(false);
		editButton.setOnClickListener(new PersonalEditClickListener(this));
		chargeButton.setFocusable(false);
		chargeButton.setOnClickListener(new PaymentLinkClickListener(this));
		// headIndex picks one of three drawables; handleResult runs loadUserInfo just before each
		// call here.
		photoView.setImageResource(sexID[headIndex]);
		if (nickName != null) {
			nameView.setText(" " + nickName);
		}
		if (sex != null) {
			updateSexIcon(sex);
		}
		if (score != null) {
			scoreView.setText(score);
		}
		if (level != null) {
			levelView.setText(level);
		}
		if (consumerScore != null) {
			pointView.setText(consumerScore);
		}
		// The account name wins over the mobile number; both get a leading space, as the nickname
		// does.
		if (accountName != null) {
			mobileView.setText(" " + accountName);
		}else if(mobile != null){
			mobileView.setText(" " + mobile);
		}
		hideCancelView();
		contentScrollView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Compares the localized display string made by sexStr, not the server code. For example,
	 * server "1" becomes the male string and shows the male icon, while "-1" or "" hides the icon.
	 */
	void updateSexIcon(String _sex){
		sexImage.setVisibility(View.VISIBLE);
		if (mParent.getString(sexString[0]).equals(_sex)) {
			sexImage.setImageResource(R.drawable.male);
		} else if (mParent.getString(sexString[1]).equals(_sex)) {
			sexImage.setImageResource(R.drawable.female);
		} else {
			sexImage.setVisibility(View.GONE);
		}
	}
@SuppressWarnings("unchecked")
private Hashtable getUserInfo(ServerResponse response) {
		Hashtable params = null;
		try {
			params = new Hashtable();
			ArrayList nodeList = response
					.selectNodes("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");

			if (nodeList != null && nodeList.size() > 0) {
				for (int i = 0; i < nodeList.size(); i++) {
					ResponseNode node = (ResponseNode) nodeList.get(i);
					if (node != null) {
						// get(0) throws when a name or value child is missing; the catch below
						// then stops the whole loop.
						String paramName = ((ResponseNode) node.selectChildren("name").get(0))
								.getValue();
						String paramValue = ((ResponseNode) node.selectChildren("value").get(0))
								.getValue();
						if (paramName != null && paramValue != null) {
							params.put(paramName, paramValue);
						}
					}
				}
			}
			userInfoLoaded = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.logError("MySpacePersonal",
					"Something is wrong when parseViewParamsFormXml");
		}
		return params;
	}
/**
 * Reads the cached code-8 response through loadConfig without touching the network. getUserInfo
 * creates its table before anything can throw, so hashtable is never null here.
 */
private void loadUserInfo() {
	Hashtable hashtable = getUserInfo(CM_Utility.loadConfig(8, "null"));
		headIndex = sexID.length - 1;// 默认选择为保密
		String headIndexTemp = (String) hashtable.get("HeadID");
		if (headIndexTemp != null && headIndexTemp.length() > 0) {
			// A value that is not a substring of "0,1,2" becomes "2": for example "7" gives
			// headIndex 2, the last drawable.
			if ("0,1,2".indexOf(headIndexTemp) == -1) {
				headIndexTemp = "2";
			}
			headIndex = Integer.parseInt(headIndexTemp);
		}
		nickName = "";
		if (hashtable.get("NickName") != null)
			nickName = nickName + (String) hashtable.get("NickName");
		sex = "";
		if (hashtable.get("Sex") != null) {
			String sexTemp = (String) hashtable.get("Sex");
			sex = sexStr(sexTemp);
		}
		age = "";
		if (hashtable.get("Age") != null)
			age = age + (String) hashtable.get("Age");
		// Present values get a leading space ("5" becomes " 5"), while a missing level becomes "0"
		// with no space; score and consumerScore follow the same rule.
		level = " ";
		if (hashtable.get("level") != null)
			level = level + (String) hashtable.get("level");
		else
			level = "0";

		// The fraction is cut, not rounded: "123.45" becomes " 123", and "80" becomes " 80".
		score = " ";
		if (hashtable.get("score") != null)
			if (((String) hashtable.get("score")).indexOf(".") == -1)
				score = score + (String) hashtable.get("score");
			else {
				score = score
						+ ((String) hashtable.get("score")).substring(0,
								((String) hashtable.get("score"))
										.indexOf("."));
			}
		else
			score = "0";
		consumerScore = " ";
		if (hashtable.get("consumerScore") != null) {
			consumerScore = consumerScore + (String) hashtable.get("consumerScore");
		} else {
			consumerScore = "0";
		}
		// Example: "2;5" sets Sina and Renren to bound and the other two to unbound. All four are
		// reset first so that a binding dropped on the server is cleared, then committed and read
		// back into the local flags.
		bindWeiboList = "";
		if (hashtable.get("bindWeiboList") != null) {
			bindWeiboList = (String) hashtable.get("bindWeiboList");
			Logger.logVerbose("sn", "MySpacePersonal getUserInfo|bindWeiboList: " + bindWeiboList);
			String[] bindWeiboArray = bindWeiboList.split(";");
			// 重置所有绑定状态
			ReaderPreferences2.setBindSinaWeibo(false);
			ReaderPreferences2.setBindTencentWeibo(false);
			ReaderPreferences2.setBindKaixinWeibo(false);
			ReaderPreferences2.setBindRenrenWeibo(false);
			for (String bindWeiboId : bindWeiboArray) {
				if ("2".equals(bindWeiboId)) {
					ReaderPreferences2.setBindSinaWeibo(true);
				} else if ("3".equals(bindWeiboId)) {
					ReaderPreferences2.setBindTencentWeibo(true);
				} else if ("4".equals(bindWeiboId)) {
					ReaderPreferences2.setBindKaixinWeibo(true);
				} else if ("5".equals(bindWeiboId)) {
					ReaderPreferences2.setBindRenrenWeibo(true);
				}
			}
			ReaderPreferences2.setBindWeiboList(bindWeiboList);
			ReaderPreferences2.commitReader();
			sinaBind = ReaderPreferences2.isBindSinaWeibo();
			tencentBind = ReaderPreferences2.isBindTencentWeibo();
			renrenBind = ReaderPreferences2.isBindRenrenWeibo();
			kaixinBind = ReaderPreferences2.isBindKaixinWeibo();
		} else {
			sinaBind = false;
			tencentBind = false;
			renrenBind = false;
			kaixinBind = false;
		}
		mobile = "";
		if (hashtable.get("Mobile") != null)
			mobile = mobile + (String) hashtable.get("Mobile");
		// Assigned only when present, so an account name from an earlier load is kept when the
		// response lacks one.
		if (hashtable.get("AccountName") != null)
			accountName = (String) hashtable.get("AccountName");
	}

	/**
	 * 解析服务器返回的个人链接个数数据,并刷新本地界面
	 * 
	 * @param response
	 */
	private void parseCounts(ServerResponse response) {
		// The type is parsed with a default of -1, so non-numeric or unknown types match no case.
		// An empty amount leaves that count's spinner visible over the text that showCountsLoading
		// emptied.
		ArrayList<PersonalLink> list = (new PersonalLinkListParser()).parsePersonalLinks(response);
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				PersonalLink link = (PersonalLink) list.get(i);
				switch (PriceFormatter.parseIntOrDefault(link.getType(), -1)) {
				case 1:// 关注
					attentionCount = link.getAmount();
					if (!"".equals(attentionCount)) {
						attentionCountView.setText(this.attentionCount);
						attentionView.setVisibility(View.GONE);
					}
					break;

				case 2:// 心得
					myLogCount = link.getAmount();
					if (!"".equals(myLogCount)) {
						myLogCountView.setText(this.myLogCount);
						myLogView.setVisibility(View.GONE);
					}
					break;

				case 3:// 粉丝
					fansCount = link.getAmount();
					if (!"".equals(fansCount)) {
						fansCountView.setText(this.fansCount);
						fansView.setVisibility(View.GONE);
					}
					break;
				}
			}
		}
	}
	/**
	 * 显示气泡提示
	 * @param v
	 */
	public void showBindBubble(View v) {
		// Closes any open bubble first, so at most one bubble exists.
		dismissBubble();
		View layout = layoutInflater.inflate(R.layout.share_weibo_bubble, null);
		bubbleButton = (Button) layout.findViewById(R.id.bubble_button);
		bubbleText = (TextView) layout.findViewById(R.id.bubble_text);
		bubbleIcon = (ImageView) layout.findViewById(R.id.bubble_icon);
		pointLeft = (ImageView) layout.findViewById(R.id.point_left);
		pointRight = (ImageView) layout.findViewById(R.id.point_right);
		// Applies a bind finished elsewhere (setBindPending(true)) to the platform last chosen, so
		// the bubble now offers unbind. For example, pendingBindType "3" sets tencentBind.
		if (bindPending) {
			if (pendingBindType.equals("2")) {
				sinaBind = true;
			} else if (pendingBindType.equals("3")) {
				tencentBind = true;
			} else if (pendingBindType.equals("4")) {
				kaixinBind = true;
			} else if (pendingBindType.equals("5")) {
				renrenBind = true;
			}
			bindPending = false;
		}
		// Each case records the platform code in pendingBindType and picks the bind or unbind
		// listener from that platform's bound flag.
		switch (v.getId()) {
		// 绑定新浪
		case R.id.bind_wibo_sina:
			pendingBindType = "2";
			bubbleIcon.setBackgroundResource(R.drawable.share_weibo_sina);
			bubbleText.setText(R.string.myspace_per_sina_wibo);
			if (sinaBind) {
				bubbleButton.setText(R.string.myspace_per_unbind_wibo);
				bubbleButton.setOnClickListener(unbindClickListener);
			} else {
				bubbleButton.setText(R.string.myspace_per_bind_wibo);
				bubbleButton.setOnClickListener(bindClickListener);
			}
			break;
		// 绑定腾讯微博
		case R.id.bind_wibo_tencent:
			pendingBindType = "3";

			bubbleIcon.setBackgroundResource(R.drawable.share_weibo_tencent);
			bubbleText.setText(R.string.myspace_per_tencent_wibo);
			if (tencentBind) {
				bubbleButton.setText(R.string.myspace_per_unbind_wibo);
				bubbleButton.setOnClickListener(unbindClickListener);

			} else {
				bubbleButton.setText(R.string.myspace_per_bind_wibo);
				bubbleButton.setOnClickListener(bindClickListener);
			}
			break;
		// 绑定人人网
		case R.id.bind_wibo_renren:
			pendingBindType = "5";

			bubbleIcon.setBackgroundResource(R.drawable.share_weibo_renren);
			bubbleText.setText(R.string.myspace_per_renren_wibo);
			if (renrenBind) {
				bubbleButton.setText(R.string.myspace_per_unbind_wibo);
				bubbleButton.setOnClickListener(unbindClickListener);

			} else {
				bubbleButton.setText(R.string.myspace_per_bind_wibo);
				bubbleButton.setOnClickListener(bindClickListener);
			}
			break;
		// 绑定开心网
		case R.id.bind_wibo_kaixin:
			pendingBindType = "4";

			bubbleIcon.setBackgroundResource(R.drawable.share_weibo_kaixin);
			bubbleText.setText(R.string.myspace_per_kaixin_wibo);
			if (kaixinBind) {
				bubbleButton.setText(R.string.myspace_per_unbind_wibo);
				bubbleButton.setOnClickListener(unbindClickListener);
			} else {
				bubbleButton.setText(R.string.myspace_per_bind_wibo);
				bubbleButton.setOnClickListener(bindClickListener);
			}
			break;
		}
		// Focusable popup; PopupWindow needs a background drawable to close on an outside touch or
		// the back key.
		bubblePopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		bubblePopup.setBackgroundDrawable(new BitmapDrawable());
		pointRight.setVisibility(View.GONE);
		pointLeft.setVisibility(View.GONE);
		// The offsets are negated, which shifts the bubble left of the anchor icon.
		if (bubbleSide == 0) {
			bubblePopup.showAsDropDown(v, -bubbleXOffLeft, 0);
		}
		if (bubbleSide == 1) {
			bubblePopup.showAsDropDown(v, -bubbleXOffRight, 0);
		}
	}
	/**
	 * Passed to showLoadingHint in requestPersonalData.
	 */
	LoadingCancelListener loadingHintCallback = new PersonalLoadingCancelListener(this);
	/**
	 * 隐藏绑定气泡
	 */
	public void dismissBubble() {
		// Nulling the field makes repeated calls, as from every touch, harmless.
		if (bubblePopup != null) {
			bubblePopup.dismiss();
			bubblePopup = null;
		}
	}

	private View.OnClickListener bindClickListener = new WeiboShareClickListener(this);

	private View.OnClickListener unbindClickListener = new UnbindWeiboClickListener(this);

		/**
		 * 非飞行模式或wifi代理时，判断是否可以联网
		 * @param activity
		 * @return
		 */
		public boolean canConnect(Activity activity) {
			// Returns false when airplane mode is on (the setting defaults to 0, meaning off) and
			// the proxy is not Wi-Fi. Otherwise it reloads preferences and returns true unless
			// they say offline.
			boolean requestParsed = false;
			if (!(Settings.System.getInt(mParent.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 0)
					&& CM_Utility.getProxyType() != ProxyType.PROXY_WIFI) {
				return requestParsed;
			}
			ReaderPreferences2.loadPreferences(activity);
			if (!ReaderPreferences2.isOffline()) {
				requestParsed = true;
			}
			return requestParsed;
		}

	/**
	 * Stops the spinners but leaves them visible; parseCounts hides each one whose amount arrives.
	 */
	public void hideCountsLoading(){
		if (attentionView != null) {
			attentionView.stopLoading();
		}
		if (fansView != null) {
			fansView.stopLoading();
		}
		if (myLogView != null) {
			myLogView.stopLoading();
		}
	}
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		hideLoadingHint();
	}

	@Override
	public void refresh() {
		// 调用网络先检测可用性
		if (!canConnect(mParent)) {
			if (floatingPanel != null) {
				floatingPanel.dismiss();
			}
			dismissProgress();
			Toast.makeText(mParent,
					mParent.getString(R.string.client_tip_message_6),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// 再次刷新
			sendRequest();
			super.refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		dismissBubble();// 隐藏绑定气泡
		if (Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() != 3) {
			modifyPasswordView.setVisibility(View.GONE);
		}
		// Offline path: views are looked up again and requests are sent with isManual true, and
		// requestPersonalData marks the next result to be skipped.
		if(NetworkUtil.isNetworkUnavailable(mParent)) {
			Toast.makeText(mParent, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			findViews();
			requestPersonalData(true);
		} else {
			// A cached profile exists, so the loading and cancel views are hidden while requests
			// run.
			if (isUserInfoCached()) {// 有缓存时隐藏加载提示
				hideLoadingHint();
				hideCancelView();
			}
			// Sends again when the device identifier changed or the profile never parsed; either
			// check can trigger a send.
			if (!CM_Utility.getDeviceIdentifier().equals(deviceIdentifier)) {
				sendRequest();
				deviceIdentifier = CM_Utility.getDeviceIdentifier();
			}
			if (!userInfoLoaded) {
				sendRequest();
			}
			try {
				// The row shows only when the phone number is invalid and the login type is
				// neither 1 nor 2. An exception leaves its visibility as it was.
				if (!PriceFormatter.isPhoneNumberValid(CM_Utility.getPhoneNumber())
						&& (CM_Utility.getInstance().getLoginType() != 2)
						&& (CM_Utility.getInstance().getLoginType() != 1)) {
					passwordProtectL.setVisibility(View.VISIBLE);
				} else {
					passwordProtectL.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Logger.logError("MySpacePersonal", "Someting is wrong when we excute 'CM_Utility.getLoginPhoneNumber()'");
			}
			// Refetches the counts only while the flag is set; handleResult clears it on a
			// code-148 result.
			if (needsBalanceRefresh) {
				showCountsLoading();
				CM_Utility.sendRequestNoCache(148, null,
						ScreenType.MYSPACE_PERSONAL);
			}
			// Refetches coupons while ticketPending is set; the code-165 case clears it.
			if(this.ticketPending){
				CM_Utility.sendRequest(165, ApiRequestBuilder
						.getInstance().buildUserTicketsXml(-1, -1),
						ScreenType.MYSPACE_PERSONAL);
			}
		}
	}

	/**
	 * Clears each count's text and starts its spinner. Only the spinner view is null-checked; its
	 * text view is assumed found too.
	 */
	public void showCountsLoading(){
		if (attentionView != null) {
			attentionCountView.setText("");
			attentionView.setVisibility(View.VISIBLE);
			attentionView.startLoading();
		}
		if (fansView != null) {
			fansCountView.setText("");
			fansView.setVisibility(View.VISIBLE);
			fansView.startLoading();
		}
		if (myLogView != null) {
			myLogCountView.setText("");
			myLogView.setVisibility(View.VISIBLE);
			myLogView.startLoading();
		}
	}
	/**
	 * 判断是否有个人信息的缓存
	 * 
	 * @return
	 */
	private boolean isUserInfoCached() {
		// Checks the code-8 cache for this screen.
		return CM_Utility.checkCacheExists(8, ScreenType.MYSPACE_PERSONAL,
				null);
	}

	@Override
	public synchronized boolean handleResult(int nResult)  {
		if (skipNextResult) {
			skipNextResult = false;
			return true;
		}
		
		if (nResult != 0) {
			String result = CM_Utility.readResponseCode(nResult);
			// "-1" or "7071" opens a login error dialog unless dismissDialogs reports that
			// existing dialogs were closed, and the next result is skipped.
			if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))) {
				if (isBindCanceled) {
					isBindCanceled = false;
				}
				dismissProgress();
				skipNextResult = true;
				if(!ErrorDialog.dismissDialogs(mParent)){
					new ErrorDialog(mParent).onLoginError(true, result, new WlanConnectionListener(this));
				}
			} else {
				// Taken only for "3114" with a known message: a toast is shown and the content
				// hides behind the cancel view.
				if (result != null && !result.equals("0") && result.equals("3114") && CM_Utility.getErrorMessage(result) != null ) {
					if (isBindCanceled) {
						isBindCanceled = false;
					}
					dismissProgress();
					skipNextResult = true;
					Toast.makeText(mParent, CM_Utility.getErrorMessage(result), Toast.LENGTH_SHORT).show();
					showCancelView();
					contentScrollView.setVisibility(View.GONE);
					return true;
				} else if (result != null && (result.equals("3114") || CM_Utility.getErrorMessage(result) == null)) {
					if (isBindCanceled) {
						isBindCanceled = false;
					}
					dismissProgress();
					skipNextResult = true;
					showCancelView();
					contentScrollView.setVisibility(View.GONE);
					return true;
				} else if (result != null && result.equals("-2")){
					dismissProgress();
					if(!userInfoLoaded){
						showCancelView();
					}
					return true;
				} else if(result == null) {
					if (isBindCanceled) {
						isBindCanceled = false;
					}
					dismissProgress();
					skipNextResult = true;
					Toast.makeText(mParent,R.string.server_busy, Toast.LENGTH_SHORT).show();
					showCancelView();
					contentScrollView.setVisibility(View.GONE);
					return true;
				}
				// Reached only when result is non-null, not "-1", "7071", "3114" or "-2", and has
				// a message; each case checks result itself.
				ServerResponse response= null;
				switch (nResult) {
				case 8:// 个人信息
					dismissProgress();
					contentScrollView.scrollTo(0, 0);
					dismissBubble();// 隐藏绑定气泡

					// On success the fields are refreshed from the cache, the views are looked up,
					// and the content is shown.
					if (result.equals("0")) {
						loadUserInfo();
						findViews();
						showContent();
					}
					break;
				case 148:// 关注、粉丝、心得个数
					dismissProgress();
					hideCountsLoading();
					needsBalanceRefresh = false;
					if (result.equals("0")) {
						response = CM_Utility.loadConfig(148, "null");
						parseCounts(response);
					} else {
						// "2004" shows zero for all three counts and removes their backgrounds;
						// other failures show the message when there is a usable one.
						if (result.equals("2004")) {
							attentionCountView.setText("0");
							attentionCountView.setBackgroundDrawable(null);
							fansCountView.setText("0");
							fansCountView.setBackgroundDrawable(null);
							myLogCountView.setText("0");
							myLogCountView.setBackgroundDrawable(null);
						}else{
							String errorMsg = CM_Utility.getErrorMessage(result);
							if(errorMsg != null && !"".equals(errorMsg) && !"null".equalsIgnoreCase(errorMsg)){
								Toast.makeText(mParent, errorMsg, Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;
				case 142:
					dismissProgress();
					if(result.equalsIgnoreCase("0")) {
						// After an unbind succeeds, the profile is fetched uncached so
						// bindWeiboList and the icons update.
						CM_Utility.sendRequestUncached(8, null, ScreenType.MYSPACE_PERSONAL, false);
						Toast.makeText(mParent, R.string.unbind_sinawibo_success, Toast.LENGTH_SHORT).show();
					} else if(result.equalsIgnoreCase("9007")) {
						Toast.makeText(mParent, CM_Utility.getErrorMessage("9007"), Toast.LENGTH_SHORT).show();
					} else {
						String errorMsg = CM_Utility.getErrorMessage(result);
						if(errorMsg != null && !"".equals(errorMsg) && !"null".equalsIgnoreCase(errorMsg)){
							Toast.makeText(mParent, errorMsg, Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 165:// 书券信息
					ticketPending = false;
					// Stays "0" unless the summary total is non-zero; for example 12.5 is
					// formatted as "12.50".
					String ticketTotal = "0";
					if ("0".equals(result)) {
						response = CM_Utility.loadConfig(nResult, "null");

						CouponInfoParser couponInfoParser = new CouponInfoParser(response, "MySpacePersonal");
						if (couponInfoParser.getSummary() != null) {
							CouponSummary summary = couponInfoParser.getSummary();
							if(summary.totalAmount != 0.0F){
								DecimalFormat df = new DecimalFormat("0.00");
								String temp = df.format(summary.totalAmount);
								ticketTotal = temp;
							}
						}
					}
					// Final text is the label, two spaces, the amount, then the suffix string.
					ticketTotal = mParent.getResources()
					.getString(R.string.personal_ticket_info)+
					"  "+ticketTotal+mParent.getResources()
					.getString(R.string.util_pay_backward);
					ticketView.setText(ticketTotal);
					break;
				case 168:// 密保问题
					dismissProgress();
					// "7155" opens the activity for setting a security question; any other code
					// shows the already-set toast.
					if ("7155".equals(result)) {
						Intent intent = new Intent(mParent,MySpaceSetSecurityQuestionActivity.class);
						mParent.startActivity(intent);
					} else {
						Toast.makeText(mParent, mParent.getResources()
								.getString(R.string.already_set_security_question),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 96:// 签到
					// Reads the code again; a null or empty code shows nothing.
					String errMsg = CM_Utility.readResponseCode(nResult);
					if (errMsg != null && errMsg.length() > 0) {
						if ("0".equals(errMsg)) {
							Toast.makeText(
									mParent,
									mParent.getString(R.string.daySignUp_success),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mParent,
									CM_Utility.getErrorMessage(errMsg),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		}
		return true;
	}

	/**
	 * Case-insensitive lookup in sexValue: "2" gives the female string, "-1" the secrecy string,
	 * and anything unmatched or empty gives "".
	 */
	private String sexStr(String sex) {
		String result = "";
		if (sex != null && sex.length() > 0) {
			for (int i = 0; i < sexString.length; i++) {
				if (sex.equalsIgnoreCase(sexValue[i])) {
					result = mParent.getString(sexString[i]);
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPause() {
		// Only the bubble is closed on pause; the floating panel is left as is.
		dismissBubble();// 隐藏绑定气泡
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		return false;
	}

	@Override
	public void sendRequest() {
		// Non-manual request, the same path refresh and onResume use.
		requestPersonalData(false);
	}

	/**
	 * 攔截用戶點擊外部區域
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch closes the bubble before normal dispatch, which covers touches outside it.
		dismissBubble();
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Lets other code reach the last constructed view, for example to call setBindPending.
	 */
	public static MySpacePersonalView getInstance() {
		return instance;
	}

		/**
		 * 提供给外部的绑定接口
		 */
		public void setBindPending(boolean bindValue) {
			// Read and cleared on the next showBindBubble call.
			bindPending = bindValue;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
			return super.onKeyUp(keyCode, keyEvent);
		}

		// 处理按键监听
		@Override
		public boolean dispatchKeyEvent(KeyEvent ev) {

			// Menu down builds a fresh panel and adds it to the window when it has no parent.
			// Down, up and any other menu action are all consumed, so super never sees the menu
			// key.
			if (ev.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				if (ev.getAction() == KeyEvent.ACTION_DOWN) {

					showFloatingPanel(); // 显示悬浮窗口
					if (floatingPanel.getParent() == null) {

						floatingPanel.setKeepOpen(true);
						// 添加悬浮窗口
						windowManager.addView(floatingPanel,
								windowLayoutParams);

					}

					return true;
				} else if (ev.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}

				return true;
			}

			else {// 则照常处理
				return super.dispatchKeyEvent(ev);
			}
		}

	LoginCallback loginCallback = new RefreshSpaceAction(this);

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	protected View.OnClickListener popupClickListener = new PersonalMenuClickListener(
			this);

	/**
	 * Recycles the previous panel and config before building new ones, so each menu press starts
	 * from fresh items.
	 */
	private void showFloatingPanel() {
		if (floatingPanel != null) {
			floatingPanel.recycle();
			floatingPanel = null;
		}
		if (panelConfig != null) {
			panelConfig.reset();
			panelConfig = null;
		}
		panelConfig = new MenuConfig();
		panelConfig.loadMenu(10);
		floatingPanel = new MenuPopupView(
				mParent,
				panelConfig.getIcons(),
				panelConfig.getTitles(),
				panelConfig.getCodes());
		floatingPanel.setVisibility(View.VISIBLE);
		// Login and logout both enable item 0; any other option leaves it as built.
		switch (LoginManager.getLoginOption()) {
		case OPTION_LOGIN:
			floatingPanel.enableItem(0);
			break;

		case OPTION_LOGOUT:
			floatingPanel.enableItem(0);
			break;

			default:
				break;
		}
		windowManager = mParent.getWindowManager();
		floatingPanel.setWindowManager(windowManager);
		// The width comes from getScreenSize and the height wraps. The panel is an application
		// panel above the activity's window, with a transparent format, centred below.
		windowLayoutParams = new WindowManager.LayoutParams(
				floatingPanel.getScreenSize(mParent), // 菜单宽度
				ViewGroup.LayoutParams.WRAP_CONTENT, // 菜单高度
				0, 0, // 相对坐标
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, // 类型
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_DITHER, // 标记
				PixelFormat.TRANSPARENT); // 背景透明

		windowLayoutParams.gravity = Gravity.CENTER;

		floatingPanel.setItemClickListener(popupClickListener);
	}
	
	View.OnClickListener modifyPasswordListener = new WlanModifyPasswordClickListener(this);
	
	// 刷新广播接收器
	private BroadcastReceiver userInfoReceiver = new UserInfoReceiver(this);
	/**
	 * Set false in the constructor and on a code-148 result; while true, onResume refetches the
	 * counts.
	 */
	boolean needsBalanceRefresh;
	boolean ticketPending;
	/**
	 * 绑定微博的监听
	 */
	View.OnClickListener bindWeiboListener = new ItemPositionClickListener(this);
	
}
