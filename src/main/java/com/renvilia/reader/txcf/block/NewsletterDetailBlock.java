/*
 * Shows one newsletter entry: its title, its text, an image from the local image cache, and links
 * to the previous and next entries. bindViews fills the views from the NewsInfo given to the
 * constructor. update later swaps in another NewsInfo and shows or hides each link depending on
 * the link's current visibility. Each link's text is an HTML anchor built from a string resource
 * plus the neighbour's name. The click listeners read newsletter and catalogId from this block
 * when tapped, so they act on the entry set most recently.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.R;

/**
 * <p>Description: 新书速递明细显示区域</p>
 */
public class NewsletterDetailBlock extends BaseBlock
{

	private TextView titleView;
	private ImageView imageView;
	private TextView detailView;

	private TextView prevView;
	private TextView nextView;

	private Context blockContext;

	String catalogId;
	/**
	 * Package-private so PrevClickListener and NextClickListener can read it at click time; update
	 * therefore changes which neighbour they request.
	 */
	com.renvilia.reader.txcf.model.NewsInfo newsletter;

	// 上下章点击事件
	private View.OnClickListener prevListener = new PrevClickListener(this);

	private View.OnClickListener nextListener = new NextClickListener(this);

	public NewsletterDetailBlock(Context pContext,
			com.renvilia.reader.txcf.model.NewsInfo pNewsletter,
			String pCatalogId)
	{
		super(pContext, null, false);

		blockContext = pContext;
		newsletter = pNewsletter;
		catalogId = pCatalogId;

		bindViews();
	}

	/**
	 * Prefixes the neighbour's name with the prev or next string resource and wraps it in an
	 * anchor so Html.fromHtml returns text carrying a URL span; the click itself is handled by the
	 * OnClickListener set on the view.
	 */
	private Spanned buildPrevNextLink(String sourceStr, boolean isPrev)
	{
		String text = isPrev ? blockContext
				.getString(R.string.boutique_nl_prev) : blockContext
				.getString(R.string.boutique_nl_next);
		text += sourceStr;
		String processedStr = "<html><body><a href=\"#\">" + text
				+ "</a></body></html>";
		return Html.fromHtml(processedStr);
	}

	/**
	 * container must already hold the boutiquenewsletterdetail layout from initHeader; imageView
	 * is only looked up here and gets its picture in loadCachedImage.
	 */
	private void bindViews()
	{
		titleView = (TextView) container.findViewById(R.id.bndetail_title);
		titleView.setText(newsletter.getNewsName());

		imageView = (ImageView) container.findViewById(R.id.bndetail_image);

		detailView = (TextView) container.findViewById(R.id.bndetail_detail);
		detailView.setText(newsletter.getNewsContent());

		prevView = (TextView) container.findViewById(R.id.bndetail_prev);
		prevView.setFocusable(false);
		// A link is shown and given its listener only when both the neighbour's id and name are
		// set.
		if (newsletter.getLastNewsId() != null && newsletter.getLastNewsName() != null)
		{
			prevView.setText(buildPrevNextLink(newsletter.getLastNewsName(),
					true));
			prevView.setOnClickListener(prevListener);
		} else {
			// 不可用的时候隐藏
			prevView.setVisibility(View.GONE);
		}

		nextView = (TextView) container.findViewById(R.id.bndetail_next);
		nextView.setFocusable(false);
		if (newsletter.getNextNewsId() != null && newsletter.getNextNewsName() != null)
		{
			nextView.setText(buildPrevNextLink(newsletter.getNextNewsName(),
					false));
			nextView.setOnClickListener(nextListener);
		} else {
			// 不可用的时候隐藏
			nextView.setVisibility(View.GONE);
		}
	}

	/**
	 * This block is built with isShowMore false and has no more action, so this does nothing.
	 */
	@Override
	public void onMoreClicked()
	{

	}

	public void update(com.renvilia.reader.txcf.model.NewsInfo newsletter)
	{
		this.newsletter = newsletter;
		titleView.setText(this.newsletter.getNewsName());			
		detailView.setText(this.newsletter.getNewsContent());
		// 上章节点击事件
		prevView.setFocusable(false);
		// 下章节点击事件
		nextView.setFocusable(false);
		// 上下章节是否可用的
		if (prevView.getVisibility() == View.GONE)
		{
			if (this.newsletter.getLastNewsId() != null
					&& this.newsletter.getLastNewsName() != null)
			{
				prevView.setVisibility(View.VISIBLE);
				prevView.setText(buildPrevNextLink(this.newsletter
						.getLastNewsName(), true));
				// 点击事件
				prevView.setOnClickListener(prevListener);
			}
		} else if (prevView.getVisibility() == View.VISIBLE)
		{
			if (this.newsletter.getLastNewsId() == null
					&& this.newsletter.getLastNewsName() == null)
			{
				prevView.setVisibility(View.GONE);
			} else {
				prevView.setText(buildPrevNextLink(this.newsletter
						.getLastNewsName(), true));
			}
		}

		if (nextView.getVisibility() == View.GONE)
		{
			if (this.newsletter.getNextNewsId() != null
					&& this.newsletter.getNextNewsName() != null)
			{
				nextView.setVisibility(View.VISIBLE);
				nextView.setText(buildPrevNextLink(this.newsletter
						.getNextNewsName(), false));
				// 点击事件
				nextView.setOnClickListener(nextListener);
			}
		} else if (nextView.getVisibility() == View.VISIBLE)
		{
			if (this.newsletter.getNextNewsId() == null
					&& this.newsletter.getNextNewsName() == null)
			{
				nextView.setVisibility(View.GONE);
			} else {
				nextView.setText(buildPrevNextLink(this.newsletter
						.getNextNewsName(), false));
			}
		}
	}

	@Override
	protected void initHeader()
	{
		container = (LinearLayout) inflater.inflate(
				R.layout.boutiquenewsletterdetail, null);
	}

	/**
	 * Looks up the image file in the local image cache directory, using the file name that
	 * CM_Utility derives from the image URL; with no image URL the view is left as it was.
	 */
	public void loadCachedImage()
	{
		String cachePath = CM_Utility.getImageCachePath();

		imageView = (ImageView) container.findViewById(R.id.bndetail_image);
		
		String imageUrl = newsletter.getNewsImage();
		if (imageUrl != null)
		{
			String filePath = cachePath + CM_Utility.getImageFileName(imageUrl);
			imageView.setImageURI(Uri.parse(filePath));
		}
	}

	@Override
	public void release()
	{
		super.release();

		blockContext = null;
		titleView = null;
		imageView = null;
		detailView = null;
		prevView = null;
		nextView = null;
		newsletter = null;
		catalogId = null;
	}

}
