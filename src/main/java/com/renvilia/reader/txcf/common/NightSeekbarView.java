/*
 * Panel with a night-mode button and a brightness seek bar that fades out on a timer and saves its
 * state when hidden; static helpers apply a brightness level to an activity window and read or
 * write the system brightness mode setting.
 */
package com.renvilia.reader.txcf.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.Logger;

public class NightSeekbarView extends RelativeLayout implements Runnable
{
    boolean nightEnabled;

    private Handler hideHandler;

    int savedBrightness;

    private boolean keepShown;

    private Button nightButton;

    private SeekBar brightnessSeekBar;

    public NightSeekbarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void fadeTo(int toVisibility, float f, float t)
    {
        AlphaAnimation animation = new AlphaAnimation(f, t);
        animation.setDuration(500);
        startAnimation(animation);
        setVisibility(toVisibility);

    }

    public void hide()
    {
        // Acts only while visible, so repeated calls fade out and save once.
        if (getVisibility() == View.VISIBLE)
        {
            fadeTo(View.GONE, 1.0f, 0.0f);

            if (brightnessSeekBar != null)
            {
                // The controls are disabled so the fading panel takes no further input.
                brightnessSeekBar.setEnabled(false);
            }

            if (nightButton != null)
            {
                nightButton.setEnabled(false);
            }
            //存储更改之后的preference
            ReaderPreferences2.setSettingReaderMode(nightEnabled);
            ReaderPreferences2.setSettingNight(savedBrightness);
            ReaderPreferences2.commitReader();
            
        }
    }

    @Override
    public void run()
    {
        // While keepShown is set, the pending callback is removed before reposting, so one hide
        // check stays queued, 3 seconds later.
        if (!keepShown)
        {
            hide();
        } else
        {
            hideHandler.removeCallbacks(this);
            hideHandler.postDelayed(this, 3000);
        }
    }

    public static void setWindowBrightness(Activity activity, int brightness)
    {
        Window window = activity.getWindow();
        // Maps 0–255 onto 0–225 with a floor of 30, then onto the window's 0–1 scale: 128 gives
        // 113, about 0.44; 20 gives 18, raised to 30, about 0.12.
        int bright = Math.round(brightness / 255.0f * 225);
        if (bright < 30)
        {
            bright = 30;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = bright / 255.0f;
        window.setAttributes(lp);
    }

    /** Sets the window brightness back to the given level (the settings' reset). */
    public static void getWindowBrightness(Activity activity, int brightness)
    {
        setWindowBrightness(activity, brightness);
    }

    public static int getSystemBrightnessMode(Activity activity)
    {
        int tempStatus = 0;
        try
        {
            // Returns 0 when the setting is missing, the value Android uses for manual brightness.
            tempStatus = Settings.System.getInt(activity.getContentResolver(), "screen_brightness_mode");
        } catch (Settings.SettingNotFoundException e)
        {
            Logger.logInfo("NightSeekbar", "getSystemNinghtStatus is Error");

            e.printStackTrace();
        }
        Logger.logInfo("NightSeekbar", "getSystemNinghtStatus tempStatus =" + tempStatus);

        return tempStatus;
    };

    public static void setSystemBrightnessMode(Context activity, int sysytemNightStatus)
    {
        // Writes a system-wide setting, which needs the app to hold permission to modify system
        // settings.
        Settings.System.putInt(activity.getContentResolver(), "screen_brightness_mode", sysytemNightStatus);
    }
}
