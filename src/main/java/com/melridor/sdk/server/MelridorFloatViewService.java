/*
 * Shows a floating button overlay that snaps to the nearest screen edge on release and opens the
 * user-center activity when tapped. onCreate records the display width and height, adds the layout
 * at the top-left as a non-focusable window, measures it, and attaches the snapping touch listener
 * and the click listener. onStartCommand moves the button to the right edge when the start intent
 * asks for Gravity.RIGHT. The touch listener reads the layout through a static field, and the
 * window parameters and screen size through the service.
 */
package com.melridor.sdk.server;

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

public class MelridorFloatViewService extends Service {
    private static final String TAG = "MelridorFloatViewService";
    WindowManager mWindowManager;
    WindowManager.LayoutParams wmParams;
    /**
     * Static, so one reference per class; each onCreate replaces it, and SnapTouchListener reads
     * it through the class name.
     */
    public static LinearLayout mFloatLayout;
    ImageButton mFloatView;
    /**
     * Display size is captured once in createFloatView; the snap math and the right-edge placement
     * use it.
     */
    int width;
    int height;
    private boolean ison;

    /**
     * Uses the views built in onCreate, which Android runs before the first start. The intent is
     * null when a sticky service is restarted, and then the button keeps its spot. With a
     * 1080-wide screen and a 120-wide button, RIGHT sets x to 960; y is kept.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //设置服务常驻
        int resultId = super.onStartCommand(intent, START_STICKY, startId);
        // 按 gravity 停靠在左侧或右侧
        if (intent != null && intent.getIntExtra("gravity", Gravity.LEFT) == Gravity.RIGHT) {
            wmParams.x = width - mFloatView.getMeasuredWidth();
            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
        }
        return resultId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createFloatView();
    }

    private void createFloatView() {

        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);

        // 获取屏幕宽高
        width = mWindowManager.getDefaultDisplay().getWidth();

        height = mWindowManager.getDefaultDisplay().getHeight();

        //设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗口至左上角
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.x = 0;
        wmParams.y = 0;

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

        // Fills the measured size used by the snap and drag math.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        mFloatView.setOnTouchListener(new SnapTouchListener(this));

        mFloatView.setOnClickListener(new OpenUserCenterListener(this));

    }

    /**
     * Blocking HTTP fetch decoded with BitmapFactory that returns null on a malformed URL, a
     * failed decode or an IOException. It must be called off the main thread.
     */
    public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        Log.d(TAG, url);
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            // Zero means an unlimited connect timeout.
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
    public void onDestroy() {
        super.onDestroy();
        if (mFloatLayout != null) {
            //移除悬浮窗口
            mWindowManager.removeView(mFloatLayout);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * lastx/lasty hold the press point. movex/movey hold the last snap target and, being fields,
     * keep their values between gestures.
     */
    static class SnapTouchListener implements View.OnTouchListener {
        final MelridorFloatViewService service;
        int lastx = 0;
        int lasty = 0;
        int movex = 0;
        int movey = 0;
        boolean isMove;

        SnapTouchListener(MelridorFloatViewService service) {
            this.service = service;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            int yTemp_Y;
            boolean inMiddleBand;
            int xTemp;
            int yTemp;
            int x;
            int y;
            int xTemp_X;
            switch(event.getAction()) {
                // Returns false so the button still sees the press and can turn it into a click.
                case MotionEvent.ACTION_DOWN:
                    this.lastx = (int)event.getRawX();
                    this.lasty = (int)event.getRawY();
                    this.isMove = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // 松手时贴靠到最近的屏幕边缘
                    xTemp_X = (int)event.getRawX();
                    yTemp_Y = (int)event.getRawY();
                    // Examples below use a 1080x1920 screen and a 120x120 button. A release at
                    // (500,80) is above 120, so the button snaps to the top with x 440.
                    if(yTemp_Y < service.mFloatView.getMeasuredHeight()) {
                        this.movey = 0;
                        this.movex = xTemp_X - service.mFloatView.getMeasuredWidth() / 2;
                    }

                    // A release at (500,1850) is past 1800, so y becomes 1800 and x 440.
                    if(yTemp_Y > service.height - service.mFloatView.getMeasuredHeight()) {
                        this.movey = service.height - service.mFloatView.getMeasuredHeight();
                        this.movex = xTemp_X - service.mFloatView.getMeasuredWidth() / 2;
                    }

                    // The bounds are strict. A release exactly at y 120 or y 1800 falls in no
                    // band, no branch sets a target, and the previous gesture's movex/movey are
                    // reused.
                    if(yTemp_Y > service.mFloatView.getMeasuredHeight() && yTemp_Y < service.height - service.mFloatView.getMeasuredHeight()) {
                        inMiddleBand = true;
                    } else {
                        inMiddleBand = false;
                    }

                    // The middle band compares the button's left edge with half the width.
                    // (300,900) gives 240 < 540, so x 0 and y 840; (900,900) gives 840 > 540, so x
                    // 960. A left edge exactly at 540 matches neither branch.
                    if(inMiddleBand && xTemp_X - service.mFloatView.getMeasuredWidth() / 2 < service.width / 2) {
                        this.movex = 0;
                        this.movey = yTemp_Y - service.mFloatView.getMeasuredHeight() / 2;
                    } else if(inMiddleBand && xTemp_X - service.mFloatView.getMeasuredWidth() / 2 > service.width / 2) {
                        this.movex = service.width - service.mFloatView.getMeasuredWidth();
                        this.movey = yTemp_Y - service.mFloatView.getMeasuredHeight() / 2;
                    }

                    // wmParams takes the target even after a tap, but the window moves only after
                    // a drag. Values stored by a tap are applied by the next updateViewLayout
                    // call.
                    service.wmParams.x = this.movex;
                    service.wmParams.y = this.movey;
                    if(this.isMove) {
                        service.mWindowManager.updateViewLayout(MelridorFloatViewService.mFloatLayout, service.wmParams);
                    }

                    // True after a drag, so the release is consumed and no click follows.
                    result = this.isMove;
                    break;
                case MotionEvent.ACTION_MOVE:
                    xTemp = (int)event.getRawX();
                    yTemp = (int)event.getRawY();
                    x = Math.abs(xTemp - this.lastx);
                    y = Math.abs(yTemp - this.lasty);
                    // 水平、垂直移动均达到阈值时视为拖动
                    if(x >= 5 && y >= 5) {
                        this.isMove = true;
                        // Follows the finger with the button centered on it: (400,600) with a
                        // 120x120 button gives x 340, y 540.
                        service.wmParams.x = xTemp - service.mFloatView.getMeasuredWidth() / 2;
                        service.wmParams.y = yTemp - service.mFloatView.getMeasuredHeight() / 2;
                        service.mWindowManager.updateViewLayout(MelridorFloatViewService.mFloatLayout, service.wmParams);
                        result = true;
                    } else {
                        // Under 5 px on either axis, the event is not consumed.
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

    /**
     * Opens the user-center activity in a new task for each tap the touch listener does not
     * consume.
     */
    static class OpenUserCenterListener implements View.OnClickListener {
        final MelridorFloatViewService service;

        OpenUserCenterListener(MelridorFloatViewService service) {
            this.service = service;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(service, MelridorUserCenterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        }
    }
}
