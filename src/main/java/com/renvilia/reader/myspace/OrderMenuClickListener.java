/*
 * Dispatches clicks on the order page's popup menu by the numeric tag of the clicked view. Each
 * handled code first dismisses menuWindow. It then refreshes the page, opens another screen, or
 * passes a callback to LoginManager.loginOrExecute. A tag that matches no case reaches default,
 * does nothing and leaves the menu open.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

// Referenced classes of package com.renvilia.reader.txcf:
//            OrderPageView

class OrderMenuClickListener
implements android.view.View.OnClickListener
{

    final OrderPageView page;

    OrderMenuClickListener(OrderPageView orderpageview)
    {
        page = orderpageview;
    }

    public void onClick(View view)
    {
        // The tag must be set and hold decimal digits. A null tag fails on toString, and other
        // text throws NumberFormatException.
        switch(Integer.parseInt(view.getTag().toString()))
        {
        default:
            break;

        case 35: // '#'
            page.menuWindow.dismiss();
            Intent bookshelfIntent = new Intent(page.mParent, Loading.class);
            // The extras make the screen return to the local bookshelf.
            bookshelfIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            bookshelfIntent.putExtra("firstLogin", false);
            bookshelfIntent.putExtra("return_local_bookshelf", true);
            page.mParent.startActivity(bookshelfIntent);
            break;

        case 0: // '\0'
            page.menuWindow.dismiss();
            if(page.menuWindow != null)
                page.menuWindow = null;
            page.refresh();
            break;

        case 2: // '\002'
            page.menuWindow.dismiss();
            // recommendCallback opens RecommendBook with recommend_style 1 when executed.
            LoginManager.loginOrExecute(page.mParent, page.recommendCallback);
            break;

        case 3: // '\003'
            page.menuWindow.dismiss();
            // commentCallback opens CommentIssue when executed.
            LoginManager.loginOrExecute(page.mParent, page.commentCallback);
            break;

        case 4: // '\004'
            page.menuWindow.dismiss();
            Intent settingsIntent = new Intent(page.mParent, SettingCustomer.class);
            page.mParent.startActivity(settingsIntent);
            break;

        case 5: // '\005'
            page.menuWindow.dismiss();
            Intent helpIntent = new Intent(page.mParent, HelpMainPage.class);
            page.mParent.startActivity(helpIntent);
            break;

        case 6: // '\006'
            page.menuWindow.dismiss();
            Intent quitIntent = new Intent(page.mParent, ShowQuitAlert.class);
            page.mParent.startActivity(quitIntent);
            break;
        }
    }
}
