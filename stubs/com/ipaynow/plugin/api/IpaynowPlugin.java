/*
 * Stand-in for the payment plugin, which can't be had here. It never takes money: pay answers
 * unpaid, later on the main thread, to the receiver set by then (01 for an empty order, else 02).
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {
    private static IpaynowPlugin instance;
    private Activity activity;
    private ReceivePayResult receiver;

    public static synchronized IpaynowPlugin getInstance() {
        if (instance == null) {
            instance = new IpaynowPlugin();
        }
        return instance;
    }

    public IpaynowPlugin init(Activity activity) {
        this.activity = activity;
        return this;
    }

    public IpaynowLoading getDefaultLoading() {
        final ProgressDialog dialog = new ProgressDialog(activity);
        return new IpaynowLoading() {
            @Override
            public void setLoadingMsg(String msg) {
                dialog.setMessage(msg);
            }

            @Override
            public void show() {
                dialog.show();
            }
        };
    }

    public void setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
    }

    public void pay(final String code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ResponseParams params = new ResponseParams();
                if (TextUtils.isEmpty(code)) {
                    params.respCode = "01";
                    params.errorCode = "PE001";
                    params.respMsg = "订单信息为空";
                } else {
                    params.respCode = "02";
                    params.respMsg = "未支付";
                }
                if (receiver != null) {
                    receiver.onIpaynowTransResult(params);
                }
            }
        });
    }
}
