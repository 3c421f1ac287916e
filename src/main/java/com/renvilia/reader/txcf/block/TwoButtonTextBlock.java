/*
 * Base block with a description, an optional cover, fee, state and rating, a transact button, a
 * prepay button and a list button whose actions subclasses supply. The constructor stores the
 * flags and strings, then bindViews decides which buttons show and which listener each gets.
 * Transact-type listeners store a literal in pendingDesc and log in with transactCallback, which
 * calls showConfirmDialog. Charge listeners use paymentCallback, which calls openPayment.
 * initHeader must have filled container before bindViews runs, since every view is looked up in
 * it.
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

public abstract class TwoButtonTextBlock extends BaseBlock {

	protected abstract void showBlockList(); //列表按钮，点击后显示不同block的列表

	protected abstract void showConfirmDialog(String desc); //点击按钮后的回调

	private boolean chargeImmediately;
	private boolean transactAgain;
	private LinearLayout buttonLayout;
	private TextView describeText;
	private Button transactButton;
	private Button lookAllButton;
	private Button prepayButton;
	private TextView feeText;//月功能费用
	private TextView stateText;
	private RatingBar ratingBar;
	private ImageView coverImage;
	private String feeCode;
	private String fee;
	private String stateValue;
	private String extra;    //暂时没用到
	private String rating;
	private String imageUrl;
	private String changeTitle;
	private String prepayLabel; //按钮显示文字
	/**
	 * Holds the desc of the last transact-type click; TransactCallback reads it after login.
	 */
	String pendingDesc;
	/**
	 * 0 hides the prepay button, and 1 shows a confirm-style prepay button unless
	 * chargeImmediately is set. 2 shows a payment button and hides the charge-now button. Other
	 * values leave the prepay button as the layout defines it.
	 */
	private int prepayType;

	/**
	 * Field initializers, so both callbacks exist once super returns and before bindViews hands
	 * them to listeners.
	 */
	LoginCallback transactCallback = new TransactCallback(this);
	LoginCallback paymentCallback = new PaymentCallback(this);

	public TwoButtonTextBlock(Context context, String title, String description, boolean canTransact, boolean transactAgain, boolean chargeImmediately, String feeCode, String fee, String state, String extra, String rating, String imageUrl,
			int position, String changeTitle, String prepayType, String prepayLabel, String prepayDetail, String prepayAlertText, String payType) {
		super(context, title, false);
		this.chargeImmediately = chargeImmediately;
		this.transactAgain = transactAgain;
		this.feeCode = feeCode;
		this.fee = fee;
		this.stateValue= state;
		this.extra = extra;
		this.rating = rating;
		this.imageUrl = imageUrl;
		this.changeTitle = changeTitle;
		// prepayType must be a decimal integer string. Integer.valueOf throws
		// NumberFormatException for null or other text.
		this.prepayType = Integer.valueOf(prepayType);
		this.prepayLabel = prepayLabel;
		// Runs last because it reads the fields assigned above.
		bindViews(description, canTransact);
	}

	private void bindViews(String describeString, boolean canTransact) {
		buttonLayout = (LinearLayout) container.findViewById(R.id.two_button_layout);
		transactButton = (Button) container.findViewById(R.id.transact);
		transactButton.setFocusable(false);
		prepayButton = (Button) container.findViewById(R.id.prepay_with_two_button);
		prepayButton.setFocusable(false);
		lookAllButton = (Button) container.findViewById(R.id.look_all);
		lookAllButton.setFocusable(false);
		coverImage = (ImageView) container.findViewById(R.id.two_button_text_imageView);
		feeText = (TextView) container.findViewById(R.id.two_button_text_fee);
		stateText = (TextView) container.findViewById(R.id.two_button_text_state);
		ratingBar = (RatingBar) container.findViewById(R.id.two_button_text_block_item_rightimage_ratingbar);
		// With no content at all, the whole button area is hidden. No listeners
		// are attached, and the other view fields stay unset.
		if (imageUrl == null && fee == null && stateValue == null && rating == null && describeString == null && !transactAgain && !canTransact && !chargeImmediately && prepayType == 0) {
			buttonLayout.setVisibility(View.GONE);
		} else {
			buttonLayout.setVisibility(View.VISIBLE);
			if (imageUrl != null) {
				coverImage.setImageURI(Uri.parse(imageUrl));
				coverImage.setVisibility(View.VISIBLE);
			} else {
				coverImage.setVisibility(View.GONE);
			}
			if (fee != null) {
				// The fee text is the price prefix resource, the raw fee and the suffix resource
				// joined with no separator. For example, fee "5" gives prefix, 5, suffix.
				feeText.setText(context.getResources().getString(R.string.one_button_text_price) + this.fee + context.getResources().getString(R.string.util_monthly_block_txt_aft));
				feeText.setVisibility(View.VISIBLE);
			} else {
				feeText.setVisibility(View.GONE);
			}
			// A set stateValue keeps the layout's visibility; only the null case hides the view.
			if (stateValue != null)
				stateText.setText(context.getResources().getString(R.string.one_button_text_state) + stateValue);
			else
				stateText.setVisibility(View.GONE);
			// The rating is halved and 0.5 added, so "7" gives 4.0 and "10" gives 5.5. Text that
			// is not a number throws NumberFormatException.
			if (rating != null)
				ratingBar.setRating(Float.valueOf(rating).floatValue() / 2F + 0.5F);
			else
				ratingBar.setVisibility(View.GONE);
			describeText = (TextView) container.findViewById(R.id.discrib);
			describeText.setText(describeString);

			// transactAgain takes priority over canTransact. In either case chargeImmediately
			// turns the button into charge-now, which is hidden when prepayType is 2, where the
			// prepay button opens the same payment screen.
			if (transactAgain) {
				if (chargeImmediately) {
					if (prepayType != 2) {
						transactButton.setVisibility(View.VISIBLE);
						transactButton.setText(R.string.charge_immediately);
						transactButton.setOnClickListener(new ImmediateChargeClickListener(this));
					} else {
						transactButton.setVisibility(View.GONE);
					}
				} else {
					// The transact-again and plain transact branches leave visibility as the
					// layout defines it.
					transactButton.setText(R.string.transact_again);
					transactButton.setOnClickListener(new TransactAgainClickListener(this));
				}
			} else if (canTransact || chargeImmediately) {
				if (chargeImmediately) {
					if (prepayType != 2) {
						transactButton.setVisibility(View.VISIBLE);
						transactButton.setText(R.string.charge_immediately);
						transactButton.setOnClickListener(new ChargeClickListener(this));
					} else {
						transactButton.setVisibility(View.GONE);
					}
				} else {
					transactButton.setText(R.string.transact);
					transactButton.setOnClickListener(new TransactClickListener(this));
				}
			} else {
				// Neither flag set, so there is no transact button at all.
				transactButton.setVisibility(View.GONE);
			}

			switch (prepayType) {
			default:
				break;
			case 0:
				prepayButton.setVisibility(View.GONE);
				break;

			case 1:
				// The confirm-style prepay button only appears when the block is not charging
				// immediately.
				if (!chargeImmediately) {
					prepayButton.setVisibility(View.VISIBLE);
					prepayButton.setText(prepayLabel);
					prepayButton.setOnClickListener(new PrepayConfirmClickListener(this));
				} else {
					prepayButton.setVisibility(View.GONE);
				}
				break;

			case 2:
				prepayButton.setVisibility(View.VISIBLE);
				prepayButton.setText(prepayLabel);
				prepayButton.setOnClickListener(new PrepayChargeClickListener(this));
				break;
			}

			// The list button is wired whenever the button area is visible.
			lookAllButton.setOnClickListener(new LookAllClickListener(this));
		}
	}

	/**
	 * Reached through PaymentCallback after login. It passes payment link type 4 and the
	 * changeTitle given to the constructor.
	 */
	void openPayment() {
		Intent intent = new Intent(context, BSView.class);
		intent.putExtra("PAYMENT_LINK_TYPE", 4);
		intent.putExtra("CHANGE_TITLE", changeTitle);
		context.startActivity(intent);
	}

	@Override
	protected void initHeader() {
		// container must exist before bindViews, which finds every view inside it.
		container = (LinearLayout) inflater.inflate(R.layout.two_button_text_block, null);
	}

	@Override
	public void onRefresh() {
		// Only the cover is refreshed; texts and buttons keep what bindViews set.
		if (imageUrl != null) {
			coverImage.setImageURI(Uri.parse(imageUrl));
			coverImage.setVisibility(View.VISIBLE);
		} else {
			coverImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void release() {
		// Base cleanup first, then the button and text views are dropped.
		super.release();
		transactButton = null;
		lookAllButton = null;
		describeText = null;
		feeText = null;
		buttonLayout = null;
		prepayButton = null;
	}
}
