/*
 * Plays a game's side of the SDK under Robolectric, against an SdkServer on a free local port
 * whose URL reaches the SDK through the melridor.url system property. GameActivity initialises
 * CHDGameProxy in onCreate; the test then logs in, reports a role, activates, pays, exits and
 * walks the SDK's login, phone and register screens. Every SDK callback goes to one Listener that
 * prints it and appends it to heard. waitFor and waitUntil spin the main looper until the expected
 * line or server record appears or ten seconds pass.
 */
package com.melridor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.bean.MelriDorGameRoleDetails;
import com.melridor.sdk.bean.MelriDorPayDetails;
import com.melridor.sdk.bean.MelridorUserInfo;
import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.callback.MelridorPayCallbackListener;
import com.melridor.sdk.model.CHDGameConfig;
import com.melridor.sdk.ui.MelridorGameSdkBaseActivity;
import com.melridor.sdk.ui.MelridorLoginActivity;
import com.melridor.sdk.ui.MelridorPhoneRegisterActivity;
import com.melridor.sdk.ui.MelridorRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * A game using the SDK, with Robolectric as its Android host and the server stand-in on 127.0.0.1.
 * It prints what the SDK hands back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Given to both the server and CHDGameConfig, so the two use the same sign.
     */
    static final String APP_SIGN = "example-app-sign";
    /**
     * Static so the polling lambdas in the test can read it.
     */
    static SdkServer server;
    /**
     * Every callback line, each ending in a newline; waitFor searches it.
     */
    final StringBuilder heard = new StringBuilder();

    /** The game's listener: prints every callback. */
    final class Listener implements MelridorLoginCallBackListener, MelridorPayCallbackListener {
        public void loginError(Exception e) {
            print("loginError " + e);
        }

        public void loginSucced(MelridorUserInfo user) {
            print("loginSucced uid=" + user.uid + " username=" + user.username + " signkey=" + user.signkey);
        }

        public void exitGame() {
            print("exitGame");
        }

        public void loginCancel() {
            print("loginCancel");
        }

        public void payError(String orderId) {
            print("payError " + orderId);
        }

        public void paySucced() {
            print("paySucced");
        }

        public void payCancel() {
            // The payment step waits for this line.
            print("payCancel (the pay stand-in answers unpaid)");
        }
    }

    /** A plain game screen: starts the SDK as a game does. */
    public static class GameActivity extends Activity {
        /**
         * The config is set before CHDGameProxy.init, and init runs before instance() is used here
         * and in the test.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            CHDGameConfig config = new CHDGameConfig();
            config.setAppId("1001");
            config.setAppSign(APP_SIGN);
            config.setgId("7");
            CHDGameProxy.init(getApplication(), config);
            CHDGameProxy.instance().melridorOnCreate(this);
        }
    }

    void print(String line) {
        heard.append(line).append('\n');
        System.out.println("[game] " + line);
    }

    /**
     * Substring match over everything heard so far, so a line printed earlier also satisfies it:
     * after one loginSucced, a second waitFor("loginSucced") returns at once.
     */
    void waitFor(String text) {
        waitUntil(() -> heard.indexOf(text) >= 0);
    }

    /**
     * Polls every 10 ms and idles the main looper each round, so callbacks posted there run on
     * this thread. It returns after 10000 ms or on interrupt even if the condition is still false,
     * and gives no sign of which happened.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void playTheGame() {
        // start(0) binds a free port, and url() reports the address actually used.
        server = new SdkServer(APP_SIGN, "1.0.0", "1.0.0", "http://127.0.0.1/game.apk").start(0);
        // Set before GameActivity is built, because that is when the SDK is initialised.
        System.setProperty("melridor.url", server.url());
        System.out.println("[game] server stand-in at " + server.url());
        Listener listener = new Listener();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        CHDGameProxy proxy = CHDGameProxy.instance();

        proxy.login(game, null, listener);
        // The channel stand-in asks the player to sign in; the player taps 登录.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Blocks until the Listener has printed loginSucced.
        waitFor("loginSucced");

        MelriDorGameRoleDetails role = new MelriDorGameRoleDetails();
        role.setRoleid("r1");
        role.setRoleName("knight");
        role.setRoleLevel("1");
        role.setZoneId("1");
        role.setZoneName("east");
        proxy.creatGameRole(role);
        // The role report reaches the server off this thread, so the test polls the server's
        // game/role records.
        waitUntil(() -> !server.reports("game/role").isEmpty());
        System.out.println("[game] server recorded role " + server.reports("game/role"));

        proxy.activationGame(game, true);
        waitUntil(() -> !server.reports("game/info").isEmpty());
        System.out.println("[game] server recorded events " + server.reports("game/info"));
        // activationGame also starts another Activity; its short class name is printed.
        System.out.println("[game] splash opened: " + shadowOf(game).getNextStartedActivity().getComponent().getShortClassName());

        MelriDorPayDetails pay = new MelriDorPayDetails();
        pay.setActivity(game);
        pay.setProductName("60 gems");
        pay.setNum(1);
        // Amount is in fen, so 600 is 6.00 yuan.
        pay.setAmount(600);
        pay.setGoodsId("gem60");
        pay.setZone("1");
        pay.setRoleId("r1");
        pay.setRoleName("knight");
        pay.setCallBackInfo("order-note");
        pay.setMelridorPayCallbackListener(listener);
        // The same Listener serves as both pay and login listener.
        pay.setCallBackListener(listener);
        proxy.melridorPay(pay);
        // payCancel is the outcome this run expects.
        waitFor("payCancel");
        System.out.println("[game] server recorded order " + server.orders());

        proxy.melridorExitGame(game, listener);

        // The SDK's own screens: login, then phone login, then register a new user.
        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener = listener;
        // Robolectric builds this screen rather than the proxy, so it reads the static listener
        // assigned just above.
        MelridorLoginActivity login = Robolectric.buildActivity(MelridorLoginActivity.class).setup().get();
        login.findViewById(id(login, "bt_phone_register")).performClick();
        // The click started the next screen; getNextStartedActivity returns its Intent so it can
        // be built with the same extras.
        Intent phone = shadowOf(login).getNextStartedActivity();
        System.out.println("[game] opened " + phone.getComponent().getShortClassName());
        Activity phoneScreen = Robolectric.buildActivity(MelridorPhoneRegisterActivity.class, phone).setup().get();
        phoneScreen.findViewById(id(phoneScreen, "tv_register")).performClick();
        Intent register = shadowOf(phoneScreen).getNextStartedActivity();
        System.out.println("[game] opened " + register.getComponent().getShortClassName());
        Activity registerScreen = Robolectric.buildActivity(MelridorRegisterActivity.class, register).setup().get();
        ((EditText) registerScreen.findViewById(id(registerScreen, "et_register_user"))).setText("player01");
        ((EditText) registerScreen.findViewById(id(registerScreen, "et_register_pwd"))).setText("secret01");
        registerScreen.findViewById(id(registerScreen, "bt_name_register")).performClick();
        // Registration ends in loginSucced, and that line carries the new username.
        waitFor("username=player01");
        server.stop();
    }

    /**
     * Resolves a view id by its resource name in the app's package; getIdentifier returns 0 when
     * no such id exists.
     */
    static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
