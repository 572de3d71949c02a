package com.melridor.sdk.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on a code button: disabled and showing the seconds left, then given back.
 */
public class MelridorTimeCountUtil extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public MelridorTimeCountUtil(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
