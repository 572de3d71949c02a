package com.melridor.sdk.server;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.melridor.sdk.utils.MelridorResourceUtils;

/**
 * Drags the button; returning true on release swallows the click, so a drag never opens the user
 * center.
 */
class MelridorFloatAllViewService$1 implements View.OnTouchListener {
    final MelridorFloatAllViewService service;
    int lastx = 0;
    int lasty = 0;
    boolean isClick;

    MelridorFloatAllViewService$1(MelridorFloatAllViewService service) {
        this.service = service;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View v, MotionEvent event) {
        int xTemp;
        int yTemp;
        int x1;
        int y;
        switch(event.getAction()) {
            // ACTION_DOWN falls through to default, which only breaks, so the return at the end
            // gives false.
            case 0:
                this.lastx = (int)event.getRawX();
                this.lasty = (int)event.getRawY();
                this.isClick = false;
            default:
                break;
            // ACTION_UP puts back the normal background and returns whether a drag took place.
            case 1:
                service.mFloatView.setBackgroundResource(MelridorResourceUtils.getDrawableId(service, "melridor_levitate_bt"));
                return this.isClick;
            case 2:
                xTemp = (int)event.getRawX();
                yTemp = (int)event.getRawY();
                x1 = Math.abs(xTemp - this.lastx);
                y = Math.abs(yTemp - this.lasty);
                // 水平、垂直移动均达到阈值时视为拖动
                if(x1 >= 5 && y >= 5) {
                    this.isClick = true;
                    service.wmParams.x = xTemp - service.mFloatView.getMeasuredWidth() / 2;
                    // The view centres under the finger, then lifts 75 px more; with a 100 px
                    // button at rawY 500, y becomes 375.
                    service.wmParams.y = yTemp - service.mFloatView.getMeasuredHeight() / 2 - 75;
                    service.mWindowManager.updateViewLayout(service.mFloatLayout, service.wmParams);
                } else {
                    this.isClick = false;
                }
        }

        return this.isClick;
    }
}
