/*
 * Drives the native extension the way the AIR runtime would: builds a Robolectric Activity,
 * creates the extension context through SDKExtension, attaches the Activity and a status listener,
 * then calls the registered functions by name. After each call it prints the static fields that
 * call filled in SDKData and PayData, so the calls run in this order on one JVM.
 */
package com.melridor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import air.ane.sdkbase.PayData;
import air.ane.sdkbase.ProductBean;
import air.ane.sdkbase.SDKData;
import air.ane.sdkbase.SDKExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The AIR runtime's part, as its stand-in does it: creates the extension's context with the game's
 * Activity, then calls the functions by name and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AirExample {

    @Test
    public void runTheExtension() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // createContext also stores the new context in the static SDKExtension.context, which
        // SDKData.initData and SDKExtension.callback read, so it is created before any call.
        FREContext context = new SDKExtension().createContext("");
        // SDKData.initData opens mos_config.xml through context.getActivity(), so the Activity is
        // attached before initSDK runs.
        context.setActivity(game);
        // Events sent through SDKExtension.callback, such as VideoActivity's init_complete, arrive
        // here as code and level.
        context.setStatusListener((code, level) -> System.out.println("[air] status event: " + code + " (" + level + ")"));

        System.out.println("[air] initSDK -> " + context.call("initSDK", FREObject.newObject(""), FREObject.newObject(""), FREObject.newObject(true)));
        // Runs whatever was posted to the main looper during initSDK before the config fields are
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[air] config: channelID=" + SDKData.channelID + " fileUrl=" + SDKData.fileUrl
                + " maxVersion=" + SDKData.maxVersion + " mute=" + SDKData.isMute);

        // The JSON keys match ProductBean's fields; afterwards PayData.productList is expected to
        // hold gem60 with gem 60 and usd 0.994.
        System.out.println("[air] initPayCenter -> " + context.call("initPayCenter", FREObject.newObject(
                "[{\"index\":1,\"productId\":\"gem60\",\"gem\":60,\"desc\":\"60 gems\",\"rmb\":6,\"usd\":0.994}]")));
        for (ProductBean product : PayData.productList) {
            System.out.println("[air] product " + product.getProductId() + " gem=" + product.getGem() + " usd=" + product.getUsd());
        }

        System.out.println("[air] setBaseData -> " + context.call("setBaseData", FREObject.newObject(
                "{\"teamName\":\"knight\",\"teamID\":\"t1\",\"level\":\"3\",\"serverID\":\"s1\",\"serverName\":\"east\","
                        + "\"channelID\":\"demo\",\"accountID\":\"a1\",\"createTime\":1700000000,\"gem\":\"60\",\"type\":1}")));
        System.out.println("[air] role: " + SDKData.teamName + " level " + SDKData.level + " on " + SDKData.serverName);

        FREObject model = context.call("getPhoneModelForChInScreen");
        System.out.println("[air] getPhoneModelForChInScreen -> " + model.getAsString());
        // Disposing the SDKContext also calls DoUpdateFunction.onDestory.
        context.dispose();
    }
}
