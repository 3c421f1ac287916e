/*
 * Loads and parses a magazine in the background, then installs the page adapter on the UI thread.
 * doInBackground picks a reader, builds the VMag and checks its DRM and error flags. It then reads
 * meta.xml to fill the page and article id lists, and reads share to update CSS files; each
 * failure reports a code to the observer. onPostExecute builds the adapter only when parsing
 * succeeded and then selects the starting page, so it depends on the lists and vmag set by
 * doInBackground.
 */
package viva.vmag.enter;

import android.content.Context;
import android.os.AsyncTask;

import com.solnorix.mag.Vmag;

import java.util.ArrayList;

import viva.vmag.parser.ByteArrayReader;
import viva.vmag.parser.Container.Share;
import viva.vmag.parser.Container.VMag;
import viva.vmag.parser.DataObserverReader;
import viva.vmag.parser.VMagReader;
import viva.vmag.render.adapter.PageView;
import viva.vmag.render.adapter.WebViewAdapter;

class Vmag2Init extends AsyncTask<Void, Void, Void>
{
    final Vmag2 outer;
    /**
     * Set when reading fails or a required object is missing; onPostExecute then skips building
     * the adapter.
     */
    private boolean parseFailed = false;
    private Context ctx;

    public Vmag2Init(Vmag2 outer, Context activity)
    {
        this.outer = outer;
        ctx = activity;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // Fresh lists on each run, so ids from a previously opened magazine don't mix into this
        // one.
        outer.cleanData();
        outer.mPagesIdList = new ArrayList<String>();

        Vmag2.mArticleIdList = new ArrayList<String>();
        Vmag2.mImageList = new ArrayList<String>();
        // Online with preloaded partial content: parse from those bytes in memory; otherwise pull
        // bytes through the observer.
        if (outer.isOnline && Vmag.getPartContentData != null)
        {
            try
            {
                VMagReader tmpReader = new ByteArrayReader(Vmag.getPartContentData);
                outer.vmag = new VMag(tmpReader, 0, outer.isOnline);
            }
            catch (Exception e)
            {
                parseFailed = true;
                Vmag2.mObserver.vmagParseMessage(1);
                return null;
            }
        }
        else
        {
            try
            {
                DataObserverReader reader = new DataObserverReader(Vmag2.mObserver);
                outer.vmag = new VMag(reader, 0, outer.isOnline);
            }
            catch (Exception e)
            {
                parseFailed = true;
                Vmag2.mObserver.vmagParseMessage(1);
                return null;
            }
        }

        // Codes reported: 1 for a read or share failure, 2 for DRM failure, 3 for an error flag or
        // a missing meta.xml.
        if (outer.vmag.drmFailed)
        {
            Vmag2.mObserver.vmagParseMessage(2);
        }
        else if (outer.vmag.hasError)
        {
            Vmag2.mObserver.vmagParseMessage(3);
        }
        else
        {
            byte[] metaData = outer.vmag.readObject("meta.xml");
            if (metaData == null)
            {
                parseFailed = true;
                Vmag2.mObserver.vmagParseMessage(3);
            }
            else
            {

                Vmag2.getMetaContent(metaData, outer.mPagesIdList, Vmag2.mArticleIdList);

                byte[] styleData = outer.vmag.readObject("share");
                if (styleData == null)
                {
                    parseFailed = true;
                    Vmag2.mObserver.vmagParseMessage(1);
                }
                else
                {
                    new Share("share", new ByteArrayReader(styleData), 0)
                        .UpdateCssfile(Vmag.VMAG_PATH);

                    outer.vmag.initIndexs();
                    // Once the indexes are built from the preloaded bytes, later reads for online
                    // magazines go through the observer instead.
                    if (outer.isOnline)
                    {
                        DataObserverReader reader = new DataObserverReader(Vmag2.mObserver);
                        outer.vmag.setReader(reader);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        // Also returns when doInBackground exited early and left vmag null, or when a flag was set
        // without setting parseFailed.
        if (outer.vmag == null || parseFailed || outer.vmag.hasError || outer.vmag.drmFailed)
            return;
        outer.adapter = new WebViewAdapter(ctx, outer.vmag, outer, outer.mPagesIdList, outer,
            Vmag2.mObserver);

        outer.mCurPostion = outer.getPageNumByArticleNum(outer.mInitArticleNum);
        int state = outer.adapter.getLoadStatus(outer.mCurPostion);
        // The preloaded start page already has its data, so status PageView.LOAD_LOADING keeps it from being
        // fetched again.
        if (outer.isOnline && Vmag.getPartContentData != null
            && (PageView.LOAD_UNLOAD == state || PageView.LOAD_UNKOWN == state))
        {
            outer.adapter.setLoadStatus(outer.mCurPostion, PageView.LOAD_LOADING);
        }
        outer.targetViewPos = 998;
        outer.jumpPageNum = outer.mCurPostion;
        outer.mNextSelectionIndex = outer.mCurPostion;
        // The adapter is set before setSelection so that the selected position exists in it.
        outer.setAdapter(outer.adapter);
        outer.setSelection(outer.mCurPostion);
    }

    @Override
    protected void onPreExecute()
    {

    }
}
