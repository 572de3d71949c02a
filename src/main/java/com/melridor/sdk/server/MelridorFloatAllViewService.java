/*
 * Shows a floating button as an overlay window that can be dragged anywhere and opens the
 * user-center activity when tapped. onCreate inflates the layout, adds it to the WindowManager
 * near the top-left, measures it, and attaches a drag listener and a click listener. Both
 * listeners hold the service and work on its window parameters and views. Dragging rewrites
 * wmParams and calls updateViewLayout, and onDestroy removes the overlay.
 */
package com.melridor.sdk.server;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melridor.sdk.ui.MelridorUserCenterActivity;
import com.melridor.sdk.utils.MelridorResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MelridorFloatAllViewService extends Service {
    private static final String TAG = "MelridorFloatViewService";
    WindowManager mWindowManager;
    WindowManager.LayoutParams wmParams;
    LinearLayout mFloatLayout;
    ImageButton mFloatView;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //设置服务常驻
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Blocking download decoded with BitmapFactory that returns null when decoding or the
     * connection fails. It must be called off the main thread, where Android rejects network
     * calls.
     */
    public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        Log.d(TAG, url);
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
        createFloatView();
    }

    private void createFloatView() {

        // The parameters are filled in field by field; this phone-type window needs the
        // draw-over-other-apps permission.
        wmParams = new WindowManager.LayoutParams();
        // Uses the application context, so the overlay is not tied to any activity.
        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);

        //设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗口至左上角
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.x = 0;
        // Starts 152 pixels below the top edge, at x 0.
        wmParams.y = 152;

        //设置悬浮窗口长宽数据
        wmParams.width  = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        //获取浮动窗口视图所在布局
        mFloatLayout = (LinearLayout) inflater.inflate(
                MelridorResourceUtils.getLayoutId(this, "melridor_alert_window_menu"), null);
        //添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);

        mFloatView = mFloatLayout.findViewById(MelridorResourceUtils.getId(this, "alert_window_imagebtn"));

        // UNSPECIFIED specs fill getMeasuredWidth/Height before any layout pass; the drag math
        // needs them to center the button on the finger.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The touch listener runs before click handling. When it returns true on ACTION_UP after a
        // drag, the click is swallowed, so a drag never opens the user center.
        mFloatView.setOnTouchListener(new DragTouchListener(this));

        mFloatView.setOnClickListener(new OpenUserCenterListener(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when no layout was inflated.
        if (mFloatLayout != null) {
            //移除悬浮窗口
            mWindowManager.removeView(mFloatLayout);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null, so the service can only be started, not bound.
        return null;
    }

    /**
     * lastx/lasty keep the press position and are not updated while moving, so the threshold is
     * measured from where the finger went down.
     */
    static class DragTouchListener implements View.OnTouchListener {
        final MelridorFloatAllViewService service;
        int lastx = 0;
        int lasty = 0;
        boolean isMove;

        DragTouchListener(MelridorFloatAllViewService service) {
            this.service = service;
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(View v, MotionEvent event) {
            int xTemp;
            int yTemp;
            int x1;
            int y;
            // ACTION_DOWN has no break and falls into default. The method then returns isMove, now
            // false, so the button still sees the press.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.lastx = (int)event.getRawX();
                    this.lasty = (int)event.getRawY();
                    this.isMove = false;
                default:
                    break;
                case MotionEvent.ACTION_UP:
                    // Restores the button's drawable, then reports isMove so that a drag consumes
                    // the release.
                    service.mFloatView.setBackgroundResource(MelridorResourceUtils.getDrawableId(service, "melridor_levitate_bt"));
                    return this.isMove;
                case MotionEvent.ACTION_MOVE:
                    xTemp = (int)event.getRawX();
                    yTemp = (int)event.getRawY();
                    x1 = Math.abs(xTemp - this.lastx);
                    y = Math.abs(yTemp - this.lasty);
                    // 水平、垂直移动均达到阈值时视为拖动
                    if(x1 >= 5 && y >= 5) {
                        // Both axes must move 5 px from the press point. A flat drag from
                        // (100,400) to (300,400) gives dy 0, so the button stays put.
                        this.isMove = true;
                        // Centers the button on the finger, raised 75 px more: a finger at
                        // (400,600) with a 120x120 button gives x 340, y 465.
                        service.wmParams.x = xTemp - service.mFloatView.getMeasuredWidth() / 2;
                        service.wmParams.y = yTemp - service.mFloatView.getMeasuredHeight() / 2 - 75;
                        service.mWindowManager.updateViewLayout(service.mFloatLayout, service.wmParams);
                    } else {
                        // Drifting back inside the threshold clears isMove, so releasing there
                        // counts as a tap.
                        this.isMove = false;
                    }
            }

            return this.isMove;
        }
    }

    /**
     * Opens the user-center activity for each tap the touch listener does not consume.
     */
    static class OpenUserCenterListener implements View.OnClickListener {
        final MelridorFloatAllViewService service;

        OpenUserCenterListener(MelridorFloatAllViewService service) {
            this.service = service;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(service, MelridorUserCenterActivity.class);
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK in order to start an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        }
    }
}
