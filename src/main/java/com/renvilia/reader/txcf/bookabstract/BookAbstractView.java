/*
 * Builds and drives the detail panel for one content item inside a BaseBlock. The constructor
 * reads the content type from the OrderDetail and, only when it is present, initView fills the
 * inflated layout from that record through the show* and init* helpers. Counts such as flowers,
 * favorites, marks, monthly tickets and the reserve state are kept in abstract preferences keyed
 * by the item's getMsisdn value. A cached entry is reseeded from the OrderDetail when it reads
 * "value" or falls behind the record. The public and package-visible methods, such as the
 * on*Result handlers, addFavorite and the request* methods, update the record, the cache and the
 * views together, and requests open a progress dialog that dismissProgress later clears.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.model.ExtendedItem;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.BSView;
import com.renvilia.reader.myspace.BookDownloadManager;
import com.renvilia.reader.myspace.CustomRatingBar;
import com.renvilia.reader.myspace.FascicleList;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.model.CpPrice;
import com.renvilia.reader.txcf.model.FileInfo2;
import com.renvilia.reader.txcf.model.MonthlyTicketResult;
import com.renvilia.reader.txcf.model.OrderDetail;
import com.renvilia.reader.txcf.model.VolumnInfo;
import com.renvilia.reader.txcf.model.VoteResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Every view lookup goes through container, and all filling happens in initView, which the
 * constructor runs only when the content type is non-null. A record without a content type
 * therefore leaves the layout exactly as inflated.
 */
public class BookAbstractView extends BaseBlock {

	public static int instanceCount = 0;

	/**
	 * Used for strings, resources, toasts, dialogs and starting activities; refreshChapter,
	 * openMagazineReader and the bookmark lookup in initView use the inherited context instead.
	 */
	Context activityContext;
	/**
	 * Source of every displayed value. Its setters are called before the matching cache reseed, so
	 * a reseed copies the new number rather than the old one.
	 */
	OrderDetail book;

	/**
	 * Content type read from getExpireTime and compared with "1", "2", "3" and "5" throughout to
	 * choose labels, visibility and the vote or flower action. Null skips initView entirely.
	 */
	String contentType;
	/**
	 * Set at the start of initView; initOperationLayout reads it, so it must be assigned before
	 * that call.
	 */
	private DisplayMetrics screenMetrics;

	Dialog progressDialog = null;
	String defaultType = "2";
	private Button orderButton = null;
	/**
	 * Snapshot taken in initOrderButton from getCpCode, while the next two fields hold
	 * getDeliveryNo and isSelected.
	 */
	String orderStatus = null;
	private String orderCode = null;
	private boolean orderPaid = false;
	/**
	 * Number of visible operation buttons, counted once near the end of initView and passed to
	 * adjustButtonWidth; hideOrderButton passes one less.
	 */
	private int buttonCount = 0;
	/**
	 * Set in initReserveButton either to the cancel-reserve button or, when the read button was
	 * hidden, to the read button itself, so both fields can point to the same Button.
	 */
	public Button reserveButton;
	private Button readOnlineButton;
	String extraText = "";

	public BookAbstractView(Context context, String ownerCode,
			OrderDetail book, String pageId, String blockId,
			boolean isFirstHiddenSeparator) {

		// Field initializers, including every click listener and login callback below, run after
		// this super call returns and before the rest of this body, so they exist when initView
		// attaches them.
		super(context, ownerCode, false, isFirstHiddenSeparator);
		this.activityContext = context;
		this.book = book;
		// The content type is read before initView because every show* and init* helper branches
		// on it.
		this.contentType = book.getExpireTime();

		if (null != contentType) {
			initView();
		}
		// pageId and blockId are assigned after initView, so they are still null while the layout
		// is built; only openFascicleList reads them, later, from a click.
		this.pageId = pageId;
		this.blockId = blockId;

	}

	private OnClickListener authorClickListener = new AuthorIntroduceClickListener2(this);
	
	private OnClickListener speakerClickListener = new AuthorIntroduceClickListener(this);
	/**
	 * Shows getProductName as a clickable line bound to fascicleClickListener; with no product
	 * name the view keeps its layout state.
	 */
	private void showFascicle() {

		if (null != book.getProductName()) {
			((TextView) this.container.findViewById(R.id.bookabstract_book_fascicle)).setText(book.getProductName());
			((TextView) this.container.findViewById(R.id.bookabstract_book_fascicle)).setVisibility(View.VISIBLE);
			((TextView) this.container.findViewById(R.id.bookabstract_book_fascicle)).setOnClickListener(this.fascicleClickListener);
		}
	}

	/**
	 * Whenever a service code exists, every order-time and content-type branch below sets the same
	 * charge label and code text. Only a null service code changes the result, by hiding both
	 * views.
	 */
	private void showCharge() {
		TextView textViewTitle = ((TextView) this.container.findViewById(R.id.bookabstract_book_charge));
		TextView textViewText = ((TextView) this.container.findViewById(R.id.bookabstract_charge_content));

		if (null != book.getServiceCode()) {
			if(book.getOrderTime()!=null&&!book.getOrderTime().equals("")&&!book.getOrderTime().equals("0"))
			{
				if(contentType.equals("2")||contentType.equals("5"))
				{
					textViewTitle.setText(this.activityContext.getString(R.string.abstract_state_charge) );
					textViewText.setText(book.getServiceCode());
				}
				else
				{
					textViewTitle.setText(this.activityContext.getString(R.string.abstract_state_charge));
					textViewText.setText(book.getServiceCode());
				}
			}
			else
			{
				textViewTitle.setText(this.activityContext.getString(R.string.abstract_state_charge));
				textViewText.setText(book.getServiceCode());
			}
		} else {
			textViewTitle.setVisibility(View.GONE);
			textViewText.setVisibility(View.GONE);
		}
	}

	/**
	 * For content type "5", turns getAmount seconds into an hours-and-minutes label followed by
	 * the chapter count from getCount; other types leave the time row untouched.
	 */
	private void showTimeLeft() {
		if (null != contentType) {
			if (contentType.equals("5")) {// 听书
				((LinearLayout) this.container.findViewById(R.id.bookabstract_book_timelayout)).setVisibility(View.VISIBLE);
				TextView textView = ((TextView) this.container.findViewById(R.id.bookabstract_book_timedesc));
				int time_int = book.getAmount();
				// Example: 3725 seconds gives hourt 1, minutet (3725 - 3600) / 60 = 2 and sect 5,
				// so the label shows one hour and two minutes. Leftover seconds are dropped once
				// any hour or minute is present.
				long hourt = time_int / 3600;
				long minutet = (time_int - hourt * 60 * 60) / 60;
				long sect = time_int - hourt * 60 * 60 - minutet * 60;
				String time = "";
				if (hourt > 0) {
					time = String.valueOf(hourt) + activityContext.getString(R.string.hour);
				}
				if (minutet > 0) {
					time = time + String.valueOf(minutet) + activityContext.getString(R.string.minute);
				}
				// A duration under a minute, such as 45 seconds, rounds up to one minute. An
				// amount of 0 leaves the text empty, so the whole time row is hidden below.
				if ("".equals(time)) {
					if (sect > 0 && sect < 60) {
						time = "1" + activityContext.getString(R.string.minute);
					}
				}
				if (null == time || "".equals(time)) {
					(this.container.findViewById(R.id.bookabstract_book_timelayout))
							.setVisibility(View.GONE);
				} else {
					textView.setText(time + "   "
							+ activityContext.getString(R.string.local_search_str_1)
							+ Integer.valueOf(book.getCount()).toString()
							+ activityContext.getString(R.string.chapter));
				}
			}

		}
	}

	/**
	 * For content type "5", shows getChannel as the speaker name. It is styled as a link and bound
	 * to speakerClickListener only when getTitle is non-empty.
	 */
	private void showSpeaker() {

		if (null != contentType) {
			if (contentType.equals("5")) {// 听书
				(this.container.findViewById(R.id.bookabstract_book_anchorlayout))
						.setVisibility(View.VISIBLE);
				TextView textView = ((TextView) this.container.findViewById(R.id.bookabstract_book_speakername));
				textView.setText(book.getChannel());
				if (null != book.getTitle()&&!"".equals(book.getTitle())) {
					textView.setLinksClickable(true);
					textView.setBackgroundDrawable(this.activityContext.getResources().getDrawable(R.drawable.text_link_background));
					textView.setTextColor(this.activityContext.getResources().getColor(R.color.Unite_Link_Text));
					textView.setOnClickListener(this.speakerClickListener);
				}
			}
		}
	}

	/**
	 * Shows getStatusText as the size only for content types "1" and "3"; a null value or any
	 * other type hides both the label and the value.
	 */
	private void showSize() {

		TextView textViewTitle = ((TextView) this.container.findViewById(R.id.bookabstract_book_size));
		TextView textViewText = ((TextView) this.container.findViewById(R.id.bookabstract_book_size_value));
		String ss = book.getStatusText();
		if (null == ss) {
			textViewTitle.setVisibility(View.GONE);
			textViewText.setVisibility(View.GONE);
			return;
		}
		if (contentType.equals("1") || contentType.equals("3")) {
			textViewText.setText(ss);
		} else {
			textViewTitle.setVisibility(View.GONE);
			textViewText.setVisibility(View.GONE);
		}
		return;
	}

	/**
	 * Hides the author row when either getProductId or getBizId is null; otherwise shows getBizId
	 * and binds authorClickListener to it.
	 */
	private void showAuthor() {
		TextView textAuthorTitle = ((TextView) this.container.findViewById(R.id.bookabstract_book_author));
		TextView textviewAuthor = ((TextView) this.container.findViewById(R.id.bookabstract_book_authorlink));
		if ((null == book.getProductId() || null == book.getBizId())
				) {
			textAuthorTitle.setVisibility(View.GONE);
			textviewAuthor.setVisibility(View.GONE);
			return;
		} else {
			textviewAuthor.setText(book.getBizId());
			textviewAuthor.setOnClickListener(this.authorClickListener);
			textAuthorTitle.setFocusable(false);
		}
	}

	private void showFavorite() {

		Button favyrButton = ((Button) this.container.findViewById(R.id.bookabstract_favorite_button));
		favyrButton.setFocusable(false);
		favyrButton.setOnClickListener(this.favoriteClickListener);
		TextView numberFavyrTextView = ((TextView) this.container.findViewById(R.id.bookabstract_favorite_number));
		String favoriteCache = getCacheInfo("favorite");
		// A cached "value" means no count has been stored yet, and a cached number below
		// getPageCount is stale; both are replaced through setCacheInfo with null, which copies
		// getPageCount. Example: cache "10" with page count 12 becomes "12", while cache "15" with
		// page count 12 is kept and shown. Other non-numeric text is displayed as it is.
		if(favoriteCache.equalsIgnoreCase("value"))
		{
			setCacheInfo("favorite", null);
		}
		else if ( isInteger(favoriteCache)) {
			if(book.getPageCount()>Integer.parseInt(favoriteCache))
			{
				setCacheInfo("favorite", null);
			}
		}
		numberFavyrTextView.setText(formatCount(getCacheInfo("favorite")));
	}

	private void showFlower() {
		Button flowerButton = ((Button) this.container.findViewById(R.id.bookabstract_flower_button));
		TextView numberFlowerTextView = ((TextView) this.container.findViewById(R.id.bookabstract_flower_number));
		ImageView flowerImage = ((ImageView) this.container.findViewById(R.id.bookabstract_butimage_flower));
		String flowerCache = getCacheInfo("flower");
		// Same reseed rule as showFavorite, compared with getTotal: "value" or a smaller cached
		// number is replaced by the record's total.
		if(flowerCache.equalsIgnoreCase("value"))
		{
			setCacheInfo("flower", null);
		}
		else if ( isInteger(flowerCache)) {
			if(book.getTotal()>Integer.parseInt(flowerCache))
			{
				setCacheInfo("flower", null);
			}
		}
		
		numberFlowerTextView.setText(formatCount(getCacheInfo("flower")));
		// For type "1" the button becomes a vote button and the number shows getServiceType,
		// replacing the flower count written just above. Every other type keeps the flower icon,
		// label and listener.
		if (null != contentType && contentType.equals("1")) {// vote instead of sending flowers
			flowerButton.setText(R.string.abstract_vote);
			
			flowerButton.setOnClickListener(this.voteClickListener);
			numberFlowerTextView.setText(""+book.getServiceType());
		} else {
			flowerImage.setBackgroundResource(R.drawable.cmcc_reader_icon_flowers);
			flowerButton.setOnClickListener(this.flowerClickListener);
			flowerButton.setText(R.string.abstract_flower);
		}
		flowerButton.setFocusable(false);
		flowerButton.setTextColor(Color.BLACK);
	}

	private OnClickListener favoriteClickListener;
	private OnClickListener flowerClickListener;
	private OnClickListener voteClickListener;
	{
		favoriteClickListener = new FavoriteLoginClickListener(this);
		flowerClickListener = new FlowerClickListener(this);
		voteClickListener = new VoteLoginClickListener(this);
	}
	
	/**
	 * Login callbacks built with this view; each is held in a package-visible field.
	 */
	LoginCallback loginAfterFavorite = new AuthorInfoCallback(this);

	LoginCallback loginAfterFlower = new RequestBookInfoCallback(this);

	LoginCallback loginAfterVote = new PurchaseCallback(this);

	/**
	 * Passes getTimestamp through formatCount, so a count of ten or more digits is shortened with
	 * the hundred-million suffix.
	 */
	private void showClickNumber() {

		TextView clicksum = ((TextView) this.container.findViewById(R.id.bookabstract_click_number));

		clicksum.setText(formatCount(Long.valueOf(book.getTimestamp()).toString()));
	}

	TextView markSelfView;
	TextView markWelcomeView;
	TextView markedOkView;

	/**
	 * Chooses between the marked state and the invitation to mark, using the device-specific
	 * "myMark" cache entry. When that entry still reads "value" and the record has a note, the
	 * note is used for this display only and is not written to the cache.
	 */
	private void showMark() {
		markSelfView = ((TextView) this.container.findViewById(R.id.bookabstract_mark_self));
		markWelcomeView = ((TextView) this.container.findViewById(R.id.bookabstract_mark_welcome));
		markedOkView = ((TextView) this.container.findViewById(R.id.bookabstract_marked_ok));
		String myMark = getCacheInfo("myMark");
		if (null != book.getNote()) {
			if (myMark.equalsIgnoreCase("value")) {
				myMark = book.getNote();
			}
		}
		// The marked state needs a mark other than "0" and isMobileNetwork returning true; only
		// the marked confirmation stays visible. Otherwise the welcome view stays and becomes the
		// click target for markClickListener.
		if (!"0".equals(myMark)&&CM_Utility.isMobileNetwork()) {
			markSelfView.setText(formatCount(myMark)
					+ this.activityContext.getResources().getString(
							R.string.bookabstract_mark_users));
			markedOkView.setText(this.activityContext.getResources().getString(
					R.string.bookabstract_marked_fen));
			markWelcomeView.setVisibility(View.GONE);
			markSelfView.setVisibility(View.GONE);
			markedOkView.setVisibility(View.VISIBLE);
		} else {
			markSelfView.setVisibility(View.GONE);
			markedOkView.setVisibility(View.GONE);
			markWelcomeView.setOnClickListener(this.markClickListener);
			markWelcomeView.setFocusable(false);
		}

	}

	private  OnClickListener markClickListener = new LoginClickListener2(
			this);
	LoginCallback loginAfterMark = new LoadAbstractTask(
			this);

	/**
	 * Sizes the stars and the right margin between them from dimension resources, then returns the
	 * bar so initView can set its starting value.
	 */
	private CustomRatingBar initRatingBar() {
		int width = (int) this.activityContext.getResources().getDimension(
				R.dimen.bookabstract_ratingbar_width);
		int height = (int) this.activityContext.getResources().getDimension(
				R.dimen.bookabstract_ratingbar_heigth);
		int interval = (int) this.activityContext.getResources().getDimension(
				R.dimen.bookabstract_ratingbar_itemmargin);
		CustomRatingBar ratingBar = ((CustomRatingBar) this.container
				.findViewById(R.id.bookabstract_leftimage_ratingbar));

		ratingBar.setStarSize(width, height);
		ratingBar.setStarMargins(0, 0, interval, 0);
		return ratingBar;
	}

	@Override
	protected void initHeader() {
		// Inflated without a parent; the result is the container that every findViewById call in
		// this class searches.
		this.container = ((LinearLayout) this.inflater.inflate(
				R.layout.bookabstract, null));
	}

	/**
	 * pageIndex is stored here and returned by getPageState; nothing else in this class reads it.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	int pageIndex;

	public int getPageState() {
		return this.pageIndex;
	}

	@Override
	public void onMoreClicked() {
	}

	/**
	 * Null becomes an empty string, and strings of up to nine characters are returned unchanged.
	 * Longer ones drop the last six digits and put a point before the last two kept, giving the
	 * value in hundred-millions: "1234567890" keeps "1234", becomes "12.34" and gets the
	 * hundred-million suffix. The input is not checked to be numeric.
	 */
	private String formatCount(String num) {
		if (null == num)
			return "";

		if (num.length() > 9) {
			StringBuffer snum = new StringBuffer(num.substring(0,
					num.length() - 6));
			snum.insert(snum.length() - 2, ".");
			num = snum
					+ this.activityContext.getResources().getString(
							R.string.bookabstractblock_hundredmillion);
		}
		return num;
	}

	/**
	 * A null result shows a failure toast. Otherwise the new monthly-ticket value is stored in the
	 * record first, so the reseed of the "monthlyticket" cache copies it, and the cached value is
	 * shown in the flower-number view.
	 */
	public void onVoteResult(MonthlyTicketResult ticketResult) {

		if (ticketResult == null)
			Toast
					.makeText(
							this.activityContext,
							(this.activityContext.getString(R.string.abstract_vote)
									+ this.activityContext.getString(R.string.fail) + this.activityContext
									.getString(R.string.tryagainlater)),
							Toast.LENGTH_SHORT).show();
		else {
			Toast.makeText(this.activityContext, R.string.submit_minthly_ticket_successed,Toast.LENGTH_LONG).show();
			book.setServiceType(ticketResult.getMonthlyTicketValue());
			// With no container, the record is still updated but no view or cache is touched.
			if (this.container != null) {
				TextView textView = (TextView) this.container
						.findViewById(R.id.bookabstract_flower_number);
			setCacheInfo("monthlyticket", null);
				textView.setText(getCacheInfo("monthlyticket"));
			}
		}
	}

	/**
	 * Mirrors onVoteResult for flowers: on success getFlowerValue becomes the record total, and
	 * then the "flower" cache is reseeded from it and shown.
	 */
	public void onFlowerResult(VoteResult voteResult) {
		if (voteResult == null)
			Toast
					.makeText(
							this.activityContext,
							(this.activityContext
									.getString(R.string.uilit_send_flower)
									+ this.activityContext.getString(R.string.fail) + this.activityContext
									.getString(R.string.tryagainlater)),
							Toast.LENGTH_SHORT).show();
		else {
			Toast.makeText(
					this.activityContext,
					(this.activityContext.getString(R.string.uilit_send_flower) + this.activityContext
							.getString(R.string.success)), Toast.LENGTH_SHORT)
					.show();
			book.setTotal(voteResult.getFlowerValue());
			TextView flower = (TextView) this.container
					.findViewById(R.id.bookabstract_flower_number);
			setCacheInfo("flower", null);
			flower.setText(getCacheInfo("flower"));
		}
	}

	/**
	 * One listener per share icon; showMicroblogButtons attaches all six.
	 */
	private OnClickListener sinaShareListener = new ShareTypeTwoClickListener(this);
	
	private OnClickListener tencentShareListener = new ShareTypeThreeClickListener(this);
	
	private OnClickListener renrenShareListener = new ShareTypeFiveClickListener(this);
	
	private OnClickListener kaixinShareListener = new ShareTypeFourClickListener(this);
	
	private OnClickListener fetionShareListener = new ActionClickListener(this);
	
	private OnClickListener smsShareListener=new RecommendSmsClickListener(this);
		
		

	/**
	 * Attached to whichever button initReserveButton selects as reserveButton;
	 * magazineReserveListener is a separate instance of the same class.
	 */
	private OnClickListener reserveClickListener = new ReserveLoginClickListener(this);

	LoginCallback loginAfterReserve = new MarkLoadTask(this);

	/**
	 * Writes under the key getMsisdn + "_" + infoType, with the device identifier inserted after
	 * the item id for "isupdate" and "myMark", matching the keys getCacheInfo reads. Example: item
	 * id A on device D stores a mark under "A_D_myMark". Preferences are loaded before and
	 * committed after each write, so every call is persisted on its own.
	 */
	public void setCacheInfo(String infoType, String val) {
		Logger.logInfo("kv","val="+val);
		ReaderPreferences2.loadAbstractPreferences(this.activityContext);
		String msisdn = book.getMsisdn();
		if (infoType.equalsIgnoreCase("isupdate")) {
			msisdn = msisdn + "_" + CM_Utility.getDeviceIdentifier();
			// A null or empty val means the value is reseeded from the matching book field, when the book has one.
			// "myMark" has no fallback, so a null mark is stored as given. Types not listed here
			// are stored unchanged.
			if ((val == null||"".equalsIgnoreCase(val)) && null != book.getOrderId()) {
				val = book.getOrderId().toString();
			}
		} else if (infoType.equalsIgnoreCase("flower")) {
			// Example: with val null and getTotal 12, the stored flower entry becomes "12".
			if (val == null||"".equalsIgnoreCase(val)) {
				val = Integer.valueOf(book.getTotal()).toString();
			}
		} else if (infoType.equalsIgnoreCase("favorite")) {
			if (val == null||"".equalsIgnoreCase(val)) {
				val = Integer.valueOf(book.getPageCount()).toString();
			}
		} else if (infoType.equalsIgnoreCase("myMark")) {
			msisdn = msisdn + "_" + CM_Utility.getDeviceIdentifier();
		} else if (infoType.equalsIgnoreCase("markUsersCount")) {
			if (val == null||"".equalsIgnoreCase(val)) {
				val = Integer.valueOf(book.getStatus()).toString();
			}
		} else if (infoType.equalsIgnoreCase("contentMark")) {
			if (val == null||"".equalsIgnoreCase(val)) {
				val = book.getContentMark();
			}
		}else if(infoType.equalsIgnoreCase("monthlyticket")){
			if (val == null||"".equalsIgnoreCase(val)) {
				val = Integer.valueOf(book.getServiceType()).toString();
			}
		}
		Logger.logInfo("kv","setcacheinfo..id="+msisdn+"_"+infoType+", val="+val);
		ReaderPreferences2.putAbstractValue(msisdn
				+"_" + infoType, val);

		ReaderPreferences2.commitAbstract();
	}

	/**
	 * A null userNum or mark leaves everything unchanged. Otherwise both go through formatCount,
	 * the marked confirmation replaces the invitation, content is parsed as the new rating, and
	 * all three values are cached so a later initView starts from them.
	 */
	public void onMarkSubmitted(String userNum, String mark, String content) {
		if (userNum == null || mark == null) {
			return;
		}
		TextView markedNum = ((TextView) this.container
				.findViewById(R.id.bookabstract_mark_userscount));
		markedNum.setText(formatCount(userNum)
				+ this.activityContext.getResources().getString(
						R.string.bookabstract_mark_users));
		TextView markSelfView = ((TextView) this.container
				.findViewById(R.id.bookabstract_mark_self));
		TextView markWelcomeView = ((TextView) this.container
				.findViewById(R.id.bookabstract_mark_welcome));
		TextView markedOkView = ((TextView) this.container
				.findViewById(R.id.bookabstract_marked_ok));
		markSelfView.setText(formatCount(mark)
				+ this.activityContext.getResources().getString(
						R.string.bookabstract_mark_users));
		markedOkView.setText(this.activityContext.getResources().getString(
				R.string.bookabstract_marked_fen));
		markedOkView.setVisibility(View.VISIBLE);
		markWelcomeView.setVisibility(View.GONE);
		markSelfView.setVisibility(View.GONE);
		CustomRatingBar ratingBar = ((CustomRatingBar) this.container
				.findViewById(R.id.bookabstract_leftimage_ratingbar));
		ratingBar.setRating(Float.valueOf(content).floatValue());
		setCacheInfo("contentMark", content);
		setCacheInfo("myMark", mark);
		setCacheInfo("markUsersCount", userNum);
	}

	/**
	 * The cache and the record are updated before the view lookup, so a missing container or view,
	 * caught as NullPointerException, still leaves both holding the new count.
	 */
	public void onFlowerSent(int flower) {
		try {
			setCacheInfo("flower", String.valueOf(flower));
			book.setTotal(flower);
			
			TextView flowerNumberTextView = ((TextView) this.container
					.findViewById(R.id.bookabstract_flower_number));
			flowerNumberTextView.setText(Integer.valueOf(book.getTotal())
					.toString());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts FascicleList for the given id, with the name, logo, page and block ids, author,
	 * charge mode and content type extras taken from the record and this view.
	 */
	final void openFascicleList(String book_id) {
		Intent intent = new Intent(this.activityContext, FascicleList.class);
		intent.putExtra("CONTENT_ID_TAG", book_id);
		intent.putExtra("BOOKNAME_TAG", book.getChannelId());
		intent.putExtra("BIG_LOGO_TAG", book.getLastTime());
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		intent.putExtra("AUTHOR_NAME_TAG",book.getBizId());
		intent.putExtra("CHARGEMODE", book.getCpName());
		intent.putExtra("CONTENT_TYPE_TAG", contentType);
		this.activityContext.startActivity(intent);
	}

	private OnClickListener fascicleClickListener = new MarkLoginClickListener(
			this);
	private String pageId;
	String blockId;

	/**
	 * Builds the same key as setCacheInfo, including the device identifier for "isupdate" and
	 * "myMark". Callers compare the result with "value" to find an unseeded entry before parsing
	 * it.
	 */
	public String getCacheInfo(String infoType) {
		ReaderPreferences2.loadAbstractPreferences(this.activityContext);
		String msisdn = book.getMsisdn();
		if (infoType.equalsIgnoreCase("isupdate")) {
			msisdn = msisdn + "_" + CM_Utility.getDeviceIdentifier();
		}else if (infoType.equalsIgnoreCase("myMark")) {
			msisdn = msisdn + "_" + CM_Utility.getDeviceIdentifier();
		}
		return ReaderPreferences2.getAbstractValue(msisdn + "_" + infoType);
	}

	/**
	 * Clearing the field after dismissing means a second call does nothing.
	 */
	public void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	/**
	 * Shows the cover from the local images directory, trying getLastTime first and then
	 * getEndTime. Blank or whitespace-only addresses count as missing, and with neither the image
	 * is left unchanged.
	 */
	public void loadCover() {
		ImageView logo = ((ImageView) this.container.findViewById(R.id.bookabstract_leftupperimage));
		String _url = book.getLastTime();
		if ((_url == null) || (_url.trim().length() == 0)) {
			_url = book.getEndTime();
			if ((_url == null) || (_url.trim().length() == 0)) {
				return;
			} else {
				// The fallback address is passed to updateLogos in the first address position and
				// the primary one in the second, with null in the other position.
				logo.setImageURI(Uri.parse(CM_Utility.getImagesDir()+ CM_Utility.getImageFileName(_url)));
				BookmarkDao.getInstance(activityContext).updateLogos(book.getMsisdn(),
						_url, null);
				return;
			}
		} else {
			logo.setImageURI(Uri.parse(CM_Utility.getImagesDir()+ CM_Utility.getImageFileName(_url)));
			BookmarkDao.getInstance(activityContext).updateLogos(book.getMsisdn(),
					null, _url);
		}
		return;
	}

	/**
	 * 下载图书，具体实现方法
	 */
	public void downloadBook() {
		// Marks the bundle as a download and fills it with the item id, name, author, charge mode,
		// content type and cover address before handing it to the shared BookDownloadManager.
		Bundle params = new Bundle();
		params.putBoolean("DOWNLOADFLAG", true);
		params.putString("CONTENTID", book.getMsisdn());
		params.putString("CONTENTNAME", book.getChannelId());
		params.putString("AUTHORNAME", book.getBizId());
		params.putString("CHARGEMODE", book.getCpName());
		params.putString("CONTENTTYPE", contentType);
		params.putString("IMAGEURI", book.getLastTime());
		BookDownloadManager.getInstance(this.activityContext)
				.startDownload(params);
	}

	public void requestBookInfo() {
		// The dialog opened here stays up until dismissProgress is called; the URL is built from
		// the item id and sent with ScreenType.BOOK_ABSTRACT through sendRequestNoCache.
		showProgress();
		String url = ApiRequestBuilder.getInstance().joinParts2(
				book.getMsisdn(), "1");
		CM_Utility.sendRequestNoCache(62, url, ScreenType.BOOK_ABSTRACT);
	}

	public void requestAuthorInfo() {
		showProgress();
		String url = ApiRequestBuilder.getInstance().buildAuthorInfoUrl(book.getMsisdn());
		CM_Utility.sendRequestNoCache(45, url, ScreenType.BOOK_ABSTRACT);
	}

	public void requestPurchase() {
		showProgress();
		// The ticket URL is built for the item id with a count of 1 and no further options.
		String purhaseUrl = ApiRequestBuilder.getInstance().buildTicketUrl(
				book.getMsisdn(), 1, null, null, null);
		CM_Utility.sendRequestNoCache(149, purhaseUrl, ScreenType.BOOK_ABSTRACT);
	}

	/**
	 * Each call overwrites progressDialog, so dismissProgress only reaches the most recent dialog.
	 */
	final void showProgress() {
		progressDialog = ProgressDialogHelper.showDialog(activityContext, "",
				activityContext.getString(R.string.boutique_reserve_progress_info),
				true, true, false);

	}

	/**
	 * Raises the record's favorite count, shows it, and only then reseeds the cache so it copies
	 * the raised number. If the view lookup fails, the increment has already happened but the
	 * cache write is skipped by the empty catch.
	 */
	public void addFavorite() {
		try {		
			TextView favoriteNumberTextView = ((TextView) this.container.findViewById(R.id.bookabstract_favorite_number));
			book.setPageCount(book.getPageCount() + 1);
			favoriteNumberTextView.setText(
					Integer.valueOf(book.getPageCount())
							.toString());
			setCacheInfo("favorite", null);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Re-reads the bookmark for this item and switches the read button between its start and
	 * continue labels.
	 */
	public void refreshChapter() {
		chapterRecord = BookmarkDao.getInstance(context).getBookmark(book.getMsisdn());
		updateReadButtonText();
	}

	LoginCallback loginAfterOrder = new ShareWeiboLoginTask(this);

	private void initOrderButton(LinearLayout operationLayout) {
		// order button
		orderButton = (Button) operationLayout.findViewById(R.id.bookabstract_operation_isorder);
		orderStatus = book.getCpCode();
		orderCode = book.getDeliveryNo();
		orderPaid = book.isSelected();
		// The order button shows only when getCpCode is non-null, getDeliveryNo is "8" and
		// isSelected is false; the listener is attached whether or not it shows.
		if (null != orderStatus && "8".equals(orderCode) && !orderPaid) {
			orderButton.setVisibility(View.VISIBLE);
		} else {
			orderButton.setVisibility(View.GONE);
		}
		orderButton.setOnClickListener(this.orderListener);
	}

	/**
	 * Must run after initOperationLayout, which assigns readOnlineButton and may already have
	 * hidden it.
	 */
	private void initReserveButton(LinearLayout operationLayout) {
		// With the read button hidden, the cancel-reserve button is hidden instead, and the read
		// button is shown again and reused. Its label and listener set below then replace the read
		// ones.
		if (this.readOnlineButton.getVisibility() == View.VISIBLE) {
			this.reserveButton = (Button) operationLayout
					.findViewById(R.id.bookabstract_operation_cancelreserve);
		} else {
			((Button) this.container
					.findViewById(R.id.bookabstract_operation_cancelreserve))
					.setVisibility(View.GONE);
			this.readOnlineButton.setVisibility(View.VISIBLE);
			this.reserveButton = this.readOnlineButton;
		}
		this.reserveButton.setFocusable(false);

		// Signed items of types other than "2" and "5" get the download label, and types "1" and
		// "3" with a charge mode other than "0" get the reserve-book label on top of that. Types
		// "2" and "5" keep the existing text.
		if (this.book.isSigned()) {
			if (null != this.contentType
					&& (!this.contentType.equals("2")&&!contentType.equals("5"))) {
				this.reserveButton
						.setText(R.string.abstract_download_book);
			}
			if (null != this.contentType
					&& (this.contentType.equals("1") || this.contentType
							.equals("3"))) {
				if(!this.book.getCpName().equalsIgnoreCase("0")){
					this.reserveButton
						.setText(R.string.abstract_reserve_book);	
				}
				
			}

		} else {
			// Unsigned items keep the button only when isBlocked and isEnabled are both true.
			if (!this.book.isBlocked()) {
				this.reserveButton.setVisibility(View.GONE);
			} else {
				if (!this.book.isEnabled()) {
					this.reserveButton.setVisibility(View.GONE);
				} else {

					// A cached "value" is reseeded from getOrderId. The update label needs a
					// non-null order id and a cached "0"; anything else gives the cancel label,
					// and the choice is copied into the current BookAbstract's reserved flag when
					// one exists.
					if (getCacheInfo("isupdate").equalsIgnoreCase("value")) {
						setCacheInfo("isupdate", null);
					}
					String updateVal =  getCacheInfo("isupdate");
					
					if ((null != this.book.getOrderId())&& updateVal.equalsIgnoreCase("0")) {// decides the reserve button label
						this.reserveButton
								.setText(R.string.abstract_reserveupdate);
						if(BookAbstract.getCurrentInstance()!=null)
						{
							BookAbstract.getCurrentInstance().reserved = true;
						}
					} else {
						this.reserveButton
								.setText(R.string.abstract_reservecancel);
						if(BookAbstract.getCurrentInstance()!=null)
						{
							BookAbstract.getCurrentInstance().reserved = false;
						}
					}

				}
			}
		}
		// Applied after the label choice: for types "2" and "5", a blocked item whose getPushUrl
		// is "1" hides the button whatever was decided above.
		if ((null != this.contentType && (this.contentType.equals("2")||this.contentType.equals("5")))
				&& this.book.isBlocked() && book.getPushUrl() != null
				&& book.getPushUrl().equalsIgnoreCase("1")) {

			this.reserveButton.setVisibility(View.GONE);
		}
		// Attached even when the button is hidden.
		this.reserveButton.setOnClickListener(this.reserveClickListener);
	}

	/**
	 * Resizes the visible buttons for the given count. With one button each gets the single width
	 * directly; with two, three or four the read button gets a plain width while the others go
	 * through setButtonLayout with a left margin and width, and the returned Button replaces the
	 * field. Counts outside 1 to 4 change nothing. All four buttons must already be set.
	 */
	private void adjustButtonWidth(int buttonCount) {
		switch (buttonCount) {
		case 1:
			if (readOnlineButton.getVisibility() == View.VISIBLE) {
				readOnlineButton.getLayoutParams().width = (int) activityContext
						.getResources().getDimension(
								R.dimen.bookabstract_operation_buttonone_width);
			}
			if (reserveButton.getVisibility() == View.VISIBLE) {
				reserveButton.getLayoutParams().width = (int) activityContext
						.getResources().getDimension(
								R.dimen.bookabstract_operation_buttonone_width);
			}
			if (magazineButton.getVisibility() == View.VISIBLE) {
				magazineButton.getLayoutParams().width = (int) activityContext
						.getResources().getDimension(
								R.dimen.bookabstract_operation_buttonone_width);
			}
			if (orderButton.getVisibility() == View.VISIBLE) {
				orderButton.getLayoutParams().width = (int) activityContext
						.getResources().getDimension(
								R.dimen.bookabstract_operation_buttonone_width);
			}
			break;
		// Two buttons share the single-button width, with the second-button margin on every button
		// except the read button.
		case 2:
			if (readOnlineButton.getVisibility() == View.VISIBLE) {
				readOnlineButton.getLayoutParams().width = (int) activityContext
						.getResources().getDimension(
								R.dimen.bookabstract_operation_buttonone_width);
			}
			if (reserveButton.getVisibility() == View.VISIBLE) {
				reserveButton = CM_Utility.getInstance().setButtonLayout(
						reserveButton,
						R.dimen.bookabstract_operation_buttontwo_marginleft,
						R.dimen.bookabstract_operation_buttonone_width);
			}
			if (this.magazineButton.getVisibility() == View.VISIBLE) {
				magazineButton = CM_Utility.getInstance().setButtonLayout(
						magazineButton,
						R.dimen.bookabstract_operation_buttontwo_marginleft,
						R.dimen.bookabstract_operation_buttonone_width);
			}
			if (orderButton.getVisibility() == View.VISIBLE) {
				orderButton = CM_Utility.getInstance().setButtonLayout(
						orderButton,
						R.dimen.bookabstract_operation_buttontwo_marginleft,
						R.dimen.bookabstract_operation_buttonone_width);
			}
			break;
		// Three buttons use the three-button width, still with the second-button margin.
		case 3:
			if (readOnlineButton.getVisibility() == View.VISIBLE) {
				readOnlineButton.getLayoutParams().width = (int) activityContext
						.getResources()
						.getDimension(
								R.dimen.bookabstract_operation_buttonthree_width);
			}
			if (this.reserveButton.getVisibility() == View.VISIBLE) {
				reserveButton = CM_Utility
						.getInstance()
						.setButtonLayout(
								reserveButton,
								R.dimen.bookabstract_operation_buttontwo_marginleft,
								R.dimen.bookabstract_operation_buttonthree_width);
			}
			if (this.magazineButton.getVisibility() == View.VISIBLE) {
				magazineButton = CM_Utility
						.getInstance()
						.setButtonLayout(
								magazineButton,
								R.dimen.bookabstract_operation_buttontwo_marginleft,
								R.dimen.bookabstract_operation_buttonthree_width);
			}
			if (orderButton.getVisibility() == View.VISIBLE) {
				orderButton = CM_Utility
						.getInstance()
						.setButtonLayout(
								orderButton,
								R.dimen.bookabstract_operation_buttontwo_marginleft,
								R.dimen.bookabstract_operation_buttonthree_width);
			}
			break;
		// Four buttons use their own width and left-margin resources.
		case 4:
			if (readOnlineButton.getVisibility() == View.VISIBLE) {
				readOnlineButton.getLayoutParams().width = (int) activityContext
						.getResources().getDimension(
								R.dimen.bookabstract_operation_buttonfour_width);
			}
			if (this.reserveButton.getVisibility() == View.VISIBLE) {
				reserveButton = CM_Utility.getInstance().setButtonLayout(
						reserveButton,
						R.dimen.bookabstract_operation_buttonfour_marginleft,
						R.dimen.bookabstract_operation_buttonfour_width);
			}
			if (this.magazineButton.getVisibility() == View.VISIBLE) {
				magazineButton = CM_Utility.getInstance().setButtonLayout(
						magazineButton,
						R.dimen.bookabstract_operation_buttonfour_marginleft,
						R.dimen.bookabstract_operation_buttonfour_width);
			}
			if (orderButton.getVisibility() == View.VISIBLE) {
				orderButton = CM_Utility.getInstance().setButtonLayout(
						orderButton,
						R.dimen.bookabstract_operation_buttonfour_marginleft,
						R.dimen.bookabstract_operation_buttonfour_width);
			}
		}
	}

	public Button magazineButton;

	/**
	 * Only type "3" can show this button, and only when isPaid is true. Its label and the
	 * BookAbstract reserved flag follow the same "isupdate" rule as initReserveButton, and the
	 * listener is attached for type "3" even when the button is hidden.
	 */
	private void initMagazineButton(LinearLayout operationLayout) {
		// operation buttons
		magazineButton = (Button) operationLayout
				.findViewById(R.id.bookabstract_operation_magazinereserve);
		if (contentType != null && this.contentType.equals("3")) {
			if (!book.isPaid()) {
				magazineButton.setVisibility(View.GONE);
			}else {
				this.magazineButton.setVisibility(View.VISIBLE);
				if (getCacheInfo("isupdate").equalsIgnoreCase("value")) {
					setCacheInfo("isupdate", null);
				}
				String updateFlag =  getCacheInfo("isupdate");
				if ((null != this.book.getOrderId())
						&& updateFlag.equalsIgnoreCase("0")) {// decides the reserve button label
					this.magazineButton
							.setText(R.string.abstract_reserveupdate);
					if(BookAbstract.getCurrentInstance()!=null)
					{
						BookAbstract.getCurrentInstance().reserved = true;
					}
				} else {
					this.magazineButton
							.setText(R.string.abstract_reservecancel);
					if(BookAbstract.getCurrentInstance()!=null)
					{
						BookAbstract.getCurrentInstance().reserved = false;
					}
					
				}

			}
			this.magazineButton.setOnClickListener(this.magazineReserveListener);
		} else {
			magazineButton.setVisibility(View.GONE);
		}
	}

	LoginCallback loginAfterShare = new ReserveUpdateTask(
			this);
	
	private OnClickListener physicalBuyListener = new PaperBookClickListener(this);

	private OnClickListener magazineReserveListener = new ReserveLoginClickListener(this);

	LoginCallback loginAfterRead = new ReadLoginCallback(
			this);

	/**
	 * Starts MagzineReader at chapter number 0 by default. A bookmark supplies info.subtitle as
	 * the chapter id and info.url as the chapter number; without a bookmark, the name of the first
	 * chapter of the first volume is used, and with no volumes only chapter number 0 is passed.
	 */
	final void openMagazineReader() {
		Intent intent = new Intent(this.context, MagzineReader.class);
		intent.putExtra("CHAPTER_NUM_TAG", 0);
		if (intent != null) {
			intent.putExtra("CONTENT_ID_TAG", this.book.getMsisdn());
			intent.putExtra("BOOKNAME_TAG", this.book.getChannelId());
			intent.putExtra("CONTENTTYPE", contentType);
			intent.putExtra("BIG_LOGO_TAG", this.book.getLastTime());
			if (null != BookAbstractView.this.chapterRecord) {
				intent.putExtra("CHAPTER_ID_TAG",
						BookAbstractView.this.chapterRecord.info.subtitle);
				intent.putExtra("CHAPTER_NUM_TAG",
						BookAbstractView.this.chapterRecord.info.url);
			} else {
				ArrayList<VolumnInfo> volumns = BookAbstractView.this.book
						.getCardList();

				if ((volumns != null) && (volumns.size() > 0)) {
					intent.putExtra("CHAPTER_ID_TAG",
							((FileInfo2) ((VolumnInfo) volumns.get(0))
									.getChapters().get(0)).getName());
					intent.putExtra("CHAPTER_NUM_TAG", 0);
				}
			}
			this.context.startActivity(intent);
		}
	}

	/**
	 * An encoding failure in buildShareUrl is only printed, and no activity starts.
	 */
	final void openFetion() {
		try {
			String shareUrl = buildShareUrl();
			Intent intent = new Intent(this.activityContext, BSView.class);
			intent.putExtra("DIRECT_LOADING_TAG", true);
			intent.putExtra("LOADING_URL_TAG", shareUrl);
			this.activityContext.startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the Fetion share URL.
	 */
	private String buildShareUrl() throws UnsupportedEncodingException {
		// A null getRemark falls back to a fixed site link. Every "$" in the message template is
		// replaced by getChannelId, and the link, the message and a fixed tag are each URL-encoded
		// as UTF-8, so spaces or ampersands in the name cannot split the query.
		String bookLink = book.getRemark();

		String shareText;
		if (null == bookLink) {
			bookLink = "http://wap.cmread.com";
		}

		shareText = this.activityContext.getString(R.string.bookabstract_share_fetion_message).replace(
				"$", book.getChannelId());

		return "http://f.10086.cn/dxbdtr/toTr.do?" + "b="
				+ URLEncoder.encode(bookLink, "utf-8") + "&c="
				+ URLEncoder.encode(shareText, "utf-8") + "&tp="
				+ URLEncoder.encode("wap.cmread", "utf-8");
	}

	private OnClickListener readListener;
	{
		readListener = new ReadClickListener(this);
	}
	private OnClickListener orderListener = new MonthlyTicketClickListener(this);
	/**
	 * Bookmark from BookmarkDao, read in initView and refreshChapter. Null selects the start
	 * labels and the first-chapter path in openMagazineReader.
	 */
	ExtendedItem chapterRecord;

	/**
	 * Types "2" and "3" use the watch labels, type "5" the listen labels, and any other type,
	 * including null, the read labels. Each set has a start variant for no bookmark and a continue
	 * variant otherwise.
	 */
	private void updateReadButtonText() {
		if (null != this.contentType
				&& (this.contentType.equals("2") || this.contentType
						.equals("3"))) {
			if (null == this.chapterRecord) {
				this.readOnlineButton
						.setText(R.string.abstract_immediately_watch);
			} else {
				this.readOnlineButton.setText(R.string.abstract_continue_watch);
			}

		} else if (null != this.contentType
				&& (this.contentType.equals("5") )) {
			if (null == this.chapterRecord) {
				this.readOnlineButton
						.setText(R.string.abstract_immediately_listen);
			} else {
				this.readOnlineButton.setText(R.string.abstract_continue_listen);

			}
		} else {
			if (null == this.chapterRecord) {
				this.readOnlineButton
						.setText(R.string.abstract_immediately_read);
			} else {
				this.readOnlineButton.setText(R.string.abstract_continue_read);
			}
		}
	}

	private void showMicroblogButtons() {
		ImageView sinaShareImage = ((ImageView) this.container
				.findViewById(R.id.bookabstract_microblog_sina));
		ImageView tencentShareImageView = ((ImageView) this.container
				.findViewById(R.id.bookabstract_microblog_tencent));
		ImageView renrenShareImageView = ((ImageView) this.container
				.findViewById(R.id.bookabstract_microblog_renren));
		ImageView kaixinShareImageView = ((ImageView) this.container
				.findViewById(R.id.bookabstract_microblog_kaixin));
		ImageView fetionShareImageView = ((ImageView) this.container
				.findViewById(R.id.bookabstract_microblog_fetion));
		ImageView smsShareImageView=((ImageView) this.container
				.findViewById(R.id.bookabstract_sms));
		sinaShareImage.setOnClickListener(this.sinaShareListener);
		fetionShareImageView.setOnClickListener(this.fetionShareListener);
		tencentShareImageView.setOnClickListener(this.tencentShareListener);
		renrenShareImageView.setOnClickListener(this.renrenShareListener);
		kaixinShareImageView.setOnClickListener(this.kaixinShareListener);
		smsShareImageView.setOnClickListener(this.smsShareListener);
		// Only the first share icon is made non-focusable.
		sinaShareImage.setFocusable(false);
	}

	/**
	 * Finds the operation row and prepares the read button. It runs before initReserveButton,
	 * which decides from this button's visibility whether to reuse it.
	 */
	private LinearLayout initOperationLayout() {
		LinearLayout operationLayout = (LinearLayout) this.container
				.findViewById(R.id.bookabstract_operation);
		// device-specific margins for the GT-I9308 at 720x1280
		if (screenMetrics.heightPixels == 1280
				&& screenMetrics.widthPixels == 720 && "GT-I9308".equals(Build.MODEL)) 
		{
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) operationLayout.getLayoutParams();
			layoutParams.setMargins(0, 20, 0, (int) context.getResources().getDimension(R.dimen.bookAbstract_buttonlayout_marginY));
			operationLayout.setLayoutParams(layoutParams);
		}
		this.readOnlineButton = (Button) operationLayout
				.findViewById(R.id.bookabstract_operation_readonline);
		this.readOnlineButton.setFocusable(false);
		updateReadButtonText();
		this.readOnlineButton.setOnClickListener(this.readListener);
		// hide the read button when there are no volumes, except for type "3"
		if ((null == this.book.getCardList() || this.book.getCardList().size() < 1)
				&& null != this.contentType
				&& !this.contentType.equals("3")) {
			// A null content type also keeps the button visible.
			this.readOnlineButton.setVisibility(View.GONE);
		}
		return operationLayout;
	}

	private void showBookState() {
		TableRow bookStateTableRow = (TableRow) this.container
				.findViewById(R.id.bookabstract_bookstate_num);
		TextView bookStateNumTextView = (TextView) this.container
				.findViewById(R.id.bookabstract_book_state_num);
		TextView bookStateNumTitleTextView = (TextView) this.container
				.findViewById(R.id.bookabstract_book_state_num_title);
		// Only type "1" shows this row: the optional getExpireDate with its number label and four
		// spaces, then the total label, getCount and the chapter label. Other types hide the row
		// and both of its views.
		if (null != this.contentType
				&& this.contentType.equalsIgnoreCase("1")) {
			bookStateTableRow.setVisibility(View.VISIBLE);
			String stateNum = "";
			if (null != this.book.getExpireDate()) {
				stateNum = stateNum + this.book.getExpireDate();
				stateNum = stateNum
						+ this.activityContext
								.getString(R.string.abstract_state_number) + "    ";
			}
			stateNum = stateNum
					+ this.activityContext.getString(R.string.abstract_state_total);
			stateNum = stateNum + this.book.getCount();
			stateNum = stateNum
					+ this.activityContext.getString(R.string.abstract_state_chapter);

			bookStateNumTextView.setText(stateNum);

		} else {
			bookStateTableRow.setVisibility(View.GONE);
			bookStateNumTextView.setVisibility(View.GONE);
			bookStateNumTitleTextView.setVisibility(View.GONE);
		}

	}

	private void showStateText() {
		TableRow bookStateTableRow = (TableRow) this.container
				.findViewById(R.id.bookabstract_bookstate);
		TextView bookStateTextView = (TextView) this.container
				.findViewById(R.id.bookabstract_book_state);
		TextView bookStateTitleTextView = (TextView) this.container
				.findViewById(R.id.bookabstract_book_state_title);

		// Types "3" and "5" hide the state row. Other types show the not-finished text only when
		// isBlocked is true and getPushUrl is non-null and not "1"; a null push value or an
		// unblocked item shows the finished text.
		if (null != this.contentType
				&& (this.contentType.equalsIgnoreCase("3")
						|| this.contentType.equalsIgnoreCase("5"))) {
			bookStateTableRow.setVisibility(View.GONE);
			bookStateTextView.setVisibility(View.GONE);
			bookStateTitleTextView.setVisibility(View.GONE);
		} else {
			if (this.book.isBlocked()) {
				if (this.book.getPushUrl() != null
						&& !this.book.getPushUrl().equalsIgnoreCase("1")) {// not
																			// finished
					String text = "";
					text = text
							+ this.activityContext
									.getString(R.string.comic_not_finished);
					bookStateTextView.setText(text);
				} else {// finished
					String text = "";
					text = text + this.activityContext.getString(R.string.comic_finished);
					bookStateTextView.setText(text);
				}
			} else {
				String text = "";
				text = text
						+ this.activityContext.getString(R.string.comic_finished);
				bookStateTextView.setText(text);

			}
		}
	}

	/**
	 * Fills every part of the panel in a fixed order, ending with the operation buttons, their
	 * count and their widths.
	 */
	private void initView() {
		screenMetrics = CM_Utility.getDisplayMetrics2(activityContext);
		ImageView upperImageView = ((ImageView) this.container
				.findViewById(R.id.bookabstract_leftupperimage));
		upperImageView.setOnClickListener(this.readListener);
		this.chapterRecord = BookmarkDao.getInstance(this.context).getBookmark(
				book.getMsisdn());
		// A NullPointerException or NumberFormatException anywhere in this block is printed and
		// stops all remaining steps, so later views keep their layout defaults and buttonCount can
		// stay 0.
		try {
			CustomRatingBar ratingBar = initRatingBar();
			// A "value" entry is reseeded from getContentMark before Float.valueOf parses it as
			// the starting rating.
			if (getCacheInfo("contentMark").equalsIgnoreCase("value")) {
				setCacheInfo("contentMark", null);
			}
			ratingBar.init(this.activityContext, Float.valueOf(
					getCacheInfo("contentMark")).floatValue());

			TextView percentageTextView = ((TextView) this.container
					.findViewById(R.id.bookabstract_mark_userscount));
			String markUserCacheCount = getCacheInfo("markUsersCount");
			// The "value" test comes first, so parseInt never sees that text; any other
			// non-numeric entry throws and ends initView at the catch. Example: cached "30" with
			// getStatus 31 is reseeded to "31".
			if (markUserCacheCount.equalsIgnoreCase("value")
					|| (book.getStatus() > Integer.parseInt(markUserCacheCount))) {
				setCacheInfo("markUsersCount", null);
			}
			percentageTextView.setText(formatCount(getCacheInfo("markUsersCount"))
					+ this.activityContext.getResources().getString(
							R.string.bookabstract_mark_users));
			showMark();
			showClickNumber();
			showFlower();
			showFavorite();
			showSize();
			showAuthor();
			showSpeaker();
			showTimeLeft();
			showCharge();
			showFascicle();
			showStateText();
			showBookState();

			showMicroblogButtons();
			// operation buttons
			LinearLayout operationLayout = initOperationLayout();
			// Order matters from here: initOperationLayout set readOnlineButton, initReserveButton
			// may reuse it, and the magazine and order buttons must exist before the count and
			// adjustButtonWidth read them.
			initReserveButton(operationLayout);
			// 设置实体书的价格
			showPhysicalPrice();
			this.initMagazineButton(operationLayout);
			this.initOrderButton(operationLayout);
			if (readOnlineButton.getVisibility() == View.VISIBLE) {
				buttonCount++;
			}
			if (reserveButton.getVisibility() == View.VISIBLE) {
				buttonCount++;
			}
			if (magazineButton.getVisibility() == View.VISIBLE) {
				buttonCount++;
			}
			if (orderButton.getVisibility() == View.VISIBLE) {
				buttonCount++;
			}
			this.readOnlineButton
					.setBackgroundResource(R.drawable.button_background);
			this.reserveButton
					.setBackgroundResource(R.drawable.button_background);
			this.magazineButton
					.setBackgroundResource(R.drawable.button_background);
			orderButton.setBackgroundResource(R.drawable.button_background);
			// The count is taken after all four buttons have their final visibility.
			adjustButtonWidth(buttonCount);

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载物理书的价格
	 */
	private void showPhysicalPrice() {
		TableRow book_price_container = (TableRow) this.container
				.findViewById(R.id.bookabstract_physical_price_layout);
		TextView tx_tile = (TextView) this.container
				.findViewById(R.id.bookabstract_bottomcost);
		TextView tx_price = (TextView) this.container
				.findViewById(R.id.bookabstract_bottomcost_val);
		TextView tx_yuan_title = (TextView) this.container
				.findViewById(R.id.bookabstract_discount);
		TextView txt_physical_book = (TextView) this.container
				.findViewById(R.id.bookabstract_operation_physicalbook);
		// The buy listener is attached before the visibility decision, so it is bound even when
		// the link is hidden.
		txt_physical_book.setOnClickListener(physicalBuyListener);

		// 显示或隐藏
		if (book.isRefund()) {
			// isRefund decides whether all five price views show; with no CpPrice items they show
			// without a price or discount being filled in.
			book_price_container.setVisibility(View.VISIBLE);
			tx_tile.setVisibility(View.VISIBLE);
			tx_price.setVisibility(View.VISIBLE);
			tx_yuan_title.setVisibility(View.VISIBLE);
			txt_physical_book.setVisibility(View.VISIBLE);
			DecimalFormat df = new DecimalFormat("##0.00");
			if (book.getItems() != null && book.getItems().size() > 0) {
				String bookPrice = ((CpPrice) book.getItems().get(0)).getBookPrice();
				String discounts = ((CpPrice) book.getItems().get(0)).getCpDiscount();

				// Only the first CpPrice is read, and its parsed price is divided by 100 before
				// two-decimal formatting, so a parsed 2550 shows as 25.50. A null or blank price
				// shows 0.00.
				double price = 0f;
				if (bookPrice != null && bookPrice.trim().length() != 0) {
					price = PriceFormatter.parsePrice(bookPrice, 0.0) / (double) 100;
				}
				// 默认显示两位小数
				String dollarPrice = df.format(price);
				tx_price.setText(dollarPrice+ this.activityContext
						.getString(R.string.bookabstract_cost_postfix2));
				// The discount text is inserted unchanged between two fixed strings.
				tx_yuan_title.setText(this.activityContext
						.getString(R.string.bookabstract_purchase_fix2)
						+ discounts
						+ this.activityContext
								.getString(R.string.bookabstract_purchase_fix3));

			}
		} else {
			book_price_container.setVisibility(View.GONE);
			tx_tile.setVisibility(View.GONE);
			tx_price.setVisibility(View.GONE);
			tx_yuan_title.setVisibility(View.GONE);
			txt_physical_book.setVisibility(View.GONE);
		}

	}

	/**
	 * True only when Integer.parseInt accepts the text: "-3" passes, while null, "1.5" and values
	 * beyond the int range such as "3000000000" throw NumberFormatException and give false.
	 */
	private boolean isInteger(String value) {
		boolean result = false;
		try {
			Integer.parseInt(value);
			result = true;
		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * Does nothing unless the order button exists and is visible; the widths are then recomputed
	 * for buttonCount minus one, while the stored count stays as it is.
	 */
	public void hideOrderButton() {
		if (orderButton != null && orderButton.getVisibility() == View.VISIBLE) {
			orderButton.setVisibility(View.GONE);
			adjustButtonWidth(buttonCount - 1);
		}
	}
}
