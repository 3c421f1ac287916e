/*
 * Supplies the content view for a ViewModeContainer by inflating the main_content_view layout
 * through the context's layout inflater service.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvilia.reader.myspace.R;

class MainContentFactory extends ViewModeContainer {
    
    final MainScreen screen;
    
    MainContentFactory(MainScreen mainScreen, Context context) {
        super(context);
        screen = mainScreen;
    }

    @Override
    public View createContentView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Inflating with a null parent returns the layout root detached, with no parent layout
        // parameters applied.
        return inflater.inflate(R.layout.main_content_view, null);
    }
}
