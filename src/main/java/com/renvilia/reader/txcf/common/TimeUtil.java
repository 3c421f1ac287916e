package com.renvilia.reader.txcf.common;

import android.content.Context;

public class TimeUtil {

    /**
     * Shared mutable static with no reads or writes shown in this file.
     */
    public static int value = 0;
    
    // format time
    public static String formatDuration(Context context, long duration) {
        String durationValue;
        int min = (int) duration / 60;
        int sec = (int) duration % 60;
        if (min == 0 && sec == 0) {
            durationValue = "00:00";
        } else {
            durationValue = (sec < 10 ? "0" + sec : ("" + sec));
            durationValue = (min < 10 ? "0" + min : ("" + min)) + ":"
                    + durationValue;
        }
        return durationValue;
    }

}
