/*
 * Presents a choice screen with actions for the current book (present, recommend, flower,
 * comment), a "do not show again" checkbox and continue and cancel buttons, filled from the book
 * name, content, chapter and charge mode extras. Only one instance lives at a time: onCreate
 * finishes any earlier one and stores itself in the static instance. Back (press then release) and
 * the continue button both save the inverted checkbox to ReaderPreferences2 and finish, with
 * result 4 and RESULT_CANCELED respectively, while cancel only finishes. onRequestResult handles
 * replies for request codes 62 and 149, plus login errors "-1" and "7071" for any code.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.model.MonthlyTicketParser;
import com.renvilia.reader.txcf.model.MonthlyTicketResult;
import com.renvilia.reader.txcf.model.VoteParser;
import com.renvilia.reader.txcf.model.VoteResult;

public class ReaderExitHint extends ScreenManager {

	Context appContext = null;

	/**
	 * Points at the live screen; the button and key handlers finish through it.
	 */
	static ReaderExitHint instance = null;
	String ticketTitle;
	String ticketSubtitle;
	
	String bookName = null;
	String contentId = null;
	String chapterId = null;
	
	private String chargeMode = null;

	private Dialog progressDialog = null;
    
	private LinearLayout presentBookLayout = null;
	private LinearLayout recommendLayout = null;
	private LinearLayout flowerLayout = null;
	private LinearLayout commentLayout = null;
	
	private LinearLayout hintLayout = null;
	CheckBox dontShowAgain = null;

	private Button cancelButton = null;
	private Button goOnButton = null;

	/**
	 * Set on a Back key press and consumed on the matching release in onKeyUp.
	 */
	private boolean exitPending = false;
	/**
	 * 1 from onCreate until onDestroy, 0 otherwise; returned by getState.
	 */
	private int state = 0;
	private LinearLayout otherLayout = null;
	private MonthlyTicketResult monthlyTicket;

	public static ReaderExitHint getInstance() {
		return instance;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        appContext = getApplicationContext();
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.readonline_hint_dialog);
        
        state = 1;
        // Finishing the previous screen first keeps only one exit screen open.
        if (instance != null) {
            instance.finish();
            instance = null;
        }
        instance = this;

        readIntentExtras();
        
        initViews();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	state = 0;
    }
    
    private void readIntentExtras() {
    	Intent intent = getIntent();
    	
    	bookName = intent.getStringExtra("BOOKNAME_TAG");
    	contentId = intent.getStringExtra("CONTENT_ID_TAG");
    	chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
    	
    	chargeMode = intent.getStringExtra("CHARGEMODE");
    	
    }

    private void initViews() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		// Only a display of exactly 800 by 1280 pixels narrows the main layout to 700 pixels;
    		// every other size keeps the layout's own width.
    		if(dm.widthPixels==800&&dm.heightPixels==1280) {
    			LinearLayout readonline_mainView = (LinearLayout)findViewById(R.id.readonline_hint_layout);
    	        ViewGroup.LayoutParams param = readonline_mainView.getLayoutParams();
    	        param.width = 700;
    	        readonline_mainView.setLayoutParams(param);
    		}
    		

    	presentBookLayout = (LinearLayout)findViewById(R.id.present_book_layout);
    	presentBookLayout.setOnClickListener(new ReaderExitHintLoginVClickListener(this));
    	
    	// The present-book entry is shown only for charge mode "1" (case-insensitive); any other
    	// or missing value hides it.
    	if(chargeMode != null&&chargeMode.equalsIgnoreCase("1")){
    		Drawable present_book_drawable = getResources().getDrawable(R.drawable.cmcc_toolbar_present_book);
    		present_book_drawable.clearColorFilter();// 恢复成亮色
    		presentBookLayout.setEnabled(true);
    	}else{
    		
    		presentBookLayout.setVisibility(View.GONE);
    	}
    	recommendLayout = (LinearLayout)findViewById(R.id.recommend_layout);
    	recommendLayout.setOnClickListener(new ReaderExitHintLoginWClickListener(this));
    	
    	flowerLayout = (LinearLayout)findViewById(R.id.flower_layout);
    	flowerLayout.setOnClickListener(new ReaderExitHintLoginXClickListener(this));
    	
    	commentLayout = (LinearLayout)findViewById(R.id.comment_layout);
    	commentLayout.setOnClickListener(new ReaderExitHintLoginYClickListener(this));
    	
    	dontShowAgain = (CheckBox)findViewById(R.id.hint_checkbox);
    	hintLayout = (LinearLayout)findViewById(R.id.hint_layout);
    	// Tapping anywhere in the hint row toggles the checkbox, not just the box itself.
    	hintLayout.setOnClickListener(new CheckToggleListener());
    	
    	goOnButton = (Button)findViewById(R.id.go_on_button);
    	goOnButton.setOnClickListener(new ConfirmExitListener());
    	
    	cancelButton = (Button)findViewById(R.id.cancel_button);
    	// Pads the label with one wide space on each side to widen the button.
    	cancelButton.setText("　" + getString(R.string.readonline_cancel_button) + "　");
    	cancelButton.setOnClickListener(new ExitListener());
    }
    
    
    /**
     * Shown after a "7107" reply, once ticketTitle and ticketSubtitle hold the ticket code and
     * price text; the positive button is handled by ReaderExitHintTicketDialogListener.
     */
    private void showTicketDialog() {
    	final LayoutInflater inflater = LayoutInflater.from(this);
		View textEntryView = inflater.inflate(
				R.layout.monthly_ticket_dialog, null);
    	new AlertDialog.Builder(this).setView(textEntryView).
    	setPositiveButton(R.string.setting_alert_ok, new ReaderExitHintTicketDialogListener(this)).
    	setNegativeButton(R.string.setting_alert_cancel, new NoOpDialogListener()).
    	show();
    }
    
    LoginCallback presentBookListener = new ReaderExitHintPresentBookAction(this);
    
    LoginCallback recommendListener = new ReaderExitHintRecommendAction(this);
    
    LoginCallback flowerListener = new ReaderExitHintOrderAction(this);
    
    LoginCallback commentListener = new ReaderExitHintCommentAction(this);
    
	private class ConfirmExitListener implements View.OnClickListener {
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			// The preference records whether the screen should appear again, so it is stored as
			// the inverse of the checkbox.
			ReaderPreferences2.setShowHintWindow(!dontShowAgain.isChecked());
			ReaderPreferences2.commitReader();
			instance.finish();
		}
	}

    private class ExitListener implements View.OnClickListener{
        public void onClick(View v) {
        	instance.finish();
        }
    }
    
    private class CheckToggleListener implements View.OnClickListener{
        public void onClick(View v) {
        	dontShowAgain.setChecked(!dontShowAgain.isChecked());
        }
    }
    
    /**
     * Shows the progress dialog only when a BookReader with a toolbar exists; the last flag passed
     * differs with the toolbar's visibility, and otherwise progressDialog is left unchanged.
     */
    final void showProgress() {
    	
    	if (BookReader.getInstance() != null) {
    		if (BookReader.getInstance().toolBar != null) {
    			if (BookReader.getInstance().toolBar.getVisibility() == View.VISIBLE) {
    				progressDialog = ProgressDialogHelper.showDialog(this, "",
    						getString(R.string.boutique_reserve_progress_info), true, true, false);
    			} else {
    				progressDialog = ProgressDialogHelper.showDialog(this, "",
    						getString(R.string.boutique_reserve_progress_info), true, true, true);
    			}
    		}
    	}
    }
    
    /**
     * Clearing the field lets the null checks in onRequestResult skip a dialog that was already
     * closed.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
	private class NoOpDialogListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
    	boolean result = false;

    	// Back and Menu are consumed on press; Back only arms exitPending, and the exit itself
    	// waits for the release.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		result = true;
    		exitPending = true;
    	}
		// 拦截menu按键事件
    	else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
    		result = true;
    	}
    	else {
    		result = super.onKeyDown(keyCode, event);
    	}
    	
        return result;
    }
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	boolean result = false;

    	// Requiring exitPending means a Back release without a press seen by this screen does not
    	// close it.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
    		result = true;
    		if (exitPending) {
    			exitPending = false;
    			// Result code 4 marks an exit by Back, apart from RESULT_CANCELED set by the
    			// continue button.
    			setResult(4);
    			ReaderPreferences2.setShowHintWindow(!dontShowAgain.isChecked());
    			ReaderPreferences2.commitReader();
    			instance.finish();
    		}
    	}
    	else {
    		result = super.onKeyUp(keyCode, event);
    	}
        return result;
	}
	
    public boolean onRequestResult(int requestCode) {
    	// Request code 0 is ignored; for other codes the login-error check runs first, so "-1" and
    	// "7071" never reach the per-request branches.
    	if (requestCode != 0) {
    		String responseCode = CM_Utility.readResponseCode(requestCode);

            if(responseCode!=null&&(responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071"))){
            	if(progressDialog!=null&&progressDialog.isShowing()){
            		dismissProgress();
            	}
    			if(!ErrorDialog.dismissDialogs(this)){
    				new ErrorDialog(this).onLoginError(true, responseCode, new ReaderExitHintWlanCallback(this, requestCode));
    			}
    		} else if (requestCode == 62) {
    			if(progressDialog!=null&&progressDialog.isShowing()){
    				dismissProgress();
    			}
    			// A reply without a response code is reported as a busy server.
    			if (responseCode == null) {
    				Toast.makeText(this, R.string.server_busy, Toast.LENGTH_SHORT).show();
    			} else if (!responseCode.equalsIgnoreCase("0")) {
    				Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
    			} else {
    				Toast.makeText(this, this.getString(R.string.uilit_send_flower) + this.getString(R.string.success), Toast.LENGTH_SHORT).show();
    				try {
    					if (BookAbstract.getInstance3() != null) {
    						// The reply is read with the key "null"; the parsed flower value is
    						// pushed to the book abstract page, and any failure here is dropped
    						// after the success toast has shown.
    						VoteResult result = VoteParser.getInstance().parseVote(CM_Utility.loadConfig(requestCode, "null"));
    						BookAbstract.getInstance3().onPageChanged(result.getFlowerValue());
    					}
    				} catch (Exception e) {
    				}
    			}
    		} else if (requestCode == 149) {
    			// Logged before handling; dismissProgress does nothing when no dialog is held.
    			Logger.logError("ReaderExitHint", "request = 149");
    			Logger.logError("ReaderExitHint", "status  = " + responseCode);
    			dismissProgress();

    			// Three outcomes: any code other than "0" and "7107" shows its error message, "0"
    			// parses the ticket result, and "7107" parses ticket details and asks through a
    			// dialog; a null response code does nothing beyond closing the progress dialog.
    			if (responseCode != null && !responseCode.equalsIgnoreCase("0") && !responseCode.equalsIgnoreCase("7107")) {
    				Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_LONG).show();
    			} else if (responseCode != null && responseCode.equalsIgnoreCase("0")) {
    				ServerResponse serverResponse = CM_Utility.loadConfig(requestCode, "null");
    				if (serverResponse == null) {
    					Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
    				} else {
    					monthlyTicket = MonthlyTicketParser.getInstance().parseMonthlyTicket(serverResponse);
    					if (monthlyTicket == null) {
    						Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
    					} else {
    						Toast.makeText(this, R.string.submit_minthly_ticket_successed, Toast.LENGTH_LONG).show();
    						BookAbstract bookAbstract = BookAbstract.getInstance3();
    						if (bookAbstract != null) {
    							// The ticket result is handed on only when a book abstract page
    							// exists.
    							bookAbstract.setReserveInfo(monthlyTicket);
    						}
    					}
    				}
    			} else if (responseCode != null && responseCode.equalsIgnoreCase("7107")) {
        			try {
	        			ServerResponse serverResponse = CM_Utility.loadConfig(requestCode, "null");
	        			
	        			if (serverResponse == null) { 
	        				Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();			
	        			} else {
	        				// Details use a separate parser call; any exception here is printed
	        				// and the screen stays open.
	        				monthlyTicket = MonthlyTicketParser.getInstance().parseMonthlyTicketDetail(serverResponse);
	        				
	        				if (monthlyTicket == null) {
		                		Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();			
	        				} else {
	        		    		if (monthlyTicket != null) {
	        		    			ticketTitle = monthlyTicket.getTicketCode();
	        		    			ticketSubtitle = monthlyTicket.getPriceDesc();
	        		    			showTicketDialog();
	        		    		}
	        				}
	        			}
        			} catch(Exception e) {
        				e.printStackTrace();
        			}
        		}
    		}
    	}
        return true;
    }

	public int getState() {
	
		return state;
	}
}
