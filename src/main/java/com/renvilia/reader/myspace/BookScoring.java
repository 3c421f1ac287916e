/*
 * Lets the user give a whole-star score to one piece of content and handles the server's reply to
 * the scoring request. The content id comes from the launching intent. The rating bar enables the
 * OK button, and the submit, cancel, login and exit actions are separate listener classes that are
 * handed this activity. Replies arrive through handleResult, which reads the response code, parses
 * the mark data into fields with parseMarkContent, and then returns those values to the caller,
 * shows a message or dialog, or finishes. onCreate finishes any earlier instance, so getInstance
 * returns the newest one.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;

public class BookScoring extends ScreenManager implements OnRatingBarChangeListener
{

    /**
     * Set in onCreate to the newest instance; an older instance is finished at that point.
     */
    static BookScoring current = null;
    private RatingBar scoreBar;
    private TextView scoreText;
    private Button okButton;
    private Button cancelButton;
    private int markUsersCount;// 参与人数
    private String myMark;// 我已评分
    private String contentMark;// 总评分
    private String description;// 描述
    private Dialog progressDialog;
    /**
     * Read from the "CONTENT_ID_TAG" extra in onCreate; used to delete this content's cached
     * scoring data and to notify BookAbstract.
     */
    String contentId;
    /**
     * Whole stars taken from the rating bar; the float rating is truncated, not rounded.
     */
    int score;

    /**
     * 1 from onCreate until onDestroy, 0 otherwise; read through getState.
     */
    private int state = 0;

    public final String okAction = "scoringok";

    public final String otherAction = "scoringother";

    public static BookScoring getInstance()
    {
        return current;
    }

    /**
     * The helper's own flags are followed by setCancelable(false), so the user cannot dismiss the
     * wait dialog; the reference is kept so dismissProgress can close it.
     */
    final void showProgress()
    {
        progressDialog = ProgressDialogHelper.showDialog(this, "", getString(R.string.boutique_reserve_progress_info),
                true, true, false);
        progressDialog.setCancelable(false);
    }

    /**
     * Does nothing when no dialog exists, and clears the reference, so later calls are no-ops.
     */
    private void dismissProgress()
    {
        if(progressDialog!=null)
        {
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * OK starts disabled and grey and stays that way until onRatingChanged sees a score above
     * zero.
     */
    private void initViews()
    {
        setContentView(R.layout.ratingbar_scoring);
        scoreText = (TextView) findViewById(R.id.rating);
        scoreBar = (RatingBar) findViewById(R.id.bookabstract_score_ratingbar);
        scoreBar.setOnRatingBarChangeListener(this);

        okButton = (Button) findViewById(R.id.scoring_ok);
        okButton.setEnabled(false);
        okButton.setTextColor(getResources().getColor(R.color.ltgray));
        okButton.setOnClickListener(okClickListener);

        cancelButton = (Button) findViewById(R.id.scoring_cancel);
        cancelButton.setOnClickListener(new BookScoringCloseListener(this));
    }

    private OnClickListener okClickListener = new BookScoringSubmitListener(this); 

    /**
     * Walks every MarkContentRsp node; a later node overwrites fields set by an earlier one, and a
     * missing child leaves the previous field value untouched. Returns 0 even when the list is
     * absent or empty, and returns -1 only when an exception is thrown, after showing a
     * server-busy toast.
     */
    protected int parseMarkContent(ServerResponse response)
    {
        Logger.logInfo("yc", "enter request == getMarkContentReq");
        try
        {
            ArrayList rspNodes = response.getList("Response.MarkContentRsp");

            ResponseNode rspNode = null;
            if (rspNodes != null && rspNodes.size() > 0)
            {
                for (int i = 0; i < rspNodes.size(); i++)
                {
                    rspNode = (ResponseNode) rspNodes.get(i);
                    if (rspNode != null)
                    {
                        ArrayList temp = rspNode.getChildList("myMark");
                        if (temp != null && temp.size() > 0)
                        {
                            ResponseNode elementTemp = (ResponseNode) temp.get(0);
                            myMark = elementTemp.getText();
                        }

                        temp = rspNode.getChildList("contentMark");
                        if (temp != null && temp.size() > 0)
                        {
                            ResponseNode elementTemp = (ResponseNode) temp.get(0);
                            contentMark = elementTemp.getText();
                        }
                        temp = rspNode.getChildList("description");
                        if (temp != null && temp.size() > 0)
                        {
                            ResponseNode elementTemp = (ResponseNode) temp.get(0);
                            description = elementTemp.getText();
                        }
                        temp = rspNode.getChildList("markUsersCount");
                        if (temp != null && temp.size() > 0)
                        {
                            ResponseNode elementTemp = (ResponseNode) temp.get(0);
                            String countTemp = elementTemp.getText();
                            if (countTemp != null)
                            {
                                // Non-numeric count text falls back to the default 0 given here.
                                markUsersCount = PriceFormatter.parseIntOrDefault(countTemp, 0);
                            }
                        }

                    }
                }
                return 0;
            }
            else
            {
                return 0;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, this.getString(R.string.server_busy), Toast.LENGTH_LONG)
                    .show();
            return -1;
        }
    }

    /**
     * Request type 0 is ignored. A null code only closes the wait dialog. "-1" and "7071" go to
     * login-error handling unless DownloadRequest.dismissDialogs reports that it closed dialogs.
     * "-2" shows its message and finishes. All paths return true.
     */
    public boolean handleResult(int requestType)
    {
        if (requestType == 0)
        {
            return true;
        }
        String rspCode = CM_Utility.readResponseCode(requestType);
        if (rspCode == null)
        {
            dismissProgress();
            return true;
        }
        if ((rspCode.equals("-1")) || (rspCode.equalsIgnoreCase("7071")))
        {
            dismissProgress();
            if (!DownloadRequest.dismissDialogs(this))
            {
                DownloadRequest dl = new DownloadRequest(this);
                dl.onLoginError(true, rspCode, new BookScoringLoginCallback(this));
            }
            return true;
        }
        else if (rspCode.equals("-2"))
        {
            dismissProgress();
            Toast.makeText(this, CM_Utility.getErrorMessage(rspCode), Toast.LENGTH_SHORT).show();
            finish();
            return true;
        }

        // book scoring request
        if (requestType == 140)
        {
            dismissProgress();
            // On 7101, when a BookAbstract instance exists, this content's cached scoring file is
            // deleted, the abstract screen is told the content changed, and the activity finishes;
            // the steps below still run afterwards.
            if (rspCode.equalsIgnoreCase("7101"))
            {
                if (BookAbstract.getInstance3() != null)
                {
                    CM_Utility.deleteCacheFile(contentId, ScreenType.BOOK_SCORING);
                    BookAbstract.getInstance3().onContentUpdated(true, contentId);
                    finish();
                }
            }

            // Loads the stored reply for this request; a missing reply or a parse failure ends
            // handling here without any message.
            ServerResponse response = CM_Utility.loadConfig(requestType, "null");
            if (response == null || parseMarkContent(response) < 0)
            {
                return true;
            }

            // On success, the parsed values go back to the caller. The mark strings are added only
            // when parsed, and the count is always sent as text, e.g. 12 becomes "12".
            if (rspCode.equalsIgnoreCase("0"))
            {
                Intent data = new Intent();
                if (myMark != null)
                {
                    data.putExtra("myMark", myMark);
                }
                if (contentMark != null)
                {
                    data.putExtra("contentMark", contentMark);
                }
                data.putExtra("markUsersCount", Integer.valueOf(markUsersCount).toString());
                setResult(RESULT_OK, data);
                Toast.makeText(this, R.string.bookabstract_mark_success, Toast.LENGTH_SHORT).show();
                finish();
            }
            else if(rspCode.equalsIgnoreCase("7102"))
            {
                // The server's description is shown in a plain dialog, and its confirm button uses
                // BookScoringExitListener.
                if(!"".equals(description))
                {
                    View v = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title_icon, null);
                    TextView tv = (TextView)v.findViewById(R.id.alert_message);
                    tv.setText(description);
                    
                    new AlertDialog.Builder(this).setView(v).setPositiveButton(R.string.button_confirm,
                            new BookScoringExitListener(this)).show();
                }
            }
            else
            {
                // Any other code shows the message CM_Utility maps to it, and the activity stays
                // open.
                Toast.makeText(this, CM_Utility.getErrorMessage(rspCode), Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }



    public int getState()
    {
        return state;
    }

    /**
     * The title feature must be requested before content is set, so this call comes before
     * super.onCreate and initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if ((BookScoring.current != null) && (BookScoring.current != this))
        {
            BookScoring.current.finish();
            BookScoring.current = null;
        }
        BookScoring.current = this;
        state = 1;
        Intent intent = getIntent();
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        initViews();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        state = 0;
    }

    /**
     * Reads the bar's rating rather than the passed value; e.g. 3.5 becomes 3 and the label shows
     * "3" followed by the unit string, while 0 disables OK and shows the prompt again.
     */
    @Override
    public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2)
    {
        score = (int) arg0.getRating();
        if (score == 0)
        {
            okButton.setEnabled(false);
            okButton.setTextColor(getResources().getColor(R.color.ltgray));
            scoreText.setText(getString(R.string.bookabstract_mark_please));
        }
        else
        {
            okButton.setTextColor(Color.BLACK);
            okButton.setEnabled(true);
            scoreText.setText(score + getString(R.string.bookabstract_score_fen));
        }
    }
}
