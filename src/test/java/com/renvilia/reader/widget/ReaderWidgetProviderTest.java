/*
 * Drives the home-screen widget end to end under Robolectric. Creating a widget makes the provider
 * start ReaderWidgetService. That service's startCommand builds RemoteViews, which the shadowed
 * AppWidgetManager applies to a real view the test can inspect. The first test checks only the
 * loading prompt. The second starts a ContentServer, signs a reader in and binds MainService by
 * hand. It then feeds each button's started intent back into the widget service and polls with
 * changed until the book name or message text moves. The server is stopped in finally whatever the
 * outcome.
 */
package com.renvilia.reader.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.service.service.MainService;
import com.renvilia.reader.txcf.ScreenRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ContentServer;

/**
 * An update of the widget starts its service, which builds the widget's views: loading until data
 * comes from the request service, then the stand-in's recommendations and the signed-in reader's messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderWidgetProviderTest.ShadowWidgetHost.class)
public class ReaderWidgetProviderTest {

    @Test
    public void updateBuildsTheWidgetViews() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the provider's update, which starts the widget service; the next line
        // picks up that started intent.
        int id = widgets.createWidget(ReaderWidgetProvider.class, R.layout.widget_layout);

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and its command is run by hand with start id 1.
        ServiceController<ReaderWidgetService> widget = Robolectric.buildService(ReaderWidgetService.class, started)
                .create().startCommand(0, 1);

        TextView prompt = widgets.getViewFor(id).findViewById(R.id.widget_prompt_text);
        assertEquals(app.getString(R.string.widget_text_loading), prompt.getText().toString());
        widget.destroy();
    }

    /** The widget's text in the view of that id, once it reads other than before (6 s at most). */
    private static String changed(View widget, int id, String before) throws InterruptedException {
        // Idles the main looper so that posted view updates apply, then sleeps 50 ms. It stops
        // after 6000 ms and returns the unchanged text, so the caller's assertEquals then fails
        // with what it saw.
        long end = System.currentTimeMillis() + 6000;
        String text;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            // String.valueOf turns a null text into "null" instead of throwing.
            text = String.valueOf(((TextView) widget.findViewById(id)).getText());
        } while (text.equals(before) && System.currentTimeMillis() < end);
        return text;
    }

    /**
     * The home screen's part, which Robolectric leaves out: an update for the widget's provider
     * reaches each of its widgets, as the system's widget service passes it on.
     */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Passes the provider-wide update on to the per-id overload with every id of that
            // provider, which is what makes getViewFor(id) show the service's views.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void showsTheServersRecommendationsAndTheReadersMessagesAndMovesBetweenThem() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // the reader signed in, in the app, before the widget's update
            ScreenRun.signIn("13800000001", "reader1");
            Application app = RuntimeEnvironment.getApplication();
            ScreenRun.namedWifiWithRoom();
            // as the system does: the request service that the widget's service binds, created
            Intent bind = new Intent("com.renvilia.reader.service.service.MainService").setPackage(app.getPackageName());
            MainService service = Robolectric.buildService(MainService.class, bind).create().get();
            // Registers MainService's binder for this bind intent, so a bindService call with a
            // matching intent receives it.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName(app, MainService.class), service.onBind(bind));
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
            int id = widgets.createWidget(ReaderWidgetProvider.class, R.layout.widget_layout);
            // The widget is created only after MainService is registered, so its service can reach
            // the request service from its first command.
            ServiceController<ReaderWidgetService> widget = Robolectric.buildService(ReaderWidgetService.class,
                    shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

            // the recommendations of the stand-in's widget catalog (its new books block), one at a time
            String first = changed(widgets.getViewFor(id), R.id.widget_book_name, "");
            assertEquals("江湖旧事", first);
            // the widget's next button, as the home screen sends its action to the widget's service
            shadowOf(app).clearStartedServices();
            widgets.getViewFor(id).findViewById(R.id.widget_button_next).performClick();
            // withIntent swaps in the click's intent, and each command gets a new start id, from 2
            // upward.
            widget.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
            String second = changed(widgets.getViewFor(id), R.id.widget_book_name, first);
            assertEquals("山城夜雨", second);
            shadowOf(app).clearStartedServices();
            widgets.getViewFor(id).findViewById(R.id.widget_button_prev).performClick();
            widget.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
            // Going back from the second book gives the first one again, so the list steps both
            // ways.
            assertEquals(first, changed(widgets.getViewFor(id), R.id.widget_book_name, second));
            // the messages tab: the stand-in's two messages to this reader, one at a time
            shadowOf(app).clearStartedServices();
            widgets.getViewFor(id).findViewById(R.id.widget_button_recommend).performClick();
            widget.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 4);
            String message = changed(widgets.getViewFor(id), R.id.widget_message_content, "");
            assertEquals("周末一起去青石书局吗？", message);
            // The sender's label ends in a colon, and the count field reads 2, the number of
            // messages shown one at a time.
            assertEquals("读者二:", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_message_type)).getText());
            assertEquals("2", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_text_message_number)).getText());
            shadowOf(app).clearStartedServices();
            widgets.getViewFor(id).findViewById(R.id.widget_button_next).performClick();
            widget.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 5);
            String next = changed(widgets.getViewFor(id), R.id.widget_message_content, message);
            assertEquals("送你一本《山城夜雨》，记得看。", next);
            shadowOf(app).clearStartedServices();
            widgets.getViewFor(id).findViewById(R.id.widget_button_prev).performClick();
            widget.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 6);
            assertEquals(message, changed(widgets.getViewFor(id), R.id.widget_message_content, next));
        } finally {
            // Runs in finally so that a failed assertion still stops the server.
            ScreenRun.stop(server);
        }
    }
}
