/*
 * Stand-in for the payment plugin's loading view type.
 */
package com.ipaynow.plugin.view;

public interface IpaynowLoading {
    void setLoadingMsg(String msg);

    void show();
}
