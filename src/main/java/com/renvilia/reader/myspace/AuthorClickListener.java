/*
 * Opens the AuthorIntroduce screen for the comment at a fixed adapter position. The author id is
 * read from the adapter's list when the click happens, not when the listener is built.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.model.Comment;

class AuthorClickListener
    implements android.view.View.OnClickListener
{
    final CommentAdapter adapter;
    final int position;

    AuthorClickListener(CommentAdapter commentAdapter, int position)
    {
        super();
        adapter = commentAdapter;
        this.position = position;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(adapter.context, AuthorIntroduce.class);
        intent.putExtra("authorID", ((Comment)adapter.items.get(position)).getAuthorId());
        adapter.context.startActivity(intent);
    }
}
