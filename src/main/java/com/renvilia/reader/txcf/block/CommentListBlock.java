/*
 * Shows a list of comments for one content item and opens a detail screen or the full comment list
 * when tapped. The constructor keeps the caller's comment list and content id. A row tap reads the
 * PaymentInfo at the tapped id and packs its getters into extras for CommentDetail. The "more"
 * action opens CommentMain with only the content id and book flag. release drops the context and
 * empties the shared list, so no click handler may run after it.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.CommentDetail;
import com.renvilia.reader.myspace.CommentMain;
import com.renvilia.reader.txcf.model.PaymentInfo;

import java.util.ArrayList;

public class CommentListBlock extends AbstractListBlock
{

    private ArrayList comments;
    private String    contentId;
    /**
     * Sent to both screens as ISPHYBOOK and also used for plainBackground.
     */
    private boolean   isPhyBook = false;
    private Context   blockContext;

    public CommentListBlock(Context context, String pageId, ArrayList items,
            boolean bShowMore, String cId, ArrayList comments, boolean isPhyBook)
    {
        super(context, pageId, items, bShowMore, isPhyBook, cId);
        this.isPhyBook = isPhyBook;
        plainBackground = isPhyBook;
        blockContext = context;
        contentId = cId;
        this.comments = comments;
        if (listView != null)
        {
            listView.setVerticalScrollBarEnabled(false);
        }
    }

    private boolean isNumeric(String phone)
    {
        // "\\d*" also matches the empty string, so callers that need a real number check the
        // length as well.
        return null != phone && phone.matches("\\d*");
    }

    // masks digits 4-7 of an all-digit user name
    private String changeNumber(String phone)
    {
        // The null checks reduce to: non-null, all digits and longer than seven characters. For
        // example "13812345678" becomes "138" + "****" + "5678" = "138****5678", while "1234567"
        // or "abc12345" come back unchanged.
        if (((null == phone) || (isNumeric(phone))) && (null != phone)
                && (phone.length() > 7))
        {
            String st = phone.substring(0, 3);
            st += "****";
            st += phone.substring(7);
            return st;
        }
        return phone;
    }

    @Override
    protected void onListItemClick(AdapterView l, View v, int position, long id)
    {
        // The row is found by the adapter id, not the position, so comments must hold a
        // PaymentInfo at every id the list reports.
        Intent intent = new Intent(blockContext, CommentDetail.class);
        intent.putExtra("COMMENTID",
                ((PaymentInfo) comments.get((int) id)).getName());
        intent.putExtra("FLOWER",
                ((PaymentInfo) comments.get((int) id)).getQuantity());// 鲜花数
        intent.putExtra("EGG",
                ((PaymentInfo) comments.get((int) id)).getSequence());// 鸡蛋数
        intent.putExtra("CONTENT",
                ((PaymentInfo) comments.get((int) id)).getUnit());// 点评内容
        // Only the commenter is masked through changeNumber; every other field is passed as read.
        intent.putExtra("FROMUSER",
                changeNumber(((PaymentInfo) comments.get((int) id)).getCode())/*
                                                                               * 留言人
                                                                               */);
        intent.putExtra("TIME",
                ((PaymentInfo) comments.get((int) id)).getLabel());// 留言时间
        intent.putExtra("ORDER",
                ((PaymentInfo) comments.get((int) id)).getTotalCount());

        intent.putExtra("ISREPLYALLOWED",
                ((PaymentInfo) comments.get((int) id)).isReady());
        intent.putExtra("AUTHORID",
                ((PaymentInfo) comments.get((int) id)).getHint());
        intent.putExtra("AUTHORNAME",
                ((PaymentInfo) comments.get((int) id)).getNote());
        intent.putExtra("CONTENTID", contentId);
        intent.putExtra("ISPHYBOOK", isPhyBook);
        blockContext.startActivity(intent);
    }

    @Override
    public void onMoreClicked()
    {
        Intent intent = new Intent(blockContext, CommentMain.class);
        intent.putExtra("CONTENTID", contentId);
        intent.putExtra("ISPHYBOOK", isPhyBook);
        blockContext.startActivity(intent);
    }

    @Override
    public void release()
    {
        super.release();
        contentId = null;
        blockContext = null;
        if (comments != null)
        {
            // This is the list handed to the constructor, so clearing it also empties the caller's
            // list.
            comments.clear();
        }
        comments = null;
    }
}
