/*
 * Builds the auto-play settings panel: it inflates a layout, loads the saved on/off state and
 * speed from ReaderPreferences2, wires the switch button and the speed seek bar, then adds the
 * layout at a width taken from the screen. Speed and seek bar progress are converted through a
 * linear map, with speed 1 at progress 0 and speed 15 at progress 100. The switch toggles the on
 * state and enables or disables the seek bar, and the getters expose the current state and speed.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences2;

public class AutoplayModeDialog extends RelativeLayout {
    
    Context context;
    
    // 是否正在播放
    private boolean autoplayOn = false;
    
    // 进度条
    private SeekBar velocitySeekBar;
    
    // 速度文本
    TextView velocityLabel;
    // 速度默认值
    int velocity = 3;
    
    private View contentView;
    
    private Button switchButton;
    
    /**
     * Stays -1 until initSeekBar stores the progress for the saved speed.
     */
    private int progress = -1;
    
    /**
     * velocityOffset, velocityScale and velocityRange define the speed-to-progress map; the
     * constructor sets them to 1, 100 and 14.
     */
    private int velocityOffset;
    
    private int velocityScale;
    
    private int velocityRange;
    
    public AutoplayModeDialog(Context context) {
        super(context);
        
        this.context = context;
        this.velocityOffset = 1;
        this.velocityScale = 100;
        // The range is 15 - 1 = 14, so progress 0..100 covers speeds 1..15.
        this.velocityRange = 15 - (this.velocityOffset);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.setting_autoplay_mode,
                null);
        
        // The width comes from getDialogWidth; the flag and format values are passed to
        // WindowManager.LayoutParams as given.
        WindowManager.LayoutParams pars = new WindowManager.LayoutParams(getDialogWidth(context),
                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 135168, -2);
        
        // Settings load before addView, so the switch text and seek bar position are already set
        // when the view is attached.
        loadSettings();
        
        addView(this.contentView, pars);
        
    }
    
    private int getDialogWidth(Context context) {
        int width = 0;
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE and uses the screen height, 1 is
        // ORIENTATION_PORTRAIT and uses the width; any other value leaves the width at 0.
        if (context.getResources().getConfiguration().orientation == 2) {
            // 横屏时取屏幕高度
            DisplayMetrics dm = new DisplayMetrics();
            dm = context.getApplicationContext().getResources()
                    .getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            width = dm.heightPixels;
        } else if (context.getResources().getConfiguration().orientation == 1) {
            DisplayMetrics dm = new DisplayMetrics();
            dm = context.getApplicationContext().getResources()
                    .getDisplayMetrics();
            width = dm.widthPixels;
            int height = dm.heightPixels;
        }
        return width;
    }
    
    /**
     * 获取速度值 @param progress @return
     */
    final int progressToVelocity(int progress) {
        // Example: progress 50 gives 50 / 100 * 14 + 1 = 8, progress 100 gives 15 and progress 0
        // gives 1.
        int velocity = Math
                .round(((float) progress) / this.velocityScale * this.velocityRange
                        + this.velocityOffset);
        return velocity;
    }
    
    /**
     * 将速度转换为进度 @param velocity @return
     */
    private int velocityToProgress(int velocity) {
        // This is the inverse of progressToVelocity: speed 3 gives (3 - 1) / 14 * 100 = 14.29,
        // rounded to 14, and progress 14 maps back to 2.96, rounded to 3.
        int progress = Math.round(((float) velocity - this.velocityOffset)
                / this.velocityRange * this.velocityScale);
        
        Logger.logInfo("AutoplayModeDialog", "Vel->Prog() : progess = "
                + progress + " ; velocity = " + velocity);
        return progress;
    }
    
    /**
     * 加载设置
     */
    private void loadSettings() {
        this.velocity = ReaderPreferences2.getAutoplayVelocity();
        this.autoplayOn = ReaderPreferences2.isAutoplayModeOn();
        initSwitchButton();
        initSeekBar();
    }
    
    /**
     * 初始化开关按钮
     */
    private void initSwitchButton() {
        this.switchButton = (Button) this.contentView
                .findViewById(R.id.btn_setting_switch_autoplay);
        this.switchButton.setOnClickListener(new PageActionListener(this));
        // While on, the button shows the settingpref_off_buton text, and while off it shows
        // settingpref_open_buton; switchAutoplayMode keeps this pairing.
        if (this.autoplayOn) {
            this.switchButton.setText(this.context
                    .getString(R.string.settingpref_off_buton));
        } else {
            this.switchButton.setText(this.context
                    .getString(R.string.settingpref_open_buton));
        }
    }
    
    /**
     * 初始化进度条
     */
    private void initSeekBar() {
        // seek bar 布局
        this.velocityLabel = (TextView) this.contentView
                .findViewById(R.id.tv_setting_autoplay_velocity);
        this.velocitySeekBar = (SeekBar) this.contentView
                .findViewById(R.id.seekbar_setting_autoplay);
        this.velocitySeekBar.setOnSeekBarChangeListener(new AutoplaySeekBarListener(
                this));
        // Progress is derived from the speed read again from preferences here, not from
        // this.velocity.
        this.progress = velocityToProgress(ReaderPreferences2
                .getAutoplayVelocity());
        this.velocitySeekBar.setProgress(this.progress);
    }
    
    /**
     * 切换“开”或“关”状态
     */
    final void switchAutoplayMode() {
        // Each call flips autoplayOn, swaps the button text, and enables the seek bar only while
        // the state is on.
        if (this.autoplayOn) {
            this.switchButton.setText(this.context
                    .getString(R.string.settingpref_open_buton));
            this.autoplayOn = false;
            this.velocitySeekBar.setEnabled(false);
        } else {
            this.switchButton.setText(this.context
                    .getString(R.string.settingpref_off_buton));
            this.autoplayOn = true;
            this.velocitySeekBar.setEnabled(true);
        }
        
        Logger.logError("devuser", "Dialog - switchAutoplayModeClick() --> currModeOn = "
                + this.autoplayOn);
    }
    
    /**
     * 设置初始化速度
     * 
     * @param velocity
     *            速度
     */
    public void setVelocity(int velocity) {
        // Stores the speed and moves the seek bar to the matching progress; initSeekBar must have
        // run first, which the constructor ensures.
        this.velocity = velocity;
        this.velocitySeekBar.setProgress(velocityToProgress(velocity));
    }
    
    /**
     * 设置初始化开关状态
     * 
     * @param autoplayOn
     *            true:正在播放 false:停止播放
     */
    public void setAutoplayOn(boolean autoplayOn) {
        // Only the field changes here; the button text and seek bar enablement keep their old
        // state.
        this.autoplayOn = autoplayOn;
    }
    
    /**
     * 获取开关状态
     * 
     * @return true:正在播放 false:停止播放
     */
    public boolean isAutoplayOn() {
        return this.autoplayOn;
    }
    
    /**
     * 获取当前级别
     * 
     * @return 速度
     */
    public int getVelocity() {
        // Returns the stored speed without reading the seek bar.
        return this.velocity;
    }
}
