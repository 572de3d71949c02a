/*
 * Adds a progress spinner to the JSON callback. The constructor builds a ProgressDialog on the
 * given activity. onBefore shows it as the request starts, and onAfter hides it when the request
 * ends with a result or an exception. Parsing still comes from MelridorJsonCallback, and
 * subclasses supply the response type.
 */
package com.melridor.sdk.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.Nullable;
import android.view.Window;

import com.lzy.okgo.request.BaseRequest;

public abstract class MelridorDialogCallback<T> extends MelridorJsonCallback<T> {

    private ProgressDialog dialog;

    private void initDialog(Activity context) {
        dialog = new ProgressDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside do not close it, so it stays up until onAfter.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求网络中...");
    }

    public MelridorDialogCallback(Activity context) {
        initDialog(context);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onAfter(@Nullable T t, @Nullable Exception e) {
        super.onAfter(t, e);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
