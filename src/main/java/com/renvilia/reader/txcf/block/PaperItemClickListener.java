/*
 * Opens a periodical when a view tagged with a String array is tapped: element 3 picks the screen
 * and element 1 is the content key. Type 1 opens MnPaperReader with the host's paperTitle, type 2
 * opens MnAbstract, and any other value does nothing.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.MnAbstract;
import com.renvilia.reader.myspace.mnpaper.MnPaperReader;

/**
 * 期刊杂志列表项目点击监听器
 */
class PaperItemClickListener implements View.OnClickListener
{
    final AdvertBlock host;

    PaperItemClickListener(AdvertBlock pHost)
    {
        host = pHost;
    }

    @Override
    public void onClick(View v)
    {
        String[] data = (String[]) v.getTag();
        // Stays -1 when the array is null, has fewer than four entries or element 3 is not an
        // integer, so the switch reaches default and nothing opens.
        int paperType = -1;
        try
        {
            paperType = Integer.parseInt(data[3]);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        switch (paperType)
        {
            case 1:
                Intent readerIntent = new Intent(host.context, MnPaperReader.class);
                // Brings an existing reader activity to the front instead of starting another.
                readerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                readerIntent.putExtra("MN_PAPER_KEY", data[1]);
                readerIntent.putExtra("MN_PAPER_TITLE", host.paperTitle);
                readerIntent.putExtra("MN_PAPER_FROM_C", true);
                host.context.startActivity(readerIntent);
                break;
            case 2:
                Intent abstractIntent = new Intent(host.context, MnAbstract.class);
                abstractIntent.putExtra("CONTENT_ID_TAG", data[1]);
                host.context.startActivity(abstractIntent);
                break;
            default:
                break;
        }
    }
}
