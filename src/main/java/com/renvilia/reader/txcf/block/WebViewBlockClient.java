/*
 * Routes navigation inside a WebViewBlock. Every link click first resets the BSView header's back
 * and forward state. SMS links then go to a messaging app, reader links open the book or comic
 * reader and close the browser, and other URLs load in the same view. Load errors are replaced
 * with local error HTML, and SSL errors cancel the load.
 */
package com.renvilia.reader.txcf.block;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.BSView;
import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.book.BookReader;

class WebViewBlockClient extends WebViewClient {
    WebViewBlockClient(WebViewBlock webViewBlock) {
        super();
        this.owner = webViewBlock;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The failed page is replaced by the HTML that CM_Utility reads for the owner's context,
        // loaded as UTF-8 with no base URL.
        view.loadDataWithBaseURL(null, CM_Utility.readErrorHtml(this.owner.context),
                "text/html", "utf-8", null);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the page on any certificate error, whatever its kind.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.logInfo("WebViewImplBlock", "the url loading is -- " + url);
        // After a link is followed, the header allows going back but not forward.
        if (BSView.getInstance() != null
                && BSView.getInstance().getHeaderView() != null) {
            BSView.getInstance().getHeaderView().backButton
                    .setBackgroundResource(R.drawable.browser_button_left_normal);
            BSView.getInstance().getHeaderView().canGoBack = true;
            BSView.getInstance().getHeaderView().forwardButton
                    .setBackgroundResource(R.drawable.browser_button_right_none);
            BSView.getInstance().getHeaderView().canGoForward = false;
        }

        if (url.startsWith("sms:")) {
            // The url starts with "sms:", so this keeps the text after index 4 and rewrites it for
            // ACTION_SENDTO; for example, "sms:12345" becomes "smsto:12345".
            Uri smsUri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
            try {
                this.owner.context.startActivity(smsIntent);
            } catch (ActivityNotFoundException e) {
                // No messaging app can handle the link; stay on the page.
            }

        } else if (url.contains("wml/l/readbook.jsp")) {
            // The ids are stored on the owner as well as sent; for example,
            // "...readbook.jsp?bid=5&nid=6&cid=7" yields 5, 6 and 7. The reader is started before
            // close finishes BSView.
            this.owner.contentId = this.owner.extractParam(url, "bid=");
            this.owner.catalogId = this.owner.extractParam(url, "nid=");
            this.owner.chapterId = this.owner.extractParam(url, "cid=");
            Intent readerIntent = new Intent(this.owner.context, BookReader.class);
            readerIntent.putExtra("CONTENT_ID_TAG", this.owner.contentId);
            readerIntent.putExtra("CATALOG_ID_FLAG", this.owner.catalogId);
            readerIntent.putExtra("CHAPTER_ID_TAG", this.owner.chapterId);
            readerIntent.putExtra("CHAPTER_NUM_TAG", this.owner.chapterNum);
            readerIntent.putExtra("BSVIEW_FLAG", true);
            readerIntent.putExtra("PAGE_ID_TAG", this.owner.pageId);
            readerIntent.putExtra("BLOCK_ID_TAG", this.owner.blockId);
            this.owner.context.startActivity(readerIntent);
            this.owner.close();

        } else if (url.contains("cartoon/showimg.do")) {
            // Comic links use hwCntID and hwlid, and catalogId keeps whatever value it held
            // before.
            this.owner.contentId = this.owner.extractParam(url, "hwCntID=");
            this.owner.chapterId = this.owner.extractParam(url, "hwlid=");
            Intent comicIntent = new Intent(this.owner.context,
                    ComicReader.class);
            comicIntent.putExtra("CONTENT_ID_TAG", this.owner.contentId);
            comicIntent.putExtra("CHAPTER_ID_TAG", this.owner.chapterId);
            comicIntent.putExtra("CHAPTER_NUM_TAG", this.owner.chapterNum);
            comicIntent.putExtra("BSVIEW_FLAG", true);
            comicIntent.putExtra("PAGE_ID_TAG", this.owner.pageId);
            comicIntent.putExtra("BLOCK_ID_TAG", this.owner.blockId);
            this.owner.context.startActivity(comicIntent);            
            this.owner.close();

        } else {
            // Because this method always returns true, the WebView never loads a link by itself,
            // so other URLs must be loaded here.
            view.loadUrl(url);
        }

        return true;
    }

    final WebViewBlock owner;
}
