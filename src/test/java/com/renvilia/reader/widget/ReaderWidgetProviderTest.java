package com.renvilia.reader.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** An update of the widget starts its service, which builds the widget's views: loading until data comes. */
@RunWith(RobolectricTestRunner.class)
public class ReaderWidgetProviderTest {

    @Test
    public void updateBuildsTheWidgetViews() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ReaderWidgetProvider.class, R.layout.widget_layout);

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        Robolectric.buildService(ReaderWidgetService.class, started).create().startCommand(0, 1);

        TextView prompt = widgets.getViewFor(id).findViewById(R.id.widget_prompt_text);
        assertEquals(app.getString(R.string.widget_text_loading), prompt.getText().toString());
    }
}
