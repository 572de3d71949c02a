// Stand-in for the push SDK's com.tencent.android.tpush.XGIOperateCallback (the result of a push operation).
// This is a stand-in, not the SDK's code.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
