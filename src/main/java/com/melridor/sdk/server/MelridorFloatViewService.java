package com.melridor.sdk.server;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melridor.sdk.utils.MelridorResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Floating button that snaps to the nearest edge when released; the layout is static so the touch
 * listener can reach it.
 */
public class MelridorFloatViewService extends Service {
    private static final String TAG = "MelridorFloatViewService";
    WindowManager mWindowManager;
    WindowManager.LayoutParams wmParams;
    public static LinearLayout mFloatLayout;
    ImageButton mFloatView;
    int width;
    int height;
    private boolean ison;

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
        wmParams.format = 1;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗口至左上角
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.x = 0;
        // Starts at the top-left corner.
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

        mFloatView = (ImageButton) mFloatLayout.findViewById(MelridorResourceUtils.getId(this, "alert_window_imagebtn"));

        // Measures with no bounds so the sizes used to snap are known before layout.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        mFloatView.setOnTouchListener(new MelridorFloatViewService$1(this));

        mFloatView.setOnClickListener(new MelridorFloatViewService$2(this));

    }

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
        // The layout is static, so a second instance replaces it and only the latest one is
        // removed here.
        if (mFloatLayout != null) {
            //移除悬浮窗口
            mWindowManager.removeView(mFloatLayout);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
