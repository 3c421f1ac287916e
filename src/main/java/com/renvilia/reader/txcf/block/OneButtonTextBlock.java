/*
 * Abstract block that shows an optional image, monthly price, state, rating and description, plus
 * up to two buttons. The constructor chooses their labels and click handlers once, from the
 * transactAgain, pullDown and chargeNow flags and payType. Every button goes through
 * LoginManager.loginOrExecute with one of two shared callbacks. transactHandler calls the
 * subclass's showConfirmDialog with feeDescKey; chargeHandler opens the payment link screen.
 * Listeners that lead to the confirm dialog set feeDescKey first, because the callback reads it
 * only after login completes.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilia.reader.myspace.BSView;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * 带一个按钮的文字描述的模块
 *
 */
public abstract class OneButtonTextBlock extends BaseBlock {

	/** 整个布局 */
	private LinearLayout buttonLayout;
	/** 文字内容布局 */
	private LinearLayout textBlockLayout;

	/** 用于显示费用的textview */
	private TextView feeText;
	/** 用于显示状态的textview */
	private TextView stateText;
	/** 用于显示评级的图片 */
	private RatingBar ratingBar;
	/** 用于显示模块描述信息的textview */
	private TextView describeText;
	/** 交易按钮 */
	private Button transactButton;
	/** 预付费按钮 */
	private Button prepayButton;
	/** 图片控件 */
	private ImageView imageView;

	/** 是否已经购买 */
	private boolean transactAgain;
	/** 是否为计次类型 */
	private boolean chargeNow;
	
	private String extraInfo;
	/** 价格 */
	private String monthlyPrice;
	/** 状态 */
	private String state;
	
	private String reserveDesc;
	
	/** 评级 */
	private String rating;
	/** 图片地址 */
	private String imageUri;
	
	/**
	 * Passed to the payment link screen as the CHANGE_TITLE extra.
	 */
	private String changeTitle;
	/**
	 * 0:不显示预付费按钮<br>
	 * 1:显示预付费按钮(计次时除外)<br>
	 * 2:显示预付费按钮，点击后跳转支付链接
	 */
	private int payType;
	/** 预付费按钮的文字 */
	private String buttonText;
	
	/** 计费描述key */
	String feeDescKey;

	/** 登录后显示确认弹层 */
	LoginCallback transactHandler = new DescDialogHandler(this);

	/** 登录后跳转支付链接 */
	LoginCallback chargeHandler = new PaymentLinkHandler(this);

	/**
	 * id goes to BaseBlock with false as the third argument; title and pullDown are used only by
	 * bindViews, which runs last so every field it reads is already assigned.
	 */
	public OneButtonTextBlock(Context context, String id, String title,
			boolean pullDown, boolean transactAgain, boolean chargeNow,
			String extraInfo, String price, String status, String reserveDesc,
			String rating, String imageUri, int packageCount, 
			String changeTitle, String payType, String buttonText,
			String reserveStatus, String reserveAlertText, String reserveType
			) {
		super(context, id, false);
		this.transactAgain = transactAgain;
		this.chargeNow = chargeNow;
		this.extraInfo = extraInfo;
		this.monthlyPrice = price;
		this.state = status;
		this.reserveDesc = reserveDesc;
		this.rating = rating;
		this.imageUri = imageUri;
		this.changeTitle = changeTitle;
		// payType must be a decimal integer string; null or any other text makes Integer.valueOf
		// throw, and construction fails.
		this.payType = Integer.valueOf(payType);
		this.buttonText = buttonText;
		bindViews(title, pullDown);
	}

	/**
	 * 跳转到支付链接页面
	 */
	void startPaymentLink() {
		// Opens BSView with payment link type 4, using the block's inherited context.
		Intent it = new Intent(context, BSView.class);
		it.putExtra("PAYMENT_LINK_TYPE", 4);
		it.putExtra("CHANGE_TITLE", changeTitle);
		context.startActivity(it);
	}

	@Override
	protected void initHeader() {
		// 通过布局文件加载模块视图
		container = (LinearLayout) inflater
				.inflate(R.layout.one_button_text_block, null);
	}

	/**
	 * 显示弹层
	 * @param descKey 计费描述key
	 */
	protected abstract void showConfirmDialog(String descKey);

	/**
	 * 绑定View资源，当有数据时设置其内容
	 * @param title 标题内容
	 * @param pullDown 是否显示交易按钮
	 */
	private void bindViews(String title, boolean pullDown) {
		// container must already hold the inflated one_button_text_block layout from initHeader,
		// or these lookups fail.
		buttonLayout = (LinearLayout) container.findViewById(R.id.one_button_layout);
		textBlockLayout = (LinearLayout) container.findViewById(R.id.contain_one_button_text_block_layout);
		imageView = (ImageView) container.findViewById(R.id.one_button_text_imageView);
		describeText = (TextView) container.findViewById(R.id.discrib_with_one_button);
		transactButton = (Button) container.findViewById(R.id.transact_with_one_button);
		transactButton.setFocusable(false);
		prepayButton = (Button) container.findViewById(R.id.prepay_with_one_button);
		prepayButton.setFocusable(false);
		feeText = (TextView) container.findViewById(R.id.one_button_text_fee);
		stateText = (TextView) container.findViewById(R.id.one_button_text_state);
		ratingBar = (RatingBar) container.findViewById(R.id.one_button_text_block_item_rightimage_ratingbar);
		
		// The whole layout collapses only when there is nothing to show: no image, price, state,
		// rating or title, no button flag set, and payType 0.
		if(imageUri==null && monthlyPrice==null && state==null
				 && rating==null && title==null && (!transactAgain 
						&& !pullDown && !chargeNow) && payType == 0){
			buttonLayout.setVisibility(View.GONE);
		}else{
			buttonLayout.setVisibility(View.VISIBLE);
			if(imageUri!=null){
				imageView.setImageURI(Uri.parse(imageUri));
				imageView.setVisibility(View.VISIBLE);		
			}else{
				imageView.setVisibility(View.GONE);
			}
			
			if(monthlyPrice!=null){				
				feeText.setText(context.getResources().getString(R.string.one_button_text_price) 
						+ monthlyPrice + context.getResources().getString(R.string.util_monthly_block_txt_aft));
				feeText.setVisibility(View.VISIBLE);
			}else{
				feeText.setVisibility(View.GONE);
			}
			
			// Only the text is set here; the view keeps the visibility its layout declares.
			if(state!=null){
				stateText.setText(context.getResources().getString(R.string.one_button_text_state) + state);
			}else{
				stateText.setVisibility(View.GONE);
			}
			
			if(rating!=null){				
				// Maps the rating string onto the bar: "6" gives 6/2+0.5 = 3.5 and "0" gives 0.5;
				// a non-numeric string makes Float.valueOf throw.
				ratingBar.setRating(Float.valueOf(rating)/2+0.5f);
			}else{
				ratingBar.setVisibility(View.GONE);
			}

			if(title!=null && title.length()>0){
				describeText.setVisibility(View.VISIBLE);
				// Outer whitespace and every carriage return are removed, so "A\r\nB " becomes
				// "A\nB".
				title = title.trim().replaceAll("\r", "");
				describeText.setText(title);
			}else{
				describeText.setVisibility(View.GONE);
			}
			// Already bought: chargeNow picks the charge-now label with ImmediateChargeListener,
			// hidden under payType 2; otherwise the buy-again label with TransactAgainListener.
			if(transactAgain){
				
				if(chargeNow){
					if(payType == 2){
						transactButton.setVisibility(View.GONE);
					}else{
						transactButton.setVisibility(View.VISIBLE);
						transactButton.setText(R.string.charge_immediately);
						transactButton.setOnClickListener(new ImmediateChargeListener(this));
					}
				}else {
					transactButton.setText(R.string.transact_again);
					transactButton.setOnClickListener(new TransactAgainListener(this));
				}
			}else{
				// Not yet bought: chargeNow behaves as above but with
				// ImmediateChargeRetryListener; pullDown alone gives the buy label with
				// TransactListener; with neither flag the button is hidden.
				if(pullDown || chargeNow){
					if(chargeNow){
						if(payType == 2){
							transactButton.setVisibility(View.GONE);
						}else{
							transactButton.setVisibility(View.VISIBLE);
							transactButton.setText(R.string.charge_immediately);
							transactButton.setOnClickListener(new ImmediateChargeRetryListener(this));
						}
					}else{					
						transactButton.setText(R.string.transact);
						transactButton.setOnClickListener(new TransactListener(this));
					}
				}else {
					transactButton.setVisibility(View.GONE);
				}
			}
			
			// Second button: 0 hides it; 1 shows buttonText with the confirm-dialog flow unless
			// chargeNow is set; 2 shows it with the payment link flow; any other value leaves the
			// layout default.
			switch(payType){
				case 0:
					prepayButton.setVisibility(View.GONE);
					break;
				case 1:
					if(!chargeNow){
						// 可二次购买
						prepayButton.setVisibility(View.VISIBLE);
						prepayButton.setText(buttonText);
						prepayButton.setOnClickListener(new PrepayListener(this));
					}else {
						prepayButton.setVisibility(View.GONE);
					}
					break;
				case 2:
					// 跳转支付链接
					prepayButton.setVisibility(View.VISIBLE);
					prepayButton.setText(buttonText);
					prepayButton.setOnClickListener(new PrepayCaseTwoListener(this));
					break;						
			}
			// Hides the text area when it would hold no title and no button, e.g. a block with
			// only an image and a price.
			if(!((title!=null && title.length()>0) || transactAgain || (pullDown || chargeNow) || payType != 0)){
				textBlockLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 刷新回调方法
	 */
	@Override
	public void onRefresh() {
		// Reloads only the image from imageUri; text and buttons stay as bindViews set them.
		if(imageUri!=null){
			imageView.setImageURI(Uri.parse(imageUri));
			imageView.setVisibility(View.VISIBLE);		
		}else{
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 回收引用
	 */
	@Override
	public void release() {
		// imageView, stateText and ratingBar are left set, so onRefresh still finds its image view
		// after this.
		super.release();
		buttonLayout = null;
		textBlockLayout = null;
		transactButton = null;
		prepayButton = null;
		describeText = null;
		feeText = null;
	}
}
