/*
 * Opens CommentDetail for one comment, copying its fields into extras under upper-case keys. The
 * activity is started through CommentMain with request code 1, so the result is delivered to
 * CommentMain's onActivityResult.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.model.Comment;

class CommentItemClickListener
    implements android.view.View.OnClickListener
{
    final CommentAdapter adapter;
    final int position;

    CommentItemClickListener(CommentAdapter commentAdapter, int position)
    {
        super();
        adapter = commentAdapter;
        this.position = position;
    }

    public void onClick(View view)
    {
        // ISPHYBOOK and POSITION are always sent; the comment fields are added only when the list
        // exists.
        Intent intent = new Intent(view.getContext(), CommentDetail.class);
        intent.putExtra("ISPHYBOOK", adapter.commentMain.isPhyBook);
        intent.putExtra("POSITION", position);
        if(adapter.items != null)
        {
            intent.putExtra("COMMENTID", ((Comment)adapter.items.get(position)).getCommentId());
            intent.putExtra("CONTENT", ((Comment)adapter.items.get(position)).getContent());
            intent.putExtra("FLOWER", ((Comment)adapter.items.get(position)).getFlowerValue());
            intent.putExtra("EGG", ((Comment)adapter.items.get(position)).getEggValue());
            String sender = ((Comment)adapter.items.get(position)).getFromUser();
            // A raw sender starting with "8" is replaced by the nickname, and any other sender
            // goes through maskPhone. getFromUser must not return null here.
            if(sender.startsWith("8"))
                sender = ((Comment)adapter.items.get(position)).getNickName();
            else
                sender = adapter.commentMain.maskPhone(sender);
            intent.putExtra("FROMUSER", sender);
            intent.putExtra("TIME", ((Comment)adapter.items.get(position)).getTime());
            intent.putExtra("ORDER", ((Comment)adapter.items.get(position)).getOrder());
            intent.putExtra("ISREPLYALLOWED", ((Comment)adapter.items.get(position)).getReplyAllowed());
            intent.putExtra("CONTENTID", adapter.commentMain.contentId);
            intent.putExtra("AUTHORID", ((Comment)adapter.items.get(position)).getAuthorId());
            intent.putExtra("AUTHORNAME", ((Comment)adapter.items.get(position)).getAuthorName());
            Logger.logError("CommentIssue", (new StringBuilder()).append("contentID222=").append(adapter.commentMain.contentId).toString());
        }
        adapter.commentMain.startActivityForResult(intent, 1);
    }
}
