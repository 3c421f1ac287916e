package com.renvilia.reader.txcf.common;

import android.content.Context;

public class TimeUtil {

    /**
     * Buffering percent of the audio stream now playing, set by the player's buffering listener.
     */
    public static int bufferPercent = 0;

    /** Playing time counted since the player was prepared; prepare sets it back to 0. */
    public static int elapsed = 0;
    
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

    // format time: seconds as mm:ss
    public static String formatTime(Context context, long seconds) {
        return formatDuration(context, seconds);
    }

}
