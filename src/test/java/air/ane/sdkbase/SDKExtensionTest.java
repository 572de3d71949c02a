/*
 * Drives the extension the way the AIR runtime does. Each test builds an activity, creates a
 * context from SDKExtension, attaches the activity, records status events and then calls functions
 * by name with FREObject arguments. The checks cover initialisation and config, product and role
 * parsing, and sharing through the system chooser. They also cover the in-app update download
 * against a local HttpServer and the intro video. Static SDKData fields carry state between calls,
 * so tests set the ones their branch depends on before calling.
 */
package air.ane.sdkbase;

import static com.melridor.sdk.ServerTestCase.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.ane.nativevideo.VideoActivity;
import air.ane.sdkbase.functions.InitSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** The AIR runtime creates the extension's context and calls its functions by name. */
@RunWith(RobolectricTestRunner.class)
public class SDKExtensionTest {
    /**
     * Holds the image files made for the share tests; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Event codes in the order the context dispatched them; the level argument is dropped.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Body served as the update package, 40000 bytes, filled in createContext and compared byte
     * for byte with the file that lands on disk.
     */
    private final byte[] apk = new byte[40000];
    private Activity activity;
    private FREContext ctx;
    private HttpServer server;

    @Before
    public void createContext() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is attached right after, before any call, since functions use it to show
        // dialogs and start activities.
        ctx = new SDKExtension().createContext("");
        ctx.setActivity(activity);
        ctx.setStatusListener((code, level) -> events.add(code));
        // SDKData fields are static, so this flag is reset to make doUpdate take the download
        // branch unless a test sets it itself.
        SDKData.isGooglePlay = false;
        Arrays.fill(apk, (byte) 7);
        apk[0] = 'P';
    }

    @After
    public void stopServer() {
        // update sets this property; clearing it gives later tests Robolectric's default service
        // binding again.
        System.clearProperty("robolectric.bindRealServices");
        // Only update starts a server; other tests leave the field null.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Wraps a Java string as the FREObject the extension functions receive.
     */
    private static FREObject s(String value) throws Exception {
        return FREObject.newObject(value);
    }

    /** The game's intro-and-log subclass of initSDK. */
    static class Game extends InitSDK {
        /**
         * Sets the inherited context field directly, so startLog and startVideo have a context
         * without going through a function call.
         */
        Game(FREContext context) {
            this.context = context;
        }

        void log() {
            startLog();
        }

        void video() {
            startVideo();
        }
    }

    @Test
    public void initSdkLoadsConfigRegistersPushAndMakesDataFolder() throws Exception {
        // Set false first, so the later assertion shows that the call itself turned mute on.
        SDKData.isMute = false;
        File data = new File(Environment.getExternalStorageDirectory(), "MOSDATA");
        assertFalse(data.exists());
        // Called with two empty strings and true; afterwards the config values below are in
        // SDKData and the MOSDATA folder exists.
        ctx.call("initSDK", s(""), s(""), FREObject.newObject(true));
        assertTrue(SDKData.isMute);
        assertEquals(Arrays.asList("demo", "demo_app_id", false, "http://download.example/game.apk", "1.0.0"),
                Arrays.asList(SDKData.channelID, SDKData.talkdataAppId, SDKData.isGooglePlay, SDKData.fileUrl, SDKData.maxVersion));
        assertTrue(data.isDirectory());
        // The push token event is posted to the main looper, so it appears in events only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        // The event carries the same token the push registration stored, joined to the code by
        // "{|}".
        String token = activity.getSharedPreferences("xg_push_stand_in", 0).getString("device_token", null);
        assertEquals(Arrays.asList("get_deviceid_success{|}" + token), events);
        // The shipped config is not an intranet one: no log capture; the intranet branch's capture makes MOSDATA/log.
        File log = new File(data, "log");
        assertFalse(log.exists());
        new Game(ctx).log();
        assertTrue(log.isDirectory());
    }

    @Test
    public void initPayCenterParsesProductsAndRoundsUsd() throws Exception {
        // p1 is reused below, so the third call differs from the first only in a second product
        // that has just an index.
        String p1 = "{\"index\":1,\"productId\":\"gem60\",\"gem\":60,\"desc\":\"60 gems\",\"rmb\":6,\"usd\":0.994}";
        // The usd values sit on rounding edges: 0.994 must become 0.99 and 1.005 must become 1.01,
        // two places, half up.
        ctx.call("initPayCenter", s("[" + p1 + ",{\"index\":2,\"productId\":\"gem300\",\"gem\":300,\"desc\":\"d\",\"rmb\":30,\"usd\":1.005}]"));
        List<ProductBean> list = PayData.productList;
        assertEquals(2, list.size());
        ProductBean b = list.get(0);
        assertEquals(Arrays.asList(1, "gem60", 60, "60 gems", 6, 0.99),
                Arrays.asList(b.getIndex(), b.getProductId(), b.getGem(), b.getDesc(), b.getRmb(), b.getUsd()));
        // 1.005 as a double is stored slightly below 1.005, so Math.round(usd * 100) / 100 would
        // give 1.0; expecting 1.01 rules that rounding out.
        assertEquals(1.01, list.get(1).getUsd(), 0);
        // Bad JSON keeps the old list; a product missing a field ends the list before it.
        ctx.call("initPayCenter", s("not json"));
        // Same instance, not just equal contents: a failed parse leaves the field untouched.
        assertTrue(list == PayData.productList);
        ctx.call("initPayCenter", s("[" + p1 + ",{\"index\":2}]"));
        // Only gem60 survives; the incomplete second entry stops the list, and the call itself
        // does not throw.
        assertEquals(1, PayData.productList.size());
    }

    @Test
    public void setBaseDataFillsRoleAndKeepsItOnBadJson() throws Exception {
        // Keys map to differently named fields: channelID goes to CHANNEL and type to
        // MESSAGE_TYPE. createTime is a long beyond int range, while level and gem stay strings.
        ctx.call("setBaseData", s("{\"teamName\":\"Red\",\"teamID\":\"t9\",\"level\":\"12\",\"serverID\":\"s1\",\"serverName\":\"One\","
                + "\"channelID\":\"gp\",\"accountID\":\"a5\",\"createTime\":1700000000123,\"gem\":\"88\",\"type\":3}"));
        List<Object> role = Arrays.asList("Red", "t9", "12", "s1", "One", "gp", "a5", 1700000000123L, "88", 3);
        assertEquals(role, Arrays.asList(SDKData.teamName, SDKData.teamID, SDKData.level, SDKData.serverID, SDKData.serverName,
                SDKData.CHANNEL, SDKData.accountID, SDKData.createTime, SDKData.gem, SDKData.MESSAGE_TYPE));
        // Truncated JSON fails to parse, teamName keeps "Red", and the failure is logged under the
        // ANE tag.
        ctx.call("setBaseData", s("{\"teamName\":"));
        assertEquals("Red", SDKData.teamName);
        assertTrue(ShadowLog.getLogsForTag("ANE").get(0).msg.startsWith("SetBaseDataFunction->"));
    }

    /**
     * Makes a file of kb KiB by setting its length; the bytes are not a real image, and the size
     * is what the share tests vary.
     */
    private File image(String name, int kb) throws Exception {
        File f = tmp.newFile(name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(kb * 1024L);
        }
        return f;
    }

    /** Shares through the context; the ACTION_SEND inside the chooser started, or null when nothing started. */
    private Intent share(int snsID, File image, String link, String small) throws Exception {
        // Arguments in order: sns id, text, title, image path, app URL, link, an empty string and
        // the small-image path.
        ctx.call("share", FREObject.newObject(snsID), s("hello"), s("Title"), s(image.getPath()), s("http://app.example"),
                s(link), s(""), s(small));
        // Null here means share started no activity, the case where the image is refused and there
        // is no link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        if (chooser == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Title", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The SEND intent travels inside the chooser as its EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTitleTextAndImage() throws Exception {
        // 401 KiB is one KiB over what sns 11 accepts below; sns 3 shares it unchanged.
        File big = image("big.jpg", 401);
        Intent send = share(3, big, "", "");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text and the app URL are joined by CRLF.
        assertEquals("hello\r\nhttp://app.example", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(big), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());
    }

    @Test
    public void shareToSns11FallsBackToSmallImageOrGivesUp() throws Exception {
        File big = image("big.jpg", 401);
        File small = image("small.jpg", 400);
        // For sns 11 the 400 KiB fallback is shared in place of the 401 KiB image.
        assertEquals(Uri.fromFile(small), share(11, big, "", small.getPath()).getParcelableExtra(Intent.EXTRA_STREAM));
        // With no fallback, or with a fallback that is itself 401 KiB, nothing is shared.
        assertNull(share(11, big, "", ""));
        assertNull(share(11, big, "", big.getPath()));
        // A link turns the share into plain text: the link is appended after a newline and no
        // image stream is attached.
        Intent withLink = share(11, big, "http://l.example", "");
        assertEquals("hello\r\nhttp://app.example\nhttp://l.example", withLink.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", withLink.getType());
    }

    /** Serves the handler on 127.0.0.1 as SDKData.fileUrl; the service binds for real, as on a device. */
    private ProgressDialog update(HttpHandler handler) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", handler);
        server.start();
        // fileUrl, channelID and maxVersion together set where the file is saved,
        // MOSDATA/demo_2.0.apk, as installAfterDownload checks.
        SDKData.fileUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        SDKData.channelID = "demo";
        SDKData.maxVersion = "2.0";
        // Without mounted storage doUpdate only toasts, so the state is set to mounted here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The download runs in a service; this property makes Robolectric bind it for real.
        System.setProperty("robolectric.bindRealServices", "true");
        ctx.call("doUpdate");
        // The latest dialog is the progress dialog whose progress and positive button follow the
        // download.
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    private HttpHandler serve(int... codes) {
        // Counts requests, so each one gets the next entry of codes.
        AtomicInteger n = new AtomicInteger();
        return ex -> {
            // The last code repeats: with serve(404, 200) the first request gets 404 and every
            // later one gets 200.
            int code = codes[Math.min(n.getAndIncrement(), codes.length - 1)];
            // For HttpServer, -1 means no body; a 200 declares the full 40000-byte length.
            ex.sendResponseHeaders(code, code == 200 ? apk.length : -1);
            if (code == 200) {
                ex.getResponseBody().write(apk);
            }
            ex.close();
        };
    }

    private void installAfterDownload(ProgressDialog dialog) throws Exception {
        // The download is finished once progress is 100 and the install button is enabled.
        waitFor(() -> dialog.getProgress() == 100 && dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets whatever the click posted run before the started activities are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        // Saved under MOSDATA as channelID_maxVersion.apk.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MOSDATA/demo_2.0.apk"), file);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void doUpdateDownloadsWithProgressThenInstalls() throws Exception {
        installAfterDownload(update(serve(200)));
    }

    @Test
    public void failedDownloadOffersRetryOrExit() throws Exception {
        ProgressDialog progress = update(serve(404, 200));
        // A 404 makes doUpdate show a second dialog over the progress one.
        waitFor(() -> ShadowDialog.getLatestDialog() != progress);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_game), error.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals(activity.getString(R.string.update_function_re_download), error.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // Retry requests again, now answered 200, and reuses the same progress dialog.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        installAfterDownload(progress);
    }

    @Test
    public void disposeStopsRunningDownload() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Sends half the body, 20000 of 40000 bytes, then blocks until released, so the download
        // is caught midway.
        ProgressDialog dialog = update(ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk, 0, 20000);
            ex.getResponseBody().flush();
            try {
                release.await();
                ex.getResponseBody().write(apk, 20000, 20000);
            } catch (Exception e) {
                // the client may be gone
            }
            ex.close();
        });
        File file = new File(Environment.getExternalStorageDirectory(), "MOSDATA/demo_2.0.apk");
        // 40 percent or more means the first half has arrived, which is about 50 percent.
        waitFor(() -> dialog.getProgress() >= 40);
        // The context is disposed while the server still holds back the second half.
        ctx.dispose();
        // Released only after dispose, so the rest of the body would arrive after the context is
        // gone.
        release.countDown();
        // The partly written file is removed after dispose.
        waitFor(() -> !file.exists());
        // Gives any late progress updates time to be posted before the final idle.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The download never reached 100, and install stays disabled.
        assertTrue(dialog.getProgress() < 100);
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void doUpdateOpensBrowserOnGooglePlayAndToastsWithoutStorage() throws Exception {
        // On Google Play, doUpdate sends the user to fileUrl in a browser instead of downloading.
        SDKData.isGooglePlay = true;
        SDKData.fileUrl = "http://download.example/game.apk";
        ctx.call("doUpdate");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(SDKData.fileUrl), browser.getData());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The process is killed after the browser is opened.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        SDKData.isGooglePlay = false;
        // With storage removed, doUpdate toasts an error and shows no dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ctx.call("doUpdate");
        assertEquals(activity.getString(R.string.update_function_sdcard_error), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void phoneModelIsAndroidOrOppoCutout() throws Exception {
        assertEquals("Android", ctx.call("getPhoneModelForChInScreen").getAsString());
        // The OPPO cutout system feature changes the answer.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals("CUTOUT_OPPO", ctx.call("getPhoneModelForChInScreen").getAsString());
    }

    @Test
    public void startVideoPlaysIntroThenInitComplete() {
        // startVideo launches VideoActivity.
        new Game(ctx).video();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Once VideoActivity is built and the looper idles, init_complete arrives and the video
        // screen finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("init_complete"), events);
        assertTrue(video.isFinishing());
    }
}
