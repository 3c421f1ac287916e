/*
 * Routes finished background requests back to the screen or helper that asked for them, on the
 * Looper this handler is built with. Each Message comes in one of two shapes. In the result shape,
 * arg2 is one of five DownloadState ordinals, msg.obj is a ScreenType and arg1 is a request code.
 * In the notice shape, msg.obj is a DownloadNotice whose callback field picks the receiver.
 * Receivers are found through static getInstance-style lookups, so the only shared state is those
 * singletons and their activity flags. Many cases deliver only while the instance exists and is
 * active; some call a static pending or reset method instead, and the rest drop the message.
 */
package com.renvilia.reader.midlayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.renvilia.reader.myspace.AddressManagement;
import com.renvilia.reader.myspace.AcceptBookListView;
import com.renvilia.reader.myspace.AuthorIntroduce;
import com.renvilia.reader.myspace.BSView;
import com.renvilia.reader.myspace.BookChapterList;
import com.renvilia.reader.myspace.BookDownloadManager;
import com.renvilia.reader.myspace.BookMainPageView;
import com.renvilia.reader.myspace.BookMarkView;
import com.renvilia.reader.myspace.BookMoreWonderFul;
import com.renvilia.reader.myspace.BookOrderMoreView;
import com.renvilia.reader.myspace.BookPublish;
import com.renvilia.reader.myspace.BookScoring;
import com.renvilia.reader.myspace.BoutiqueMainPageActivity;
import com.renvilia.reader.myspace.BoutiqueMonthDetail_New;
import com.renvilia.reader.myspace.BoutiqueNewsletter;
import com.renvilia.reader.myspace.BoutiqueNewsletterDetail;
import com.renvilia.reader.myspace.BoutiqueNewsletterMore;
import com.renvilia.reader.myspace.BoutiqueSalesDetail;
import com.renvilia.reader.myspace.BreedInfoIntroduce;
import com.renvilia.reader.myspace.BuyMonthticket;
import com.renvilia.reader.myspace.ChapterProductInfo;
import com.renvilia.reader.myspace.ChargeRecordsView;
import com.renvilia.reader.myspace.ClassificationDetail;
import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.CommentDetail;
import com.renvilia.reader.myspace.CommentIssue;
import com.renvilia.reader.myspace.CommentMain;
import com.renvilia.reader.myspace.ErrorDialog;
import com.renvilia.reader.myspace.ExchangeActivity;
import com.renvilia.reader.myspace.FavoritePage;
import com.renvilia.reader.myspace.FascicleList;
import com.renvilia.reader.myspace.HotWordsIntroduce;
import com.renvilia.reader.myspace.ListeningBookActivity;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.LogisticsInfo;
import com.renvilia.reader.myspace.MagzineIntroduce;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.MessageView;
import com.renvilia.reader.myspace.MonthlyPayView;
import com.renvilia.reader.myspace.MyNewsPaperView;
import com.renvilia.reader.myspace.MySpaceConsume;
import com.renvilia.reader.myspace.MySpaceMessageReservedUpdate;
import com.renvilia.reader.myspace.MySpacePersonalEdit;
import com.renvilia.reader.myspace.MySpacePresent;
import com.renvilia.reader.myspace.MySpaceReserveView;
import com.renvilia.reader.myspace.MySpaceSetSecurityQuestionActivity;
import com.renvilia.reader.myspace.MySubscriptionView;
import com.renvilia.reader.myspace.MyspaceExchangeScoreDetails;
import com.renvilia.reader.myspace.NoteAdapter;
import com.renvilia.reader.myspace.NoteManager;
import com.renvilia.reader.myspace.NonMobileUserRetrievePassword;
import com.renvilia.reader.myspace.NoteIssue;
import com.renvilia.reader.myspace.NotifyCountManager;
import com.renvilia.reader.myspace.OrderInfo;
import com.renvilia.reader.myspace.OrderPageView;
import com.renvilia.reader.myspace.OrderMore;
import com.renvilia.reader.myspace.PaperBookConfirmOrder;
import com.renvilia.reader.myspace.PaperBookCreatOrder;
import com.renvilia.reader.myspace.PaperBookPrice;
import com.renvilia.reader.myspace.PaperClipView;
import com.renvilia.reader.myspace.PasswordSecurityQuestionValidate;
import com.renvilia.reader.myspace.PhySearchResult;
import com.renvilia.reader.myspace.PresentBook;
import com.renvilia.reader.myspace.PresentBookListView;
import com.renvilia.reader.myspace.ProductPaperList;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.RankMainCp;
import com.renvilia.reader.myspace.RankMore;
import com.renvilia.reader.myspace.RankOtherPage;
import com.renvilia.reader.myspace.ReaderExitHint;
import com.renvilia.reader.myspace.RecentlyReadMore;
import com.renvilia.reader.myspace.RecipientInfo;
import com.renvilia.reader.myspace.RecommendBook;
import com.renvilia.reader.myspace.SearchMainView;
import com.renvilia.reader.myspace.SearchResult;
import com.renvilia.reader.myspace.SerialMain;
import com.renvilia.reader.myspace.SetPassword;
import com.renvilia.reader.myspace.SettingCustomer;
import com.renvilia.reader.myspace.ShareWeiboActivity;
import com.renvilia.reader.myspace.ShoppingCartContentView;
import com.renvilia.reader.myspace.ShoppingCartDetail;
import com.renvilia.reader.myspace.ShoppingCartView;
import com.renvilia.reader.myspace.UpgradeDialog;
import com.renvilia.reader.myspace.WLanRegister;
import com.renvilia.reader.myspace.WLanResetPassword;
import com.renvilia.reader.myspace.WLanSetMySecurity;
import com.renvilia.reader.myspace.WlanModifyPassword;
import com.renvilia.reader.myspace.MySpacePersonalView;
import com.renvilia.reader.myspace.testInnerService;
import com.renvilia.reader.txcf.block.MoreActionView;
import com.renvilia.reader.txcf.block.PapeClassifyView;
import com.renvilia.reader.txcf.block.PaperMoreActionView;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.MnAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;
import com.renvilia.reader.txcf.localbookshelf.MemberZoneHelper;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.login.WLanLogin;
import com.renvilia.reader.txcf.mainscreen.MainScreen;
import com.renvilia.reader.myspace.mnpaper.MnPaperReader;

/**
 * Package-private Handler subclass with no fields, so only classes in this package can create one,
 * and all routing decisions live in handleMessage.
 */
class MessageDispatcher extends Handler
{
    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must run
     * on a thread that has one, or construction throws.
     */
    public MessageDispatcher() { }
    /**
     * Binds to the given Looper, so handleMessage runs on that Looper's thread whatever thread
     * sent the message; with the main Looper, receivers may update their views directly.
     */
    public MessageDispatcher(Looper screenState) { super(screenState); }
    
    /**
     * Called once per message, in queue order, on the Looper thread; nothing is returned to the
     * sender, so every outcome is either a call into one receiver or nothing at all.
     */
    @Override
    public void handleMessage (Message msg)
    {
        // Only arg2, the shape selector, is logged; arg1 and the target are not, so tracing a lost
        // result needs the per-case logs or a breakpoint.
        Logger.logVerbose("CM_Utility", "This is CM_Utility handleMessage and the message is :"+msg.arg2);
        // arg2 picks the payload kind by DownloadState ordinal: these five mean msg.obj is a
        // ScreenType naming the screen that asked and arg1 is the request code. Reordering the
        // DownloadState constants changes the ordinals, so both the senders and this test must be
        // rebuilt together.
        if ((msg.arg2 == DownloadState.CM_HTTPCLIENT_HANDLED.ordinal()) 
            || (msg.arg2 == DownloadState.CM_LOCALFILE_HANDLED.ordinal()) 
            || (msg.arg2 == DownloadState.CM_DATABASE_HANDLED.ordinal())
            || (msg.arg2 == DownloadState.CM_DOWNLOAD_HANDLED.ordinal())
            || (msg.arg2 == DownloadState.CM_IAMGEDOWNLOAD_HANDLED.ordinal()) )  
        {
            // In the result shape a null obj names no receiver, and the message is ignored without
            // any log line.
            if (msg.obj != null)
            {
                // The cast assumes the sender put a ScreenType in obj; any other object throws
                // ClassCastException here and the result is lost.
                switch ((ScreenType) msg.obj) 
                {
                // MainScreen gets every result code through onMessage with no activity check, so
                // results can reach it while it is in the background.
                case MAIN_SCREEN:
                    if (MainScreen.getInstance() != null) 
                    {
                        MainScreen.getInstance().onMessage(msg.arg1);
                    }
                    break;
                case BOOK_MAIN_PAGE:
                	// Codes 30, 51 and 52 belong to BookMainPageView and are delivered only while
                	// it has resumed, otherwise dropped; every other code goes to
                	// MainScreen.dispatchResult with the Bundle. Example: arg1 52 while the page
                	// is paused does nothing, while arg1 40 calls MainScreen.dispatchResult(40,
                	// data).
                	if (msg.arg1 == 30 
                			|| msg.arg1 == 52 
							|| msg.arg1 == 51) 
                	{
                		if(BookMainPageView.getInstance() != null && BookMainPageView.getInstance().hasResumed())
                		{
                			BookMainPageView.getInstance().handleResult(msg.arg1);
                		}
					}else {
						 // Message.getData creates an empty Bundle when none was set, so
						 // dispatchResult never receives null from this call.
						 if (MainScreen.getInstance() != null) 
	                        MainScreen.getInstance().dispatchResult(msg.arg1, msg.getData());
					}
                    break;
                case RANK_OTHERPAGE:
                    // Pattern used by many cases: a getState of 0 means the screen is not active.
                    // Here an inactive or absent screen never sees arg1; instead the static
                    // pollPending is called and the result code itself is not passed on.
                    if (RankOtherPage.getInstance() != null && RankOtherPage.getInstance().getState() != 0) 
                    {
                        Logger.logDebug("CM_Utility", "acitivity is BookMainPage and request is " + msg.arg1);
                        RankOtherPage.getInstance().onRequestResult(msg.arg1);
                    } 
                    else 
                    {
                        RankOtherPage.pollPending();
                    }
                    break;
                case BOUTIQUE_MAINACTIVITY:
                    // Same active test, but an inactive screen is handled with resetInstance
                    // instead of a poll, and the code is again not passed on in that branch.
                    if (BoutiqueMainPageActivity.getInstance() != null && BoutiqueMainPageActivity.getInstance().getState() != 0) 
                    {
                        BoutiqueMainPageActivity.getInstance().handleResult(msg.arg1);
                    } 
                    else 
                    {
                        BoutiqueMainPageActivity.resetInstance();
                    }
                    break;
                case BOOK_ABSTRACT:
                    // This screen has its own accessor names, getInstance3, getPageState and
                    // handleResult3, but the same active-or-poll pattern as RANK_OTHERPAGE.
                    if (BookAbstract.getInstance3() != null && BookAbstract.getInstance3().getPageState() != 0) 
                    {
                        BookAbstract.getInstance3().handleResult3(msg.arg1);
                    } 
                    else 
                    {
                        BookAbstract.pollPending();
                    }
                    break;
               case BOUTIQUE_NEWSLETTER:
                   // There is no else branch: a result for an inactive or absent newsletter screen
                   // is simply dropped, with no poll or reset.
                   if (BoutiqueNewsletter.getInstance() != null && BoutiqueNewsletter.getInstance().getState() != 0)
                   {
                       BoutiqueNewsletter.getInstance().handleResult(msg.arg1);
                   }
                   break;   
               case BOUTIQUE_MONTH_DETAIL_NEW:
                   if (BoutiqueMonthDetail_New.getInstance() != null && BoutiqueMonthDetail_New.getInstance().getState() != 0) 
                   {
                       BoutiqueMonthDetail_New.getInstance().handleResult(msg.arg1);
                   }
                   else
                   {
                       BoutiqueMonthDetail_New.resetInstance();
                   }
                   break;           
                case AUTHOR_INTRODUCE:
                    // getActive is this screen's int activity flag; zero sends the call to
                    // pollPendingRequest instead of handleResponse.
                    if (AuthorIntroduce.getInstance() != null && AuthorIntroduce.getInstance().getActive() != 0) 
                    {
                        AuthorIntroduce.getInstance().handleResponse(msg.arg1);
                    } 
                    else 
                    {
                        AuthorIntroduce.pollPendingRequest();
                    }
                    break;
                case MORE_ACTION_VIEW:
                    if (MoreActionView.getInstance() != null && MoreActionView.getInstance().getActiveState() != 0) 
                    {
                        MoreActionView.getInstance().handleResult(msg.arg1);
                    } 
                    else 
                    {
                        MoreActionView.pollPendingRequest();
                    }
                    break;
                case PAPER_MORE_ACTION_VIEW:
                    // Delivered through onResult rather than handleResult; an inactive view gets
                    // nothing and no pending method is called.
                    if (PaperMoreActionView.getInstance() != null && PaperMoreActionView.getInstance().getState() != 0) 
                    {
                        PaperMoreActionView.getInstance().onResult(msg.arg1);
                    } 
                    break;
                case PAPER_CLASSIFY_VIEW:
                    if (PapeClassifyView.getInstance() != null && PapeClassifyView.getInstance().getState() != 0) 
                    {
                    	PapeClassifyView.getInstance().handleResult(msg.arg1);
                    } 
                    break;
                case MYSPACE_PERSONAL:
                    // No state check: the personal view receives results whenever its instance
                    // exists, even when it is not in front.
                    if (MySpacePersonalView.getInstance() != null) 
                    {
                        MySpacePersonalView.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case MYSPACE_PERSONAL_EDIT:
                    if (MySpacePersonalEdit.getInstance() != null && MySpacePersonalEdit.getInstance().getState() != 0) 
                    {
                        MySpacePersonalEdit.getInstance().handleResponse(msg.arg1);
                    }
                    break;
                // SPACE_PERSON_EXCHANGE and SPACE_DESCRIPTIONS both reach
                // ExchangeActivity.handleResult with only arg1, so any difference between the two
                // has to come from the request code.
                case SPACE_PERSON_EXCHANGE:
                    if (ExchangeActivity.getInstance() != null) 
                    {
                        ExchangeActivity.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case SPACE_DESCRIPTIONS:
                    if (ExchangeActivity.getInstance() != null) 
                    {
                        ExchangeActivity.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case SPACE_CHARGERECORDS:
                    if (ChargeRecordsView.getInstance() != null) 
                    {
                        ChargeRecordsView.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case SPACE_SET_SECURITY_QUESTION:
                    if (MySpaceSetSecurityQuestionActivity.getInstance() != null) 
                    {
                    	MySpaceSetSecurityQuestionActivity.getInstance().handleResponse(msg.arg1);
                    }
                    break;
                case MYSPACE_EXCHANGE_SCORE_DETAILS:	
                	if (MyspaceExchangeScoreDetails.getInstance() != null) 
                    {
                		MyspaceExchangeScoreDetails.getInstance().handleResponse(msg.arg1);
                    }
                	break;
                case COMMENT_MAIN:
                    // isAlive returns an int here, not a boolean; zero counts as not alive and
                    // leads to removePendingAction.
                    if (CommentMain.getInstance() != null && CommentMain.getInstance().isAlive() != 0) 
                    {
                        CommentMain.getInstance().handleResult(msg.arg1);
                    } 
                    else 
                    {
                        CommentMain.removePendingAction();
                    }
                    break;
                case READ_ONLINE:
                    // READ_ONLINE and READ_ONLINE_AUTO_SUB share BookReader.handleResult, with the
                    // ScreenType passed as the second argument so the reader can tell them apart;
                    // the reader is not state-checked.
                    if (BookReader.getInstance() != null) 
                    {
                        BookReader.getInstance().handleResult(msg.arg1, ScreenType.READ_ONLINE);
                    }
                    break;
                case MNPAPER_READ_ONLINE:
                	 // The paper reader needs the Bundle as well as the code, so both go to
                	 // handleResult4; unlike the magazine reader there is no code filter and no
                	 // state check.
                	 if (MnPaperReader.getInstance() != null)
                	 {
                		 Bundle data = msg.getData();
                		 MnPaperReader.getInstance().handleResult4(msg.arg1, data);
                	 }break;
            
                case READ_ONLINE_RELOAD:
                    // Reload results use a separate entry point, handleReloadResult, so they never
                    // mix with ordinary READ_ONLINE results.
                    if (BookReader.getInstance() != null) 
                    {
                        BookReader.getInstance().handleReloadResult(msg.arg1);
                    }
                    break;
                case READ_ONLINE_AUTO_SUB:
                    if (BookReader.getInstance() != null) 
                    {
                        BookReader.getInstance().handleResult(msg.arg1, ScreenType.READ_ONLINE_AUTO_SUB);
                    }
                    break;
                case READ_EXIT:
                    if (ReaderExitHint.getInstance() != null && ReaderExitHint.getInstance().getState() != 0) 
                    {
                        ReaderExitHint.getInstance().onRequestResult(msg.arg1);
                    }
                    break;
                case BOOK_CHAPTERLIST:
                    // A getActiveState of zero sends the call to pollRequest; only an active
                    // chapter list sees the code.
                    if (BookChapterList.getInstance() != null && BookChapterList.getInstance().getActiveState() != 0) 
                    {
                        BookChapterList.getInstance().handleResult(msg.arg1);
                    } 
                    else 
                    {
                        BookChapterList.pollRequest();
                    }
                    break;
                case SEARCH_MAIN_VIEW:
                    if (SearchMainView.getInstance() != null) 
                    {
                        SearchMainView.getInstance().handleResult(msg.arg1);
                    }
                    break;    
                case COMMENT_DETAIL:
                    if (CommentDetail.getInstance() != null && CommentDetail.getInstance().getScreenState() != 0) 
                    {
                        CommentDetail.getInstance().handleSendResult(msg.arg1);
                    }
                    break;
                case BOUTIQUE_NEWSLETTER_DETAIL:
                    if (BoutiqueNewsletterDetail.getInstance() != null && BoutiqueNewsletterDetail.getInstance().getState() != 0) 
                    {
                        BoutiqueNewsletterDetail.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case MYSPACE_CONSUME_RECORD:
                    if (MySpaceConsume.getInstance() != null && MySpaceConsume.getInstance().getState() != 0) 
                    {
                        MySpaceConsume.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case MYSPACE_MESSAGE:
                    if (MessageView.getInstance() != null) 
                    {
                        MessageView.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case MY_FAVORITE:
                    // FavoritePage is gated by a boolean hasResumed instead of an int state, so a
                    // result that arrives while it is paused is dropped.
                    if (FavoritePage.getInstance() != null && FavoritePage.getInstance().hasResumed()) 
                    {
                        FavoritePage.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case MY_BOOKMARK:
                	if (BookMarkView.getInstance() != null) 
                    {
                		BookMarkView.getInstance().handleResult(msg.arg1);
                    }
                	break;
                case BOUTIQUE_NEWS_MORE:
                    if (BoutiqueNewsletterMore.getInstance() != null && BoutiqueNewsletterMore.getInstance().getState() != 0) 
                    {
                        BoutiqueNewsletterMore.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case BOUTIQUE_SALES_DETAIL:
                    if (BoutiqueSalesDetail.getInstance() != null && BoutiqueSalesDetail.getInstance().getState() != 0) 
                    {
                        BoutiqueSalesDetail.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case COMMENT_ISSUE:
                    if (CommentIssue.getInstance() != null && CommentIssue.getInstance().getState() != 0) 
                    {
                        CommentIssue.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case SEARCHRESULT:
                    if (SearchResult.getInstance() != null && SearchResult.getInstance().getActiveState() != 0) 
                    {
                    	SearchResult.getInstance().handleResult2(msg.arg1);
                    }
                    break;
                case PHY_SEARCH_RESULT:
                    if (PhySearchResult.getInstance() != null && PhySearchResult.getInstance().getState() != 0)
                    {
                    	PhySearchResult.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case MYSPACE_RESERVED_UPDATE:
                    if (MySpaceMessageReservedUpdate.getInstance() != null) 
                    {
                        MySpaceMessageReservedUpdate.getInstance().handleResponse(msg.arg1);
                    }
                    break;
                case MYSPACERESERVE:
                    if (MySpaceReserveView.getInstance() != null) 
                    {
                        MySpaceReserveView.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case RECOMMEND_BOOK:
                    if (RecommendBook.getInstance() != null && RecommendBook.getInstance().getActiveState() != 0) 
                    {
                        RecommendBook.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case DOWNLOADINGNEWTEST:
                    // getInstance is called twice with a null Context; whenever it returns an
                    // instance, the manager gets every result for this type through
                    // handleServerResponse, with no activity check.
                    if (BookDownloadManager.getInstance((Context) null) != null) 
                    {
                        BookDownloadManager.getInstance((Context) null).handleServerResponse(msg.arg1);
                    }
                    break;
                case MAIN_BOOK_RANK:
                    // The three rank tabs are fields of MainScreen, each gated by its own
                    // hasResumed, so a result for one tab is dropped while that tab is paused.
                    if (MainScreen.getInstance() != null && MainScreen.getInstance().bookRank.hasResumed()) 
                    {
                        MainScreen.getInstance().bookRank.handleResult(msg.arg1);
                    }
                    break;
                // The braces give this case its own block scope; it still leaves the switch
                // through break like the other cases.
                case MAIN_COMIC_RANK:
                {
                    if (MainScreen.getInstance() != null && MainScreen.getInstance().comicRank.hasResumed()) 
                        MainScreen.getInstance().comicRank.handleResult(msg.arg1);
                    break;
                }
                case MAIN_MAGAZINE_RANK:
                {
                	if (MainScreen.getInstance() != null && MainScreen.getInstance().magazineRank.hasResumed())
                	{
                		MainScreen.getInstance().magazineRank.handleResult(msg.arg1);
                	}
                	break;
                }
                
                case MAIN_CP_RANK:
                {
                    // RankMainCp is its own singleton rather than a MainScreen field, but it
                    // follows the same resumed-only rule.
                    if (RankMainCp.getInstance() != null && RankMainCp.getInstance().hasResumed()) 
                        RankMainCp.getInstance().handleResult(msg.arg1);
                    break;
                }
                case RANK_MORE:
                    // Same int isAlive test as CommentMain, but with no pending cleanup when the
                    // view is not alive.
                    if (RankMore.getInstance() != null && RankMore.getInstance().isAlive() != 0) 
                    {
                        RankMore.getInstance().handleResult(msg.arg1);
                    }
                    break;
                case SERIALMAIN:
                    // isActive also returns an int compared to zero; an inactive SerialMain drops
                    // the response.
                    if (SerialMain.getInstance() != null && SerialMain.getInstance().isActive() != 0) 
                    {
                        SerialMain.getInstance().handleResponse(msg.arg1);
                    }
                    break;
                case MAGZINEINTRODUCE:
                	// An inactive or absent magazine introduction page gets pollPendingRequest
                	// instead of the code.
                	if (MagzineIntroduce.getInstance() != null && MagzineIntroduce.getInstance().getState() != 0) 
                    {
                        MagzineIntroduce.getInstance().handleResult(msg.arg1);
                    } 
                    else 
                    {
                        MagzineIntroduce.pollPendingRequest();
                    }
                	break;
                case MAGZINEREADER:
                	if (MagzineReader.getInstance() != null && MagzineReader.getInstance().getState() != 0) 
                    {
                		// Codes 144 and 151 carry their data in the Bundle and go to
                		// handlePartContentResult without the code; any other code goes to
                		// handleCommandResult. Example: arg1 151 passes only the Bundle, while
                		// arg1 152 passes 152.
                		if(msg.arg1 == 144 || msg.arg1 == 151){
                			Bundle data = msg.getData();
                            MagzineReader.getInstance().handlePartContentResult(data);
                			// return leaves handleMessage at once. Nothing follows the outer if,
                			// so today this acts like break, but code later added after the switch
                			// would be skipped for these two codes.
                			return;
                		}
                        MagzineReader.getInstance().handleCommandResult(msg.arg1);
                    } 
                	break;
                case FASCICLE_LIST:
                    // The fascicle list gets both the code and the Bundle in a single call.
                    if (FascicleList.getInstance() != null && FascicleList.getInstance().getState() != 0)
                    {
                        FascicleList.getInstance().handleResult(msg.arg1, msg.getData());
                    }
                    break;  
                case CHAPTER_PRODUCTINFO:
                    if (ChapterProductInfo.getInstance() != null && ChapterProductInfo.getInstance().getActiveState() != 0)
                    {
                    	// Here only 151 takes the Bundle path, while the magazine and comic
                    	// readers also route 144 that way; an arg1 of 144 reaches
                    	// handleResult(144).
                    	if(msg.arg1 == 151) {
                    		Bundle data = msg.getData();
                            ChapterProductInfo.getInstance().handlePartContentResult(data);
                    	} else {
                    		ChapterProductInfo.getInstance().handleResult(msg.arg1);
                    	}
                    }
                    break;
                case MY_SUBSCRIPTION:
                    // Delivery happens only while the subscription view has resumed; a paused view
                    // drops the result.
                    if (MySubscriptionView.getInstance() != null && MySubscriptionView.getInstance().hasResumed())
                    {
                    	MySubscriptionView.getInstance().handleResult(msg.arg1);
                    }
                    break;  
                case BOOK_ORDER_MORE:
                	if(BookOrderMoreView.getInstance() != null && BookOrderMoreView.getInstance().hasResumed())
                	{
                		BookOrderMoreView.getInstance().handleResult(msg.arg1);
                	}
                	break;
                case RECENTLY_READ_MORE:
                // No state check, so RecentlyReadMore gets results whenever its instance exists.
                if (RecentlyReadMore.getInstance() != null) {
          	 	  RecentlyReadMore.getInstance().handleResult(msg.arg1);
          		 }
           		break;
                   
                case BOOKMOREWONDERFUL:
           	 // A getState of zero drops the result; there is no pending handling for this screen.
           	 if (BookMoreWonderFul.getInstance() != null && BookMoreWonderFul.getInstance().getState() != 0) {
           	  BookMoreWonderFul.getInstance().handleResult(msg.arg1);
           	 }
           	  break;
          
           	case PRESENT_BOOK:
           		// PresentBook is gated by getActive and receives the code when that is nonzero.
           		if (PresentBook.getInstance() != null && PresentBook.getInstance().getActive() != 0)
           		{
           			PresentBook.getInstance().handleResult(msg.arg1);
           		}
           		if ((MySpacePresent.getInstance() != null && MySpacePresent.getInstance().getState() != 0)) 
           		{
                }
           		break;
           	case MYSPACE_PRESENT:
           		if ((MySpacePresent.getInstance() != null && MySpacePresent.getInstance().getState() != 0)) 
           		{
           		
                }
           		break;
           	case MYSPACE_PRESENT_MORE:
           		// The present list and the accept list both use hasResumed, so each reacts only
           		// while in front.
           		if (PresentBookListView.getInstance() != null && PresentBookListView.getInstance().hasResumed())
           		{
           			PresentBookListView.getInstance().handleResult(msg.arg1);
           		}
           		break;
           	case MYSPACE_PRESENT_ACCEPT_BOOK:
           		if (AcceptBookListView.getInstance() != null && AcceptBookListView.getInstance().hasResumed())
           		{
           			AcceptBookListView.getInstance().handleResult(msg.arg1);
           		}
           		break;
           	case MONTHLYPAY:
           		// MonthlyPayView, MyNewsPaperView and PaperClipView each take every result while
           		// their instance exists.
           		if(MonthlyPayView.getInstance() !=null){
           			MonthlyPayView.getInstance().handleResult(msg.arg1);
           		}
           		break;
           	case MYNEWSPAPER:
           	    if(MyNewsPaperView.getInstance()!=null){
           	    	MyNewsPaperView.getInstance().handleResult(msg.arg1);
           	    }
           	    break;
           	case  NEWSPAPER_CLIP:
           	    if(PaperClipView.getInstance()!=null){
           	    	PaperClipView.getInstance().handleResult(msg.arg1);
           	    }
           	    break;
           	case LOADING:
           	    // Only codes 147 and 85 act on the loading screen; any other code is ignored even
           	    // when the instance exists.
           	    if(Loading.getInstance()!=null)
           	    {
           	    //服务器发送关闭loading界面命令
           	    if(msg.arg1 == 147)
           	      Loading.getInstance().dismissLoading();
           	    else if(msg.arg1 == 85)
           	    	Loading.getInstance().showLoadingHint();
           	    }
           	   break;    
           	case AUTHENTICATE:
           		// Authenticator.handleRequest receives every authentication result while the
           		// instance exists, with no state check.
           		if (Authenticator.getInstance() != null) 
           		{
           			Authenticator.getInstance().handleRequest(msg.arg1);
           		}
           		break;
           	 case SETTINGCUSTOMER:
                 // Only an active customer settings screen gets the code; this screen also takes
                 // download notices in the other branch.
                 if (SettingCustomer.getInstance() != null && SettingCustomer.getInstance().getState() != 0) 
                 {
                     SettingCustomer.getInstance().handleResult(msg.arg1);
                 }
                 break;
           	case COMIC_READER:
           		// getReaderState gates the comic reader. Codes 151 and 144 send only the Bundle to
           		// handleResultPartContent, and every other code goes to handleResult.
           		if (ComicReader.getInstance() != null && ComicReader.getInstance().getReaderState() != 0) 
                {
					if (msg.arg1 == 151 || msg.arg1 == 144) {
						Bundle data = msg.getData();
						ComicReader.getInstance().handleResultPartContent(data);
					} else {
						ComicReader.getInstance().handleResult(msg.arg1);
					}
					
                }
           		break;
           	case HOTWORDS_INTRODUCE:
           		// An inactive or absent hot words page is reset rather than polled.
           		if (HotWordsIntroduce.getInstance() != null && HotWordsIntroduce.getInstance().getState() != 0) 
           		{
           			HotWordsIntroduce.getInstance().handleResult(msg.arg1);
           		}else {
           			HotWordsIntroduce.resetInstance();
           		}
           		break;
           	case IMAGEDOWNLOAD_SPACEFULL:
           		// toastText is declared directly in the switch body without braces, so its name
           		// stays in scope for the cases below, and no later case can declare another
           		// variable with that name. arg1 is not used here.
           		String toastText ="";
                // The text comes from CM_Utility's resources only when that instance exists.
                if (CM_Utility.getInstance() != null) 
                {
                	toastText = CM_Utility.getInstance().getString(R.string.download_notenough_space);
                }
                // The toast is shown only when CM_Utility exists and its bound flag is set, using
                // CM_Utility as the Context; otherwise no space warning appears at all.
                if (CM_Utility.getInstance() != null && CM_Utility.getInstance().bound) 
                {
                    Toast.makeText(CM_Utility.getInstance(), toastText, Toast.LENGTH_LONG).show();
                }
                break;
           	case LISTENING_BOOK:
           		if (ListeningBookActivity.getInstance() != null && ListeningBookActivity.getInstance().getState() != 0)
           		{
           			ListeningBookActivity.getInstance().handleResult(msg.arg1);
           		}
           	    break;
           	case PHYSICAL_BOOK_ABSTRACT:
           		// Active check with resetInstance as the fallback, the same as the hot words page.
           		if (PhysicalBookAbstract.getInstance() != null && PhysicalBookAbstract.getInstance().getState() != 0) 
           		{
           			PhysicalBookAbstract.getInstance().handleResult(msg.arg1);
           		}
           		else {
           			PhysicalBookAbstract.resetInstance();
           		}
           		break;
           	case WLAN_LOGIN:
           		// WLanLogin is found through getCurrentInstance and gated by getLoginState; an
           		// inactive login screen gets pollPendingRequest. It also receives download notices
           		// in the other branch.
           		if (WLanLogin.getCurrentInstance() != null && WLanLogin.getCurrentInstance().getLoginState() != 0) 
           		{
           			WLanLogin.getCurrentInstance().handleResult(msg.arg1);
           		}
           		else 
           		{
           			WLanLogin.pollPendingRequest();
           		}
           		break;
           	case WLAN_REGISTER:
           		// The register screen gets the code together with the Bundle through
           		// onRequestResult, and only while its state is nonzero.
           		if (WLanRegister.getCurrentInstance() != null &&
           			WLanRegister.getCurrentInstance().getState() != 0) 
           		{
           			WLanRegister.getCurrentInstance().onRequestResult(msg.arg1, msg.getData());
           		}
           		break;
           	case WLAN_SETMYSECURITY:
           		// Security setup and password modification both report through onCommitResult and
           		// drop results while their state is zero.
           		if (WLanSetMySecurity.getCurrentInstance() != null &&
           	           			WLanSetMySecurity.getCurrentInstance().getState() != 0) 
           		{
           			WLanSetMySecurity.getCurrentInstance().onCommitResult(msg.arg1);
           		}
           		break;
           	case WLAN_RESET_PASSWORD:
           		if (WLanResetPassword.getInstance() != null &&
       	           			WLanResetPassword.getInstance().getState() != 0) 
           		{
           			WLanResetPassword.getInstance().onRequestResult(msg.arg1);
           		}
           		break;
           	case WLAN_MODIFY_PASSWORD:
           		if (WlanModifyPassword.getInstance() != null &&
           				WlanModifyPassword.getInstance().getState() != 0) 
           		{
           			WlanModifyPassword.getInstance().onCommitResult(msg.arg1);
           		}
           		break;
           	case SHARE_CONTENT_WIBO:
           		if(ShareWeiboActivity.getInstance() != null && ShareWeiboActivity.getInstance().isActive() != 0)
           		{
           			ShareWeiboActivity.getInstance().handleResult(msg.arg1);
           		}
           		break;
           	case WLAN_ERROR_DIALOG:
           		// ErrorDialog is called statically with no instance or state check, so every
           		// WLAN_ERROR_DIALOG code reaches it, whatever is on screen.
           		ErrorDialog.handleResult(msg.arg1);
           		break;  
           	case ASYNCHRONOUSNOTIFY:
           		// The notify count manager takes every asynchronous notification result while its
           		// instance exists.
           		if (NotifyCountManager.getInstance() != null) 
           		{
           			NotifyCountManager.getInstance().handleResponse(msg.arg1);
           		}
           		break;
           	case SHOPPING_CART:
           		  // Delivery happens only while the shopping cart has resumed.
           		  if(ShoppingCartView.getInstance() != null && ShoppingCartView.getInstance().hasResumed())
           		  {
           			ShoppingCartView.getInstance().handleResult(msg.arg1);
           		  }
           		  break;
           	case SHOPPING_CART_CONTENT:
           		// getData never returns null, but getString yields null when the sender put no
           		// catalog key, and getInstance then receives that null. Like toastText, catalog
           		// stays in scope for the rest of the switch.
           		String catalog = msg.getData().getString("catalog");
           		// The content view is looked up per catalog, and the lookup is repeated for the
           		// null test, the state test and the delivery, all with the same key.
           		if(ShoppingCartContentView.getInstance(catalog) != null && ShoppingCartContentView.getInstance(catalog).getState() != 0)
           		{
           			ShoppingCartContentView.getInstance(catalog).handleResult(msg.arg1);
           		}
				break;
           	case BOOK_ORDER_ACTIVITY:
           		// Order info, and logistics info below, both need a nonzero getState and otherwise
           		// drop the result.
           		if(OrderInfo.getInstance() != null && OrderInfo.getInstance().getState() != 0)
           		{
           			OrderInfo.getInstance().handleResult(msg.arg1);
           		}
           		break;
           	case LOGISTICS_ACTIVITY:
           		if(LogisticsInfo.getInstance() != null && LogisticsInfo.getInstance().getState() != 0)
           		{
           			LogisticsInfo.getInstance().handleResult(msg.arg1);
           		}
           		
				break;
           	case SHOPPING_CART_DETAIL:
           		// getActiveState gates the cart detail, and delivery goes through handleResponse.
           		if(ShoppingCartDetail.getInstance() != null
           			&& ShoppingCartDetail.getInstance().getActiveState() != 0)
           		{
           			ShoppingCartDetail.getInstance().handleResponse(msg.arg1);
           		}
				break;
           
           	case ORDER:
           		// Delivery happens only while the order page has resumed; OrderMore below uses the
           		// int state instead.
           		if(OrderPageView.getInstance() != null && OrderPageView.getInstance().hasResumed())
           		{
           			OrderPageView.getInstance().handleResult(msg.arg1);
           		}
           		break;
           	case ORDERMORE:
           		if(OrderMore.getInstance() != null && OrderMore.getInstance().getState() != 0)
           		{
           			OrderMore.getInstance().handleResult(msg.arg1);
           		}
           		break;
           	case RECIPIENT_INFO:
           		// The recipient screen receives the code through onServerResponse when its active
           		// state is nonzero.
           		if(RecipientInfo.getInstance() != null &&
           			RecipientInfo.getInstance().getActiveState() != 0)
           		{
           			RecipientInfo.getInstance().onServerResponse(msg.arg1);
           		}
				break;
			    case ADDRESS_MANAGEMENT:
   				// Address management receives handleResponse when its state is nonzero; otherwise
   				// the result is dropped.
   				if(AddressManagement.getInstance() != null
   						&&AddressManagement.getInstance().getState() != 0 )
   				{
   					AddressManagement.getInstance().handleResponse(msg.arg1);
   				}
				break;
           	case PAPER_BOOK_PRICE:
           		// Three paper-book screens share the active-or-pending pattern under different
           		// names: dequeuePending here, popPendingRequest for order creation, and
           		// pollPendingRequest for order confirmation, which is gated by getStatus rather
           		// than getState.
           		if(PaperBookPrice.getInstance() != null
           			&& PaperBookPrice.getInstance().getState() != 0)
           		{
           			PaperBookPrice.getInstance().handleResult(msg.arg1);
           		}
           		else {
           			PaperBookPrice.dequeuePending();
				}
				break;
           	case PAPER_BOOK_CREAT_ORDER:
           		if(PaperBookCreatOrder.getInstance() != null
           			&& PaperBookCreatOrder.getInstance().getState() != 0)
           		{
           			PaperBookCreatOrder.getInstance().handleResult(msg.arg1);
           		}
           		else {
					PaperBookCreatOrder.popPendingRequest();
				}
				break;
           	case PAPER_BOOK_CONFIRM_ORDER:
           		if(PaperBookConfirmOrder.getInstance() != null 
           			&& PaperBookConfirmOrder.getInstance().getStatus() != 0)
           		{
           			PaperBookConfirmOrder.getInstance().handleResult(msg.arg1);
           		}else {
					PaperBookConfirmOrder.pollPendingRequest();
				}
				break;
           	case PRODUCT_PAPER_LIST:
            {
                // Only existence is tested here, not state, so the reset branch runs only when
                // getInstance2 returns null.
                if (ProductPaperList.getInstance2() != null)
                {
                    ProductPaperList.getInstance2().handleResult(msg.arg1);
                }else {
                    ProductPaperList.resetInstance();
                } 
                break;
            }
           	case NOTE_MANAGER:
           		// The note manager, and note issue below, need a nonzero state; NoteAdapter takes
           		// every result while it exists.
           		if(NoteManager.getInstance() != null
           			&& NoteManager.getInstance().getState() != 0)
           		{
           			NoteManager.getInstance().handleResult(msg.arg1);
           		}
				break;
           	case NOTE_ISSUE:
           		if(NoteIssue.getInstance() != null 
           			&& NoteIssue.getInstance().getState() != 0)
           		{
           			NoteIssue.getInstance().handleResult(msg.arg1);
           		}
				break;
           	case MYSPACE_NOTE:
           		if(NoteAdapter.getInstance() != null)
           		{
           			NoteAdapter.getInstance().handleResult(msg.arg1);
           		}
				break;
           	case BREEDINFO_INTRODUCE:
           		// Breed info introduce, and book publish below, drop results while their state is
           		// zero.
           		if(BreedInfoIntroduce.getInstance()!= null 
           			&& BreedInfoIntroduce.getInstance().getState() != 0)
           		{
           			BreedInfoIntroduce.getInstance().handleResult(msg.arg1);
           		}
				break;
           	case PHYSICASL_BOOK_PUBLISH:
           		if(BookPublish.getInstance() != null
           			&& BookPublish.getInstance().getState() != 0)
           		{
           			BookPublish.getInstance().handleResult(msg.arg1);
           		}
           		break;
            // Example: with both BookScoring and BSView active, one BOOK_SCORING message with arg1
            // 7 calls BookScoring.handleResult(7) and then BSView.handleResult(7); a BS_VIEW
            // message reaches only BSView.
            case BOOK_SCORING:
                if (BookScoring.getInstance() != null && BookScoring.getInstance().getState() != 0) 
                {
                    BookScoring.getInstance().handleResult(msg.arg1);
                }
                // falls through: the BSView also gets the scoring result
            case BS_VIEW:
                if (BSView.getInstance() != null && BSView.getInstance().getPageState() != 0) 
                {
                    BSView.getInstance().handleResult(msg.arg1);
                }
                break;
			   case BUY_MONTHLY_TICKET:
           		if(BuyMonthticket.getInstance() != null && BuyMonthticket.getInstance().getState() != 0)
           		{
           			BuyMonthticket.getInstance().handleResult(msg.arg1);
           		}
           		break;
           	case MNPAPER_ABSTRACT:
           		// An inactive or absent MnAbstract is reset instead of receiving the code.
           		if(MnAbstract.getInstance() != null && MnAbstract.getInstance().getState() != 0)
           		{
           			MnAbstract.getInstance().handleResult(msg.arg1);
           		}else {
           			MnAbstract.resetInstance();
           		}
           		break;
            case NON_MOBILE_USER_RETRIEVE_PASSWORD:
                // The retrieve-password, security-question and set-password screens share the
                // nonzero-state rule and drop results otherwise.
                if (NonMobileUserRetrievePassword.getInstance() != null &&
                		NonMobileUserRetrievePassword.getInstance().getState() != 0) 
                {
                	NonMobileUserRetrievePassword.getInstance().handleResult(msg.arg1);
                }
                break;
            case PASSWORD_SECURITY_QUESTION_VALIDATE:
                if (PasswordSecurityQuestionValidate.getInstance() != null &&
                		PasswordSecurityQuestionValidate.getInstance().getState() != 0) 
                {
                	PasswordSecurityQuestionValidate.getInstance().handleResponse(msg.arg1);
                }
                break;
            case SET_PASSWORD:
                if (SetPassword.getInstance() != null &&
                		SetPassword.getInstance().getState() != 0) 
                {
                	SetPassword.getInstance().handleResponse(msg.arg1);
                }
                break;
            case MAGAZINE_CLASSIFY_VIEW:
            	// The classification detail page takes the code and the Bundle through
            	// onPageResult, with no state check.
            	if (ClassificationDetail.getInstance() != null) 
                {
            		ClassificationDetail.getInstance().onPageResult(msg.arg1, msg.getData());
                }
            	break;
            case MEMBER_ZONE:
            	// MemberZoneHelper takes results whenever its instance exists.
            	if (MemberZoneHelper.getInstance() != null) 
                {
            		MemberZoneHelper.getInstance().handleResult(msg.arg1);
                }
            	break;
           	// Any ScreenType without a case, including any value added to the enum later, lands
           	// here and is dropped silently.
           	default:
             break;
           	}
            }
        } 
        else 
        {
            // In this branch obj is cast to DownloadNotice with no null or type check, so the
            // sender must always attach one: a null obj throws NullPointerException on this log
            // line, and any other type throws ClassCastException.
            Logger.logVerbose("CM_Utility", "This is !!!"+((DownloadNotice)msg.obj).callback);
            // A switch on an enum throws NullPointerException when the value is null, so every
            // notice needs its callback set.
            switch(((DownloadNotice)msg.obj).callback)
            {
               
              // The whole notice is handed over rather than a code, so each receiver reads the
              // details it needs from it.
              case SETTINGCUSTOMER:
                  if (SettingCustomer.getInstance() != null && SettingCustomer.getInstance().getState() != 0) 
                  {
                      SettingCustomer.getInstance().handleDownloadNotice((DownloadNotice) msg.obj);
                  }
                  break;
              case WLAN_LOGIN:
              	// Unlike the result branch, an inactive login screen gets no pollPendingRequest
              	// here; the notice is just dropped.
              	if (WLanLogin.getCurrentInstance() != null && WLanLogin.getCurrentInstance().getLoginState() != 0) 
               		{
               			WLanLogin.getCurrentInstance().handleDownloadFeedback((DownloadNotice) msg.obj);
               		}
           		break;
              case SERVICE_TEST:
            	// A notice for SERVICE_TEST arriving before the service instance exists is
            	// dropped.
            	if (testInnerService.getInstance() != null)
            	{
            		// No activity state is checked for the test service, only its existence.
            		testInnerService.getInstance().onDownloadEvent((DownloadNotice) msg.obj);
            	}
              	break;
              case UPGRADE_DIALOG:
                  // The upgrade dialog sees download status only while its state is nonzero.
                  if (UpgradeDialog.getInstance() != null && UpgradeDialog.getInstance().getState() != 0) 
                  {
                	  UpgradeDialog.getInstance().onDownloadStatus((DownloadNotice) msg.obj);
                  }
                  break;
              // Notices for any other callback are ignored without a log line beyond the one
              // above.
              default:
                  break;
            }
        }
    }
}
