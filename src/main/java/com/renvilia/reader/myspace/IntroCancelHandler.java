/*
 * When the dialog is cancelled, marks the activity's data as failed and stops requesting, and
 * closes the activity unless a next-page load is underway.
 */
package com.renvilia.reader.myspace;

class IntroCancelHandler implements DialogCancelListener
{
    
    final MagzineIntroduce activity;
    
    IntroCancelHandler(MagzineIntroduce activity)
    {
        this.activity = activity;
    }
    
    public void cancel()
    {
        activity.dataError = true;
        activity.requesting = false;
        if (!activity.loadingMore)
        {
            activity.finish();
        }
    }
    
}
