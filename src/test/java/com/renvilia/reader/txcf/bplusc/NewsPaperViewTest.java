package com.renvilia.reader.txcf.bplusc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.mnpaper.MnPaperPicture;
import com.renvilia.reader.myspace.mnpaper.MnPaperPictureNew;
import com.renvilia.reader.myspace.mnpaper.MnPaperReader;
import com.renvilia.reader.myspace.widget.SharePickerView;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.login.WLanLogin;
import com.renvilia.reader.txcf.mainscreen.MainScreen;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ContentServer;

/**
 * The newspapers' web pages: the 报纸 channel's page opens an issue in the newspaper reader through
 * its script bridge; the shelf's 报纸剪报 loads the clips' list once a guest has signed in; the
 * reader's 评论 and 分享 pages.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPaperViewTest {

    /** The first web view under view that has loaded a page, or null. */
    private static WebView loaded(View view) {
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = loaded(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the app work until a web view of the activity's window has loaded a page (10 s at most). */
    public static WebView waitForPage(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        WebView web;
        while ((web = loaded(activity.getWindow().getDecorView())) == null && System.currentTimeMillis() < end) {
            draw(activity);
            Thread.sleep(50);
        }
        assertTrue("no page loaded on " + activity, web != null);
        return web;
    }

    /** The window drawn, as the screen draws it (a sliding panel moves only then). */
    public static void draw(Activity activity) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The page at the address, as the web view fetches it. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A touch on the page's link that reads text, as the web view runs its script: the call that
     * the link makes on the page's bridge (BPlusC.callBack), made on the bridge the app registered.
     */
    private static void touchLink(WebView web, String page, String text) throws Exception {
        Matcher link = Pattern.compile("onclick=\"BPlusC\\.callBack\\('(\\w+)', '([^']*)'\\)\">" + Pattern.quote(text) + "<")
                .matcher(page);
        assertTrue(page, link.find());
        Object bridge = shadowOf(web).getJavascriptInterface("BPlusC");
        Method callBack = bridge.getClass().getMethod("callBack", String.class, String.class);
        callBack.setAccessible(true);
        callBack.invoke(bridge, link.group(1), link.group(2).replace("&quot;", "\""));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anIssueOnTheChannelPageOpensInTheNewspaperReader() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Loading loading = org.robolectric.Robolectric.buildActivity(Loading.class).setup().get();
            ScreenRun.shown(loading, "报纸剪报");
            ScreenRun.touch(loading.findViewById(R.id.title_online_book_store_btn));
            MainScreen main = ScreenRun.next(loading, MainScreen.class);
            ScreenRun.shown(main, "精品推荐");
            ScreenRun.touch(main.findViewById(R.id.top_title_channel_switch_button));
            for (int i = 0; i < 10; i++) {
                draw(main);
            }
            ScreenRun.touch(ScreenRun.byText(main.getWindow().getDecorView(), "报纸"));
            WebView channel = waitForPage(main);
            String url = shadowOf(channel).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://" + server.getHost() + "/paper/foci"));
            String page = fetch(url);
            assertTrue(page, page.contains("山城晚报 2026年12月13日") && page.contains("江边夜市重新开张"));

            touchLink(channel, page, "山城晚报 2026年12月13日");
            MnPaperReader reader = ScreenRun.next(main, MnPaperReader.class);
            url = shadowOf(waitForPage(reader)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://" + server.getHost() + "/paper/issue/7001_2"));
            page = fetch(url);
            assertTrue(page, page.contains("江边夜市重新开张") && page.contains("摊位增加到八十个"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    @Test
    public void theShelfsClipsLoadTheirList() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Loading loading = org.robolectric.Robolectric.buildActivity(Loading.class).setup().get();
            ScreenRun.shown(loading, "报纸剪报");
            ScreenRun.touch(ScreenRun.byText(loading.getWindow().getDecorView(), "报纸剪报"));
            // a guest on Wi-Fi is asked to sign in first
            WLanLogin login = ScreenRun.next(loading, WLanLogin.class);
            ScreenRun.type(login.findViewById(R.id.usernametext), "13800000001");
            ScreenRun.type(login.findViewById(R.id.passwordtext), "reader1");
            ScreenRun.touch(login.findViewById(R.id.savelogin));
            String url = shadowOf(waitForPage(loading)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://" + server.getHost() + "/paper/clips"));
            String page = fetch(url);
            assertTrue(page, page.contains("图书馆延长开放时间") && page.contains("山城迎来今冬第一场雪"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** A signed-in reader's clips page gets his token; a link from it to another site does not. */
    @Test
    public void aLinkToAnotherSiteIsOpenedWithoutTheReadersToken() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Loading loading = ScreenRun.signIn("13800000001", "reader1");
            ScreenRun.touch(ScreenRun.byText(loading.getWindow().getDecorView(), "报纸剪报"));
            WebView clips = waitForPage(loading);
            String url = shadowOf(clips).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://" + server.getHost() + "/paper/clips") && url.contains("tokenid="));
            shadowOf(clips).getWebViewClient().shouldOverrideUrlLoading(clips, "http://news.example/story?id=3");
            url = shadowOf(clips).getLastLoadedUrl();
            assertTrue(url, url.equals("http://news.example/story?id=3"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * A reader opens an issue from the shelf's clips: its 评论 page takes his comment and lists it;
     * its 分享 page shows what it shares, and keeps what he sends for him.
     */
    @Test
    public void theReadersCommentAndSharePages() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Loading loading = ScreenRun.signIn("13800000001", "reader1");
            ScreenRun.touch(ScreenRun.byText(loading.getWindow().getDecorView(), "报纸剪报"));
            WebView clips = waitForPage(loading);
            touchLink(clips, fetch(shadowOf(clips).getLastLoadedUrl()), "江边夜市重新开张 (山城晚报 2026-12-13)");
            MnPaperReader reader = ScreenRun.next(loading, MnPaperReader.class);
            waitForPage(reader);
            ScreenRun.touch(reader.findViewById(R.id.comment));
            String url = shadowOf(waitForPage(ScreenRun.next(reader, WebViewSimplePage.class))).getLastLoadedUrl();
            // the page's form sent as the web view sends it
            String page = post(url, "content=" + URLEncoder.encode("夜市真热闹", "UTF-8"));
            assertTrue(page, page.contains("山城晚报 2026年12月13日 评论（1）") && page.contains("读者一") && page.contains("夜市真热闹"));

            ScreenRun.touch(reader.findViewById(R.id.share));
            WebViewShareContent share = ScreenRun.next(reader, WebViewShareContent.class);
            // what its web view posted (Robolectric's web view loads nothing)
            url = ReflectionHelpers.getField(share, "mSharePageURL");
            page = post(url, ReflectionHelpers.getField(share, "data"));
            assertTrue(page, page.contains("山城晚报 2026年12月13日 http://" + server.getHost() + "/paper/issue/7001_2"));
            post(url, "text=" + URLEncoder.encode("推荐山城晚报", "UTF-8"));
            page = post(url, ReflectionHelpers.getField(share, "data"));
            assertTrue(page, page.contains("读者一已分享（1）") && page.contains("推荐山城晚报"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * A closed picture's web view is let go once the zoom controls have gone, on the main thread:
     * the test holds the main thread meanwhile, so nothing may destroy it before the looper runs.
     */
    @Test
    public void aClosedPicturesWebViewIsDestroyedOnTheMainThread() throws Exception {
        ActivityController<MnPaperPicture> controller = Robolectric.buildActivity(MnPaperPicture.class,
                new Intent().putExtra("URL", "http://localhost/paper/picture/1")).setup();
        WebView web = controller.get().webView;
        closeHoldingTheMainThread(controller, web);
        assertNull(controller.get().webView);
    }

    /** The same for the picture screen that pages between pictures. */
    @Test
    public void aClosedPagedPicturesWebViewIsDestroyedOnTheMainThread() throws Exception {
        ActivityController<MnPaperPictureNew> controller = Robolectric.buildActivity(MnPaperPictureNew.class,
                new Intent().putExtra("PICURL", "http://localhost/paper/picture/1")).setup();
        WebView web = controller.get().webView;
        closeHoldingTheMainThread(controller, web);
        assertNull(controller.get().webView);
    }

    /**
     * Closes the screen and holds the main thread past the zoom controls' timeout: its web view
     * must not be destroyed until the main looper runs, and then must be.
     */
    private static void closeHoldingTheMainThread(ActivityController<? extends Activity> controller, WebView web)
            throws InterruptedException {
        controller.pause().stop().destroy();
        Thread.sleep(ViewConfiguration.getZoomControlsTimeout() + 1000);
        assertFalse("destroyed off the main thread", shadowOf(web).wasDestroyCalled());
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    /** A share picker from a layout, as the inflater finishes it, draws its outline. */
    @Test
    public void aSharePickerFromALayoutDrawsItsOutline() {
        SharePickerView picker = new SharePickerView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        ReflectionHelpers.callInstanceMethod(picker, "onFinishInflate");
        picker.layout(0, 0, 35, 57);
        final List<Path> drawn = new ArrayList<Path>();
        picker.draw(new Canvas(Bitmap.createBitmap(35, 57, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                drawn.add(path);
            }
        });
        // its fill, then its stroke
        assertTrue(drawn.toString(), drawn.size() == 2 && !drawn.get(0).isEmpty());
    }

    /** The page that a form's post to the address answers. */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
