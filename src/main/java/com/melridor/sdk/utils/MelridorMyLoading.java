package com.melridor.sdk.utils;

import com.ipaynow.plugin.view.IpaynowLoading;

/**
 * The pay screen's loading, handed on to the pay plugin's own.
 */
public class MelridorMyLoading implements IpaynowLoading {
    private final IpaynowLoading loading;

    public MelridorMyLoading(IpaynowLoading loading) {
        this.loading = loading;
    }

    @Override
    public void setLoadingMsg(String msg) {
        loading.setLoadingMsg(msg);
    }

    @Override
    public void show() {
        loading.show();
    }
}
