/*
 * Drives the SDK's account and payment screens end to end: each test builds real activities under
 * Robolectric, fills their fields by view-id name, presses buttons and waits for the server round
 * trip. A shared recorder, installed as the base activity's static login and pay listeners before
 * every test, collects the reported user and event names that most assertions read. Stored account
 * state lives in small app files read back through MelridorFileUtils. Helpers such as register,
 * login and bind chain whole flows, so later tests can start from a logged-in account.
 */
package com.melridor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melridor.sdk.ServerTestCase;
import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.bean.MelridorUserInfo;
import com.melridor.sdk.utils.MelridorFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The SDK's screens, driven by their views against the server stand-in. */
public class SdkScreensTest extends ServerTestCase {
    /**
     * Fresh for every test, since JUnit makes a new instance per test method; it keeps the last
     * reported user in user and each callback's name, in order, in events.
     */
    private final Calls calls = new Calls();

    @Before
    public void listen() {
        // These listeners are static, so they are pointed at this test's recorder before any
        // screen is opened.
        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener = calls;
        MelridorGameSdkBaseActivity.mMelridorPayCallbackListener = calls;
    }

    @Test
    public void loginWithRegisteredUserStoresAccountAndClosesScreens() {
        // A time-based suffix gives each test its own account name; see uniq.
        String name = "lg" + uniq();
        register(name, "pass1234");
        // Registering already writes these files, so they are deleted here and the assertions
        // below then depend only on what login writes.
        for (String f : new String[] {"username ", "istel ", "isaccount ", "userpay "}) {
            app.deleteFile(f);
        }
        // Opened before logging in so the test can check that a successful login also closes
        // screens left open earlier.
        MelridorUserHelpActivity cached = open(MelridorUserHelpActivity.class, null);
        MelridorLoginActivity login = login(name, "pass1234");
        assertEquals(name, calls.user.username);
        // The sign key reported to the listener is the one persisted to the chudongkey file.
        assertEquals(calls.user.signkey, read("chudongkey"));
        assertEquals(name, read("username "));
        assertEquals("1", read("istel "));
        assertEquals("2", read("isaccount "));
        // The stored pay channel list is comma terminated; its order decides which channel the pay
        // screen selects first, as payChannelsFollowStoredList shows.
        assertEquals("支付宝,微信,", read("userpay "));
        assertTrue(login.isFinishing());
        assertTrue(cached.isFinishing());
    }

    @Test
    public void loginScreenFastLoginGuestLoginAndBack() {
        // The login screen pre-fills its user field from this static number.
        CHDGameProxy.tel = "137" + uniq();
        MelridorLoginActivity login = open(MelridorLoginActivity.class, null);
        assertEquals(CHDGameProxy.tel, text(login, "et_login_user"));
        click(login, "bt_phone_register");
        // The phone register screen is started later, not inside the click, so the test waits
        // until a start is queued before checking it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertStarted(login, MelridorPhoneRegisterActivity.class);
        // Fast login needs no typed credentials and logs in a new guest account.
        submit(login, "tv_fast_login");
        assertTrue(calls.user.username.startsWith("guest"));
        assertEquals("1", read("isaccount "));
        MelridorLoginActivity again = open(MelridorLoginActivity.class, null);
        again.onBackPressed();
        assertEquals("exitGame", calls.events.get(calls.events.size() - 1));
        assertTrue(again.isFinishing());
    }

    @Test
    public void registerMakesAccountAndLogsIn() {
        String name = "rg" + uniq();
        MelridorRegisterActivity screen = register(name, "pass1234");
        assertEquals(name, calls.user.username);
        // The uid the server hands back is made of digits only.
        assertTrue(calls.user.uid.matches("\\d+"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agreementBoxGatesAndRecoloursButton() {
        MelridorRegisterActivity screen = open(MelridorRegisterActivity.class, null);
        View button = v(screen, "bt_name_register");
        // The agreement box starts checked, so this first click clears it and disables the
        // register button.
        click(screen, "cb_agreement");
        assertFalse(button.isEnabled());
        // The background is a plain ColorDrawable whose colour switches between two app colours
        // with the box state.
        assertEquals(color("melriDorColorButton"), ((ColorDrawable) button.getBackground()).getColor());
        button.performClick(); // runs the handler, which a disabled button no longer gets from a tap
        assertEquals("请您阅读并确认用户注册协议", ShadowToast.getTextOfLatestToast());
        click(screen, "cb_agreement");
        assertTrue(button.isEnabled());
        assertEquals(color("melriDorColorBlue"), ((ColorDrawable) button.getBackground()).getColor());
        // The phone register screen gates its own button on its own agreement box the same way.
        MelridorPhoneRegisterActivity phone = open(MelridorPhoneRegisterActivity.class, null);
        click(phone, "cb_agreement");
        assertFalse(v(phone, "bt_phone_register").isEnabled());
    }

    @Test
    public void phoneRegisterCountsDownAndLogsInWithCode() {
        String tel = "135" + uniq();
        MelridorPhoneRegisterActivity screen = open(MelridorPhoneRegisterActivity.class, null);
        type(screen, "et_register_phone", tel);
        // sendCode returns once the countdown has disabled the button, so the label already shows
        // the starting count of 60 seconds.
        sendCode(screen);
        assertEquals("60秒", text(screen, "bt_send_auch_code"));
        // lastCode yields the verification code the server issued to this number.
        type(screen, "et_login_verification_code", server.lastCode(tel));
        submit(screen, "bt_phone_register");
        assertEquals(tel, calls.user.username);
        // Logging in by phone sets the istel flag to 2, which the user center reads as a bound
        // phone.
        assertEquals("2", read("istel "));
    }

    @Test
    public void linksOpenTheirScreens() {
        MelridorPhoneRegisterActivity phone = open(MelridorPhoneRegisterActivity.class, null);
        // Each assertOpens takes the next queued start, so the links are checked one click at a
        // time in this order.
        assertOpens(phone, "tv_register_help", MelridorUserHelpActivity.class);
        assertOpens(phone, "tv_register", MelridorRegisterActivity.class);
        assertOpens(phone, "tv_user_protocol", MelridorUserRegisterProtocolHtmlActivity.class);
        MelridorRegisterActivity register = open(MelridorRegisterActivity.class, null);
        assertOpens(register, "tv_register_help", MelridorUserHelpActivity.class);
        assertOpens(register, "tv_user_protocol", MelridorUserRegisterProtocolHtmlActivity.class);
        MelridorLoginActivity login = open(MelridorLoginActivity.class, null);
        assertOpens(login, "bt_phone_register", MelridorPhoneRegisterActivity.class); // no phone number
        assertOpens(login, "tv_find_pwd", MelridorFindPWDActivity.class);
        assertOpens(open(MelridorFindPWDActivity.class, null), "tv_user_help", MelridorUserHelpActivity.class);
        assertOpens(open(MelridorUserStatusActivity.class, null), "tv_user_status_help", MelridorUserHelpActivity.class);
    }

    @Test
    public void fieldChecksToastBeforeAnyRequest() {
        // Every toast below is read straight after the click with no wait, so these checks run on
        // the main thread before any request is made.
        MelridorPhoneRegisterActivity phone = open(MelridorPhoneRegisterActivity.class, null);
        // Five digits fail the phone number check.
        type(phone, "et_register_phone", "12345");
        click(phone, "bt_send_auch_code");
        assertEquals("请检查您输入的手机号是否有误!", ShadowToast.getTextOfLatestToast());
        MelridorChangePWDActivity change = open(MelridorChangePWDActivity.class, null);
        type(change, "et_new_pwd", "abc123");
        // The two new passwords differ only in their last character.
        type(change, "et_confirm_pwd", "abc124");
        click(change, "bt_modification_pwd");
        assertEquals("密码不一致,请重新输入!", ShadowToast.getTextOfLatestToast());
        MelridorFindPWDActivity find = open(MelridorFindPWDActivity.class, null);
        type(find, "et_find_username", "9ab");
        click(find, "bt_find_pwd_submit");
        assertEquals("请检查您输入的用户名或密码是否正确!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusalsToastTheirMsg() {
        String name = "sr" + uniq();
        register(name, "pass1234");
        MelridorLoginActivity login = open(MelridorLoginActivity.class, null);
        type(login, "et_login_pwd", "wrong12");
        click(login, "bt_login");
        // Refusals arrive with the server reply, so the test waits for each toast instead of
        // reading it at once; the toast shows the server's message.
        waitForToast("用户名或密码错误");
        MelridorChangePWDActivity change = open(MelridorChangePWDActivity.class, null);
        type(change, "et_old_pwd", "wrong12");
        type(change, "et_new_pwd", "newpass8");
        type(change, "et_confirm_pwd", "newpass8");
        click(change, "bt_modification_pwd");
        waitForToast("原密码错误");
        MelridorPhoneRegisterActivity phone = open(MelridorPhoneRegisterActivity.class, null);
        type(phone, "et_register_phone", "134" + uniq());
        // A made-up code for a fresh number, which the server rejects.
        type(phone, "et_login_verification_code", "000000");
        click(phone, "bt_phone_register");
        waitForToast("验证码错误");
        // Only the registration at the start reported a login; none of the three refusals did.
        assertEquals(1, Collections.frequency(calls.events, "loginSucced"));
    }

    @Test
    public void findPasswordByBoundPhoneFillsLoginAndNewPasswordLogsIn() {
        String name = "fp" + uniq();
        String tel = "136" + uniq();
        register(name, "pass1234");
        // Binding the phone lets the find-password screen send its code to that number when given
        // only the username.
        bind(tel, "pass1234");
        MelridorLoginActivity login = open(MelridorLoginActivity.class, null);
        click(login, "tv_find_pwd");
        // The intent login started is kept so the result can be routed back to it as the answer to
        // that request.
        Intent request = shadowOf(login).getNextStartedActivity();
        MelridorFindPWDActivity find = open(MelridorFindPWDActivity.class, request);
        type(find, "et_find_username", name);
        // The code goes to the phone bound to the typed username, which is why lastCode is asked
        // for tel.
        sendCode(find);
        type(find, "et_auch_code", server.lastCode(tel));
        type(find, "et_new_pwd", "newpass9");
        click(find, "bt_find_pwd_submit");
        waitFor(find::isFinishing);
        // Robolectric does not pass results between separately built activities, so the find
        // screen's result is handed to login by hand; login then fills both fields from it.
        shadowOf(login).receiveResult(request, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        assertEquals(name, text(login, "et_login_user"));
        assertEquals("newpass9", text(login, "et_login_pwd"));
        submit(login, "bt_login");
        assertEquals(name, calls.user.username);
    }

    @Test
    public void userCenterFollowsFlagsOpensScreensAndExits() {
        register("uc" + uniq(), "pass1234");
        ActivityController<MelridorUserCenterActivity> controller =
                Robolectric.buildActivity(MelridorUserCenterActivity.class).setup();
        MelridorUserCenterActivity center = controller.get();
        assertEquals("绑定手机", text(center, "bt_bound_phone"));
        // A fresh named account keeps the account-status button hidden.
        assertEquals(View.GONE, v(center, "bt_user_status").getVisibility());
        MelridorFileUtils.writeFile(app, "istel ", "2");
        MelridorFileUtils.writeFile(app, "isaccount ", "1");
        // The flags are read again on resume, so rewriting the files and cycling pause and resume
        // is enough to change the label and the button.
        controller.pause().resume();
        assertEquals("解除绑定手机", text(center, "bt_bound_phone"));
        assertEquals(View.VISIBLE, v(center, "bt_user_status").getVisibility());
        assertOpens(center, "bt_change_pwd", MelridorChangePWDActivity.class);
        assertOpens(center, "bt_bound_phone", MelridorBoundPhoneActivity.class);
        assertOpens(center, "bt_help_center", MelridorUserHelpActivity.class);
        assertOpens(center, "bt_user_status", MelridorUserStatusActivity.class);
        click(center, "bt_exit");
        // Exit deletes the stored key, so read returns null for it.
        assertNull(read("chudongkey"));
        // Exactly two events: the login from register, then the cancel from exit.
        assertEquals(Arrays.asList("loginSucced", "loginCancel"), calls.events);
        assertTrue(center.isFinishing());
    }

    @Test
    public void changePasswordStoresNewKeyAndNewPasswordLogsIn() {
        String name = "cp" + uniq();
        register(name, "pass1234");
        // The key from registration, kept to prove the change stores a different one.
        String oldKey = read("chudongkey");
        MelridorChangePWDActivity change = open(MelridorChangePWDActivity.class, null);
        type(change, "et_old_pwd", "pass1234");
        type(change, "et_new_pwd", "newpass8");
        type(change, "et_confirm_pwd", "newpass8");
        click(change, "bt_modification_pwd");
        waitFor(change::isFinishing);
        assertTrue(read("chudongkey").matches("[0-9a-f]{32}"));
        assertNotEquals(oldKey, read("chudongkey"));
        // Logging in with the new password shows the server took the change.
        login(name, "newpass8");
        assertEquals(name, calls.user.username);
    }

    @Test
    public void bindPhoneThenScreenUnbindsIt() {
        String tel = "133" + uniq();
        register("bp" + uniq(), "pass1234");
        // With no bound phone the screen opens in bind mode, titled for binding.
        MelridorBoundPhoneActivity bound = bind(tel, "pass1234");
        assertEquals("绑定手机", text(bound, "melridor_tv_bound_title"));
        assertEquals("2", read("istel "));
        // The same helper now meets istel 2, so the screen opens in unbind mode and the same steps
        // unbind the number.
        MelridorBoundPhoneActivity unbound = bind(tel, "pass1234");
        assertEquals("解绑手机", text(unbound, "bt_bound_modification"));
        assertEquals("1", read("istel "));
    }

    @Test
    public void guestUpgradesToNamedAccount() {
        submit(open(MelridorLoginActivity.class, null), "tv_fast_login");
        MelridorUserInfo guest = calls.user;
        // The status screen is given the guest's uid and username as intent extras.
        MelridorUserStatusActivity status = open(MelridorUserStatusActivity.class, new Intent(app, MelridorUserStatusActivity.class)
                .putExtra("uid", guest.uid).putExtra("username", guest.username));
        String name = "up" + uniq();
        type(status, "et_user_status_name", name);
        // a! fails the local format check for name and password.
        type(status, "et_user_status_pwd", "a!");
        click(status, "bt_user_status_bound");
        assertEquals("请检查您输入的账户和密码样式是否正确", ShadowToast.getTextOfLatestToast());
        Dialog spinner = ShadowDialog.getLatestDialog();
        // A progress dialog would be showing if a request were in flight, so none, or a hidden
        // one, shows the check stopped the click.
        assertTrue(spinner == null || !spinner.isShowing()); // no request sent
        type(status, "et_user_status_pwd", "pass1234");
        submit(status, "bt_user_status_bound");
        assertEquals("2", read("isaccount "));
        // Upgrading keeps the guest's uid and only replaces the username.
        assertEquals(guest.uid, calls.user.uid);
        assertEquals(name, calls.user.username);
        assertTrue(status.isFinishing());
        login(name, "pass1234");
        // The new name logs in to the same account afterwards.
        assertEquals(guest.uid, calls.user.uid);
    }

    @Test
    public void upgradeBackReportsLoginAndPayAfterPayment() {
        Intent intent = new Intent(app, MelridorUserStatusActivity.class).putExtra("uid", "42").putExtra("username", "g42");
        // Back from the upgrade screen reports a login carrying the uid and username passed in.
        open(MelridorUserStatusActivity.class, intent).onBackPressed();
        assertEquals(Arrays.asList("loginSucced"), calls.events);
        assertEquals("42", calls.user.uid);
        // new Intent(intent) copies the extras and adds pay; with pay set, leaving through the
        // back button reports the login and then paySucced.
        MelridorUserStatusActivity paid = open(MelridorUserStatusActivity.class, new Intent(intent).putExtra("pay", true));
        click(paid, "bt_user_status_back");
        assertEquals(Arrays.asList("loginSucced", "loginSucced", "paySucced"), calls.events);
        assertTrue(paid.isFinishing());
    }

    @Test
    public void helpAndProtocolOpen() throws Exception {
        MelridorUserHelpActivity help = open(MelridorUserHelpActivity.class, null);
        assertEquals(View.VISIBLE, v(help, "tv_qq").getVisibility());
        click(help, "bt_help_back");
        assertTrue(help.isFinishing());
        MelridorUserRegisterProtocolHtmlActivity protocol = open(MelridorUserRegisterProtocolHtmlActivity.class, null);
        // The protocol screen's content view is the WebView itself, so it is the first child of
        // the content frame.
        WebView page = (WebView) ((ViewGroup) protocol.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/melridor_user_protocol.html", shadowOf(page).getLastLoadedUrl());
        // The asset must really exist and hold HTML, not just be requested by URL.
        try (InputStream in = app.getAssets().open("melridor_user_protocol.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        }
    }

    @Test
    public void payScreenCreatesOrderAndReportsUnpaid() {
        register("py" + uniq(), "pass1234");
        MelridorPayActivity pay = open(MelridorPayActivity.class, new Intent(app, MelridorPayActivity.class)
                .putExtra("amount", 1999).putExtra("productId", "gem").putExtra("productName", "gems").putExtra("zone", "1"));
        assertEquals("19.99", text(pay, "melridor_tv_pay_number"));
        // Alipay starts selected, and tapping the WeChat row moves the single selection to it.
        assertTrue(checked(pay, "melridor_cb_pay_alipay"));
        assertFalse(checked(pay, "melridor_cb_pay_weixin"));
        click(pay, "melridor_ll_pay_weixin");
        assertTrue(checked(pay, "melridor_cb_pay_weixin"));
        assertFalse(checked(pay, "melridor_cb_pay_alipay"));
        // Orders are counted first so the new order is found by index even if earlier tests
        // created some.
        int before = server.orders().size();
        click(pay, "melridor_bt_pay_countersign");
        // The order is created but no payment completes, so the screen ends by reporting
        // payCancel.
        waitFor(() -> calls.events.contains("payCancel"));
        Map<String, String> order = server.orders().get(before);
        assertEquals("1999", order.get("amount"));
        // Choosing WeChat sends paytype 2, and the order carries the logged-in uid.
        assertEquals("2", order.get("paytype"));
        assertEquals(calls.user.uid, order.get("uid"));
    }

    @Test
    public void payChannelsFollowStoredList() {
        // The list is written before the screen opens; WeChat comes first, so it is selected and
        // both rows show.
        MelridorFileUtils.writeFile(app, "userpay ", "微信,支付宝,");
        MelridorPayActivity both = open(MelridorPayActivity.class, null);
        assertEquals(View.VISIBLE, v(both, "melridor_ll_pay_alipay").getVisibility());
        assertTrue(checked(both, "melridor_cb_pay_weixin"));
        assertFalse(checked(both, "melridor_cb_pay_alipay"));
        // Tapping the Alipay box itself also switches the selection; the two boxes act as one
        // choice.
        click(both, "melridor_cb_pay_alipay");
        assertTrue(checked(both, "melridor_cb_pay_alipay"));
        assertFalse(checked(both, "melridor_cb_pay_weixin"));
        MelridorFileUtils.writeFile(app, "userpay ", "支付宝,");
        MelridorPayActivity one = open(MelridorPayActivity.class, null);
        assertTrue(checked(one, "melridor_cb_pay_alipay"));
        // A single-entry list hides the other channel's row.
        assertEquals(View.GONE, v(one, "melridor_ll_pay_weixin").getVisibility());
    }

    // helpers

    private static String uniq() {
        // nanoTime / 1000 is microseconds and % 100000000 keeps the last eight digits, zero
        // padded: 1234567890123456 ns gives 1234567890123, then 67890123. With a three-digit
        // prefix this makes 11-digit phone numbers.
        return String.format("%08d", System.nanoTime() / 1000 % 100000000);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the screen through create, start and resume and makes it visible, so its
        // views exist and its listeners are set.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private View v(Activity a, String id) {
        // Ids are looked up by resource name in the activity's package at run time.
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    private boolean checked(Activity a, String id) {
        return ((CompoundButton) v(a, id)).isChecked();
    }

    private int color(String name) {
        // Colour names are resolved the same way and read from the app's resources.
        return app.getColor(app.getResources().getIdentifier(name, "color", app.getPackageName()));
    }

    private String read(String file) {
        // Returns what MelridorFileUtils stored under that name; the user center test expects null
        // once exit has removed the key.
        return MelridorFileUtils.readFile(app, file);
    }

    /**
     * setText fires the field's TextWatchers but sends no key events.
     */
    private void type(Activity a, String id, String text) {
        ((TextView) v(a, id)).setText(text);
    }

    private void click(Activity a, String id) {
        v(a, id).performClick();
    }

    private static void waitForToast(String text) {
        // Only the newest toast is compared, so an earlier toast with the same text in this test
        // also ends the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void assertStarted(Activity a, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order and fails on null if none was queued.
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private void assertOpens(Activity a, String id, Class<?> screen) {
        click(a, id);
        assertStarted(a, screen);
    }

    /** Presses a screen's login button and waits for the login listener. */
    private void submit(Activity a, String button) {
        // Counting first means a login reported earlier in the test cannot end the wait.
        int before = Collections.frequency(calls.events, "loginSucced");
        click(a, button);
        waitFor(() -> Collections.frequency(calls.events, "loginSucced") > before);
    }

    /** Presses a code button and waits for its countdown, which starts once the server sent the code. */
    private void sendCode(Activity a) {
        click(a, "bt_send_auch_code");
        waitFor(() -> !v(a, "bt_send_auch_code").isEnabled());
    }

    private MelridorRegisterActivity register(String name, String pwd) {
        MelridorRegisterActivity screen = open(MelridorRegisterActivity.class, null);
        type(screen, "et_register_user", name);
        type(screen, "et_register_pwd", pwd);
        // Registering also logs the new account in, so submit can wait for loginSucced.
        submit(screen, "bt_name_register");
        return screen;
    }

    private MelridorLoginActivity login(String name, String pwd) {
        MelridorLoginActivity screen = open(MelridorLoginActivity.class, null);
        type(screen, "et_login_user", name);
        type(screen, "et_login_pwd", pwd);
        submit(screen, "bt_login");
        return screen;
    }

    /** Binds the phone to, or unbinds it from, the stored account, as the stored flag sets the screen. */
    private MelridorBoundPhoneActivity bind(String tel, String pwd) {
        MelridorBoundPhoneActivity screen = open(MelridorBoundPhoneActivity.class, null);
        type(screen, "et_phone_number", tel);
        type(screen, "et_phone_password", pwd);
        sendCode(screen);
        type(screen, "et_auch_code", server.lastCode(tel));
        click(screen, "bt_bound_modification");
        // The screen finishes once the bind or unbind is done, so the stored flag is current when
        // this returns.
        waitFor(screen::isFinishing);
        return screen;
    }
}
