/*
 * Exercises the singleton CHDGameProxy as a game would, on top of ServerTestCase's SDK init and
 * local server. The tests cover init values, the version check and its dialog, channel login and
 * its failure paths, orders, and role and event reports. They also cover the activation splash,
 * exit and account switch, lifecycle forwarding to the channel SDK, the hover button service, the
 * user centre and orientation. Many steps answer asynchronously, so tests wait on events, toasts,
 * logs or server records with waitFor. MelridorApp fields a test changes are set again by the next
 * initSdk.
 */
package com.melridor.sdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lion.ccpay.sdk.CCPaySdk;
import com.lion.ccsdk.SdkLoginListener;
import com.melridor.sdk.ServerTestCase;
import com.melridor.sdk.bean.MelriDorGameRoleDetails;
import com.melridor.sdk.bean.MelriDorPayDetails;
import com.melridor.sdk.model.CHDGameConfig;
import com.melridor.sdk.server.MelridorFloatViewService;
import com.melridor.sdk.ui.MelridorSplashActivity;
import com.melridor.sdk.ui.MelridorUserCenterActivity;
import com.melridor.sdk.utils.MelridorFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** The game's calls into CHDGameProxy, against the server stand-in. */
public class CHDGameProxyTest extends ServerTestCase {
    private final CHDGameProxy proxy = CHDGameProxy.instance();
    private final Calls calls = new Calls();
    /**
     * A plain activity used as the game's screen.
     */
    private Activity game;

    @Before
    public void openGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Changes the versionName Robolectric reports for the app, which melridorOnCreate checks
     * against the server's versions 1.0.0 and 2.0.0.
     */
    private void setVersion(String versionName) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    private void loginThroughChannel() {
        // The login opens the channel's confirm dialog; its positive button goes on to the server.
        proxy.login(game, null, calls);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Success arrives once the server answers, so the main looper is run until it does.
        waitFor(() -> calls.events.contains("loginSucced"));
    }

    @Test
    public void initReadsConfigChannelAndPhone() {
        // The number's +86 prefix is dropped when init reads it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613800001111");
        CHDGameConfig config = new CHDGameConfig();
        config.setAppId("2002");
        config.setAppSign(APP_SIGN);
        config.setgId("9");
        CHDGameProxy.init(app, config);
        assertEquals("2002", MelridorApp.CHDAPPID);
        assertEquals("9", MelridorApp.CHDGID);
        assertEquals(APP_SIGN, MelridorApp.APPSIGN);
        // Set even though the config passed here names no channel.
        assertEquals("melridor", MelridorApp.CHDCHANNEL);
        assertEquals("13800001111", CHDGameProxy.tel);
    }

    @Test
    public void oldVersionShowsUpdateDialogWithDownload() {
        setVersion("1.5.0");
        proxy.melridorOnCreate(game);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View download = dialog.findViewById(id("melridor_bt_user_upgrade"));
        assertEquals(View.VISIBLE, download.getVisibility());
        // System.exit would end the test JVM, so a manager that throws on exit is installed, and
        // the old one is restored in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Left empty so every other permission check passes.
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            download.performClick();
        } catch (SecurityException expected) {
            // the button ends the game with System.exit after opening the download
        } finally {
            System.setSecurityManager(before);
        }
        // The browser was started before the exit.
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/game.apk", browser.getDataString());
    }

    @Test
    public void versionBranches() {
        setVersion("0.9");
        proxy.melridorOnCreate(game);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Below 1.0.0 the dialog still shows, but with the download button hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(id("melridor_bt_user_upgrade")).getVisibility());
        // Clears recorded dialogs, so the assertNull below covers only the 2.0.0 run.
        ShadowDialog.reset();
        setVersion("2.0.0");
        proxy.melridorOnCreate(game);
        // With no dialog to wait for, the log line ending in 0status marks that the check
        // finished.
        waitFor(() -> ShadowLog.getLogsForTag("MelridorSDK").stream().anyMatch(l -> l.msg.endsWith("0status")));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void channelLoginStoresServerUser() {
        loginThroughChannel();
        assertNotNull(calls.user.uid);
        // The uid is kept in the cd_uid preferences under userid and the signkey in the USERINFO
        // file; channel users get names starting with cc_.
        assertEquals(calls.user.uid, CHDGameProxy.cd_uid.getString("userid", ""));
        assertEquals(calls.user.signkey, MelridorFileUtils.readFile(app, MelridorApp.USERINFO));
        assertTrue(calls.user.username.startsWith("cc_"));
        assertTrue(proxy.isLogin());
    }

    @Test
    public void channelLoginCancelRefusalAndErrors() throws Exception {
        assertFalse(proxy.isLogin());
        proxy.login(game, null, calls);
        // The channel dialog's negative button becomes loginCancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> calls.events.contains("loginCancel"));

        // The sent sign no longer matches the server's, which refuses the login with a toast;
        // initSdk restores APPSIGN for the next test.
        MelridorApp.APPSIGN = "wrong";
        proxy.login(game, null, calls);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        assertFalse(calls.events.contains("loginSucced"));

        // the server can't be reached: the game hears of it
        whileServerDown(() -> {
            proxy.login(game, null, calls);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> calls.events.contains("loginError"));
        });

        // the channel itself fails the sign-in
        calls.events.clear();
        // Swaps the channel SDK's static instance, by reflection, for one whose login fails at
        // once without showing a dialog.
        Field channel = CCPaySdk.class.getDeclaredField("instance");
        channel.setAccessible(true);
        channel.set(null, new CCPaySdk() {
            @Override
            public void login(Activity activity, boolean showDialog, SdkLoginListener listener) {
                listener.onLoginFail("渠道登录失败");
            }
        });
        try {
            proxy.login(game, null, calls);
        } finally {
            // Cleared in finally, so the failing instance does not reach later steps.
            channel.set(null, null);
        }
        // Exactly one event, already there when login returns, since the override calls back
        // synchronously.
        assertEquals("[loginError]", calls.events.toString());
    }

    @Test
    public void payCreatesOrderAndReportsUnpaid() {
        loginThroughChannel();
        MelriDorPayDetails details = new MelriDorPayDetails();
        details.setActivity(game);
        details.setProductName("60 gems");
        details.setNum(1);
        details.setAmount(600);
        details.setGoodsId("gem60");
        details.setZone("1");
        details.setRoleId("r1");
        details.setRoleName("hero");
        details.setCallBackInfo("cb");
        details.setMelridorPayCallbackListener(calls);
        details.setCallBackListener(calls);
        // Counts the orders the server has recorded so far, so this one is found at index before.
        int before = server.orders().size();
        proxy.melridorPay(details);
        // The test never pays, so the flow ends in payCancel after the order is made.
        waitFor(() -> calls.events.contains("payCancel"));
        Map<String, String> order = server.orders().get(before);
        assertEquals("600", order.get("amount"));
        assertEquals(calls.user.uid, order.get("uid"));

        // the server refuses the order: the game is told, and no order is kept
        MelridorApp.APPSIGN = "wrong";
        proxy.melridorPay(details);
        waitFor(() -> calls.events.contains("payError"));
        // Still before + 1: the refused order added nothing.
        assertEquals(before + 1, server.orders().size());

        // or can't be reached
        calls.events.clear();
        whileServerDown(() -> {
            proxy.melridorPay(details);
            waitFor(() -> calls.events.contains("payError"));
        });
    }

    @Test
    public void roleAndEventReportsReachServer() {
        loginThroughChannel();
        MelriDorGameRoleDetails role = new MelriDorGameRoleDetails();
        role.setRoleid("r7");
        role.setRoleName("knight");
        role.setRoleLevel("3");
        role.setZoneId("2");
        role.setZoneName("east");
        proxy.creatGameRole(role);
        // The role report reaches game/role with fields under names such as RoleName.
        waitFor(() -> server.reports("game/role").stream().anyMatch(r -> "knight".equals(r.get("RoleName"))));
        // cpCall's number is sent as the type field of a game/info report, together with the
        // logged-in uid.
        proxy.cpCall("{}", 6);
        waitFor(() -> server.reports("game/info").stream().anyMatch(r -> "6".equals(r.get("type"))
                && calls.user.uid.equals(r.get("uid"))));
    }

    @Test
    public void activationReportsAndSplashClosesItself() throws Exception {
        // Counts reports already on record, so the new activation report is found at index before.
        int before = server.reports("game/info").size();
        // Activation both starts the splash screen and sends a game/info report of type 1.
        proxy.activationGame(game, true);
        Intent splash = shadowOf(game).getNextStartedActivity();
        assertEquals(MelridorSplashActivity.class.getName(), splash.getComponent().getClassName());
        waitFor(() -> server.reports("game/info").size() > before);
        assertEquals("1", server.reports("game/info").get(before).get("type"));
        MelridorSplashActivity screen = Robolectric.buildActivity(MelridorSplashActivity.class, splash).setup().get();
        assertFalse(screen.isFinishing());
        // Real time is waited out, and the splash finishes itself within these 2700 ms.
        Thread.sleep(2700);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exitAndSwitchAccount() {
        // Exit calls back exitGame at once and finishes the game activity.
        proxy.melridorExitGame(game, calls);
        assertEquals("exitGame", calls.events.get(0));
        assertTrue(game.isFinishing());
        proxy.login(game, null, calls);
        proxy.melridorOnCreate(game);
        // The login above is left unanswered; switching account then yields loginCancel as the
        // second event.
        proxy.cdSwichAccount(game);
        assertEquals("loginCancel", calls.events.get(1));
    }

    @Test
    public void lifecycleReachesChannelSdk() {
        // MelriDorSDKApplication, the app's Application, forwarded its start to the channel SDK
        assertTrue(ShadowLog.getLogsForTag("CCPaySdk").stream().anyMatch(l -> l.msg.startsWith("attachBaseContext")));
        proxy.melridorResume(game);
        proxy.melridorPause(game);
        proxy.melridorStop(game);
        proxy.melridorRestart(game);
        proxy.melridorDestroy(game);
        StringBuilder logged = new StringBuilder();
        // The first word of each CCPaySdk log line is the callback name, and the five lifecycle
        // calls must appear in this order.
        ShadowLog.getLogsForTag("CCPaySdk").forEach(l -> logged.append(l.msg.split(" ")[0]).append(','));
        assertTrue(logged.toString(), logged.toString().contains("onResume,onPause,onStop,onRestart,onDestroy,"));
    }

    @Test
    public void hoverButtonUserCenterAndOrientation() {
        // Showing the hover button starts MelridorFloatViewService with the gravity as an int
        // extra; hiding it stops the service.
        proxy.showHoverButton(app, true, Gravity.RIGHT, calls);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MelridorFloatViewService.class.getName(), started.getComponent().getClassName());
        assertEquals(Gravity.RIGHT, started.getIntExtra("gravity", 0));
        proxy.showHoverButton(app, false, Gravity.RIGHT, calls);
        assertEquals(MelridorFloatViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Started from the application context, so the intent carries FLAG_ACTIVITY_NEW_TASK,
        // which the test checks.
        proxy.showUserCenter(app);
        Intent center = shadowOf(app).getNextStartedActivity();
        assertEquals(MelridorUserCenterActivity.class.getName(), center.getComponent().getClassName());
        assertTrue((center.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // true asks for landscape and false for portrait.
        proxy.setScreebDirection(game, true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        proxy.setScreebDirection(game, false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
    }

    /**
     * Looks up an id by name in the app's package; the result is 0 when nothing matches.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
