/*
 * Shows a document's pages as images and turns through them with taps, flings and animated zooms.
 * Bytes from the player arrive in onPageData, savePageData writes them to a file named by the
 * page's MediaInfo, and a message goes to messageHandler. The turn methods (turnForward,
 * turnBackward, jumpToPage) read that file back and decode a bitmap. They then set pageRect and
 * contentRect and finish through redrawCurrent or sendRedraw. If the file is absent,
 * requestNextPage starts the player instead. All methods share pageIndex, subPageIndex, the
 * FloatRect geometry, the mode flags and each page's MediaInfo.size. The shown code assigns pages
 * only in onPageData while loadState is 1, so that call has to come before any turn.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.PlayerCallback;

import java.util.Vector;

/**
 * Child order fixes the drawing order. pageContainer, which holds currentImage, is drawn first,
 * then the four strip layers from buildLayers. The ZoomImageView overlays are inserted after those
 * five children, so they draw above everything else.
 */
public class PageFlipView extends RelativeLayout {
   /**
    * Set by casting the Context given to attachContext, so the view must be created with an
    * Activity. Every file access and every new ImageView uses it.
    */
   private Activity activity = null;
   private FileStore pageStore;
   private P2fPlayer player;
   private PlayerCallback listener = null;
   private int viewWidth = 0;
   private int viewHeight = 0;
   /**
    * The whole view area at left 0, top 0. relayoutOnRotate swaps its width and height when the
    * device rotates.
    */
   private FloatRect screenRect;
   /**
    * Where the current page image sits on screen, in view pixels. The slide and zoom animations
    * end with fillAfter, and pageRect is moved by the same amount so it matches where the image
    * appears.
    */
   private FloatRect pageRect;
   /**
    * The area a page may fill, inset by 1 pixel on each side. In landscape it is often narrowed to
    * a centred column foldWidth wide.
    */
   private FloatRect contentRect;
   /**
    * The page frame from the previous animation. animateCurl uses it as the start size, then it is
    * overwritten with the new frame.
    */
   private FloatRect pageSnapshot;
   private Bitmap currentBitmap = null;
   /**
    * Each new currentImage takes nextViewId as its view id, and the counter then goes up by one.
    * currentViewId keeps the id of the image on screen so findViewById can remove it before a
    * replacement is added.
    */
   private int nextViewId = 0;
   private int currentViewId = 0;
   private ImageView currentImage = null;
   /**
    * Full-screen overlays. A non-null reference goes with swapping being true, and while that
    * holds, onTouchEvent passes touches to the overlay.
    */
   private ZoomImageView prevView;
   private ZoomImageView nextView;
   /**
    * The four black strips that animateCurl animates around the page. In that method rightImage
    * draws the top strip and topImage draws the right strip.
    */
   private ImageView leftImage = null;
   private ImageView rightImage = null;
   private ImageView topImage = null;
   private ImageView bottomImage = null;
   /**
    * Width of the centred page column in landscape, height squared divided by width. For a 1280 x
    * 720 screen that is 720 / 1280 * 720 = 405 pixels.
    */
   private float foldWidth = 0.0F;
   /**
    * Vertical distance for one slideUp or slideDown. continueCurl sets it to a full or partial
    * two-thirds of the content height.
    */
   private float dragOffset = 0.0F;
   /**
    * One MediaInfo per page, fetched from the player in onPageData. Code here indexes it with
    * pageIndex (0-based) and with targetIndex - 1.
    */
   Vector pages = null;
   /**
    * Region rectangles of the current page, scaled to screen size. cachePageRects rebuilds it and
    * animateZoom scales it in place.
    */
   private Vector pageRects = new Vector();
   /**
    * When true, the forward edge turns in stepForward, stepForwardTwo and jumpToPage leave
    * pageIndex where it is.
    */
   private boolean keepIndex = false;
   /**
    * snapBack, snapping and swipeForward together pick what redrawCurrent and continueCurl do.
    * snapBack sends redrawCurrent to continueCurl, snapping lets continueCurl act at all, and
    * swipeForward picks the decrementing or incrementing branch.
    */
   private boolean snapBack = false;
   private boolean pageReady = false;
   private boolean fitWidth = false;
   private boolean swipeForward = false;
   private boolean snapping = false;
   private boolean reflowNeeded = false;
   private boolean resetPending = false;
   private boolean turnPending = false;
   /**
    * Computed in zoomToFitWidth as scaled page height divided by two-thirds of the content height,
    * minus 0.5. This is roughly how many two-thirds-screen slides the zoomed page spans. Both
    * limits get the same value.
    */
   private float lowerLimit = 0.0F;
   private float upperLimit = 0.0F;
   /**
    * Slide counter. continueCurl moves it by one per step, and zoomToFitWidth sets it to 1 or
    * lowerLimit depending on the direction.
    */
   private float zoomStep = 0.0F;
   /**
    * Vertical offset kept across slides and rotations. slideUp and slideDown set it from
    * pageRect.top, and zoomToFitWidth rescales it by the screen's aspect ratio when reflowNeeded
    * is set.
    */
   private float translation = 0.0F;
   private int pageCount = 0;
   /**
    * 1 makes the next onPageData fetch the page tables and pick the start page. 2 makes later
    * payloads just be saved.
    */
   private int loadState = 0;
   /**
    * 1-based number of the page being fetched, so its MediaInfo is pages.get(targetIndex - 1).
    * requestNextPage and loadPage move it ahead of the page on screen.
    */
   private int targetIndex = 0;
   /**
    * Index of the region being shown within the current page, used with pageRects and
    * MediaInfo.entries. It is meaningful while inPageMode is false.
    */
   private int subPageIndex = 0;
   /**
    * 0-based index of the page on screen, reported to the listener as pageIndex + 1.
    */
   int pageIndex = 0;
   private int bufferSize = 10240;
   /**
    * Byte range from the PageInfo entry at targetIndex: rangeStart is its width field and rangeEnd
    * is width plus height.
    */
   private int rangeStart = 0;
   private int rangeEnd = 0;
   private int loadedCount = 0;
   /**
    * One-shot flag. When set, the next page step keeps pageIndex and clears the flag instead of
    * moving.
    */
   private boolean skipIncrement = false;
   /**
    * True when the whole page is shown. False while stepping through the page's regions, where
    * animateZoom and the overlay views are used.
    */
   boolean inPageMode = false;
   /**
    * Direction of the last turn. The backward steps set reverseDirection true and forward false;
    * the forward steps do the opposite.
    */
   private boolean reverseDirection = false;
   private boolean forward = true;
   /**
    * True while a ZoomImageView overlay covers the page. removePrevView and removeNextView clear
    * it.
    */
   private boolean swapping = false;
   /**
    * Starts at -1. turnForward and turnBackward treat 0 and 1 as two styles and any other value as
    * the third.
    */
   private int flipStyle = -1;
   private int spareInt = 0;
   private int startIndex = 0;
   private int orientationMode = 0;
   /**
    * Duration in milliseconds for every fade, slide, zoom and strip animation in this view.
    */
   private int animDuration = 500;
   /**
    * True while the player is fetching a page for this view. Prefetching in loadPage waits until
    * it is false.
    */
   private boolean loadingPage = false;
   /**
    * Set only for the duration of turnForward and turnBackward. While set, savePageData saves the
    * bytes but returns before clearing loadingPage or posting its message.
    */
   private boolean suppressRefresh = false;
   private RelativeLayout pageContainer;
   /**
    * Threshold for (pageRect.left - contentRect.left) / contentRect.width. Example: a page 100
    * pixels right of a 718-pixel content area gives 0.139, which is below 0.21, so the page counts
    * as filling the area and a turn goes to the next page.
    */
   private float edgeRatio = 0.21F;
   private Vector pageLinks;
   /**
    * Receives the what codes 0, 1, 2, 3, 5 and 6 posted from this class. Each code's handling
    * lives in ReaderHandler.
    */
   private Handler messageHandler = new ReaderHandler(this);
   /**
    * Values stored into MediaInfo.size to mark how a page is shown. flipMode is set for pages with
    * regions, slideMode while a slide turn is pending, and curlMode for a whole page.
    */
   private int flipMode = 0;
   int slideMode = 1;
   private int curlMode = 3;
   /**
    * Position of the last ACTION_DOWN in view coordinates. It is used for the touch-slop test and
    * the fling direction.
    */
   private float downX;
   private float downY;
   /**
    * Obtained on the first single-pointer event and recycled on every ACTION_UP, so each gesture
    * gets its own tracker.
    */
   private VelocityTracker velocityTracker;
   /**
    * Tap state for double-tap detection. tapPending marks a possible single tap and tapConsumed
    * marks a second tap. multiTouchEnded raises the fling threshold after a two-finger gesture.
    */
   boolean tapPending;
   private boolean tapConsumed;
   private boolean multiTouchEnded;
   /**
    * Posted with the double-tap timeout after a tap. While it is non-null, the next ACTION_DOWN
    * counts as a second tap.
    */
   ResetRunnable tapRunnable;

   /**
    * Set this to 1 before the first payload so onPageData loads the page tables. Without that,
    * payloads go straight to savePageData with pages possibly null.
    */
   public void setLoadState(int state) {
      this.loadState = state;
   }

   /**
    * Reacts to the player's frame count. If there is still a page to fetch, it either moves
    * targetIndex on when that page is already on disk, or reports the byte range to fetch next. In
    * every path it stops the player at the end.
    */
   public void checkNextPage() {
      this.loadedCount = this.player.getFrameCount();
      // loadedCount is refreshed first so the test uses the player's current count. A targetIndex
      // of 0 or equal to the count means there is nothing more to fetch.
      if(this.targetIndex != this.loadedCount && this.targetIndex != 0) {
         String fileName = ((MediaInfo)this.pages.get(this.targetIndex - 1)).name;

         try {
            // The page is already cached, so no fetch is needed. targetIndex moves one step in the
            // direction of the last turn, but only while it stays between 1 and loadedCount - 1.
            if(FileStore.fileExists(this.activity, fileName)) {
               this.loadingPage = false;
               if(this.targetIndex < this.loadedCount && this.targetIndex > 0) {
                  if(this.forward) {
                     ++this.targetIndex;
                  } else {
                     --this.targetIndex;
                  }
               }
            } else {
               // The range comes from pageLinks at index targetIndex, not targetIndex - 1.
               // Example: width 20480 and height 10240 give the range 20480 to 30720. An exception
               // from the lookup or the file check is only printed.
               PageInfo pageInfo = (PageInfo)this.pageLinks.get(this.targetIndex);
               this.rangeStart = pageInfo.width;
               this.rangeEnd = pageInfo.height + this.rangeStart;
               this.listener.onRangeChanged(this.rangeStart, this.rangeEnd);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         this.player.setPlaying(false);
         this.loadingPage = false;
      }

      // Runs after either branch, so the player is always stopped on return, including just after
      // the listener was told a new range.
      this.player.setPlaying(false);
   }

   /**
    * Only stores the values. The sizes take effect when attachContext or relayoutOnRotate reads
    * them.
    */
   public void configure(int width, int height, PlayerCallback pagelistener) {
      this.listener = pagelistener;
      this.viewWidth = width;
      this.viewHeight = height;
   }

   /**
    * configure runs before attachContext because attachContext lays out screenRect and the layers
    * from viewWidth and viewHeight.
    */
   public PageFlipView(P2fPlayer player, Context context, int width, int height, PlayerCallback pagelistener) {
      super(context);
      this.player = player;
      this.configure(width, height, pagelistener);
      this.attachContext(context);
   }

   // Entry points used by the helper classes of this view.
   static void loadPageFor(PageFlipView view, int page) {
      view.loadPage(page);
   }

   static void showFirstPageFor(PageFlipView view, Bitmap bitmap) {
      view.showFirstPage(bitmap);
   }

   static void showNextPageFor(PageFlipView view, Bitmap bitmap) {
      view.showNextPage(bitmap);
   }

   /**
    * Builds the geometry and layers. The order matters: resetState and layoutForOrientation fill
    * contentRect before pageRect is copied from it and before buildLayers adds the children.
    */
   public void attachContext(Context context) {
      this.activity = (Activity)context;
      // 1 is the platform's portrait request. The real orientation is still read from the resource
      // configuration below, since the request may not have taken effect yet.
      this.activity.setRequestedOrientation(1);
      // FileStore.clearCache also runs in release, so it brackets the view's lifetime.
      FileStore.clearCache(this.activity);
      this.screenRect = new FloatRect();
      this.pageRect = new FloatRect();
      this.contentRect = new FloatRect();
      this.pageSnapshot = new FloatRect();
      this.pageStore = new FileStore(this.activity);
      this.resetState();
      this.layoutForOrientation();
      // pageRect starts as a copy of the contentRect that layoutForOrientation just computed.
      this.pageRect = new FloatRect(this.contentRect.left, this.contentRect.top, this.contentRect.getWidth(), this.contentRect.getHeight());
      this.buildLayers(context, this, this.viewWidth, this.viewHeight);
      // Records the orientation at start-up (2 is landscape). relayoutOnRotate uses it to decide
      // whether viewWidth and viewHeight must be swapped for the current orientation.
      if(this.getResources().getConfiguration().orientation == 2) {
         this.orientationMode = 1;
      } else {
         this.orientationMode = 0;
      }

      // Every page clamp in this class is against pageCount - 1, so this must be read before any
      // turn.
      this.pageCount = this.player.getPageCount();
   }

   /**
    * On the first payload, fetches the page tables, clamps the player's current page into range
    * and sets pageIndex and targetIndex from it before saving the bytes. Later payloads are only
    * saved.
    */
   public void onPageData(byte[] pageData) {
      if(this.loadState == 1) {
         this.pageLinks = this.player.getFileEntries();
         this.pages = this.player.getPages();
         this.loadState = 2;
         this.loadedCount = this.player.getFrameCount();
         this.startIndex = this.player.getCurrentPage();
         // Example: with pageCount 10, a reported page of 12 becomes 9 and -3 becomes 0. When
         // pageCount is 0, startIndex ends at -1 and the test below saves nothing.
         if(this.startIndex < 0) {
            this.startIndex = 0;
         } else if(this.startIndex > this.pageCount - 1) {
            this.startIndex = this.pageCount - 1;
         }

         // The bytes are saved only when the start page is among the frames the player has loaded.
         if(this.startIndex < this.loadedCount && this.startIndex > -1) {
            // For page 0, targetIndex is stepped from its current value, which is 0 after
            // resetState. So it becomes 1 going forward and -1 in reverse.
            if(this.startIndex == 0) {
               if(this.reverseDirection) {
                  --this.targetIndex;
               } else {
                  ++this.targetIndex;
               }
            } else {
               // targetIndex is 1-based, so start page 4 gives targetIndex 5 and pageIndex 4. The
               // bytes are then saved under pages[4].
               this.targetIndex = this.startIndex + 1;
               this.pageIndex = this.startIndex;
            }

            this.savePageData(pageData);
         }
      } else if(this.loadState == 2) {
         this.savePageData(pageData);
      }

   }

   /**
    * Writes the bytes under the name of pages[targetIndex - 1], then posts message 6 carrying
    * targetIndex as downloadPageIndex. Nothing happens when pages is empty.
    */
   private void savePageData(byte[] pageData) {
      if(this.pages.size() != 0) {
         String fileName = ((MediaInfo)this.pages.get(this.targetIndex - 1)).name;

         try {
            // If saving throws, the catch below prints it and the message is still posted.
            FileStore.saveFile(this.activity, fileName, pageData);
            // During a turn the message is held back, so the turn method keeps control of what is
            // displayed.
            if(this.suppressRefresh) {
               return;
            }

            // Clearing loadingPage lets loadPage queue the following page.
            this.loadingPage = false;
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Message.obtain is not used; a new Message and Bundle are built for each payload.
         try {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("downloadPageIndex", this.targetIndex);
            msg.what = 6;
            msg.setData(bundle);
            this.messageHandler.sendMessage(msg);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Deletes the cached page files and empties every page table held here.
    */
   public void release() {
      FileStore.clearCache(this.activity);
      this.clearPages();
   }

   /**
    * handleDirection receives both values, but only the new style and the current state decide
    * what it does.
    */
   public void setFlipStyle(int style) {
      int old = this.flipStyle;
      this.flipStyle = style;
      this.handleDirection(old, this.flipStyle);
   }

   /**
    * May redisplay or move the current page to fit the newly chosen style, ending in turnForward.
    */
   private void handleDirection(int old, int sm) {
      if(this.inPageMode) {
         // With style 2, turnForward runs stepForward. It runs here when the page has more than
         // one region or is already shown whole (curlMode), and only if no snap-back is pending.
         if(sm == 2) {
            int offset = ((MediaInfo)this.pages.get(this.pageIndex)).offset;
            // size is the display-mode marker written elsewhere as flipMode, slideMode or
            // curlMode; curlMode marks a whole-page view.
            if(!this.snapBack && (offset > 1 || ((MediaInfo)this.pages.get(this.pageIndex)).size == this.curlMode)) {
               this.turnForward();
            }
         } else if(this.snapBack && sm == 1) {
            if(this.pageIndex > 0) {
               --this.pageIndex;
            }

            this.snapBack = false;
            this.turnForward();
         }
      } else if(sm == 1) {
         if(this.pageIndex > 0) {
            --this.pageIndex;
         }

         this.turnForward();
      }

   }

   /**
    * The listener gets pageIndex + 1 even when the step only scrolled or zoomed within a page, or
    * ended at the last page.
    */
   public void turnForward() {
      // suppressRefresh is on only while the step runs, so a payload saved during the step does
      // not post its refresh message.
      this.suppressRefresh = true;
      this.removePrevView();
      this.removeNextView();
      // flipStyle 0 uses stepForwardTwo and 1 uses goNextSimple; any other value uses stepForward.
      // turnBackward pairs the styles with stepBackward, goPrevSimple and stepBackwardTwo.
      if(this.flipStyle == 0) {
         this.stepForwardTwo();
      } else if(this.flipStyle == 1) {
         this.goNextSimple();
      } else {
         this.stepForward();
      }

      this.suppressRefresh = false;
      // Progress is 1-based. Example: pageIndex 0 of 12 pages is reported as 1 of 12.
      this.listener.onProgress(this.pageIndex + 1, this.pageCount);
   }

   /**
    * Mirrors turnForward. Overlays are removed first so currentImage is visible again before the
    * backward step lays it out.
    */
   public void turnBackward() {
      this.suppressRefresh = true;
      this.removePrevView();
      this.removeNextView();
      // Style 0 goes back with stepBackward, while forward used stepForwardTwo.
      if(this.flipStyle == 0) {
         this.stepBackward();
      } else if(this.flipStyle == 1) {
         this.goPrevSimple();
      } else {
         this.stepBackwardTwo();
      }

      this.suppressRefresh = false;
      this.listener.onProgress(this.pageIndex + 1, this.pageCount);
   }

   /**
    * 0-based, unlike the 1-based number given to the listener.
    */
   public int getCurrentPage() {
      return this.pageIndex;
   }

   /**
    * Clamps page into 0 to pageCount - 1 and shows it the way flipStyle requires. If the page file
    * is not on disk, it asks the player for it instead. Early returns on unreadable or undecodable
    * data skip the progress callback at the end.
    */
   public void jumpToPage(int page) {
      byte[] pageData = null;
      boolean decoded = false;
      this.removePrevView();
      this.removeNextView();
      // Example: with 20 pages, 25 becomes 19 and -1 becomes 0.
      if(page < 0) {
         page = 0;
      } else if(page > this.pageCount - 1) {
         page = this.pageCount - 1;
      }

      // Styles 0 and 1 run the same steps: set pageIndex, mark the page curlMode, switch to
      // whole-page mode, then read and decode the cached file.
      if(this.flipStyle == 0) {
         // If skipIncrement was set, the requested page is ignored once and the current pageIndex
         // is shown.
         if(!this.skipIncrement) {
            this.pageIndex = page;
         } else {
            this.skipIncrement = false;
         }

         ((MediaInfo)this.pages.get(this.pageIndex)).size = this.curlMode;
         this.inPageMode = true;
         this.subPageIndex = 0;
         this.forward = true;
         this.reverseDirection = false;
         String fileName = ((MediaInfo)this.pages.get(this.pageIndex)).name;
         // Only a page already on disk is decoded. Otherwise decoded stays false and
         // requestNextPage fetches it.
         if(FileStore.fileExists(this.activity, fileName)) {
            try {
               pageData = FileStore.readFile(this.activity, fileName);
            } catch (Exception e) {
               e.printStackTrace();
            }

            // A failed read leaves pageData null, so the method returns without drawing or
            // reporting progress.
            if(pageData == null) {
               return;
            }

            this.currentBitmap = this.player.decodeSampledBitmap(pageData, 0, pageData.length);
            if(this.currentBitmap == null) {
               return;
            }

            decoded = true;
         }

         // Orientation 1 is portrait: the content area is the full screen inset by 1 pixel. In
         // landscape it is the centred fold column.
         if(decoded) {
            if(this.getResources().getConfiguration().orientation == 1) {
               this.contentRect.setLeft(1.0F);
               this.contentRect.setTop(1.0F);
               this.contentRect.setWidth(this.screenRect.width - 2.0F);
               this.contentRect.setHeight(this.screenRect.height - 2.0F);
            } else {
               // Example: 1280 x 720 with foldWidth 405 gives left (1280 - 405) / 2 - 1 = 436.5
               // and width 403.
               this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
               this.contentRect.setTop(1.0F);
               this.contentRect.setWidth(this.foldWidth - 2.0F);
               this.contentRect.setHeight(this.screenRect.height - 2.0F);
            }

            this.redrawCurrent();
         } else {
            // requestNextPage stores pageIndex + 1, the 1-based number used by savePageData.
            this.requestNextPage(this.pageIndex);
         }
      } else if(this.flipStyle == 1) {
         if(!this.skipIncrement) {
            this.pageIndex = page;
         } else {
            this.skipIncrement = false;
         }

         ((MediaInfo)this.pages.get(this.pageIndex)).size = this.curlMode;
         this.inPageMode = true;
         this.subPageIndex = 0;
         this.forward = true;
         this.reverseDirection = false;
         String fileName = ((MediaInfo)this.pages.get(this.pageIndex)).name;
         if(FileStore.fileExists(this.activity, fileName)) {
            try {
               pageData = FileStore.readFile(this.activity, fileName);
            } catch (Exception e) {
               e.printStackTrace();
            }

            if(pageData == null) {
               return;
            }

            this.currentBitmap = this.player.decodeSampledBitmap(pageData, 0, pageData.length);
            if(this.currentBitmap == null) {
               return;
            }

            decoded = true;
         }

         if(decoded) {
            if(this.getResources().getConfiguration().orientation == 1) {
               this.contentRect.setLeft(1.0F);
               this.contentRect.setTop(1.0F);
               this.contentRect.setWidth(this.screenRect.width - 2.0F);
               this.contentRect.setHeight(this.screenRect.height - 2.0F);
            } else {
               this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
               this.contentRect.setTop(1.0F);
               this.contentRect.setWidth(this.foldWidth - 2.0F);
               this.contentRect.setHeight(this.screenRect.height - 2.0F);
            }

            this.redrawCurrent();
         } else {
            this.requestNextPage(this.pageIndex);
         }
      } else {
         // Third style: the page may be shown whole, stepped by regions, or marked for a slide.
         // The choice depends on how far the current page sits from the content edge.
         if(this.getResources().getConfiguration().orientation == 1) {
            this.contentRect.setLeft(1.0F);
            this.contentRect.setTop(1.0F);
            this.contentRect.setWidth(this.screenRect.width - 2.0F);
            this.contentRect.setHeight(this.screenRect.height - 2.0F);
         } else {
            this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
            this.contentRect.setTop(1.0F);
            this.contentRect.setWidth(this.foldWidth - 2.0F);
            this.contentRect.setHeight(this.screenRect.height - 2.0F);
         }

         boolean shouldRefresh;
         // If the page nearly fills the content width, it moves to the requested page. That page
         // is shown by regions when it has any, otherwise whole.
         if((this.pageRect.left - this.contentRect.left) / this.contentRect.width < this.edgeRatio) {
            this.zoomStep = 0.0F;
            this.swipeForward = false;
            this.snapping = true;
            this.snapBack = false;
            if(!this.keepIndex) {
               this.pageIndex = page;
            }

            this.subPageIndex = 0;
            // offset is the page's region count. With at least one region the page is marked
            // flipMode and inPageMode goes false, so the regions are stepped through.
            if(((MediaInfo)this.pages.get(this.pageIndex)).offset > 0) {
               ((MediaInfo)this.pages.get(this.pageIndex)).size = this.flipMode;
               this.inPageMode = false;
            } else {
               ((MediaInfo)this.pages.get(this.pageIndex)).size = this.curlMode;
               this.inPageMode = true;
            }

            ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = false;
            // The page frame is reset to the full content area so later region rectangles are
            // scaled against it.
            this.pageRect.setLeft(this.contentRect.left);
            this.pageRect.setTop(this.contentRect.top);
            this.pageRect.setWidth(this.contentRect.width);
            this.pageRect.setHeight(this.contentRect.height);
            shouldRefresh = true;
         } else {
            // The page is narrower than the threshold. pageIndex stays unchanged, and the current
            // page is marked for a slide turn without decoding anything.
            this.turnPending = true;
            this.snapBack = false;
            this.swipeForward = true;
            this.snapping = false;
            ((MediaInfo)this.pages.get(this.pageIndex)).size = this.slideMode;
            this.inPageMode = true;
            shouldRefresh = false;
         }

         this.forward = true;
         this.reverseDirection = false;
         // The file check also covers the slide branch. There the bitmap already in currentBitmap
         // is reused.
         String fileName = ((MediaInfo)this.pages.get(this.pageIndex)).name;
         boolean canRefresh;
         if(FileStore.fileExists(this.activity, fileName)) {
            // Only the branch that changed pages decodes. Failures return before anything is
            // drawn.
            if(shouldRefresh) {
               byte[] byteArray;
               try {
                  byteArray = FileStore.readFile(this.activity, fileName);
               } catch (Exception e) {
                  e.printStackTrace();
                  byteArray = null;
               }

               if(byteArray == null) {
                  return;
               }

               this.currentBitmap = this.player.decodeSampledBitmap(byteArray, 0, byteArray.length);
               if(this.currentBitmap == null) {
                  return;
               }
            }

            canRefresh = true;
         } else {
            canRefresh = false;
         }

         // canRefresh is false only when the page file is missing, which leads to the fetch at the
         // end.
         if(canRefresh) {
            // Whole-page display: the bitmap is fitted into the content area, then the edge test
            // runs again on the fitted frame.
            if(this.inPageMode) {
               Bitmap altBitmap = this.currentBitmap;
               if(this.getResources().getConfiguration().orientation == 1) {
                  if(!this.snapBack) {
                     this.contentRect.setLeft(1.0F);
                     this.contentRect.setTop(1.0F);
                     this.contentRect.setWidth(this.screenRect.width - 2.0F);
                     this.contentRect.setHeight(this.screenRect.height - 2.0F);
                     // Fit by the smaller ratio. Example: an 800 x 1200 bitmap in 718 x 1278 gives
                     // 0.8975 against 1.065. So 0.8975 is used, and the page becomes 718 x 1077,
                     // centred 101.5 pixels from the top of a 1280-pixel screen.
                     float scale = this.contentRect.width / altBitmap.getWidth();
                     float height = this.contentRect.height / altBitmap.getHeight();
                     if(!(scale < height)) {
                        scale = height;
                     }

                     // Centred on the whole screen, not on contentRect, so the 1-pixel inset is
                     // not added.
                     this.pageRect.setLeft((this.screenRect.width - altBitmap.getWidth() * scale) / 2.0F);
                     this.pageRect.setTop((this.screenRect.height - altBitmap.getHeight() * scale) / 2.0F);
                     this.pageRect.setWidth(altBitmap.getWidth() * scale);
                     this.pageRect.setHeight(scale * altBitmap.getHeight());
                  }

                  // A frame near the content edge with no turn pending is shown whole (curlMode).
                  // Otherwise the page is marked for a slide turn unless a snap-back is pending.
                  if((this.pageRect.left - this.contentRect.left) / this.contentRect.width < this.edgeRatio && !this.turnPending) {
                     this.contentRect.setLeft(1.0F);
                     this.contentRect.setTop(1.0F);
                     this.contentRect.setWidth(this.screenRect.width - 2.0F);
                     this.contentRect.setHeight(this.screenRect.height - 2.0F);
                     ((MediaInfo)this.pages.get(this.pageIndex)).size = this.curlMode;
                  } else {
                     this.contentRect.setLeft(1.0F);
                     this.contentRect.setTop(1.0F);
                     this.contentRect.setWidth(this.screenRect.width - 2.0F);
                     this.contentRect.setHeight(this.screenRect.height - 2.0F);
                     if(!this.snapBack) {
                        this.turnPending = true;
                        this.snapBack = false;
                        this.swipeForward = true;
                        this.snapping = false;
                        ((MediaInfo)this.pages.get(this.pageIndex)).size = this.slideMode;
                     }
                  }

                  // A new ImageView is built only for a pending slide whose bitmap was just
                  // decoded. In the other cases redrawCurrent works with the image already on
                  // screen.
                  if(this.turnPending && !this.snapBack && shouldRefresh) {
                     BitmapDrawable imageDrawable = new BitmapDrawable(this.getResources(), altBitmap);
                     if(this.currentImage != null) {
                        // The old image is found by id and removed before the new one is added, so
                        // only one page image stays in pageContainer.
                        this.pageContainer.removeView((ImageView)this.findViewById(this.currentViewId));
                     }

                     this.currentImage = new ImageView(this.activity);
                     this.currentImage.setId(this.nextViewId);
                     this.pageContainer.addView(this.currentImage);
                     float left = this.pageRect.getLeft();
                     float top = this.pageRect.getTop();
                     float right = this.pageRect.getWidth() + left;
                     float bottom = this.pageRect.getHeight() + top;
                     // Both the layout params and an immediate layout call are set. The view
                     // therefore has its frame at once, before the next layout pass.
                     RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)this.pageRect.getWidth(), (int)this.pageRect.getHeight());
                     params.setMargins((int)left, (int)top, 0, 0);
                     this.currentImage.setLayoutParams(params);
                     this.currentImage.layout((int)left, (int)top, (int)right, (int)bottom);
                     this.currentImage.setBackgroundDrawable(imageDrawable);
                     this.currentViewId = this.nextViewId;
                     ++this.nextViewId;
                  }
               } else {
                  // Landscape version of the same fit-and-test steps, inside the fold column.
                  if(!this.snapBack) {
                     this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                     this.contentRect.setTop(1.0F);
                     this.contentRect.setWidth(this.foldWidth - 2.0F);
                     this.contentRect.setHeight(this.screenRect.height - 2.0F);
                     float scale = this.contentRect.width / altBitmap.getWidth();
                     float height = this.contentRect.height / altBitmap.getHeight();
                     if(!(scale < height)) {
                        scale = height;
                     }

                     this.pageRect.setLeft((this.screenRect.width - altBitmap.getWidth() * scale) / 2.0F);
                     this.pageRect.setTop((this.screenRect.height - altBitmap.getHeight() * scale) / 2.0F);
                     this.pageRect.setWidth(altBitmap.getWidth() * scale);
                     this.pageRect.setHeight(scale * altBitmap.getHeight());
                  }

                  if((this.pageRect.left - this.contentRect.left) / this.contentRect.width < this.edgeRatio && !this.turnPending) {
                     this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                     this.contentRect.setTop(1.0F);
                     this.contentRect.setWidth(this.foldWidth - 2.0F);
                     this.contentRect.setHeight(this.screenRect.height - 2.0F);
                     ((MediaInfo)this.pages.get(this.pageIndex)).size = this.curlMode;
                  } else {
                     this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                     this.contentRect.setTop(1.0F);
                     this.contentRect.setWidth(this.foldWidth - 2.0F);
                     this.contentRect.setHeight(this.screenRect.height - 2.0F);
                     if(!this.snapBack) {
                        this.turnPending = true;
                        this.snapBack = false;
                        this.swipeForward = true;
                        this.snapping = false;
                        ((MediaInfo)this.pages.get(this.pageIndex)).size = this.slideMode;
                     }
                  }

                  if(this.turnPending && !this.snapBack && shouldRefresh) {
                     BitmapDrawable drawable = new BitmapDrawable(this.getResources(), altBitmap);
                     if(this.currentImage != null) {
                        this.pageContainer.removeView((ImageView)this.findViewById(this.currentViewId));
                     }

                     this.currentImage = new ImageView(this.activity);
                     this.currentImage.setId(this.nextViewId);
                     this.pageContainer.addView(this.currentImage);
                     float left = this.pageRect.getLeft();
                     float top = this.pageRect.getTop();
                     float right = this.pageRect.getWidth() + left;
                     float bottom = this.pageRect.getHeight() + top;
                     RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)this.pageRect.getWidth(), (int)this.pageRect.getHeight());
                     params.setMargins((int)left, (int)top, 0, 0);
                     this.currentImage.setLayoutParams(params);
                     this.currentImage.layout((int)left, (int)top, (int)right, (int)bottom);
                     this.currentImage.setBackgroundDrawable(drawable);
                     this.currentViewId = this.nextViewId;
                     ++this.nextViewId;
                  }
               }

               // redrawCurrent then chooses between continueCurl, onPageTurned and notifyFlipEnd
               // from the flags set above.
               this.redrawCurrent();
            } else {
               // Region mode: the content area is reset for the orientation, and the image is
               // rebuilt only when a new bitmap was decoded.
               if(this.getResources().getConfiguration().orientation == 1) {
                  this.contentRect.setLeft(1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.screenRect.width - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               } else {
                  this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.foldWidth - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               }

               // The page frame takes the whole content area, so cachePageRects later scales
               // regions against it.
               if(shouldRefresh) {
                  this.pageRect.setLeft(this.contentRect.left);
                  this.pageRect.setTop(this.contentRect.top);
                  this.pageRect.setWidth(this.contentRect.width);
                  this.pageRect.setHeight(this.contentRect.height);
                  Bitmap altBitmap = this.currentBitmap;
                  BitmapDrawable updateDrawable = new BitmapDrawable(this.getResources(), altBitmap);
                  if(this.currentImage != null) {
                     this.pageContainer.removeView((ImageView)this.findViewById(this.currentViewId));
                  }

                  this.currentImage = new ImageView(this.activity);
                  this.currentImage.setId(this.nextViewId);
                  this.currentImage.setBackgroundDrawable(updateDrawable);
                  this.pageContainer.addView(this.currentImage);
                  this.currentViewId = this.nextViewId;
                  ++this.nextViewId;
               }

               // Redraws in region mode go through message 1 on messageHandler rather than a
               // direct call.
               this.sendRedraw();
            }
         } else {
            // The page is not cached, so the player is started for it. Display happens when its
            // bytes arrive.
            this.requestNextPage(this.pageIndex);
         }
      }

      // Reached only when no early return was taken.
      this.listener.onProgress(this.pageIndex + 1, this.pageCount);
   }

   /**
    * Does nothing when currentBitmap is null. Otherwise it makes sure the region rectangles exist
    * and then passes the bitmap on according to the pending state.
    */
   private void redrawCurrent() {
      Bitmap bitmap = this.currentBitmap;
      if(bitmap != null) {
         // Scaled region rectangles are built once per page display. rectsCached marks them built and is
         // cleared whenever the frame changes.
         if(!((MediaInfo)this.pages.get(this.pageIndex)).rectsCached) {
            this.cachePageRects(bitmap, this.pageIndex);
            ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = true;
         }

         // A pending snap-back takes priority, then a pending slide on a slideMode page. Any other
         // case ends the flip with message 0.
         if(this.snapBack) {
            this.continueCurl(bitmap);
         } else if(this.turnPending && ((MediaInfo)this.pages.get(this.pageIndex)).size == this.slideMode) {
            this.onPageTurned(bitmap);
         } else {
            this.notifyFlipEnd(bitmap);
         }

      }
   }

   /**
    * Whole-page mode redraws directly, while region mode goes through message 1.
    */
   private void refreshDisplay() {
      if(this.inPageMode) {
         this.redrawCurrent();
      } else {
         this.sendRedraw();
      }

   }

   /**
    * Asks the player for pageIndex page. The listener gets state 1, loadingPage is set, and the
    * 1-based target is stored for savePageData.
    */
   private void requestNextPage(int page) {
      this.listener.onStateChanged(1);
      this.loadingPage = true;
      // Example: page 0 gives targetIndex 1, so its bytes are saved under pages[0].
      this.targetIndex = page + 1;
      // A player that is already playing is left running, so repeated requests do not restart it.
      if(!this.player.isPlaying()) {
         this.player.setPlaying(true);
      }

   }

   /**
    * Adds pageContainer and four full-size layers, each holding one strip ImageView, to wrapper.
    * Their add order is their drawing order, bottom to top.
    */
   private void buildLayers(Context context, RelativeLayout wrapper, int width, int height) {
      this.pageContainer = new RelativeLayout(context);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      this.pageContainer.setLayoutParams(params);
      // pageContainer is added first so the strips are drawn above the page image.
      wrapper.addView(this.pageContainer);
      RelativeLayout leftLayer = new RelativeLayout(context);
      leftLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      wrapper.addView(leftLayer);
      this.leftImage = new ImageView(context);
      RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      this.leftImage.setLayoutParams(leftParams);
      leftLayer.addView(this.leftImage);
      RelativeLayout rightLayer = new RelativeLayout(context);
      rightLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      wrapper.addView(rightLayer);
      this.rightImage = new ImageView(context);
      RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      this.rightImage.setLayoutParams(rightParams);
      rightLayer.addView(this.rightImage);
      RelativeLayout topLayer = new RelativeLayout(context);
      topLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      wrapper.addView(topLayer);
      this.topImage = new ImageView(context);
      RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      this.topImage.setLayoutParams(topParams);
      topLayer.addView(this.topImage);
      RelativeLayout bottomLayer = new RelativeLayout(context);
      bottomLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      wrapper.addView(bottomLayer);
      this.bottomImage = new ImageView(context);
      RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      this.bottomImage.setLayoutParams(bottomParams);
      topLayer.addView(this.bottomImage);
   }

   /**
    * Puts navigation back at page 0, whole-page mode, forward direction, with no pending snap or
    * slide.
    */
   private void resetState() {
      this.targetIndex = 0;
      this.pageIndex = 0;
      this.forward = true;
      this.snapBack = false;
      this.inPageMode = true;
      this.zoomStep = 0.0F;
      this.turnPending = false;
   }

   /**
    * Fills screenRect from the configured size and contentRect for the current orientation. Any
    * other orientation value leaves both untouched.
    */
   private void layoutForOrientation() {
      if(this.getResources().getConfiguration().orientation == 2) {
         this.screenRect.setLeft(0.0F);
         this.screenRect.setTop(0.0F);
         this.screenRect.setWidth(this.viewWidth);
         this.screenRect.setHeight(this.viewHeight);
         // Example: 1280 x 720 gives foldWidth 405, so contentRect is left 438.5, width 403,
         // height 718.
         this.foldWidth = this.screenRect.getHeight() / this.screenRect.getWidth() * this.screenRect.getHeight();
         this.contentRect.setLeft((this.screenRect.getWidth() - this.foldWidth) / 2.0F + 1.0F);
         this.contentRect.setTop(1.0F);
         this.contentRect.setWidth(this.foldWidth - 2.0F);
         this.contentRect.setHeight(this.screenRect.getHeight() - 2.0F);
      } else if(this.getResources().getConfiguration().orientation == 1) {
         this.screenRect.setLeft(0.0F);
         this.screenRect.setTop(0.0F);
         this.screenRect.setWidth(this.viewWidth);
         this.screenRect.setHeight(this.viewHeight);
         this.contentRect.setLeft(1.0F);
         this.contentRect.setTop(1.0F);
         this.contentRect.setWidth(this.screenRect.getWidth() - 2.0F);
         this.contentRect.setHeight(this.screenRect.getHeight() - 2.0F);
      }

   }

   /**
    * Fits currentBitmap into contentRect, swaps in a new image that fades in, then animates the
    * strips to the new frame. currentBitmap must be non-null.
    */
   final void layoutPageImage() {
      Bitmap bitmap = this.currentBitmap;
      // fitWidth records which ratio won: false when width limits the fit, true when height does.
      float scale = this.contentRect.width / bitmap.getWidth();
      float scaleY = this.contentRect.height / bitmap.getHeight();
      // Only a width-limited fit rescales translation.
      if(scale < scaleY) {
         this.pageReady = true;
         this.fitWidth = false;
         this.translation *= scale;
      } else {
         this.pageReady = true;
         this.fitWidth = true;
         scale = scaleY;
      }

      // Unlike the turn methods, this centres within contentRect, so a landscape fold column keeps
      // its offset.
      this.pageRect.setLeft(this.contentRect.left + (this.contentRect.width - bitmap.getWidth() * scale) / 2.0F);
      this.pageRect.setTop(this.contentRect.top + (this.contentRect.height - bitmap.getHeight() * scale) / 2.0F);
      this.pageRect.setWidth(bitmap.getWidth() * scale);
      this.pageRect.setHeight(scale * bitmap.getHeight());
      // The rectangles are invalidated because pageRect changed and regions must be rescaled
      // against the new frame.
      this.snapBack = false;
      ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = false;
      // currentImage is nulled right after removal and rebuilt below with a new id.
      if(this.currentImage != null) {
         this.pageContainer.removeView((ImageView)this.findViewById(this.currentViewId));
         this.currentImage = null;
      }

      this.currentImage = new ImageView(this.activity);
      this.currentImage.setId(this.nextViewId);
      BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bitmap);
      this.pageContainer.addView(this.currentImage);
      this.currentViewId = this.nextViewId;
      ++this.nextViewId;
      float left = this.pageRect.getLeft();
      float top = this.pageRect.getTop();
      float right = this.pageRect.getWidth() + left;
      float bottom = this.pageRect.getHeight() + top;
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)this.pageRect.getWidth(), (int)this.pageRect.getHeight());
      params.setMargins((int)left, (int)top, 0, 0);
      this.currentImage.setLayoutParams(params);
      this.currentImage.layout((int)left, (int)top, (int)right, (int)bottom);
      this.currentImage.setBackgroundDrawable(drawable);
      // A fade from transparent to opaque; fillAfter keeps the final state.
      AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
      animation.setDuration(this.animDuration);
      animation.setFillAfter(true);
      this.currentImage.setAnimation(animation);
      animation.startNow();
      this.resetPending = false;
      // On the first page going forward, the snapshot equals the new frame, so the strips start at
      // their final size.
      if(this.pageIndex == 0 && this.forward) {
         this.pageSnapshot.setLeft(this.pageRect.getLeft());
         this.pageSnapshot.setTop(this.pageRect.getTop());
         this.pageSnapshot.setWidth(this.pageRect.getWidth());
         this.pageSnapshot.setHeight(this.pageRect.getHeight());
      }

      // The strips animate from the old frame to the new one, then the snapshot takes the new
      // frame for the next call.
      this.animateCurl(this.pageSnapshot, this.pageRect);
      this.pageSnapshot.setLeft(this.pageRect.getLeft());
      this.pageSnapshot.setTop(this.pageRect.getTop());
      this.pageSnapshot.setWidth(this.pageRect.getWidth());
      this.pageSnapshot.setHeight(this.pageRect.getHeight());
      // Clears the flag set by onConfigurationChanged once the page is laid out again.
      if(this.reflowNeeded) {
         this.reflowNeeded = false;
      }

   }

   // Scales the page's region rectangles from bitmap pixels to the displayed page size.
   private void cachePageRects(Bitmap bitmap, int page) {
      if(bitmap != null) {
         int bitmapWidth = bitmap.getWidth();
         int bitmapHeight = bitmap.getHeight();
         // Example: an 800-pixel bitmap shown 718 pixels wide gives scaleX 0.8975, so a region at
         // left 100 is stored at 89.75. The result is relative to the page, not the screen.
         float scaleX = this.pageRect.getWidth() / bitmapWidth;
         float scaleY = this.pageRect.getHeight() / bitmapHeight;
         int offsetCount = ((MediaInfo)this.pages.get(page)).offset;
         // The vector is always rebuilt from empty, so it holds exactly offset rectangles for this
         // page.
         if(this.pageRects.size() > 0) {
            this.pageRects.removeAllElements();
         }

         // Reads entries 0 to offset - 1, so each page's entries vector must hold at least offset
         // ContentSlots.
         for(int index = 0; index < offsetCount; ++index) {
            FloatRect scaled = new FloatRect();
            FloatRect source = ((ContentSlot)((MediaInfo)this.pages.get(page)).entries.get(index)).content;
            scaled.setLeft(source.getLeft() * scaleX);
            scaled.setTop(source.getTop() * scaleY);
            scaled.setWidth(source.getWidth() * scaleX);
            scaled.setHeight(source.getHeight() * scaleY);
            this.pageRects.add(scaled);
         }
      }

   }

   /**
    * Also makes currentImage visible again, since showFirstPage hid it. currentImage must be
    * non-null when prevView exists.
    */
   final void removePrevView() {
      if(this.prevView != null) {
         this.swapping = false;
         // View.VISIBLE undoes the GONE set in showFirstPage.
         this.currentImage.setVisibility(VISIBLE);
         this.removeView(this.prevView);
         this.prevView = null;
         this.invalidate();
      }

   }

   /**
    * Removes the region overlay. currentImage was not hidden for it, so its visibility is not
    * touched.
    */
   final void removeNextView() {
      if(this.nextView != null) {
         this.swapping = false;
         this.removeView(this.nextView);
         this.nextView = null;
         this.invalidate();
      }

   }

   /**
    * Scales source to fit contentRect with the view's displayMatrix. The view receives both the
    * scaled bitmap and the source; the scaled one is returned.
    */
   private Bitmap scaleToFit(ZoomImageView view, Bitmap source) {
      int srcW = source.getWidth();
      int srcH = source.getHeight();
      float ratio = this.contentRect.width / srcW;
      float scaleH = this.contentRect.height / srcH;
      // The smaller ratio fits both sides. Example: 718 / 800 = 0.8975 beats 1278 / 1200 = 1.065.
      if(!(ratio < scaleH)) {
         ratio = scaleH;
      }

      // postScale multiplies onto whatever the matrix already holds, so a fresh ZoomImageView is
      // needed for a plain fit.
      view.displayMatrix.postScale(ratio, ratio);
      // Bitmap.createBitmap with a matrix returns a transformed copy; filter true smooths the
      // scaling.
      Bitmap scaled = Bitmap.createBitmap(source, 0, 0, srcW, srcH, view.displayMatrix, true);
      view.setScaleType(ImageView.ScaleType.CENTER_CROP);
      view.setBitmaps(scaled, source);
      return scaled;
   }

   /**
    * Shows pageBitmap in a full-screen black ZoomImageView that fades in over the page, hides
    * currentImage, and centres the bitmap through the view's workMatrix.
    */
   private void showFirstPage(Bitmap pageBitmap) {
      this.prevView = new ZoomImageView(this.activity, (int)this.screenRect.width, (int)this.screenRect.height, this);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)this.screenRect.width, (int)this.screenRect.height);
      this.prevView.setScaleType(ImageView.ScaleType.MATRIX);
      // -16777216 is opaque black as a signed ARGB int.
      this.prevView.setBackgroundColor(-16777216);
      this.prevView.setLayoutParams(params);
      Bitmap bitmap = this.scaleToFit(this.prevView, pageBitmap);
      this.swapping = true;
      // Hidden with GONE, not removed, so removePrevView can show it again.
      this.currentImage.setVisibility(GONE);
      // Index 5 places the overlay after the five children added by buildLayers, so it draws above
      // the strips.
      this.addView(this.prevView, 5);
      float[] matrixValues = new float[9];
      // workMatrix is read as its nine values in row-major order.
      this.prevView.workMatrix.getValues(matrixValues);
      // Maps the corner (width, height) of the scaled bitmap: translatedLeft is its x,
      // translatedTop its y.
      float translatedLeft = matrixValues[0] * bitmap.getWidth() + matrixValues[1] * 0.0F + matrixValues[2];
      float skewY = matrixValues[3] * bitmap.getWidth();
      float scaleY = matrixValues[4];
      float translatedTop = bitmap.getHeight() * scaleY + skewY + matrixValues[5];
      // Half the amount by which the mapped image overruns the screen. Example: a right edge at
      // 1000 on a 720-wide screen gives 140, so the image shifts left 140 and the overflow splits
      // evenly.
      float offsetX = (translatedLeft - this.screenRect.width) / 2.0F;
      float offsetY = (translatedTop - this.screenRect.height) / 2.0F;
      // The shift goes onto workMatrix and is copied to displayMatrix, so both hold the centred
      // transform.
      this.prevView.workMatrix.postTranslate(-offsetX, -offsetY);
      this.prevView.displayMatrix.set(this.prevView.workMatrix);
      this.prevView.invalidate();
      this.prevView.setVisibility(VISIBLE);
      // No fillAfter here, so the overlay's state after the fade is its normal fully visible
      // state.
      AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
      animation.setDuration(this.animDuration);
      this.prevView.setAnimation(animation);
      animation.startNow();
   }

   /**
    * Crops the current region out of currentBitmap into a full-screen overlay and shifts it by the
    * region's screen position. Nothing happens while pageRects is empty.
    */
   private void showNextPage(Bitmap pageBitmap) {
      if(this.pageRects.size() > 0) {
         // Clamps subPageIndex into 0 to size - 1. Example: 7 with 3 regions becomes 2.
         this.subPageIndex = Math.max(0, Math.min(this.subPageIndex, this.pageRects.size() - 1));
         FloatRect targetRect = (FloatRect)this.pageRects.get(this.subPageIndex);
         this.nextView = new ZoomImageView(this.activity, (int)this.screenRect.width, (int)this.screenRect.height, this);
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)this.screenRect.width, (int)this.screenRect.height);
         this.nextView.setScaleType(ImageView.ScaleType.MATRIX);
         this.nextView.setBackgroundColor(-16777216);
         this.nextView.setLayoutParams(params);
         // drawCropped reads the unscaled region from MediaInfo and sizes it to the scaled
         // rectangle from pageRects.
         this.drawCropped(this.nextView, targetRect, this.currentBitmap);
         this.addView(this.nextView, 5);
         this.swapping = true;
         // offsetX is the negated, truncated screen position, and postTranslate negates it again.
         // Example: target.left 50 with pageRect.left 10 moves the overlay right by 60.
         float offsetX = (float)(-((int)(targetRect.left + this.pageRect.left)));
         float offsetY = (float)(-((int)(targetRect.top + this.pageRect.top)));
         this.nextView.workMatrix.postTranslate(-offsetX, -offsetY);
         this.nextView.displayMatrix.set(this.nextView.workMatrix);
         this.nextView.invalidate();
         this.nextView.setVisibility(VISIBLE);
         AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
         animation.setDuration(this.animDuration);
         this.nextView.setAnimation(animation);
         animation.startNow();
      }

   }

   /**
    * Cuts the subPageIndex region of bitmap (in bitmap pixels) and scales it to target's size,
    * then gives the copy to view.
    */
   private void drawCropped(ZoomImageView view, FloatRect target, Bitmap bitmap) {
      // Uses the unscaled content rectangle, so the crop is in the decoded bitmap's own pixels.
      FloatRect region = ((ContentSlot)((MediaInfo)this.pages.get(this.pageIndex)).entries.get(this.subPageIndex)).content;
      int regionWidth = (int)region.width;
      int regionHeight = (int)region.height;
      // The region size is truncated to int first. Example: 400.7 wide into a target 800 wide
      // gives 800 / 400 = 2.0.
      float scaleX = target.width / regionWidth;
      float scaleY = target.height / regionHeight;
      Matrix matrix = new Matrix();
      matrix.postScale(scaleX, scaleY);
      // Keeps the crop inside the bitmap. Example: width 400 at left 500 on an 800-wide bitmap
      // gives min(400, 300) = 300.
      int cropWidth = Math.min(regionWidth, bitmap.getWidth() - (int)region.left);
      int cropHeight = Math.min(regionHeight, bitmap.getHeight() - (int)region.top);
      view.setBitmaps(Bitmap.createBitmap(bitmap, (int)region.left, (int)region.top, cropWidth, cropHeight, matrix, true), (Bitmap)null);
   }

   /**
    * layoutPageImage has to run first: it rebuilds currentImage and pageRect, and animateZoom
    * reads both.
    */
   final void layoutAndAnimate() {
      this.layoutPageImage();
      this.animateZoom();
   }

   /**
    * Scrolls the page up by dragOffset with a translate that holds its end. pageRect.top is moved
    * to match, and translation stores the new top plus 1.
    */
   final void slideUp() {
      float left = this.pageRect.getLeft();
      float top = this.pageRect.getTop();
      float right = this.pageRect.getWidth() + left;
      float bottom = this.pageRect.getHeight() + top;
      // The image is laid out at pageRect first, so the animation starts from the unanimated
      // frame.
      this.currentImage.layout((int)left, (int)top, (int)right, (int)bottom);
      // The move is negative, so the page goes up and content below it comes into view.
      TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -this.dragOffset);
      animation.setDuration(this.animDuration);
      animation.setFillAfter(true);
      this.currentImage.setAnimation(animation);
      animation.startNow();
      // Updating pageRect keeps the model in step with where fillAfter leaves the image.
      this.pageRect.top = this.pageRect.top - this.dragOffset;
      // Example: top 1 and dragOffset 852 give top -851 and translation -850.
      this.translation = this.pageRect.top + 1.0F;
   }

   /**
    * Mirror of slideUp. translation stores the new top minus 1.
    */
   final void slideDown() {
      float left = this.pageRect.getLeft();
      float top = this.pageRect.getTop();
      float right = this.pageRect.getWidth() + left;
      float bottom = this.pageRect.getHeight() + top;
      this.currentImage.layout((int)left, (int)top, (int)right, (int)bottom);
      TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, this.dragOffset);
      animation.setDuration(this.animDuration);
      animation.setFillAfter(true);
      this.currentImage.setAnimation(animation);
      animation.startNow();
      // Example: top -851 with dragOffset 852 returns the page to top 1, and translation becomes
      // 0.
      this.pageRect.top = this.pageRect.top + this.dragOffset;
      this.translation = this.pageRect.top - 1.0F;
   }

   /**
    * Zooms currentImage so the current region fills the content area and its centre lands at the
    * screen centre. It updates pageRect to the zoomed frame and animates the strips to the
    * region's size.
    */
   final void animateZoom() {
      Bitmap bitmap = this.currentBitmap;
      // Region rectangles are built only if the page's flag is false.
      if(!((MediaInfo)this.pages.get(this.pageIndex)).rectsCached) {
         this.cachePageRects(bitmap, this.pageIndex);
         ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = true;
      }

      if(this.pageRects.size() != 0) {
         FloatRect region = (FloatRect)this.pageRects.get(this.subPageIndex);
         // In landscape, regions use the full screen instead of the fold column.
         if(this.getResources().getConfiguration().orientation == 2) {
            this.contentRect.setLeft(1.0F);
            this.contentRect.setTop(1.0F);
            this.contentRect.setWidth(this.screenRect.width - 2.0F);
            this.contentRect.setHeight(this.screenRect.height - 2.0F);
         }

         // The region is fitted by its tighter side. Example: a 359 x 200 region in 718 x 1278
         // gives 2.0 against 6.39, so 2.0.
         float scale = this.contentRect.getWidth() / region.getWidth();
         float heightRatio = this.contentRect.getHeight() / region.getHeight();
         if(!(scale < heightRatio)) {
            scale = heightRatio;
         }

         int regionCount = ((MediaInfo)this.pages.get(this.pageIndex)).offset;

         // Every region is rescaled in place and rectsCached stays true, so later calls on this
         // page see the zoomed sizes until the flag is cleared.
         for(int index = 0; index < regionCount; ++index) {
            FloatRect rect = (FloatRect)this.pageRects.get(index);
            rect.setLeft(rect.getLeft() * scale);
            rect.setTop(rect.getTop() * scale);
            rect.setWidth(rect.getWidth() * scale);
            rect.setHeight(rect.getHeight() * scale);
            this.pageRects.setElementAt(rect, index);
         }

         FloatRect target = (FloatRect)this.pageRects.get(this.subPageIndex);
         float centerX = this.pageRect.getLeft() + this.pageRect.getWidth() / 2.0F;
         float centerY = this.pageRect.getTop() + this.pageRect.getHeight() / 2.0F;
         // Positions after scaling about the page centre. Example: page left 0 width 718, so
         // centre 359. At scale 2 the left edge is at -359; a region with scaled left 200 and
         // width 718 has centre -359 + 200 + 359 = 200.
         float scaledLeft = centerX - this.pageRect.getWidth() * scale / 2.0F;
         float scaledTop = centerY - this.pageRect.getHeight() * scale / 2.0F;
         float targetLeft = scaledLeft + target.getLeft();
         float targetTop = scaledTop + target.getTop();
         float targetCenterX = targetLeft + target.getWidth() / 2.0F;
         float targetCenterY = targetTop + target.getHeight() / 2.0F;
         float screenCenterX = this.screenRect.getWidth() / 2.0F;
         float screenCenterY = this.screenRect.getHeight() / 2.0F;
         // Continuing the example: screen centre 360 minus 200 gives a shift of 160, so the page
         // centre moves from 359 to 519.
         float newCenterX = centerX + screenCenterX - targetCenterX;
         float newCenterY = centerY + screenCenterY - targetCenterY;
         float left = this.pageRect.getLeft();
         float top = this.pageRect.getTop();
         float right = this.pageRect.getWidth() + left;
         float bottom = this.pageRect.getHeight() + top;
         // Resets the frame so the scale and translate start from the unanimated page.
         this.currentImage.layout((int)left, (int)top, (int)right, (int)bottom);
         AnimationSet set = new AnimationSet(true);
         // Mode 1 is relative to self: the scale pivots on the image's centre, which matches the
         // centre used in the maths above.
         set.addAnimation(new ScaleAnimation(1.0F, scale, 1.0F, scale, 1, 0.5F, 1, 0.5F));
         set.addAnimation(new TranslateAnimation(0.0F, screenCenterX - targetCenterX, 0.0F, screenCenterY - targetCenterY));
         set.setDuration(this.animDuration);
         set.setFillAfter(true);
         this.currentImage.startAnimation(set);
         // pageRect becomes the zoomed page around the new centre, matching where fillAfter leaves
         // the image.
         float newLeft = newCenterX - this.pageRect.getWidth() * scale / 2.0F;
         float newTop = newCenterY - this.pageRect.getHeight() * scale / 2.0F;
         float newWidth = this.pageRect.getWidth() * scale;
         float newHeight = scale * this.pageRect.getHeight();
         this.pageRect.setLeft(newLeft);
         this.pageRect.setTop(newTop);
         this.pageRect.setWidth(newWidth);
         this.pageRect.setHeight(newHeight);
         // animateCurl reads only widths and heights, so the page-relative position of target does
         // not matter.
         this.animateCurl(this.pageSnapshot, target);
         this.pageSnapshot.setLeft(target.getLeft());
         this.pageSnapshot.setTop(target.getTop());
         this.pageSnapshot.setWidth(target.getWidth());
         this.pageSnapshot.setHeight(target.getHeight());
      }

   }

   /**
    * Zooms the whole page to fill the content width (or height on a reset). It then places it at
    * the top going forward or the bottom going back, and sets the slide limits and zoomStep that
    * continueCurl counts against.
    */
   final void zoomToFitWidth() {
      float scale = 0.0F;
      Bitmap bitmap = this.currentBitmap;
      // Going back without a reset, the bitmap is refitted to the full-screen content area and
      // marked slideMode. The image is rebuilt unless a rotation is being handled.
      if(this.reverseDirection && !this.resetPending) {
         this.contentRect.setLeft(1.0F);
         this.contentRect.setTop(1.0F);
         this.contentRect.setWidth(this.screenRect.width - 2.0F);
         this.contentRect.setHeight(this.screenRect.height - 2.0F);
         float fitScale = this.contentRect.width / bitmap.getWidth();
         float heightScale = this.contentRect.height / bitmap.getHeight();
         if(!(fitScale < heightScale)) {
            fitScale = heightScale;
         }

         this.pageRect.setLeft((this.screenRect.width - bitmap.getWidth() * fitScale) / 2.0F);
         this.pageRect.setTop((this.screenRect.height - bitmap.getHeight() * fitScale) / 2.0F);
         this.pageRect.setWidth(bitmap.getWidth() * fitScale);
         this.pageRect.setHeight(fitScale * bitmap.getHeight());
         ((MediaInfo)this.pages.get(this.pageIndex)).size = this.slideMode;
         // After a rotation, relayoutOnRotate has already rebuilt the image with layoutPageImage,
         // so it is kept.
         if(!this.reflowNeeded) {
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bitmap);
            if(this.currentImage != null) {
               this.pageContainer.removeView((ImageView)this.findViewById(this.currentViewId));
            }

            this.currentImage = new ImageView(this.activity);
            this.currentImage.setId(this.nextViewId);
            this.pageContainer.addView(this.currentImage);
            float left = this.pageRect.getLeft();
            float top = this.pageRect.getTop();
            float right = this.pageRect.getWidth() + left;
            float bottom = this.pageRect.getHeight() + top;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)this.pageRect.getWidth(), (int)this.pageRect.getHeight());
            params.setMargins((int)left, (int)top, 0, 0);
            this.currentImage.setLayoutParams(params);
            this.currentImage.layout((int)left, (int)top, (int)right, (int)bottom);
            this.currentImage.setBackgroundDrawable(drawable);
            this.currentViewId = this.nextViewId;
            ++this.nextViewId;
         }

         // Scale that brings the fitted page to the content width. Example: 1278 / 403 = 3.17 for
         // a landscape column page.
         scale = this.contentRect.width / this.pageRect.width;
      }

      // Forward: fill the content width, mark the page slideMode and queue a snap-back so the next
      // redraw slides.
      if(!this.resetPending && this.forward) {
         ((MediaInfo)this.pages.get(this.pageIndex)).size = this.slideMode;
         this.contentRect.setLeft(1.0F);
         this.contentRect.setTop(1.0F);
         this.contentRect.setWidth(this.screenRect.width - 2.0F);
         this.contentRect.setHeight(this.screenRect.height - 2.0F);
         scale = this.contentRect.width / this.pageRect.width;
         this.snapBack = true;
      } else if(this.resetPending && this.reverseDirection) {
         ((MediaInfo)this.pages.get(this.pageIndex)).size = this.curlMode;
         // Reset going back: fit by height, return to curlMode and clear the slide and snap flags.
         scale = this.contentRect.height / this.pageRect.height;
         this.turnPending = false;
         this.snapBack = false;
      }

      float centerX = this.pageRect.left + this.pageRect.width / 2.0F;
      float centerY = this.pageRect.top + this.pageRect.height / 2.0F;
      // Limits in steps of two-thirds of the content height. Example: page height 604.5 scaled by
      // 3.17 is 1917; 1917 / 478.67 = 4.0, minus 0.5 gives 3.5.
      this.upperLimit = this.pageRect.height * scale / (this.contentRect.height * 2.0F / 3.0F);
      this.upperLimit = (float)(this.upperLimit - 0.5);
      this.lowerLimit = this.upperLimit;
      float targetY;
      float targetX;
      // targetX and targetY are where the page centre should end up after the animation.
      if(!this.resetPending && this.forward) {
         // After a rotation the kept translation is converted to the new orientation before
         // zoomStep is derived from it.
         if(this.reflowNeeded) {
            float scaledTop = centerY - this.pageRect.getHeight() * scale / 2.0F - this.contentRect.top;
            targetX = this.contentRect.left + this.pageRect.width * scale / 2.0F;
            if(this.getResources().getConfiguration().orientation == 2) {
               // In landscape it is multiplied by width over height. Example: 1278 / 718 = 1.78
               // times the old offset.
               this.translation = (this.screenRect.width - 2.0F) / (this.screenRect.height - 2.0F) * this.translation;
               this.zoomStep = this.upperLimit + this.translation / (this.contentRect.height * 2.0F / 3.0F);
               // Fewer than 2 steps are treated as the first step: the page is centred on the
               // content and zoomStep becomes 1.
               if(this.zoomStep < 2.0F) {
                  targetY = scaledTop + (-this.contentRect.top + this.contentRect.height / 2.0F);
                  this.zoomStep = 1.0F;
               } else {
                  targetY = this.contentRect.top + this.contentRect.height / 2.0F - scaledTop + this.translation;
               }
            } else {
               // In portrait it is divided by height over width, which multiplies by width over
               // height.
               float ratio = (this.screenRect.height - 2.0F) / (this.screenRect.width - 2.0F);
               this.translation /= ratio;
               this.zoomStep = this.upperLimit + this.translation / (this.contentRect.height * 2.0F / 3.0F);
               if(this.zoomStep < 2.0F) {
                  targetY = scaledTop + (-this.contentRect.top + this.contentRect.height / 2.0F);
                  this.zoomStep = 1.0F;
               } else {
                  targetY = this.contentRect.top + this.contentRect.height / 2.0F - scaledTop + this.translation;
               }
            }
         } else {
            // Without a rotation, targetX puts the zoomed page's left edge at contentRect.left.
            float scaledTop = centerY - this.pageRect.getHeight() * scale / 2.0F;
            targetX = this.contentRect.left + this.pageRect.width * scale / 2.0F;
            targetY = this.contentRect.height / 2.0F - scaledTop;
         }

         this.snapBack = true;
      } else if(this.reverseDirection && this.resetPending) {
         // Reset: the page centre returns to the centre of the content area.
         targetX = this.contentRect.width / 2.0F + this.contentRect.left;
         targetY = this.contentRect.top + this.contentRect.height / 2.0F;
      } else if(this.reverseDirection && !this.resetPending) {
         // Same rotation handling going back, except that reaching the second step also sets
         // snapBack.
         if(this.reflowNeeded) {
            float scaledTop = centerY - this.pageRect.getHeight() * scale / 2.0F - this.contentRect.top;
            targetX = this.contentRect.left + this.pageRect.width * scale / 2.0F;
            if(this.getResources().getConfiguration().orientation == 2) {
               this.translation = (this.screenRect.width - 2.0F) / (this.screenRect.height - 2.0F) * this.translation;
               this.zoomStep = this.upperLimit + this.translation / (this.contentRect.height * 2.0F / 3.0F);
               if(this.zoomStep < 2.0F) {
                  targetY = scaledTop + (-this.contentRect.top + this.contentRect.height / 2.0F);
                  this.zoomStep = 1.0F;
               } else {
                  targetY = this.contentRect.top + this.contentRect.height / 2.0F - scaledTop + this.translation;
                  this.snapBack = true;
               }
            } else {
               float ratio = (this.screenRect.height - 2.0F) / (this.screenRect.width - 2.0F);
               this.translation /= ratio;
               this.zoomStep = this.upperLimit + this.translation / (this.contentRect.height * 2.0F / 3.0F);
               if(this.zoomStep < 2.0F) {
                  // The portrait branch adds 2 pixels to the first-step target.
                  targetY = scaledTop + (-this.contentRect.top + this.contentRect.height / 2.0F) + 2.0F;
                  this.zoomStep = 1.0F;
               } else {
                  targetY = this.contentRect.top + this.contentRect.height / 2.0F - scaledTop + this.translation;
                  this.snapBack = true;
               }
            }
         } else {
            // Going back without a rotation, translation is set to twice the scaled top plus 1,
            // and the page is centred horizontally.
            float scaledTop = centerY - this.pageRect.getHeight() * scale / 2.0F;
            this.translation = 2.0F * scaledTop + 1.0F;
            targetX = this.contentRect.left + this.contentRect.width / 2.0F;
            targetY = scaledTop + this.contentRect.height / 2.0F;
         }
      } else {
         // No direction applies, so the targets default to 0.
         targetY = 0.0F;
         targetX = 0.0F;
      }

      // The animation moves the centre by this delta while scaling about the centre, so both end
      // at the target.
      float deltaX = targetX - centerX;
      float deltaY = targetY - centerY;
      float left = this.pageRect.getLeft();
      float top = this.pageRect.getTop();
      float right = this.pageRect.getWidth() + left;
      float bottom = this.pageRect.getHeight() + top;
      this.currentImage.layout((int)left, (int)top, (int)right, (int)bottom);
      AnimationSet set = new AnimationSet(true);
      // Pivots are relative to self at 0.5, the image centre.
      set.addAnimation(new ScaleAnimation(1.0F, scale, 1.0F, scale, 1, 0.5F, 1, 0.5F));
      set.addAnimation(new TranslateAnimation(0.0F, deltaX, 0.0F, deltaY));
      set.setDuration(this.animDuration);
      set.setFillAfter(true);
      this.currentImage.startAnimation(set);
      // After a rotation, pageRect is taken from the target centre and the flag is cleared.
      if(this.reflowNeeded) {
         this.pageRect.setLeft(targetX - this.pageRect.width * scale / 2.0F);
         this.pageRect.setTop(targetY - this.pageRect.height * scale / 2.0F);
         this.pageRect.setWidth(this.pageRect.width * scale);
         this.pageRect.setHeight(this.pageRect.height * scale);
         this.animateCurl(this.pageSnapshot, this.pageRect);
         this.pageSnapshot.setLeft(this.pageRect.getLeft());
         this.pageSnapshot.setTop(this.pageRect.getTop());
         this.pageSnapshot.setWidth(this.pageRect.getWidth());
         this.pageSnapshot.setHeight(this.pageRect.getHeight());
         this.reflowNeeded = false;
      } else {
         // Otherwise forward puts the zoomed page at the top-left inset 1,1 so reading starts at
         // its top.
         if(this.forward) {
            this.pageRect.setLeft(1.0F);
            this.pageRect.setTop(1.0F);
         } else {
            // Going back, the page is centred horizontally and its bottom sits one inset above the
            // screen bottom.
            this.pageRect.setLeft((this.screenRect.width - this.pageRect.width * scale) / 2.0F);
            this.pageRect.setTop(this.screenRect.height - this.pageRect.height * scale - this.contentRect.top);
         }

         this.pageRect.setWidth(this.pageRect.width * scale);
         this.pageRect.setHeight(this.pageRect.height * scale);
         this.animateCurl(this.pageSnapshot, this.pageRect);
         this.pageSnapshot.setLeft(this.pageRect.getLeft());
         this.pageSnapshot.setTop(this.pageRect.getTop());
         this.pageSnapshot.setWidth(this.pageRect.getWidth());
         this.pageSnapshot.setHeight(this.pageRect.getHeight());
         // Recomputed from the already-scaled height, so scale is not applied again.
         this.upperLimit = this.pageRect.height / (this.contentRect.height * 2.0F / 3.0F);
         this.upperLimit = (float)(this.upperLimit - 0.5);
         this.contentRect.setLeft(1.0F);
         this.contentRect.setTop(1.0F);
         this.lowerLimit = this.upperLimit;
         // Outside a reset, the final frame and zoomStep are set by direction; a reset only clears
         // its flag.
         if(!this.resetPending) {
            if(this.reverseDirection) {
               this.pageRect.setLeft(this.contentRect.left);
               this.pageRect.setTop(this.screenRect.height - this.pageRect.height - this.contentRect.top);
               this.pageRect.setWidth(this.pageRect.width);
               this.pageRect.setHeight(this.pageRect.height);
               // Going back, the bottom of the page shows, so the count starts at 1.
               this.zoomStep = 1.0F;
            } else if(this.forward) {
               this.pageRect.setLeft(this.contentRect.left);
               this.pageRect.setTop(this.contentRect.top);
               this.pageRect.setWidth(this.pageRect.width);
               this.pageRect.setHeight(this.pageRect.height);
               // Going forward, the top shows, so the count starts at lowerLimit and continueCurl
               // counts toward the end.
               this.zoomStep = this.lowerLimit;
            }
         } else {
            // The reset is finished once its animation is queued.
            this.resetPending = false;
         }
      }

   }

   // Animates the four black border strips from the previous page frame to the new one.
   private void animateCurl(FloatRect fromRect, FloatRect toRect) {
      // Each strip is built at the from size and animated by a scale to the to size. Only widths
      // and heights of the two rectangles are used.
      FloatRect leftRect = new FloatRect();
      FloatRect topRect = new FloatRect();
      FloatRect rightRect = new FloatRect();
      FloatRect bottomRect = new FloatRect();
      Bitmap bitmap = this.currentBitmap;
      // Side strips fill the space beside a centred page. Example: screen 720, page 718 gives 1
      // pixel each side.
      float sideWidth = (this.screenRect.getWidth() - fromRect.getWidth()) / 2.0F;
      // A from height taller than the content area is clamped, and the clamp writes into the
      // caller's rectangle, usually pageSnapshot.
      if(fromRect.getHeight() > this.contentRect.height) {
         fromRect.setHeight(this.contentRect.height);
      }

      // Example: screen 1280 with page height 1077 gives top and bottom strips 101.5 pixels high.
      float stripHeight = (this.screenRect.getHeight() - fromRect.getHeight()) / 2.0F;
      topRect.setLeft(0.0F);
      topRect.setTop(0.0F);
      topRect.setWidth(this.screenRect.getWidth());
      topRect.setHeight(stripHeight);
      // rightImage carries the top strip here.
      this.rightImage.setBackgroundColor(-16777216);
      // Positions are rounded outward: left and top are floored, and a fractional right or bottom
      // gains 1 before truncation. Strip edges therefore cover the page's fractional pixels.
      float left = topRect.getLeft();
      if(left > (float)((int)left)) {
         left = (float)((int)left);
      }

      float top = topRect.getTop();
      if(top > (float)((int)top)) {
         top = (float)((int)top);
      }

      // Example: right 101.5 becomes 102.5 and truncates to 102, a ceiling.
      float right = topRect.getWidth() + left;
      if(right > (float)((int)right)) {
         right += 1.0F;
      }

      float bottom = topRect.getHeight() + top;
      if(bottom > (float)((int)bottom)) {
         bottom += 1.0F;
      }

      this.rightImage.layout((int)left, (int)top, (int)right, (int)bottom);
      RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams((int)(right - left), (int)(bottom - top));
      topParams.setMargins((int)left, (int)top, 0, 0);
      this.rightImage.setLayoutParams(topParams);
      // Target height over current height. Example: to height 1278 gives (1280 - 1278) / 2 / 101.5
      // = 0.0099, so the strip shrinks toward its top edge (y pivot 0).
      float topScale = (this.screenRect.getHeight() - toRect.getHeight()) / 2.0F / topRect.getHeight();
      ScaleAnimation topAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, topScale, 1, 0.5F, 1, 0.0F);
      topAnimation.setDuration(this.animDuration);
      this.rightImage.setAnimation(topAnimation);
      topAnimation.setFillAfter(true);
      // The left strip starts below the top strip and is as tall as the from page.
      leftRect.setLeft(0.0F);
      leftRect.setTop(stripHeight);
      leftRect.setWidth(sideWidth);
      leftRect.setHeight(fromRect.getHeight());
      this.leftImage.setBackgroundColor(-16777216);
      float leftLeft = leftRect.getLeft();
      if(leftLeft > (float)((int)leftLeft)) {
         leftLeft = (float)((int)leftLeft);
      }

      float leftTop = leftRect.getTop();
      if(leftTop > (float)((int)leftTop)) {
         leftTop = (float)((int)leftTop);
      }

      float leftRight = leftRect.getWidth() + leftLeft;
      if(leftRight > (float)((int)leftRight)) {
         leftRight += 1.0F;
      }

      float leftBottom = leftRect.getHeight() + leftTop;
      if(leftBottom > (float)((int)leftBottom)) {
         leftBottom += 1.0F;
      }

      this.leftImage.layout((int)leftLeft, (int)leftTop, (int)leftRight, (int)leftBottom);
      RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams((int)(leftRight - leftLeft), (int)(leftBottom - leftTop));
      leftParams.setMargins((int)leftLeft, (int)leftTop, 0, 0);
      this.leftImage.setLayoutParams(leftParams);
      // Example: 720-wide screen, to width 718, strip width 1 gives scale 1; height 1278 / 1077 =
      // 1.19. x pivot 0 keeps the strip on the screen edge.
      float leftScaleX = (this.screenRect.getWidth() - toRect.getWidth()) / 2.0F / leftRect.getWidth();
      float leftScaleY = toRect.getHeight() / leftRect.getHeight();
      // Pivot x 0 and y 0.5, relative to self.
      ScaleAnimation leftAnimation = new ScaleAnimation(1.0F, leftScaleX, 1.0F, leftScaleY, 1, 0.0F, 1, 0.5F);
      leftAnimation.setDuration(this.animDuration);
      this.leftImage.setAnimation(leftAnimation);
      leftAnimation.setFillAfter(true);
      // The right strip starts just right of a centred from page.
      rightRect.setLeft(fromRect.getWidth() + sideWidth);
      rightRect.setTop(stripHeight);
      rightRect.setWidth(sideWidth);
      rightRect.setHeight(fromRect.getHeight());
      // topImage carries the right strip here.
      this.topImage.setBackgroundColor(-16777216);
      float rightLeft = rightRect.getLeft();
      if(rightLeft > (float)((int)rightLeft)) {
         rightLeft = (float)((int)rightLeft);
      }

      float rightTop = rightRect.getTop();
      if(rightTop > (float)((int)rightTop)) {
         rightTop = (float)((int)rightTop);
      }

      float rightRight = rightRect.getWidth() + rightLeft;
      if(rightRight > (float)((int)rightRight)) {
         rightRight += 1.0F;
      }

      float rightBottom = rightRect.getHeight() + rightTop;
      if(rightBottom > (float)((int)rightBottom)) {
         rightBottom += 1.0F;
      }

      this.topImage.layout((int)rightLeft, (int)rightTop, (int)rightRight, (int)rightBottom);
      RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams((int)(rightRight - rightLeft), (int)(rightBottom - rightTop));
      rightParams.setMargins((int)rightLeft, (int)rightTop, 0, 0);
      this.topImage.setLayoutParams(rightParams);
      float rightScaleX = (this.screenRect.getWidth() - toRect.getWidth()) / 2.0F / rightRect.getWidth();
      float rightScaleY = toRect.getHeight() / rightRect.getHeight();
      // x pivot 1.0 keeps the strip against the right screen edge while it scales.
      ScaleAnimation rightAnimation = new ScaleAnimation(1.0F, rightScaleX, 1.0F, rightScaleY, 1, 1.0F, 1, 0.5F);
      rightAnimation.setDuration(this.animDuration);
      this.topImage.setAnimation(rightAnimation);
      rightAnimation.setFillAfter(true);
      // The bottom strip starts at the bottom of the from page.
      bottomRect.setLeft(0.0F);
      bottomRect.setTop(fromRect.getHeight() + stripHeight);
      bottomRect.setWidth(this.screenRect.getWidth());
      bottomRect.setHeight(stripHeight);
      this.bottomImage.setBackgroundColor(-16777216);
      float bottomLeft = bottomRect.getLeft();
      if(bottomLeft > (float)((int)bottomLeft)) {
         bottomLeft = (float)((int)bottomLeft);
      }

      // A fractional top is floored and moved up 1 more pixel. Example: 1178.5 becomes 1177.
      float bottomTop = bottomRect.getTop();
      if(bottomTop > (float)((int)bottomTop)) {
         bottomTop = (float)((int)bottomTop - 1);
      }

      float bottomRight = bottomRect.getWidth() + bottomLeft;
      if(bottomRight > (float)((int)bottomRight)) {
         bottomRight += 1.0F;
      }

      // A fractional bottom gains 2. Example: 1177 + 101.5 = 1278.5 becomes 1280 after truncation.
      float bottomBottom = bottomRect.getHeight() + bottomTop;
      if(bottomBottom > (float)((int)bottomBottom)) {
         bottomBottom += 2.0F;
      }

      this.bottomImage.layout((int)bottomLeft, (int)bottomTop, (int)bottomRight, (int)bottomBottom);
      RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams((int)(bottomRight - bottomLeft), (int)(bottomBottom - bottomTop));
      bottomParams.setMargins((int)bottomLeft, (int)bottomTop, 0, 0);
      this.bottomImage.setLayoutParams(bottomParams);
      // y pivot 1.0 makes the bottom strip shrink or grow against the screen's bottom edge.
      float bottomScale = (this.screenRect.getHeight() - toRect.getHeight()) / 2.0F / bottomRect.getHeight();
      ScaleAnimation bottomAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, bottomScale, 1, 0.5F, 1, 1.0F);
      bottomAnimation.setDuration(this.animDuration);
      this.bottomImage.setAnimation(bottomAnimation);
      bottomAnimation.setFillAfter(true);
      // All four start together with the same duration, so they finish together.
      topAnimation.startNow();
      leftAnimation.startNow();
      rightAnimation.startNow();
      bottomAnimation.startNow();
      // Only the bottom strip's animation has a listener. It receives this view and currentBitmap
      // as it was when animateCurl ran.
      bottomAnimation.setAnimationListener(new PageAnimationListener(this, bitmap));
   }

   /**
    * Posts message 1; an exception while sending is printed and dropped.
    */
   private void sendRedraw() {
      try {
         Message msg = new Message();
         msg.what = 1;
         this.messageHandler.sendMessage(msg);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Works out the next slide distance from zoomStep and posts message 2 or 3. Nothing happens
    * unless snapping is set.
    */
   private void continueCurl(Bitmap bitmap) {
      // With snapping false, a pending snapBack produces no slide and no message.
      if(this.snapping) {
         // swipeForward counts down and posts 2, otherwise it counts up and posts 3.
         if(this.swipeForward) {
            --this.zoomStep;
            // Below 1 only part of a step remains. Example: 1.5 becomes 0.5, so dragOffset is half
            // of two-thirds of the content height and zoomStep is clamped to 1.
            if(this.zoomStep < 1.0F) {
               this.dragOffset = this.contentRect.height * 2.0F / 3.0F * this.zoomStep;
               this.zoomStep = 1.0F;
            } else {
               this.dragOffset = this.contentRect.height * 2.0F / 3.0F;
            }

            try {
               Message msg = new Message();
               // The handler receives only the code; dragOffset carries the distance.
               msg.what = 2;
               this.messageHandler.sendMessage(msg);
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else {
            // Counting up past upperLimit gives a partial last step. Example: limits 3.5 and
            // zoomStep 2.8: 3.8 exceeds 3.5, so offset = 2/3 h × (1 − 3.8 + 3.5) = 0.7 of a step,
            // and zoomStep becomes 3.5.
            ++this.zoomStep;
            // Within the limit a full two-thirds step is used.
            if(this.zoomStep > this.upperLimit) {
               this.dragOffset = this.contentRect.height * 2.0F / 3.0F * (1.0F - this.zoomStep + this.lowerLimit);
               this.zoomStep = this.lowerLimit;
            } else {
               this.dragOffset = this.contentRect.height * 2.0F / 3.0F;
            }

            try {
               Message msg = new Message();
               // Posts 3 for this direction.
               msg.what = 3;
               this.messageHandler.sendMessage(msg);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * A slide turn finishes only on pages without regions (offset 0): it marks the page ready and
    * posts message 5.
    */
   private void onPageTurned(Bitmap bitmap) {
      // Pages with regions ignore the slide here.
      if(((MediaInfo)this.pages.get(this.pageIndex)).offset == 0) {
         this.pageReady = true;

         try {
            Message msg = new Message();
            msg.what = 5;
            this.messageHandler.sendMessage(msg);
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Only a forward slide clears resetPending.
         if(this.forward) {
            this.resetPending = false;
         }
      }

   }

   /**
    * Clears the pending slide flag and posts message 0.
    */
   private void notifyFlipEnd(Bitmap bitmap) {
      this.turnPending = false;

      try {
         Message msg = new Message();
         msg.what = 0;
         this.messageHandler.sendMessage(msg);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Handles page number page (1-based) once it is on disk. If it is the page on screen, it
    * decodes and displays it and starts fetching its neighbour. Otherwise it only keeps the
    * prefetch moving. page must be at least 1.
    */
   private void loadPage(int page) {
      // Example: page 4 names pages[3], which is shown when pageIndex is 3.
      String pageName = ((MediaInfo)this.pages.get(page - 1)).name;
      // Only the page on screen is decoded. Other arrivals only drive prefetch.
      if(page - 1 == this.pageIndex) {
         byte[] pageData;

         try {
            pageData = FileStore.readFile(this.activity, pageName);
         } catch (Exception e) {
            e.printStackTrace();
            pageData = null;
         }

         if(pageData != null) {
            this.currentBitmap = this.player.decodeSampledBitmap(pageData, 0, pageData.length);
            // In region mode the image is replaced here. Whole-page mode is redrawn through
            // refreshDisplay below.
            if(!this.inPageMode) {
               Bitmap bitmap = this.currentBitmap;
               BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bitmap);
               if(this.currentImage != null) {
                  this.pageContainer.removeView((ImageView)this.findViewById(this.currentViewId));
               }

               this.currentImage = new ImageView(this.activity);
               this.currentImage.setId(this.nextViewId);
               this.currentImage.setBackgroundDrawable(drawable);
               this.pageContainer.addView(this.currentImage);
               this.currentViewId = this.nextViewId;
               ++this.nextViewId;
            }

            // The neighbour is queued only if no fetch is in progress. Example: page 4 going
            // forward sets targetIndex 5, going back 3.
            if(!this.loadingPage) {
               if(this.reverseDirection) {
                  this.targetIndex = page - 1;
               } else {
                  this.targetIndex = page + 1;
               }

               // loadingPage is set only when this call starts the player.
               if(!this.player.isPlaying()) {
                  this.loadingPage = true;
                  this.player.setPlaying(true);
               }
            }

            // The listener gets state 2 and the 1-based progress after the page is redrawn.
            this.refreshDisplay();
            this.listener.onStateChanged(2);
            this.listener.onProgress(this.pageIndex + 1, this.pageCount);
         }
      } else if(!this.loadingPage) {
         // Prefetch continues only while targetIndex is within the frames the player has loaded.
         this.loadedCount = this.player.getFrameCount();
         // Example: loadedCount 10 and targetIndex 6 pass, so targetIndex moves next to page.
         if(this.targetIndex < this.loadedCount && this.targetIndex > 0) {
            if(this.reverseDirection) {
               this.targetIndex = page - 1;
            } else {
               this.targetIndex = page + 1;
            }

            if(!this.player.isPlaying()) {
               this.loadingPage = true;
               this.player.setPlaying(true);
            }
         }
      }

   }

   /**
    * Whole-page forward step. At the last page it reports state 3 and stops. Otherwise it moves
    * one page, decodes, sets contentRect and redraws, or fetches the page if it is not cached.
    */
   private void goNextSimple() {
      // With 10 pages, pageIndex 9 is the end.
      if(this.pageIndex == this.pageCount - 1) {
         this.listener.onStateChanged(3);
      } else {
         // A set skipIncrement redisplays the same page once.
         if(!this.skipIncrement) {
            ++this.pageIndex;
         } else {
            this.skipIncrement = false;
         }

         ((MediaInfo)this.pages.get(this.pageIndex)).size = this.curlMode;
         this.inPageMode = true;
         this.subPageIndex = 0;
         this.forward = true;
         this.reverseDirection = false;
         String pageFileName = ((MediaInfo)this.pages.get(this.pageIndex)).name;
         boolean bitmapLoaded;
         // Early returns on unreadable or undecodable data leave pageIndex already advanced.
         if(FileStore.fileExists(this.activity, pageFileName)) {
            byte[] pageData;

            try {
               pageData = FileStore.readFile(this.activity, pageFileName);
            } catch (Exception e) {
               e.printStackTrace();
               pageData = null;
            }

            if(pageData == null) {
               return;
            }

            this.currentBitmap = this.player.decodeSampledBitmap(pageData, 0, pageData.length);
            if(this.currentBitmap == null) {
               return;
            }

            bitmapLoaded = true;
         } else {
            bitmapLoaded = false;
         }

         // contentRect is set only after a successful decode, then redrawCurrent shows the page.
         if(bitmapLoaded) {
            if(this.getResources().getConfiguration().orientation == 1) {
               this.contentRect.setLeft(1.0F);
               this.contentRect.setTop(1.0F);
               this.contentRect.setWidth(this.screenRect.width - 2.0F);
               this.contentRect.setHeight(this.screenRect.height - 2.0F);
            } else {
               this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
               this.contentRect.setTop(1.0F);
               this.contentRect.setWidth(this.foldWidth - 2.0F);
               this.contentRect.setHeight(this.screenRect.height - 2.0F);
            }

            this.redrawCurrent();
         } else {
            this.requestNextPage(this.pageIndex);
         }

      }
   }

   /**
    * Whole-page backward step. At page 0 it reports state 4; otherwise it moves back one page and
    * shows or fetches it.
    */
   private void goPrevSimple() {
      // Page 0 is the start.
      if(this.pageIndex == 0) {
         this.listener.onStateChanged(4);
      } else {
         --this.pageIndex;
         this.subPageIndex = 0;
         // The direction is stored before loading so the prefetch in loadPage looks backward.
         this.forward = false;
         this.reverseDirection = true;
         String pageFileName = ((MediaInfo)this.pages.get(this.pageIndex)).name;
         boolean bitmapLoaded;
         if(FileStore.fileExists(this.activity, pageFileName)) {
            byte[] pageData;

            try {
               pageData = FileStore.readFile(this.activity, pageFileName);
            } catch (Exception e) {
               e.printStackTrace();
               pageData = null;
            }

            if(pageData == null) {
               return;
            }

            // The decode result goes to redrawCurrent, which does nothing for a null bitmap.
            this.currentBitmap = this.player.decodeSampledBitmap(pageData, 0, pageData.length);
            bitmapLoaded = true;
         } else {
            bitmapLoaded = false;
         }

         if(bitmapLoaded) {
            if(this.getResources().getConfiguration().orientation == 1) {
               this.contentRect.setLeft(1.0F);
               this.contentRect.setTop(1.0F);
               this.contentRect.setWidth(this.screenRect.width - 2.0F);
               this.contentRect.setHeight(this.screenRect.height - 2.0F);
            } else {
               this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
               this.contentRect.setTop(1.0F);
               this.contentRect.setWidth(this.foldWidth - 2.0F);
               this.contentRect.setHeight(this.screenRect.height - 2.0F);
            }

            this.redrawCurrent();
         } else {
            this.requestNextPage(this.pageIndex);
         }

      }
   }

   /**
    * Backward step for the third style. In region mode it moves back one region, entering the
    * previous page at its last region. On a whole page it scrolls up when the page sits above the
    * content top, otherwise it goes to the previous page.
    */
   private void stepBackwardTwo() {
      boolean bitmapLoaded = false;
      // The start is reached at page 0, region 0, either whole with no slide pending or in region
      // mode on a page with regions. The listener then gets state 4.
      if(this.subPageIndex == 0 && this.pageIndex == 0 && !this.turnPending && this.inPageMode || !this.inPageMode && this.subPageIndex == 0 && this.pageIndex == 0 && ((MediaInfo)this.pages.get(this.pageIndex)).offset > 0) {
         this.listener.onStateChanged(4);
      } else {
         // Only region mode steps back a region.
         if(!this.inPageMode) {
            --this.subPageIndex;
         }

         boolean loadNewBitmap;
         // Stepped before the first region, so leave the page and enter the previous one.
         if(this.subPageIndex == -1 && !this.inPageMode) {
            this.inPageMode = true;
            this.subPageIndex = 0;
            --this.pageIndex;
            if(this.pageIndex > -1) {
               // A previous page with more than one region is entered at its last region. Example:
               // offset 4 gives subPageIndex 3.
               if(((MediaInfo)this.pages.get(this.pageIndex)).offset > 1) {
                  this.pageRect.setLeft(this.contentRect.left);
                  this.pageRect.setTop(this.contentRect.top);
                  this.pageRect.setWidth(this.contentRect.width);
                  this.pageRect.setHeight(this.contentRect.height);
                  // The frame is reset to the content area and rects invalidated so the regions
                  // are rescaled on entry.
                  this.subPageIndex = ((MediaInfo)this.pages.get(this.pageIndex)).offset - 1;
                  ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = false;
                  this.inPageMode = false;
               } else {
                  this.turnPending = true;
                  this.subPageIndex = 0;
                  this.inPageMode = true;
               }
            } else {
               // No previous page: stay on page 0 whole, and snap back if the page is scrolled
               // above the content top.
               this.pageIndex = 0;
               this.subPageIndex = 0;
               if(!this.inPageMode) {
                  this.inPageMode = true;
               } else if(this.pageRect.top < this.contentRect.top) {
                  this.snapBack = true;
                  this.swipeForward = false;
                  this.snapping = true;
               } else {
                  this.swipeForward = true;
                  this.snapping = false;
                  this.snapBack = false;
               }
            }

            ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = false;
            loadNewBitmap = true;
         } else if(this.subPageIndex == 0 && this.inPageMode) {
            // Rounded tops more than 2 pixels apart count as scrolled. Example: top -300 against 1
            // differs by 301, so snap back; top 0 against 1 does not.
            if(Math.round(this.pageRect.top) < Math.round(this.contentRect.top) && Math.abs(Math.round(this.pageRect.top) - Math.round(this.contentRect.top)) > 2) {
               this.snapBack = true;
               this.swipeForward = false;
               this.snapping = true;
               loadNewBitmap = false;
            } else {
               this.swipeForward = true;
               this.snapping = false;
               this.snapBack = false;
               this.zoomStep = 0.0F;
               // Not scrolled, so go back a page. Here a page needs at least one region to be
               // entered by region.
               --this.pageIndex;
               if(this.pageIndex > -1) {
                  // The threshold is offset > 0 here but offset > 1 in the branch above.
                  if(((MediaInfo)this.pages.get(this.pageIndex)).offset > 0) {
                     this.pageRect.setLeft(this.contentRect.left);
                     this.pageRect.setTop(this.contentRect.top);
                     this.pageRect.setWidth(this.contentRect.width);
                     this.pageRect.setHeight(this.contentRect.height);
                     this.subPageIndex = ((MediaInfo)this.pages.get(this.pageIndex)).offset - 1;
                     ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = false;
                     this.inPageMode = false;
                  } else {
                     this.turnPending = true;
                     this.subPageIndex = 0;
                     this.inPageMode = true;
                  }

                  loadNewBitmap = true;
               } else {
                  // Below page 0, the flags are set the same way as above, but no new bitmap is
                  // loaded.
                  this.pageIndex = 0;
                  this.subPageIndex = 0;
                  if(!this.inPageMode) {
                     this.inPageMode = true;
                     loadNewBitmap = false;
                  } else if(this.pageRect.top < this.contentRect.top) {
                     this.snapBack = true;
                     this.swipeForward = false;
                     this.snapping = true;
                     loadNewBitmap = false;
                  } else {
                     this.swipeForward = true;
                     this.snapping = false;
                     this.snapBack = false;
                     loadNewBitmap = false;
                  }
               }
            }
         } else {
            loadNewBitmap = false;
         }

         // The direction is set before loading so a fetch requested below is followed backward.
         this.forward = false;
         this.reverseDirection = true;
         String pageFileName = ((MediaInfo)this.pages.get(this.pageIndex)).name;
         // A missing page file leads to requestNextPage even when no new bitmap was needed.
         if(FileStore.fileExists(this.activity, pageFileName)) {
            if(loadNewBitmap) {
               byte[] pageData;

               try {
                  pageData = FileStore.readFile(this.activity, pageFileName);
               } catch (Exception e) {
                  e.printStackTrace();
                  pageData = null;
               }

               if(pageData == null) {
                  return;
               }

               this.currentBitmap = this.player.decodeSampledBitmap(pageData, 0, pageData.length);
            }

            bitmapLoaded = true;
         }

         // Whole-page mode redraws directly. Region mode rebuilds the image only for a new bitmap
         // and then posts message 1.
         if(bitmapLoaded) {
            if(this.inPageMode) {
               if(this.getResources().getConfiguration().orientation == 1) {
                  this.contentRect.setLeft(1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.screenRect.width - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               } else {
                  this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.foldWidth - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               }

               this.redrawCurrent();
            } else {
               if(this.getResources().getConfiguration().orientation == 1) {
                  this.contentRect.setLeft(1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.screenRect.width - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               } else {
                  this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.foldWidth - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               }

               // A new page entered in region mode fills the content area so its regions scale
               // against it.
               if(loadNewBitmap) {
                  this.pageRect.setLeft(this.contentRect.left);
                  this.pageRect.setTop(this.contentRect.top);
                  this.pageRect.setWidth(this.contentRect.width);
                  this.pageRect.setHeight(this.contentRect.height);
                  Bitmap altBitmap = this.currentBitmap;
                  BitmapDrawable updateDrawable = new BitmapDrawable(this.getResources(), altBitmap);
                  if(this.currentImage != null) {
                     this.pageContainer.removeView((ImageView)this.findViewById(this.currentViewId));
                  }

                  this.currentImage = new ImageView(this.activity);
                  this.currentImage.setId(this.nextViewId);
                  this.currentImage.setBackgroundDrawable(updateDrawable);
                  this.pageContainer.addView(this.currentImage);
                  this.currentViewId = this.nextViewId;
                  ++this.nextViewId;
               }

               this.sendRedraw();
            }
         } else {
            this.requestNextPage(this.pageIndex);
         }

      }
   }

   /**
    * Forward step for style 0. In region mode it moves to the next region and then the next page.
    * On a whole page it scrolls down when the page runs past the content bottom, moves on when the
    * page fills the width, or marks a slide otherwise.
    */
   private void stepForwardTwo() {
      boolean bitmapLoaded = false;
      // The end, reported as state 3, is reached in three cases on the last page. Either it is at
      // its last region; or the page bottom is within 2 pixels of the content bottom after a
      // snap-back; or it is shown whole, has no regions, nearly fills the width and has no snap
      // pending.
      if(this.subPageIndex == ((MediaInfo)this.pages.get(this.pageIndex)).offset - 1 && this.pageIndex == this.pageCount - 1
            || this.pageIndex == this.pageCount - 1 && Math.abs(Math.round(this.pageRect.top + this.pageRect.height) - Math.round(this.contentRect.top + this.contentRect.height)) <= 2 && this.snapBack
            || this.inPageMode && this.pageIndex == this.pageCount - 1 && ((MediaInfo)this.pages.get(this.pageIndex)).offset == 0 && (this.pageRect.left - this.contentRect.left) / this.contentRect.width < this.edgeRatio && !this.snapBack) {
         this.listener.onStateChanged(3);
      } else {
         // subPageIndex only grows up to offset, so offset itself means past the last region.
         if(!this.inPageMode && this.subPageIndex < ((MediaInfo)this.pages.get(this.pageIndex)).offset) {
            ++this.subPageIndex;
         }

         boolean needBitmap;
         // Past the last region: move to the next page, shown whole first, with regions marked
         // flipMode.
         if(this.subPageIndex >= ((MediaInfo)this.pages.get(this.pageIndex)).offset && this.subPageIndex > 0) {
            this.zoomStep = 0.0F;
            this.swipeForward = false;
            this.snapping = true;
            this.snapBack = false;
            if(!this.skipIncrement) {
               ++this.pageIndex;
            } else {
               this.skipIncrement = false;
            }

            // flipMode or curlMode is set from the new page's region count.
            if(((MediaInfo)this.pages.get(this.pageIndex)).offset > 0) {
               ((MediaInfo)this.pages.get(this.pageIndex)).size = this.flipMode;
            } else {
               ((MediaInfo)this.pages.get(this.pageIndex)).size = this.curlMode;
            }

            this.subPageIndex = 0;
            ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = false;
            this.pageRect.setLeft(this.contentRect.left);
            this.pageRect.setTop(this.contentRect.top);
            this.pageRect.setWidth(this.contentRect.width);
            this.pageRect.setHeight(this.contentRect.height);
            // This style always enters a new page whole, even when it has regions.
            this.inPageMode = true;
            needBitmap = true;
         } else if(this.subPageIndex >= ((MediaInfo)this.pages.get(this.pageIndex)).offset && this.subPageIndex == 0 || ((MediaInfo)this.pages.get(this.pageIndex)).offset < 2) {
            // A page running past the content bottom scrolls down first, by queuing a snap-back.
            // snapping stays false, so continueCurl produces no slide from this state.
            if(Math.round(this.pageRect.top + this.pageRect.height) > Math.round(this.contentRect.top + this.contentRect.height) && this.inPageMode) {
               this.snapBack = true;
               this.swipeForward = true;
               this.snapping = false;
               needBitmap = false;
            } else if((this.pageRect.left - this.contentRect.left) / this.contentRect.width < this.edgeRatio) {
               this.zoomStep = 0.0F;
               this.swipeForward = false;
               this.snapping = true;
               this.snapBack = false;
               // With keepIndex set, the current page is re-entered from its start.
               if(!this.keepIndex) {
                  ++this.pageIndex;
               }

               this.subPageIndex = 0;
               if(((MediaInfo)this.pages.get(this.pageIndex)).offset > 0) {
                  ((MediaInfo)this.pages.get(this.pageIndex)).size = this.flipMode;
               } else {
                  ((MediaInfo)this.pages.get(this.pageIndex)).size = this.curlMode;
               }

               ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = false;
               this.pageRect.setLeft(this.contentRect.left);
               this.pageRect.setTop(this.contentRect.top);
               this.pageRect.setWidth(this.contentRect.width);
               this.pageRect.setHeight(this.contentRect.height);
               needBitmap = true;
            } else {
               // A narrower page is marked for a slide turn and keeps its bitmap.
               this.turnPending = true;
               this.snapBack = false;
               this.swipeForward = true;
               this.snapping = false;
               ((MediaInfo)this.pages.get(this.pageIndex)).size = this.slideMode;
               needBitmap = false;
            }

            this.inPageMode = true;
         } else {
            // Still inside the regions: no new bitmap, and region mode handles the redraw.
            this.inPageMode = false;
            needBitmap = false;
         }

         this.forward = true;
         this.reverseDirection = false;
         String pageFileName = ((MediaInfo)this.pages.get(this.pageIndex)).name;
         // A missing file leads to a fetch even when no decode was needed.
         if(FileStore.fileExists(this.activity, pageFileName)) {
            if(needBitmap) {
               byte[] pageData;

               try {
                  pageData = FileStore.readFile(this.activity, pageFileName);
               } catch (Exception e) {
                  e.printStackTrace();
                  pageData = null;
               }

               if(pageData == null) {
                  return;
               }

               this.currentBitmap = this.player.decodeSampledBitmap(pageData, 0, pageData.length);
               if(this.currentBitmap == null) {
                  return;
               }
            }

            bitmapLoaded = true;
         }

         if(bitmapLoaded) {
            if(this.inPageMode) {
               if(this.getResources().getConfiguration().orientation == 1) {
                  this.contentRect.setLeft(1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.screenRect.width - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               } else if((this.pageRect.left - this.contentRect.left) / this.contentRect.width < this.edgeRatio) {
                  this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.foldWidth - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               } else {
                  this.contentRect.setLeft(1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.screenRect.width - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               }

               // redrawCurrent chooses the slide, snap or end-of-flip path from the flags set
               // above.
               this.redrawCurrent();
            } else {
               if(this.getResources().getConfiguration().orientation == 1) {
                  this.contentRect.setLeft(1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.screenRect.width - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               } else {
                  this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.foldWidth - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               }

               // Region mode redraws through message 1 without rebuilding the image.
               this.sendRedraw();
            }
         } else {
            this.requestNextPage(this.pageIndex);
         }

      }
   }

   /**
    * Backward step for style 0. In region mode it returns to the whole page after the first
    * region. On a whole page it scrolls up, undoes a pending slide, or goes back a page.
    */
   private void stepBackward() {
      boolean bitmapLoaded = false;
      // Only the whole first page with no slide pending is the start, reported as state 4.
      if(this.subPageIndex == 0 && this.pageIndex == 0 && !this.turnPending && this.inPageMode) {
         this.listener.onStateChanged(4);
      } else {
         if(!this.inPageMode) {
            --this.subPageIndex;
         }

         boolean loadNewBitmap;
         // Stepping before the first region returns to the same page shown whole; pageIndex is
         // unchanged.
         if(this.subPageIndex == -1 && !this.inPageMode) {
            this.inPageMode = true;
            this.subPageIndex = 0;
            ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = false;
            loadNewBitmap = true;
         } else if(this.subPageIndex == 0 && this.inPageMode) {
            // More than 2 pixels above the content top counts as scrolled, so snap back upward.
            // Example: top -50 against 1 differs by 51.
            if(Math.round(this.pageRect.top) < Math.round(this.contentRect.top) && Math.abs(Math.round(this.pageRect.top) - Math.round(this.contentRect.top)) > 2) {
               this.snapBack = true;
               this.swipeForward = false;
               this.snapping = true;
               loadNewBitmap = false;
            } else {
               this.swipeForward = true;
               this.snapping = false;
               this.snapBack = false;
               this.zoomStep = 0.0F;
               // A slide pending on a slideMode page is undone by setting resetPending instead of
               // changing page.
               if(((MediaInfo)this.pages.get(this.pageIndex)).size == this.slideMode && this.turnPending) {
                  this.resetPending = true;
                  this.snapBack = false;
                  this.swipeForward = false;
                  this.snapping = true;
                  loadNewBitmap = false;
               } else {
                  // Otherwise go back a page, entering at its last region when it has more than
                  // one.
                  --this.pageIndex;
                  if(this.pageIndex > -1) {
                     // Example: offset 3 gives subPageIndex 2 and region mode.
                     if(((MediaInfo)this.pages.get(this.pageIndex)).offset > 1) {
                        this.pageRect.setLeft(this.contentRect.left);
                        this.pageRect.setTop(this.contentRect.top);
                        this.pageRect.setWidth(this.contentRect.width);
                        this.pageRect.setHeight(this.contentRect.height);
                        this.subPageIndex = ((MediaInfo)this.pages.get(this.pageIndex)).offset - 1;
                        ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = false;
                        this.inPageMode = false;
                     } else {
                        this.turnPending = true;
                        this.subPageIndex = 0;
                        this.inPageMode = true;
                     }

                     loadNewBitmap = true;
                  } else {
                     this.pageIndex = 0;
                     this.subPageIndex = 0;
                     if(!this.inPageMode) {
                        this.inPageMode = true;
                        loadNewBitmap = false;
                     } else if(this.pageRect.top < this.contentRect.top) {
                        this.snapBack = true;
                        this.swipeForward = false;
                        this.snapping = true;
                        loadNewBitmap = false;
                     } else {
                        this.swipeForward = true;
                        this.snapping = false;
                        this.snapBack = false;
                        loadNewBitmap = false;
                     }
                  }
               }
            }
         } else {
            loadNewBitmap = false;
         }

         // The direction is set before the file check so a fetch is followed backward.
         this.forward = false;
         this.reverseDirection = true;
         String pageFileName = ((MediaInfo)this.pages.get(this.pageIndex)).name;
         if(FileStore.fileExists(this.activity, pageFileName)) {
            if(loadNewBitmap) {
               byte[] pageData;

               try {
                  pageData = FileStore.readFile(this.activity, pageFileName);
               } catch (Exception e) {
                  e.printStackTrace();
                  pageData = null;
               }

               if(pageData == null) {
                  return;
               }

               this.currentBitmap = this.player.decodeSampledBitmap(pageData, 0, pageData.length);
            }

            bitmapLoaded = true;
         }

         if(bitmapLoaded) {
            if(this.inPageMode) {
               if(this.getResources().getConfiguration().orientation == 1) {
                  this.contentRect.setLeft(1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.screenRect.width - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               } else {
                  this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.foldWidth - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               }

               this.redrawCurrent();
            } else {
               // Region mode rebuilds the page image from currentBitmap on every step, then posts
               // message 1.
               Bitmap bitmap = this.currentBitmap;
               BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bitmap);
               if(this.currentImage != null) {
                  this.pageContainer.removeView((ImageView)this.findViewById(this.currentViewId));
               }

               this.currentImage = new ImageView(this.activity);
               this.currentImage.setId(this.nextViewId);
               this.currentImage.setBackgroundDrawable(drawable);
               this.pageContainer.addView(this.currentImage);
               this.currentViewId = this.nextViewId;
               ++this.nextViewId;
               this.sendRedraw();
            }
         } else {
            this.requestNextPage(this.pageIndex);
         }

      }
   }

   /**
    * Forward step for the third style. It is like stepForwardTwo, but it clears turnPending on a
    * page change, enters pages with regions in region mode, sets contentRect before the edge test,
    * and refits a whole page before drawing it.
    */
   private void stepForward() {
      // The same three end cases as stepForwardTwo, reported as state 3.
      if(this.subPageIndex == ((MediaInfo)this.pages.get(this.pageIndex)).offset - 1 && this.pageIndex == this.pageCount - 1
            || this.pageIndex == this.pageCount - 1 && Math.abs(Math.round(this.pageRect.top + this.pageRect.height) - Math.round(this.contentRect.top + this.contentRect.height)) <= 2 && this.snapBack
            || this.inPageMode && this.pageIndex == this.pageCount - 1 && ((MediaInfo)this.pages.get(this.pageIndex)).offset == 0 && (this.pageRect.left - this.contentRect.left) / this.contentRect.width < this.edgeRatio && !this.snapBack) {
         this.listener.onStateChanged(3);
      } else {
         if(!this.inPageMode && this.subPageIndex < ((MediaInfo)this.pages.get(this.pageIndex)).offset) {
            ++this.subPageIndex;
         }

         boolean needBitmap;
         if(this.subPageIndex >= ((MediaInfo)this.pages.get(this.pageIndex)).offset && this.subPageIndex > 0) {
            this.zoomStep = 0.0F;
            this.swipeForward = false;
            this.snapping = true;
            this.snapBack = false;
            // A page change ends any pending slide.
            this.turnPending = false;
            if(!this.skipIncrement) {
               ++this.pageIndex;
            } else {
               this.skipIncrement = false;
            }

            // Unlike stepForwardTwo, a page with regions is entered in region mode.
            if(((MediaInfo)this.pages.get(this.pageIndex)).offset > 0) {
               ((MediaInfo)this.pages.get(this.pageIndex)).size = this.flipMode;
               this.inPageMode = false;
            } else {
               this.inPageMode = true;
            }

            this.subPageIndex = 0;
            ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = false;
            needBitmap = true;
         } else if(this.subPageIndex >= ((MediaInfo)this.pages.get(this.pageIndex)).offset && this.subPageIndex == 0 || ((MediaInfo)this.pages.get(this.pageIndex)).offset < 2) {
            // A page running past the content bottom scrolls first with a snap-back.
            if(Math.round(this.pageRect.top + this.pageRect.height) > Math.round(this.contentRect.top + this.contentRect.height) && this.inPageMode) {
               this.snapBack = true;
               this.swipeForward = true;
               this.snapping = false;
               needBitmap = false;
            } else {
               // contentRect is set for the orientation before the edge test, so the ratio uses
               // the current area.
               if(this.getResources().getConfiguration().orientation == 1) {
                  this.contentRect.setLeft(1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.screenRect.width - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               } else {
                  this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.foldWidth - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               }

               // Example: page left 50 against content left 1 in 718 gives 0.068, so move to the
               // next page.
               if((this.pageRect.left - this.contentRect.left) / this.contentRect.width < this.edgeRatio) {
                  this.zoomStep = 0.0F;
                  this.swipeForward = false;
                  this.snapping = true;
                  this.snapBack = false;
                  if(!this.keepIndex) {
                     ++this.pageIndex;
                  }

                  this.subPageIndex = 0;
                  if(((MediaInfo)this.pages.get(this.pageIndex)).offset > 0) {
                     ((MediaInfo)this.pages.get(this.pageIndex)).size = this.flipMode;
                     this.inPageMode = false;
                  } else {
                     ((MediaInfo)this.pages.get(this.pageIndex)).size = this.curlMode;
                     this.inPageMode = true;
                  }

                  ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = false;
                  this.pageRect.setLeft(this.contentRect.left);
                  this.pageRect.setTop(this.contentRect.top);
                  this.pageRect.setWidth(this.contentRect.width);
                  this.pageRect.setHeight(this.contentRect.height);
                  needBitmap = true;
               } else {
                  // A narrower page is marked for a slide turn and keeps its bitmap.
                  this.turnPending = true;
                  this.snapBack = false;
                  this.swipeForward = true;
                  this.snapping = false;
                  ((MediaInfo)this.pages.get(this.pageIndex)).size = this.slideMode;
                  this.inPageMode = true;
                  needBitmap = false;
               }
            }
         } else {
            // Still inside the regions, with no decode.
            this.inPageMode = false;
            needBitmap = false;
         }

         this.forward = true;
         this.reverseDirection = false;
         String pageFileName = ((MediaInfo)this.pages.get(this.pageIndex)).name;
         boolean bitmapLoaded;
         if(FileStore.fileExists(this.activity, pageFileName)) {
            if(needBitmap) {
               byte[] pageData;

               try {
                  pageData = FileStore.readFile(this.activity, pageFileName);
               } catch (Exception e) {
                  e.printStackTrace();
                  pageData = null;
               }

               if(pageData == null) {
                  return;
               }

               this.currentBitmap = this.player.decodeSampledBitmap(pageData, 0, pageData.length);
               if(this.currentBitmap == null) {
                  return;
               }
            }

            bitmapLoaded = true;
         } else {
            bitmapLoaded = false;
         }

         // The whole-page path matches the third-style branch of jumpToPage. The page is fitted,
         // the edge test repeated, and the image rebuilt for a decoded slide.
         if(bitmapLoaded) {
            if(this.inPageMode) {
               Bitmap altBitmap = this.currentBitmap;
               if(this.getResources().getConfiguration().orientation == 1) {
                  if(!this.snapBack) {
                     this.contentRect.setLeft(1.0F);
                     this.contentRect.setTop(1.0F);
                     this.contentRect.setWidth(this.screenRect.width - 2.0F);
                     this.contentRect.setHeight(this.screenRect.height - 2.0F);
                     // Fit by the smaller ratio. Example: 718 / 800 and 1278 / 1200 give 0.8975.
                     float scale = this.contentRect.width / altBitmap.getWidth();
                     float height = this.contentRect.height / altBitmap.getHeight();
                     if(!(scale < height)) {
                        scale = height;
                     }

                     this.pageRect.setLeft((this.screenRect.width - altBitmap.getWidth() * scale) / 2.0F);
                     this.pageRect.setTop((this.screenRect.height - altBitmap.getHeight() * scale) / 2.0F);
                     this.pageRect.setWidth(altBitmap.getWidth() * scale);
                     this.pageRect.setHeight(scale * altBitmap.getHeight());
                  }

                  if((this.pageRect.left - this.contentRect.left) / this.contentRect.width < this.edgeRatio && !this.turnPending) {
                     this.contentRect.setLeft(1.0F);
                     this.contentRect.setTop(1.0F);
                     this.contentRect.setWidth(this.screenRect.width - 2.0F);
                     this.contentRect.setHeight(this.screenRect.height - 2.0F);
                     ((MediaInfo)this.pages.get(this.pageIndex)).size = this.curlMode;
                  } else {
                     this.contentRect.setLeft(1.0F);
                     this.contentRect.setTop(1.0F);
                     this.contentRect.setWidth(this.screenRect.width - 2.0F);
                     this.contentRect.setHeight(this.screenRect.height - 2.0F);
                     if(!this.snapBack) {
                        this.turnPending = true;
                        this.snapBack = false;
                        this.swipeForward = true;
                        this.snapping = false;
                        ((MediaInfo)this.pages.get(this.pageIndex)).size = this.slideMode;
                     }
                  }

                  // The image is rebuilt only for a pending slide with a freshly decoded bitmap.
                  if(this.turnPending && !this.snapBack && needBitmap) {
                     BitmapDrawable drawable = new BitmapDrawable(this.getResources(), altBitmap);
                     if(this.currentImage != null) {
                        this.pageContainer.removeView((ImageView)this.findViewById(this.currentViewId));
                     }

                     this.currentImage = new ImageView(this.activity);
                     this.currentImage.setId(this.nextViewId);
                     this.pageContainer.addView(this.currentImage);
                     float left = this.pageRect.getLeft();
                     float top = this.pageRect.getTop();
                     float right = this.pageRect.getWidth() + left;
                     float bottom = this.pageRect.getHeight() + top;
                     RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)this.pageRect.getWidth(), (int)this.pageRect.getHeight());
                     params.setMargins((int)left, (int)top, 0, 0);
                     this.currentImage.setLayoutParams(params);
                     this.currentImage.layout((int)left, (int)top, (int)right, (int)bottom);
                     this.currentImage.setBackgroundDrawable(drawable);
                     this.currentViewId = this.nextViewId;
                     ++this.nextViewId;
                  }
               } else {
                  if(!this.snapBack) {
                     this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                     this.contentRect.setTop(1.0F);
                     this.contentRect.setWidth(this.foldWidth - 2.0F);
                     this.contentRect.setHeight(this.screenRect.height - 2.0F);
                     float scale = this.contentRect.width / altBitmap.getWidth();
                     float height = this.contentRect.height / altBitmap.getHeight();
                     if(!(scale < height)) {
                        scale = height;
                     }

                     this.pageRect.setLeft((this.screenRect.width - altBitmap.getWidth() * scale) / 2.0F);
                     this.pageRect.setTop((this.screenRect.height - altBitmap.getHeight() * scale) / 2.0F);
                     this.pageRect.setWidth(altBitmap.getWidth() * scale);
                     this.pageRect.setHeight(scale * altBitmap.getHeight());
                  }

                  if((this.pageRect.left - this.contentRect.left) / this.contentRect.width < this.edgeRatio && !this.turnPending) {
                     this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                     this.contentRect.setTop(1.0F);
                     this.contentRect.setWidth(this.foldWidth - 2.0F);
                     this.contentRect.setHeight(this.screenRect.height - 2.0F);
                     ((MediaInfo)this.pages.get(this.pageIndex)).size = this.curlMode;
                  } else {
                     this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                     this.contentRect.setTop(1.0F);
                     this.contentRect.setWidth(this.foldWidth - 2.0F);
                     this.contentRect.setHeight(this.screenRect.height - 2.0F);
                     if(!this.snapBack) {
                        this.turnPending = true;
                        this.snapBack = false;
                        this.swipeForward = true;
                        this.snapping = false;
                        ((MediaInfo)this.pages.get(this.pageIndex)).size = this.slideMode;
                     }
                  }

                  if(this.turnPending && !this.snapBack && needBitmap) {
                     BitmapDrawable drawable = new BitmapDrawable(this.getResources(), altBitmap);
                     if(this.currentImage != null) {
                        this.pageContainer.removeView((ImageView)this.findViewById(this.currentViewId));
                     }

                     this.currentImage = new ImageView(this.activity);
                     this.currentImage.setId(this.nextViewId);
                     this.pageContainer.addView(this.currentImage);
                     float left = this.pageRect.getLeft();
                     float top = this.pageRect.getTop();
                     float right = this.pageRect.getWidth() + left;
                     float bottom = this.pageRect.getHeight() + top;
                     RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)this.pageRect.getWidth(), (int)this.pageRect.getHeight());
                     params.setMargins((int)left, (int)top, 0, 0);
                     this.currentImage.setLayoutParams(params);
                     this.currentImage.layout((int)left, (int)top, (int)right, (int)bottom);
                     this.currentImage.setBackgroundDrawable(drawable);
                     this.currentViewId = this.nextViewId;
                     ++this.nextViewId;
                  }
               }

               this.redrawCurrent();
            } else {
               if(this.getResources().getConfiguration().orientation == 1) {
                  this.contentRect.setLeft(1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.screenRect.width - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               } else {
                  this.contentRect.setLeft((this.screenRect.width - this.foldWidth) / 2.0F - 1.0F);
                  this.contentRect.setTop(1.0F);
                  this.contentRect.setWidth(this.foldWidth - 2.0F);
                  this.contentRect.setHeight(this.screenRect.height - 2.0F);
               }

               // A new page in region mode fills the content area and gets a new image before
               // message 1 is posted.
               if(needBitmap) {
                  this.pageRect.setLeft(this.contentRect.left);
                  this.pageRect.setTop(this.contentRect.top);
                  this.pageRect.setWidth(this.contentRect.width);
                  this.pageRect.setHeight(this.contentRect.height);
                  Bitmap altBitmap = this.currentBitmap;
                  BitmapDrawable updateDrawable = new BitmapDrawable(this.getResources(), altBitmap);
                  if(this.currentImage != null) {
                     this.pageContainer.removeView((ImageView)this.findViewById(this.currentViewId));
                  }

                  this.currentImage = new ImageView(this.activity);
                  this.currentImage.setId(this.nextViewId);
                  this.currentImage.setBackgroundDrawable(updateDrawable);
                  this.pageContainer.addView(this.currentImage);
                  this.currentViewId = this.nextViewId;
                  ++this.nextViewId;
               }

               this.sendRedraw();
            }
         } else {
            this.requestNextPage(this.pageIndex);
         }

      }
   }

   /**
    * Empties each page's region entries, then the page list, the scaled rectangles and the link
    * table. The first loop reads indexes 0 to pageCount - 1 of pages.
    */
   private void clearPages() {
      // The null test is in the loop condition, so a pages that was never fetched skips the loop.
      for(int index = 0; this.pages != null && index < this.pageCount; ++index) {
         MediaInfo page = (MediaInfo)this.pages.get(index);
         if(page.entries.size() > 0) {
            page.entries.removeAllElements();
         }
      }

      // The Vector obtained from the player is cleared in place.
      if(this.pages != null) {
         this.pages.removeAllElements();
      }

      if(this.pageRects.size() > 0) {
         this.pageRects.removeAllElements();
      }

      if(this.pageLinks != null && this.pageLinks.size() > 0) {
         this.pageLinks.removeAllElements();
      }

   }

   /**
    * Always returns true, so this view keeps getting the whole gesture.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Raw x is in screen coordinates and is compared with screenRect's width for the tap zones.
      float x = event.getRawX();
      int action = event.getAction();
      if(!this.dispatchTouch(event)) {
         // Without an overlay, an unhandled ACTION_UP is tested against the tap zones. With one,
         // the event goes to the overlay.
         if(!this.swapping) {
            // On ACTION_UP with no gesture handled, a tap in the left third turns back and a
            // tap in the right third turns forward. The middle third does nothing.
            if(action == MotionEvent.ACTION_UP && (!(x > this.screenRect.getWidth() / 3.0F) || !(x < this.screenRect.getWidth() / 3.0F * 2.0F))) {
               // The outer test passes when x ≤ w/3 or x ≥ 2w/3, but an x exactly on a boundary
               // fails both inner tests. Example: width 720 and x 240 turns no page.
               if(x < this.screenRect.getWidth() / 3.0F) {
                  this.turnBackward();
               } else if(x > this.screenRect.getWidth() / 3.0F * 2.0F) {
                  this.turnForward();
               }
            }
         } else if(this.prevView != null) {
            // prevView gets the event before nextView.
            this.prevView.handleTouch(event);
         } else if(this.nextView != null) {
            this.nextView.handleTouch(event);
         }
      }

      // Returning true even for handled flings keeps later events coming.
      return true;
   }

   /**
    * Only one- and two-pointer events are inspected; more pointers report unhandled.
    */
   private boolean dispatchTouch(MotionEvent event) {
      int count = event.getPointerCount();
      switch(count) {
         case 1:
            return this.handleSingleTouch(event);
         case 2:
            return this.trackPointerUp(event);
         default:
            return false;
      }
   }

   /**
    * Separates taps, double taps and flings. It returns true when it consumed the ACTION_UP,
    * either as the second tap of a double tap or as a fling.
    */
   private boolean handleSingleTouch(MotionEvent event) {
      boolean handled = false;
      // The tracker is recycled on every ACTION_UP, so a new one is obtained for the next gesture.
      if(this.velocityTracker == null) {
         this.velocityTracker = VelocityTracker.obtain();
      }

      this.velocityTracker.addMovement(event);
      float x = event.getX();
      float y = event.getY();
      switch(event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            // A tapRunnable still set means a tap happened within the double-tap timeout. This
            // DOWN is marked consumed and the pending callback is removed.
            if(this.tapRunnable != null) {
               this.removeCallbacks(this.tapRunnable);
               this.tapRunnable = null;
               // The second tap's UP returns true, so onTouchEvent does not run the tap zones for
               // it.
               this.tapConsumed = true;
            } else {
               this.tapPending = true;
            }

            this.downX = x;
            this.downY = y;
            break;
         case MotionEvent.ACTION_UP:
            // Checked first, so a double tap never turns as a fling.
            if(this.tapConsumed) {
               handled = true;
            } else if(this.tapPending) {
               // A single tap: the reset is posted after the double-tap timeout and false is
               // returned, so onTouchEvent applies the tap zones now.
               if(this.tapRunnable == null) {
                  this.tapRunnable = new ResetRunnable(this);
               }

               // ViewConfiguration supplies the platform's double-tap timeout in milliseconds.
               this.postDelayed(this.tapRunnable, ViewConfiguration.getDoubleTapTimeout());
               // Returning false lets the tap zones act on this tap.
               handled = false;
            } else {
               // 1000 gives velocity in pixels per second.
               this.velocityTracker.computeCurrentVelocity(1000);
               float vel = this.velocityTracker.getXVelocity();
               // After a two-finger gesture a harder fling is needed: 1800 instead of 800 pixels
               // per second.
               int threshold = this.multiTouchEnded ? 1800 : 800;
               if(Math.abs(vel) > threshold) {
                  this.multiTouchEnded = false;
                  // Finger moving right turns back, left turns forward. Example: -1000 pixels per
                  // second ending left of downX turns forward.
                  if(x > this.downX) {
                     this.turnBackward();
                     handled = true;
                  } else {
                     this.turnForward();
                     handled = true;
                  }
               } else {
                  handled = false;
               }
            }

            // Both tap flags are cleared on every UP.
            this.tapConsumed = false;
            this.tapPending = false;
            // The tracker is recycled on every UP.
            if(this.velocityTracker != null) {
               this.velocityTracker.recycle();
               this.velocityTracker = null;
            }
            break;
         case MotionEvent.ACTION_MOVE: {
            // Touch slop is the platform's scaled distance a finger may move before it counts as a
            // drag.
            int touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
            boolean moved = Math.abs(this.downX - x) > touchSlop || Math.abs(this.downY - y) > touchSlop;
            if(moved) {
               this.tapConsumed = false;
            }

            // Moving past the slop cancels a possible tap and its queued reset, so the UP is
            // judged as a fling.
            if(this.tapPending && moved) {
               if(this.tapRunnable != null) {
                  this.removeCallbacks(this.tapRunnable);
                  this.tapRunnable = null;
               }

               this.tapPending = false;
            }
            break;
         }
         default:
            break;
      }

      return handled;
   }

   /**
    * Records the end of a second pointer so the next fling needs more speed. It always returns
    * false, so the event falls through.
    */
   private boolean trackPointerUp(MotionEvent event) {
      int action = event.getAction() & MotionEvent.ACTION_MASK;
      // It is masked with ACTION_MASK so the pointer index bits are ignored.
      if(action == MotionEvent.ACTION_POINTER_UP) {
         // handleSingleTouch clears this again only after a fling passes the raised threshold.
         this.multiTouchEnded = true;
      }

      // Returning false lets onTouchEvent route the event to an overlay.
      return false;
   }

   /**
    * Relays out for the new orientation, removing overlays that no longer fit before the relayout.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      // Set before relayout so zoomToFitWidth and layoutPageImage know a rotation is in progress.
      this.reflowNeeded = true;
      // prevView is kept while a slideMode page is showing. pages must already be fetched here.
      if(this.inPageMode && this.pages.size() > 0 && ((MediaInfo)this.pages.get(this.pageIndex)).size != this.slideMode) {
         this.removePrevView();
      }

      // nextView is always removed.
      this.removeNextView();
      this.relayoutOnRotate();
      // super runs after relayout.
      super.onConfigurationChanged(newConfig);
   }

   /**
    * Recomputes screenRect and contentRect for the current orientation, then re-lays out the page
    * image. orientationMode tells whether the stored size was measured in landscape.
    */
   private void relayoutOnRotate() {
      if(this.getResources().getConfiguration().orientation == 2) {
         this.screenRect.setLeft(0.0F);
         this.screenRect.setTop(0.0F);
         // Sizes measured in landscape are used as they are; otherwise width and height swap.
         // Example: started portrait at 720 x 1280, now landscape at 1280 x 720.
         if(this.orientationMode == 1) {
            this.screenRect.setWidth(this.viewWidth);
            this.screenRect.setHeight(this.viewHeight);
         } else {
            this.screenRect.setWidth(this.viewHeight);
            this.screenRect.setHeight(this.viewWidth);
         }

         // Example: 1280 x 720 gives foldWidth 405 and a column at left 438.5.
         this.foldWidth = this.screenRect.getHeight() / this.screenRect.getWidth() * this.screenRect.getHeight();
         this.contentRect.setLeft((this.screenRect.getWidth() - this.foldWidth) / 2.0F + 1.0F);
         this.contentRect.setTop(1.0F);
         this.contentRect.setWidth(this.foldWidth - 2.0F);
         this.contentRect.setHeight(this.screenRect.getHeight() - 2.0F);
         // In whole-page mode, nothing is redrawn when no bitmap has been decoded yet.
         if(this.inPageMode) {
            Bitmap altBitmap = this.currentBitmap;
            if(altBitmap != null) {
               // The strips start from a column half the bitmap width. Example: an 800-pixel
               // bitmap gives a start width of 400.
               this.pageSnapshot.setLeft((this.contentRect.width - altBitmap.getWidth()) / 2.0F + this.contentRect.left);
               this.pageSnapshot.setTop(1.0F);
               this.pageSnapshot.setWidth((float)(altBitmap.getWidth() / 2));
               this.pageSnapshot.setHeight(this.contentRect.height - 1.0F);
               // A slideMode page is re-laid out, then reflowNeeded is set again because
               // layoutPageImage clears it. redrawCurrent runs with the flag still set.
               if(((MediaInfo)this.pages.get(this.pageIndex)).size == this.slideMode) {
                  this.layoutPageImage();
                  // The flag stays set so the next zoomToFitWidth converts translation for the new
                  // orientation.
                  this.reflowNeeded = true;
                  this.redrawCurrent();
               } else {
                  this.refreshDisplay();
               }
            }
         } else {
            // In region mode the page frame fills the new content area and the rectangles are
            // invalidated so they are rebuilt at the new scale.
            this.pageRect.setLeft(this.contentRect.getLeft());
            this.pageRect.setTop(this.contentRect.getTop());
            this.pageRect.setWidth(this.contentRect.getWidth());
            this.pageRect.setHeight(this.contentRect.getHeight());
            ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = false;
            this.pageSnapshot.setLeft(this.contentRect.getLeft());
            this.pageSnapshot.setTop(this.contentRect.getTop());
            this.pageSnapshot.setWidth(this.contentRect.getWidth());
            this.pageSnapshot.setHeight(this.contentRect.getHeight());
            this.layoutPageImage();
            this.refreshDisplay();
         }
      } else if(this.getResources().getConfiguration().orientation == 1) {
         // Portrait keeps the stored size when it was measured in portrait and swaps it otherwise.
         this.screenRect.setLeft(0.0F);
         this.screenRect.setTop(0.0F);
         // orientationMode 0 means the stored width and height are already portrait.
         if(this.orientationMode == 0) {
            this.screenRect.setWidth(this.viewWidth);
            this.screenRect.setHeight(this.viewHeight);
         } else {
            this.screenRect.setWidth(this.viewHeight);
            this.screenRect.setHeight(this.viewWidth);
         }

         this.contentRect.setLeft(1.0F);
         this.contentRect.setTop(1.0F);
         this.contentRect.setWidth(this.screenRect.getWidth() - 2.0F);
         this.contentRect.setHeight(this.screenRect.getHeight() - 2.0F);
         if(this.inPageMode) {
            Bitmap altBitmap = this.currentBitmap;
            if(altBitmap != null) {
               // Same half-width column start as the landscape branch.
               this.pageSnapshot.setLeft((this.contentRect.width - altBitmap.getWidth()) / 2.0F + this.contentRect.left);
               this.pageSnapshot.setTop(1.0F);
               this.pageSnapshot.setWidth((float)(altBitmap.getWidth() / 2));
               this.pageSnapshot.setHeight(this.contentRect.height - 1.0F);
               if(((MediaInfo)this.pages.get(this.pageIndex)).size == this.slideMode) {
                  this.layoutPageImage();
                  this.reflowNeeded = true;
                  this.redrawCurrent();
               } else {
                  this.refreshDisplay();
               }
            }
         } else {
            this.pageRect.setLeft(this.contentRect.getLeft());
            this.pageRect.setTop(this.contentRect.getTop());
            this.pageRect.setWidth(this.contentRect.getWidth());
            this.pageRect.setHeight(this.contentRect.getHeight());
            ((MediaInfo)this.pages.get(this.pageIndex)).rectsCached = false;
            this.pageSnapshot.setLeft(this.contentRect.getLeft());
            this.pageSnapshot.setTop(this.contentRect.getTop());
            this.pageSnapshot.setWidth(this.contentRect.getWidth());
            this.pageSnapshot.setHeight(this.contentRect.getHeight());
            this.layoutPageImage();
            this.refreshDisplay();
         }
      }

   }
}
