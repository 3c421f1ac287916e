/*
 * Click listener whose onClick does nothing. The comment adapter sets it on sender labels that
 * have no author link.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class EmptyClickListener2
    implements android.view.View.OnClickListener
{
    final CommentAdapter adapter;

    EmptyClickListener2(CommentAdapter commentAdapter)
    {
        super();
        adapter = commentAdapter;
    }

    public void onClick(View view)
    {
    }
}
