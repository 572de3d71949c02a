package com.melridor.sdk.server;

import android.view.MotionEvent;
import android.view.View;

/**
 * movex and movey keep the last snap target between touches.
 */
class MelridorFloatViewService$1 implements View.OnTouchListener {
    final MelridorFloatViewService service;
    int lastx = 0;
    int lasty = 0;
    int movex = 0;
    int movey = 0;
    boolean isMove;

    MelridorFloatViewService$1(MelridorFloatViewService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        int yTemp_Y;
        boolean isFalg;
        int xTemp;
        int yTemp;
        int x;
        int y;
        int xTemp_X;
        switch(event.getAction()) {
            case 0:
                this.lastx = (int)event.getRawX();
                this.lasty = (int)event.getRawY();
                this.isMove = false;
                break;
            // Top and bottom bands snap vertically, and the middle band snaps to the left or right
            // edge. With a 1080 px screen and a 100 px button, release at x 700 gives 650, more
            // than 540, so the button goes to x 980.
            case 1:
                // 松手时贴靠到最近的屏幕边缘
                xTemp_X = (int)event.getRawX();
                yTemp_Y = (int)event.getRawY();
                if(yTemp_Y < service.mFloatView.getMeasuredHeight()) {
                    this.movey = 0;
                    this.movex = xTemp_X - service.mFloatView.getMeasuredWidth() / 2;
                }

                if(yTemp_Y > service.height - service.mFloatView.getMeasuredHeight()) {
                    this.movey = service.height - service.mFloatView.getMeasuredHeight();
                    this.movex = xTemp_X - service.mFloatView.getMeasuredWidth() / 2;
                }

                if(yTemp_Y > service.mFloatView.getMeasuredHeight() && yTemp_Y < service.height - service.mFloatView.getMeasuredHeight()) {
                    isFalg = true;
                } else {
                    isFalg = false;
                }

                // Exactly half the width matches neither branch, and the old movex and movey are
                // kept.
                if(isFalg && xTemp_X - service.mFloatView.getMeasuredWidth() / 2 < service.width / 2) {
                    this.movex = 0;
                    this.movey = yTemp_Y - service.mFloatView.getMeasuredHeight() / 2;
                } else if(isFalg && xTemp_X - service.mFloatView.getMeasuredWidth() / 2 > service.width / 2) {
                    this.movex = service.width - service.mFloatView.getMeasuredWidth();
                    this.movey = yTemp_Y - service.mFloatView.getMeasuredHeight() / 2;
                }

                service.wmParams.x = this.movex;
                service.wmParams.y = this.movey;
                // The new position is applied only after a drag; wmParams still changes in the
                // other cases.
                if(this.isMove) {
                    service.mWindowManager.updateViewLayout(MelridorFloatViewService.mFloatLayout, service.wmParams);
                }

                result = this.isMove;
                break;
            case 2:
                xTemp = (int)event.getRawX();
                yTemp = (int)event.getRawY();
                x = Math.abs(xTemp - this.lastx);
                y = Math.abs(yTemp - this.lasty);
                // 水平、垂直移动均达到阈值时视为拖动
                if(x >= 5 && y >= 5) {
                    this.isMove = true;
                    service.wmParams.x = xTemp - service.mFloatView.getMeasuredWidth() / 2;
                    service.wmParams.y = yTemp - service.mFloatView.getMeasuredHeight() / 2;
                    service.mWindowManager.updateViewLayout(MelridorFloatViewService.mFloatLayout, service.wmParams);
                    result = true;
                } else {
                    this.isMove = false;
                    result = false;
                }
                break;
            default:
                break;
        }

        return result;
    }
}
