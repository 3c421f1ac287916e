/*
 * Shows a recommendation text block whose optional button starts a login-gated request for catalog
 * content. setupViews fills the text, prepares a cancelable progress dialog and records the block
 * as the static current one. The button's RecommendClickListener passes loginCallback, a
 * MoreWonderfulLoginTask bound to this block, to LoginManager. That task's execute shows the
 * dialog and requests catalogId's content, and dismissProgress hides the dialog again.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.login.LoginCallback;

public class RecommendBookBlock extends BaseBlock
{
	private TextView   recommendText   = null;
	private Button     recommendButton = null;
	
	private String    recommendTitle;
	private boolean   clickable;
    String catalogId;
	Context blockContext;
	
	ProgressDialogHelper progressDialog;
	/**
	 * Returns the block that most recently ran setupViews, or null if no block has.
	 */
	public static RecommendBookBlock getCurrent()
	{
		return current;
	}
	
	public RecommendBookBlock(Context context, String title, String recommend, boolean clickable,  String actionHeader, boolean showhead, int headRes)
	{
		super(context, title, showhead );
		recommendTitle = recommend;
		this.clickable = clickable;
		// actionHeader becomes the catalog id that the login task requests.
		catalogId = actionHeader;
		blockContext = context;
		setupViews();
	}
	
	
	private void setupViews()
	{
		recommendText   = (TextView)container.findViewById(R.id.recommendbook_textview);
		recommendButton = (Button )container.findViewById(R.id.recommendbook_button);
		recommendText.setText(recommendTitle);

	    progressDialog = new ProgressDialogHelper(blockContext, false);

		progressDialog.setMessage(blockContext.getString(R.string.boutique_reserve_progress_info));
		progressDialog.setCancelable(true);
		// The static current is overwritten by each new block, so only the last one is reachable
		// through getCurrent.
		current = this;
		if(clickable)
		{
			
			recommendButton.setOnClickListener(new RecommendClickListener(this));

		} else {
			// GONE also removes the button's space from the layout.
			recommendButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void initHeader()
	{
		container = (LinearLayout)inflater.inflate(R.layout.recommendbooktext, null);
	}

	
	@Override
	public void onMoreClicked() {
		
	}


	/**
	 * Field initializers run after the super constructor and before the rest of the constructor
	 * body, so the callback exists before setupViews attaches the button listener.
	 */
	LoginCallback loginCallback = new MoreWonderfulLoginTask(this);
	
	public void dismissProgress() {
		// The checks let this be called when no dialog is showing, or after release.
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	
	
	@Override
	public void release(){
		super.release();
		recommendText = null;
 		recommendButton = null;
 		recommendTitle = null;
 		catalogId = null;
 		
 		// MoreWonderfulLoginTask checks progressDialog for null, so an execute after release skips
 		// the dialog.
 		progressDialog = null;
 		blockContext = null;
 
		
 	}
	

	private static RecommendBookBlock current;	
}
