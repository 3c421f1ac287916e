/*
 * Builds the top block of a physical-book detail page from a ContentInfo2: rating stars, author,
 * list and lowest price, discount, price-type label, share icons, and the add-to-cart and
 * view-cart buttons. initHeader inflates the layout into container, and setupViews, called from
 * the constructor, binds the data and wires this package's click listeners. Each listener keeps a
 * reference to this block and reads or writes its package fields. The share listeners set
 * weiboType, then run the shared loginCallback, which reads it. The add-to-cart listener reads and
 * sets inCart and uses showProgress. loadCover runs on its own call; it fills the cover image and
 * stores the logo name.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.CustomRatingBar;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.model.ContentInfo2;

import java.text.DecimalFormat;

/**
 * 单个书籍的详细信息，嵌套进各个组件block
 * 
 */
public class PhysicalBookAbstract2 extends BaseBlock {
	/**
	 * The book being shown; setupViews, loadCover and every listener read it.
	 */
	ContentInfo2 book;
	/**
	 * Share type passed to ShareWeiboActivity. Each weibo listener overwrites it before the shared
	 * task runs; "2" matches the Sina listener's value.
	 */
	String weiboType = "2";// 要分享的微博类型
	/**
	 * 进度条Dialog
	 */
	private Dialog progressDialog = null;
	/**
	 * Set by the local guest add and by setInCart. While it is true, add-to-cart taps only show
	 * the repeat toast.
	 */
	boolean inCart = false;
	/**
	 * Filled by the SMS listener on a mobile network; otherwise it stays "" or keeps its last
	 * value.
	 */
	String senderName = "";
	private View.OnClickListener sinaListener = new SinaShareClickListener(this);
	
	// 分享到腾讯微博按钮点击
	private View.OnClickListener tencentListener = new TencentShareClickListener(
			this);

	// 分享到人人网按钮点击
	private View.OnClickListener renrenListener = new RenrenShareClickListener(this);

	// 分享到开心网按钮点击
	private View.OnClickListener kaixinListener = new KaixinShareClickListener(this);

	// 短信分享按钮点击
	private View.OnClickListener smsListener = new SmsShareClickListener(this);

	/**
	 * One task is shared by the four weibo listeners, so it depends on weiboType being set just
	 * before it runs.
	 */
	LoginCallback loginCallback = new ShareWeiboTask(this);
	Context context;

	public PhysicalBookAbstract2(Context context, String title,
			ContentInfo2 book) {
		super(context, title, false, true);
		this.context = context;
		this.book = book;
		// Runs after super because it reads container, which initHeader fills.
		setupViews();
	}

	/** 分类与子分类 */
	String category;
	String subCategory;

	/**
	 * 分类型可调式信纸
	 * 
	 * @param context
	 * @param title
	 * @param _book
	 * @param category_
	 * @param subCategory_
	 */
	public PhysicalBookAbstract2(Context context, String title,
			ContentInfo2 _book, String category_, String subCategory_) {
		// setupViews has already run at this point, so it never sees category or subCategory.
		this(context, title, _book);
		category = category_;
		subCategory = subCategory_;
	}

	// 设置相关视图
	private void setupViews() {
		ImageView microblogSina = (ImageView) container
				.findViewById(R.id.bookabstract_microblog_sina);
		ImageView microblogTencent = (ImageView) container
				.findViewById(R.id.bookabstract_microblog_tencent);
		ImageView microblogRenren = (ImageView) container
				.findViewById(R.id.bookabstract_microblog_renren);
		ImageView microblogKaixin = (ImageView) container
				.findViewById(R.id.bookabstract_microblog_kaixin);
		ImageView sms = (ImageView) container.findViewById(R.id.bookabstract_sms);

		microblogSina.setOnClickListener(sinaListener);
		microblogTencent.setOnClickListener(tencentListener);
		microblogRenren.setOnClickListener(renrenListener);
		microblogKaixin.setOnClickListener(kaixinListener);
		sms.setOnClickListener(smsListener);
		// Only the four weibo icons are made non-focusable; the SMS icon keeps its layout default.
		microblogSina.setFocusable(false);
		microblogTencent.setFocusable(false);
		microblogRenren.setFocusable(false);
		microblogKaixin.setFocusable(false);
		// The whole setup is wrapped in one catch for NullPointerException. A missing view or a
		// null book field stops the remaining steps without notice, so listeners set further down,
		// such as those of the cart buttons, stay unset.
		try {
			// Dimensions come back as float pixels, and the int cast truncates them, e.g. 17.6
			// becomes 17.
			int width = (int) (context.getResources()
					.getDimension(R.dimen.bookabstract_ratingbar_width));
			int height = (int) (context.getResources()
					.getDimension(R.dimen.bookabstract_ratingbar_heigth));
			int paddingRight = (int) (context.getResources()
					.getDimension(R.dimen.bookabstract_ratingbar_itemmargin));

			CustomRatingBar images = (CustomRatingBar) container
					.findViewById(R.id.bookabstract_leftimage_ratingbar);
			images.setStarSize(width, height);
			images.setStarMargins(0, 0, paddingRight, 0);
			// The mark string is parsed with Float.valueOf; a null, empty or non-numeric mark
			// shows as 0.
			float mark = 0f;
			try {
				mark = Float.valueOf(book.getContentMark()).floatValue();
			} catch (NumberFormatException e) {
			} catch (NullPointerException e) {
			}
			images.init(context, mark);
			// 作者名字
			TextView authorname = (TextView) container
					.findViewById(R.id.bookabstract_book_authorname);
			// With no author name, both the label and the name view are hidden.
			if (book.getAuthorName() != null) {
				authorname.setText(book.getAuthorName());
				authorname.setFocusable(false);

			} else {
				TextView author = (TextView) container
						.findViewById(R.id.bookabstract_book_author);
				author.setVisibility(View.GONE);
				authorname.setVisibility(View.GONE);
			}
			Logger.logError("authorname", "authorname == "
					+ book.getAuthorName());
			// 价格
			TextView originalcostinfo = (TextView) container
					.findViewById(R.id.bookabstract_book_originalcost_info);
			// The list price string is parsed with 0.00 as the fallback, divided by 100 and
			// formatted with ##0.00, then the cost postfix is appended. For example, a parse
			// result of 2590 shows as 25.90 and 50 shows as 0.50. A blank string shows 0.00.
			if (book.getPhysicalChargeDesc() != null) {
				String a = book.getPhysicalChargeDesc();
				double paperprice = 0.00;
				if (a == null || a.trim().length() == 0) {
					paperprice = 0.00;
				} else {
					paperprice = PriceFormatter.parse(a, 0.00) / 100;
				}
				originalcostinfo.setText(new DecimalFormat("##0.00")
						.format(paperprice)
						+ context
								.getString(R.string.bookabstract_cost_postfix2));

			} else {
				originalcostinfo.setVisibility(View.GONE);
			}
			// 价格
			TextView lowestcostinfo = (TextView) container
					.findViewById(R.id.bookabstract_book_lowestcost_info);
			// Same parse, divide-by-100 and two-decimal format as the list price, applied to the
			// lowest price; a null value hides the view.
			if (book.getLowestPrice() != null) {
				String a = book.getLowestPrice();
				double paperprice = 0.00;
				if (a == null || a.trim().length() == 0) {
					paperprice = 0.00;
				} else {
					paperprice = PriceFormatter.parse(a, 0.00) / 100;
				}
				lowestcostinfo.setText(new DecimalFormat("##0.00")
						.format(paperprice)
						+ context
								.getString(R.string.bookabstract_cost_postfix2));

			} else {
				lowestcostinfo.setVisibility(View.GONE);
			}
			// 折扣
			TextView discount = (TextView) container
					.findViewById(R.id.bookabstract_book_discount);
			TextView pricetype = (TextView) container
					.findViewById(R.id.bookabstract_book_pricetype);
			// Two spaces separate the price-type label from a visible discount; when the discount
			// is hidden, the label starts flush.
			String space = "  ";

			if (book.getDiscount() != null) {
				discount.setText("(" + book.getDiscount() + ")");
			} else {
				discount.setVisibility(View.GONE);
				space = "";
			}
			// A non-empty seller price list picks pricetype_1, otherwise pricetype_2. The same
			// test chooses the add-to-cart listener below.
			if (book.getCpPrices() != null && book.getCpPrices().size() > 0) {
				pricetype.setText(space
						+ context
								.getString(R.string.bookabstract_pricetype_1));
			} else {
				pricetype.setText(space
						+ context
								.getString(R.string.bookabstract_pricetype_2));
			}
			discount.setText("(" + book.getDiscount() + ")");
			Button operationButtonOne = (Button) container
					.findViewById(R.id.bookabstract_addtocart_button);

			// With sellers, the button adds to the cart; with none, it only shows the out-of-stock
			// toast.
			if (book.getCpPrices() != null && book.getCpPrices().size() > 0) {
				operationButtonOne.setOnClickListener(new AddToCartClickListener(this));
			} else {
				operationButtonOne.setOnClickListener(new OutOfStockClickListener(this));
			}
			operationButtonOne.setTextColor(android.graphics.Color.BLACK);
			Button operationButtonTwo = (Button) container
					.findViewById(R.id.bookabstract_checkcart_button);
			// The view-cart listener is wired whether or not the book has sellers.
			operationButtonTwo.setOnClickListener(new CheckCartClickListener(this));
			operationButtonTwo.setTextColor(android.graphics.Color.BLACK);
			operationButtonTwo
					.setBackgroundResource(R.drawable.button_background);
			operationButtonOne
					.setBackgroundResource(R.drawable.button_background);
			// 调整布局
			operationButtonTwo
					.getLayoutParams()
					.width = (int) context
					.getResources()
					.getDimension(
							R.dimen.bookabstract_operation_buttonone_width);
			CM_Utility.getInstance().setButtonLayout(operationButtonOne,
					R.dimen.bookabstract_operation_buttontwo_marginleft,
					R.dimen.bookabstract_operation_buttonone_width);
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Inflates physicalbookabstract as container; every findViewById in setupViews and loadCover
	 * searches this layout.
	 */
	@Override
	protected void initHeader() {
		// 初始化对应的小标题信息
		container = (LinearLayout) inflater.inflate(
				R.layout.physicalbookabstract, null);
	}

	/**
	 * Lets other code mark the book as already in the cart, so add taps show the repeat toast.
	 */
	public void setInCart(boolean b) {
		inCart = b;
	}

	/**
	 * Empty, so this block takes no action when "more" is clicked.
	 */
	@Override
	public void onMoreClicked() {
	}

	/**
	 * 加载封面图片
	 */
	public void loadCover() {
		// A non-blank big logo is used first, otherwise a non-blank small logo. When both are
		// blank, the image and the stored logos stay unchanged. The image is loaded from the
		// images directory plus the logo's file name. The logo is saved through BookmarkDao, the
		// big one in the third argument and the small one in the second.
		ImageView images = (ImageView) container
				.findViewById(R.id.bookabstract_leftupperimage);
		String bigLogo = book.getBigLogo();

		if (bigLogo != null && bigLogo.trim().length() != 0) {
			images.setImageURI(Uri.parse(CM_Utility.getImagesDir()
					+ CM_Utility.getImageFileName(bigLogo)));
			BookmarkDao.getInstance(context).updateLogos(book.getContentId(),
					null, bigLogo);
		} else {
			String smallLogo = book.getSmallLogo();
			if (smallLogo != null && smallLogo.trim().length() != 0) {
				images.setImageURI(Uri.parse(CM_Utility.getImagesDir()
						+ CM_Utility.getImageFileName(smallLogo)));
				BookmarkDao.getInstance(context).updateLogos(
						book.getContentId(), smallLogo, null);
			}
		}
	}

	/**
	 * A second call does nothing, because the reference is cleared after dismiss.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Keeps only the newest dialog for dismissProgress to close. The message is concatenated after
	 * "", so a null message shows as the text null.
	 */
	public void showProgress(String message) {
		progressDialog = ProgressDialogHelper.showDialog(context, "", ""
				+ message, true, false, false);
	}
}
