package com.renvilia.reader.txcf.bookabstract;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.model.ContentInfo2;

/**
 * 单个书籍的详细信息，嵌套进各个组件block
 * 
 */
public class PhysicalBookContent extends BaseBlock {
	public ProgressDialogHelper dialogFactory = null;
	ContentInfo2 book;
	Context context;

	/**
	 * 不可点击的无框信纸BaseBlock
	 * 
	 * @param context
	 * @param _book
	 *            书籍
	 */
	public PhysicalBookContent(Context context, ContentInfo2 _book) {
		// The base constructor inflates the layout through initHeader before bindDetails reads
		// container.
		super(context, false);
		this.context = context;
		book = _book;
		// The data is bound only here; nothing in this class refreshes it later.
		bindDetails();
	}

	/** 分类与子分类 */
	String category;
	String subCategory;

	/**
	 * 分类型可调式信纸
	 * 
	 * @param context
	 * @param _book
	 * @param category_
	 * @param subCategory_
	 */
	public PhysicalBookContent(Context context, ContentInfo2 _book,
			String category_, String subCategory_) {
		// bindDetails has already run when category and subCategory are set, so it never sees
		// them.
		this(context, _book);
		category = category_;
		subCategory = subCategory_;
	}

	@Override
	protected void initHeader() {
		// 初始化对应的小标题信息
		container = (LinearLayout) inflater.inflate(
				R.layout.physicalbookabstract_content, null);
	}

	@Override
	public void onMoreClicked() {
	}

	/**
	 * 加载相关数据
	 */
	private void bindDetails() {

		// Any NullPointerException, such as from a null book or a missing view, ends binding
		// without notice and leaves the remaining views as the layout defines them.
		try {
			// 支付方式、ISBN、出版社、出版日期
			TextView paymentstree = ((TextView) container
					.findViewById(R.id.bookabstract_book_paymentmeans));
			paymentstree.setText(context
					.getString((R.string.bookabstract_paymentmeans)));
			TextView paymentscontent = ((TextView) container
					.findViewById(R.id.bookabstract_book_paymentmeans_content));
			paymentscontent.setText(book.getPaymentMeans());
			TextView publishertxt = (TextView) container
					.findViewById(R.id.bookabstract_publish_title);
			TextView isbntxt = (TextView) container
					.findViewById(R.id.bookabstract_isbn);
			TextView publihhertxt = (TextView) container
					.findViewById(R.id.bookabstract_publisher);
			TextView publishdatetxt = (TextView) container
					.findViewById(R.id.bookabstract_publishdate);
			if (book.getCopyright() != null) {
				publishertxt.setVisibility(View.VISIBLE);
				publishertxt.setFocusable(false);
				publishertxt
						.setOnClickListener(new PublisherClickListener(this));
				if (book.getCopyright().getIsbn() != null) {
					isbntxt.setVisibility(View.VISIBLE);
					isbntxt.setText(context
							.getString(R.string.bookabstract_isbn_prefix_2)
							+ book.getCopyright().getIsbn());
				}
				if (book.getCopyright().getPublisher() != null) {
					publihhertxt.setVisibility(View.VISIBLE);
					publihhertxt
							.setText(context
									.getString(R.string.bookabstract_publisher_2)
									+ book.getCopyright().getPublisher());
				}
				if (book.getCopyright().getPublishDate() != null) {
					publishdatetxt.setVisibility(View.VISIBLE);
					publishdatetxt
							.setText(context
									.getString(R.string.bookabstract_publishdate_2)
									+ book.getCopyright().getPublishDate());
				}
			}

		} catch (NullPointerException e) {

		}
	}
}
