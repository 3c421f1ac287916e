/*
 * Drives NumberPicker through its child buttons, its static parser, its input filter and its
 * programmatic setter, and checks both the value bounds and the listener calls. setUp registers a
 * listener that records every (old, new) pair in changes, so each test can count how many real
 * changes fired. A fresh picker starts at 1, and these tests treat 99 as the top of its range.
 * Button steps are reported to the listener, while setCurrent and setValue change the value
 * without a report.
 */
package com.renvilia.reader.myspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cart's quantity picker: steps stay in range and each real change is reported once. */
@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {
    private NumberPicker picker;
    /**
     * Each entry is {oldVal, newVal} from one listener call. JUnit builds a new test instance for
     * every test method, so the list starts empty in each test.
     */
    private final List<int[]> changes = new ArrayList<int[]>();

    @Before
    public void setUp() {
        picker = new NumberPicker(RuntimeEnvironment.getApplication());
        picker.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                changes.add(new int[] { oldVal, newVal });
            }
        });
    }

    @Test
    public void buttonsStepByOneWithinTheRangeAndReportTheChange() {
        // The test relies on child 0 lowering the value and child 2 raising it.
        View minus = picker.getChildAt(0);
        View plus = picker.getChildAt(2);
        // Minus at the starting value 1 leaves the value at 1, so no change is reported and the
        // last change stays null.
        minus.performClick();
        assertEquals(1, picker.getValue());
        assertEquals(0, changes.size());
        assertNull(picker.getLastChange());

        plus.performClick();
        assertEquals(2, picker.getValue());
        assertEquals("+1", picker.getLastChange());
        assertEquals("2", picker.editText.getText().toString());
        assertEquals(1, changes.get(0)[0]);
        assertEquals(2, changes.get(0)[1]);

        // setCurrent jumps to 99 without a listener call. Plus at 99 is then refused, and only the
        // minus step 99 to 98 is added, which gives the final count of 2.
        picker.setCurrent(99);
        plus.performClick();
        assertEquals(99, picker.getValue());
        minus.performClick();
        assertEquals("-1", picker.getLastChange());
        assertEquals(98, picker.getValue());
        assertEquals(2, changes.size());
    }

    @Test
    public void typedTextIsReadAndRefusedAboveTheMaximum() {
        assertEquals(12, NumberPicker.parseValue(picker, "12"));
        // Text that does not parse falls back to 1.
        assertEquals(1, NumberPicker.parseValue(picker, "x"));
        picker.displayedValues = new String[] { "one", "two" };
        // With displayed values set, the text is matched against the names regardless of case. TWO
        // is the second name, so the result here is 2.
        assertEquals(2, NumberPicker.parseValue(picker, "TWO"));
        // Cleared before the filter checks, so they run without displayed names.
        picker.displayedValues = null;

        SpannableStringBuilder typed = new SpannableStringBuilder("9");
        // Typing 9 after "9" would give 99, which is within range, so the source is kept. Typing 9
        // after "99" would give 999, so the filter returns empty and the keystroke is dropped.
        assertEquals("9", picker.digitsFilter.filter("9", 0, 1, typed, 1, 1).toString());
        assertEquals("", picker.digitsFilter.filter("9", 0, 1, new SpannableStringBuilder("99"), 2, 2)
                .toString());

        // as the cart's rows set the value they show: not a change to send
        picker.setValue(500);
        // 500 is clamped to 99.
        assertEquals(99, picker.getValue());
        assertEquals(0, changes.size());
    }
}
