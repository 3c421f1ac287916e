/*
 * Bottom-anchored dialog that offers a grid of background themes and three line-spacing buttons.
 * onCreate builds the views through initViews, and onStart then highlights the spacing button that
 * matches the saved line spacing, so the buttons must exist before selectStyle runs. StyleAdapter
 * binds grid cells from the parallel styleDrawables and styleNames arrays by position.
 * StyleItemClickListener handles a grid click and stores that position as the theme. Each spacing
 * button's touch listener reports its BookStyle to the StyleChangeListener and then redraws the
 * highlight.
 */
package com.renvilia.reader.txcf.book;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.R;

public class BackgroundStyleDialog extends Dialog {
    /**
     * Grid images by position. An entry's index is what gets saved as the reader theme, and the
     * last entry marks the custom background. Keep this array the same length and order as
     * styleNames.
     */
    public static final Integer[] styleDrawables = {Integer.valueOf(R.drawable.style01), Integer.valueOf(R.drawable.style02), Integer.valueOf(R.drawable.style03), Integer.valueOf(R.drawable.style05), Integer.valueOf(R.drawable.style06), Integer.valueOf(R.drawable.style_customs)};
    Context context;
    /**
     * Side length of each square grid image, one fifth of the width passed in. It is set in
     * initViews and read by StyleAdapter.
     */
    int itemSize;
    StyleChangeListener listener;
    private BookStyle style;
    private Button looseButton;
    private Button standardButton;
    private Button compactButton = null;
    /**
     * Labels for the grid cells, parallel to styleDrawables.
     */
    Integer[] styleNames = {Integer.valueOf(R.string.cmcc_reader_bg), Integer.valueOf(R.string.cmcc_reader_bg_night), Integer.valueOf(R.string.cmcc_reader_bg2), Integer.valueOf(R.string.cmcc_reader_bg4), Integer.valueOf(R.string.cmcc_reader_bg5), Integer.valueOf(R.string.cmcc_reader_bg_custom)};
    /**
     * Grid position last clicked, written by StyleItemClickListener.
     */
    int selectedStyle = 0;
    private int width = 0;

    public BackgroundStyleDialog(Context context, int width, StyleChangeListener listener, BookStyle style) {
        super(context, R.style.Bookreader_setbg_Dialog);
        this.context = context;
        this.width = width;
        this.listener = listener;
        this.style = style;
    }

    private void initViews() {
        // Example: a width of 720 gives 144-pixel images, with 72 pixels of side padding and 72
        // pixels between columns.
        this.itemSize = this.width / 5;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.set_background_dialog, (ViewGroup) null);
        GridView grid = (GridView) view.findViewById(R.id.set_background_grid);
        grid.setPadding(this.itemSize / 2, 5, this.itemSize / 2, 5);
        grid.setHorizontalSpacing(this.itemSize / 2);
        grid.setAdapter(new StyleAdapter(this, this.context));
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Pins the window to the bottom of the screen across its full width, with the height
        // following the content.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        this.standardButton = (Button) view.findViewById(R.id.bookreader_style_standard);
        this.compactButton = (Button) view.findViewById(R.id.bookreader_style_compact);
        this.looseButton = (Button) view.findViewById(R.id.bookreader_style_loose);
        // Each button gets a touch listener rather than a click listener. Because the handler
        // returns true, the button's own click handling never sees the events.
        this.standardButton.setOnTouchListener(new StandardStyleTouchListener(this));
        this.compactButton.setOnTouchListener(new CompactStyleTouchListener(this));
        this.looseButton.setOnTouchListener(new LooseStyleTouchListener(this));
    }

    final void selectStyle(BookStyle style, boolean needCheck) {
        // With needCheck, the passed style is replaced by the one matching the saved line spacing:
        // 1.0 is compact, 1.25 is standard and 1.5 is loose. Any other spacing keeps the passed
        // style, so onStart's SETTING_STYLE_OHTERS leaves every button unhighlighted. The exact
        // float comparisons work because these three values are exactly representable.
        if (needCheck) {
            float lineSpace = ReaderPreferences2.getSettingLineSpace();
            if (lineSpace == 1.25f) {
                style = BookStyle.SETTING_STYLE_STANDARD;
            } else if (lineSpace == 1.0f) {
                style = BookStyle.SETTING_STYLE_COMPACT;
            } else if (lineSpace == 1.5f) {
                style = BookStyle.SETTING_STYLE_LOOSE;
            }
        }
        // The buttons form a left-middle-right strip: standard on the left, compact in the middle,
        // loose on the right. Exactly one gets its pressed background, or none does for
        // SETTING_STYLE_OHTERS.
        switch (style) {
            case SETTING_STYLE_LOOSE:
                this.compactButton.setBackgroundResource(R.drawable.style_button_mid_nor);
                this.standardButton.setBackgroundResource(R.drawable.style_button_left_nor);
                this.looseButton.setBackgroundResource(R.drawable.style_button_right_pressed);
                return;
            case SETTING_STYLE_COMPACT:
                this.compactButton.setBackgroundResource(R.drawable.style_button_mid_pressed);
                this.standardButton.setBackgroundResource(R.drawable.style_button_left_nor);
                this.looseButton.setBackgroundResource(R.drawable.style_button_right_nor);
                return;
            case SETTING_STYLE_OHTERS:
                this.compactButton.setBackgroundResource(R.drawable.style_button_mid_nor);
                this.standardButton.setBackgroundResource(R.drawable.style_button_left_nor);
                this.looseButton.setBackgroundResource(R.drawable.style_button_right_nor);
                return;
            case SETTING_STYLE_STANDARD:
                this.compactButton.setBackgroundResource(R.drawable.style_button_mid_nor);
                this.standardButton.setBackgroundResource(R.drawable.style_button_left_pressed);
                this.looseButton.setBackgroundResource(R.drawable.style_button_right_nor);
                return;
            default:
                return;
        }
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built here, once per dialog, before onStart can reach the buttons.
        initViews();
    }

    @Override // android.app.Dialog
    protected void onStart() {
        // Runs each time the dialog is shown, so the highlight is refreshed from the saved line
        // spacing on every appearance.
        selectStyle(BookStyle.SETTING_STYLE_OHTERS, true);
    }
}
