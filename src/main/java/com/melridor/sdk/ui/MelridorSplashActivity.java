/*
 * Shows the splash layout and closes itself 2.5 seconds later by scheduling a task on a Timer,
 * which the task then stops.
 */
package com.melridor.sdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melridor.sdk.utils.MelridorResourceUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 包名：com.melridor.sdk.ui
 * 作用：启动界面
 */

public class MelridorSplashActivity extends MelridorGameSdkBaseActivity {
    boolean flag;
    private Timer timer;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MelridorResourceUtils.getLayoutId(this, "melridor_activity_splash"));
        timer = new Timer();
        timer.schedule(task, 2500);
    }

    /**
     * The field initializer runs at construction, so task already exists when onCreate schedules
     * it. Its run method executes on the Timer's background thread, not the main thread.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            finish();
            timer.cancel();
        }
    };

}
