package com.melridor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.bean.MelridorUserInfo;
import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.callback.MelridorPayCallbackListener;
import com.melridor.sdk.model.CHDGameConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Runs the SDK against the server stand-in on 127.0.0.1, started once for all tests, with the SDK
 * initialised as a game does before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    public static final String APP_SIGN = "test-app-sign";
    protected static SdkServer server;
    protected Application app;

    @Before
    public void initSdk() {
        if (server == null) {
            server = new SdkServer(APP_SIGN, "1.0.0", "2.0.0", "http://127.0.0.1/game.apk").start(0);
            System.setProperty("melridor.url", server.url());
        }
        app = RuntimeEnvironment.getApplication();
        CHDGameConfig config = new CHDGameConfig();
        config.setAppId("1001");
        config.setAppSign(APP_SIGN);
        config.setgId("7");
        CHDGameProxy.init(app, config);
    }

    /** Runs the steps with the server stand-in stopped, then starts it again on its port. */
    public static void whileServerDown(Runnable steps) {
        int port = server.port();
        server.stop();
        try {
            steps.run();
        } finally {
            server.start(port);
        }
    }

    /** Runs the main looper until the condition holds, as the app's network answers come in. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The game's listeners: each callback as a line, the user of the last login. */
    public static class Calls implements MelridorLoginCallBackListener, MelridorPayCallbackListener {
        public final List<String> events = new ArrayList<String>();
        public MelridorUserInfo user;

        public void loginError(Exception e) {
            events.add("loginError");
        }

        public void loginSucced(MelridorUserInfo userInfo) {
            user = userInfo;
            events.add("loginSucced");
        }

        public void exitGame() {
            events.add("exitGame");
        }

        public void loginCancel() {
            events.add("loginCancel");
        }

        public void payError(String orderId) {
            events.add("payError");
        }

        public void paySucced() {
            events.add("paySucced");
        }

        public void payCancel() {
            events.add("payCancel");
        }
    }
}
