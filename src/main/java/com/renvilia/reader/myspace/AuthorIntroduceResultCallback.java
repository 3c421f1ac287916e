/*
 * Once a connection state check succeeds, clears requesting and asks again for page 1 of the
 * author info, unless swipeLoading is set and retried is not. If the check fails on the first
 * load, the activity closes.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class AuthorIntroduceResultCallback implements StateCallback
{

    final AuthorIntroduce activity;

    AuthorIntroduceResultCallback( AuthorIntroduce activity )
    {
	super();
	this.activity = activity;
    }

    @Override
    public void onResult ( boolean success )
    {
	if ( success )
	{
	    if ( !activity.swipeLoading || activity.retried )
	    {
		activity.requesting = false;
		activity.requestAuthorInfo( activity.authorId , 1 ,
			activity.authorType );
	    }
	}
	else
	{
	    if ( activity.firstLoad )
	    {
		activity.finish();
	    }
	}
    }

}
