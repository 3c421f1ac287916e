/*
 * A non-cancelable alert dialog that shows one message picked by an integer code, for bulk import,
 * remove and delete prompts. Its layout and message view are built in onCreate, which the first
 * show() triggers, so showMessage calls show() before setting any text.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

public class AllImportDialog extends AlertDialog
{
    /**
     * Null until onCreate has run.
     */
    private TextView message;
    private Context mContext;
    public AllImportDialog(Context contex)
    {
        super(contex);
        mContext = contex;
    }
    
    /**
     * Codes 1 and 3 show the import-all text, 2 and 4 the remove-all text, 5 the delete text; any
     * other code keeps the text already shown.
     */
    public void showMessage(int type)
    {
        // Must come before setText: the first show runs onCreate, which assigns message.
        show();
        switch(type)
        {
            case 1:
                message.setText(mContext.getString(R.string.dialog_import_all_text));
                break;
            case 2:
                message.setText(mContext.getString(R.string.dialog_remove_all_text));
                break;
            case 3:
                message.setText(mContext.getString(R.string.dialog_import_all_text));
                break;
            case 4:
                message.setText(mContext.getString(R.string.dialog_remove_all_text));
                break;
            case 5:
                message.setText(mContext.getString(R.string.dialog_delete_text));
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.local_file_all_import_dialog);
        message = (TextView) findViewById(R.id.dialog_message);
        int height = (int) mContext.getResources().getDimension(R.dimen.all_import_dialog_height);
        // Three quarters of the screen width, e.g. 1080 px gives 1080 - 270 = 810 px.
        getWindow().setLayout(width - width/4, height);
        // Back cannot dismiss it; keys go to MenuKeyListener.
        setCancelable(false);
        setOnKeyListener(new MenuKeyListener(AllImportDialog.this));
    }
}
