/*
 * Runs MainActivity under Robolectric against a CloudServer that setUp starts through
 * TestSupport.startServer, which also stores the server's URL as the app's server setting;
 * tearDown stops it after each test. The tests cover the first-run privacy dialog, reading a saved
 * user token back at start, the WebView's JavaScript interface, the file chooser, routing URLs by
 * scheme, back navigation with the resume-time page check, and the update check with its download,
 * app-store and failure paths. Work that finishes after setup returns is observed with waitFor,
 * which polls a condition while it runs the main looper. Tests that need the main page without the
 * privacy dialog call signIn before building the activity, because a stored token is what skips
 * that dialog.
 */
package com.vallenix.cloudphone;

import static com.vallenix.cloudphone.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vallenix.cloudphone.helper.mAppData;

import cloudserver.CloudServer;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import net.AppGlobals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A new instance is started for each test and stopped in tearDown, so each test publishes its
     * own releases and reads its own request log.
     */
    private CloudServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Stores a token in the settings, then re-runs mAppData.mInit so the in-memory app data picks
     * it up before the activity is built.
     */
    private void signIn() {
        mAppData.setting.setUserToken("token-1");
        mAppData.mInit(app);
    }

    private WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    private Dialog updateDialog() {
        // Returns whichever dialog was shown last; callers sign in first, so this is the update
        // dialog rather than the privacy one.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the update check's reply was read; what it posts right after has run too. */
    private void updateChecked() throws InterruptedException {
        waitFor("the update check", () -> !ShadowLog.getLogsForTag("checkUpdate").isEmpty());
        // waitFor can return as soon as the log entry appears, before the follow-up work has been
        // posted; the pause covers that gap, and idle then runs it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunAsksForPrivacyConsent() {
        // setup() takes the activity through create, start and resume, so with no stored token the
        // privacy dialog is already showing here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.text)).getText().toString().contains("小黑云手机"));

        // Each link starts an activity whose data is the matching mAppData URL;
        // getNextStartedActivity removes the intent it returns, so each check sees only its own
        // click.
        dialog.findViewById(R.id.pri).performClick();
        assertEquals(mAppData.urlPrivacy, shadowOf(app).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.user).performClick();
        assertEquals(mAppData.urlAgreement, shadowOf(app).getNextStartedActivity().getDataString());

        // Accepting closes the dialog, loads the server's root page and starts the update check,
        // which reaches the server as a GET of /api/software/info.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(server.url + "/", shadowOf(webView(activity)).getLastLoadedUrl());
        waitFor("the update check", () -> server.requests.contains("GET /api/software/info"));
    }

    @Test
    public void refusingPrivacyClosesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedTokenIsReadAgainAtStartAndSkipsTheDialog() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // saveUserToken updates mAppData.userToken at once; blanking that field and re-running
        // mInit proves the second activity gets the token back from storage, not from memory.
        first.saveUserToken("token-2");
        assertEquals("token-2", mAppData.userToken);

        mAppData.userToken = "";
        mAppData.mInit(app);
        // Comparing the shown-dialog count before and after the second start shows that it opened
        // no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(server.url + "/", shadowOf(webView(second)).getLastLoadedUrl());
    }

    @Test
    public void javascriptBridgeAnswersThePage() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity registers itself as the JavaScript interface named Android, so the page
        // calls these public methods on the activity directly.
        MainActivity bridge = (MainActivity) shadowOf(webView(activity)).getJavascriptInterface("Android");
        assertSame(activity, bridge);
        bridge.setClipboard("云手机 ID 42");
        assertEquals("云手机 ID 42", AppGlobals.clipboardManager.getPrimaryClip().getItemAt(0).getText());
        assertTrue(bridge.isLittleBlack());
        assertFalse(bridge.isGGPhone());
        assertTrue(bridge.isAndroid());
        assertEquals(103, bridge.getAndroidApiVersion());
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = webView(activity);
        // A one-slot array lets the lambda store the callback's value, since a lambda can only
        // capture effectively final locals.
        Uri[][] chosen = new Uri[1][];
        // Returning true claims the request; the activity starts a GET_CONTENT picker for a
        // result, and the result delivered with request code 1 reaches the page's callback as a
        // one-element Uri array.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, null));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri file = Uri.parse("content://media/external/file/7");
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
    }

    @Test
    public void urlsAreRoutedByScheme() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = webView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A URL on the app's own server stays in the WebView (false) and is recorded in nowUrl,
        // with no outside activity started.
        assertFalse(client.shouldOverrideUrlLoading(web, server.url + "/devices"));
        assertEquals(server.url + "/devices", activity.nowUrl);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A page of another site opens in the browser, away from the bridge.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/news"));
        assertEquals("https://www.example.com/news", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(server.url + "/devices", activity.nowUrl);

        // A non-http scheme is handed to the system as an ACTION_VIEW intent carrying the URL
        // unchanged, and the WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
        Intent scheme = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, scheme.getAction());
        assertEquals("alipays://platformapi/startapp", scheme.getDataString());

        // No app takes the intent: it is dropped, not started.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=weixin;end"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backGoesThroughTheHistoryAndResumeChecksThePage() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebView web = webView(activity);

        // With history available, back calls goBack once and the activity stays open.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The page does not answer the check twice: it is reloaded.
        activity.nowUrl = server.url + "/devices";
        controller.pause().resume();
        assertEquals("javascript:checkWebActive()", shadowOf(web).getLastEvaluatedJavascript());
        ValueCallback<String> first = shadowOf(web).getLastEvaluatedJavascriptCallback();
        // The string "null" is what evaluateJavascript yields when the script returns undefined or
        // null; it makes the activity evaluate again, and waitFor notices the second evaluation by
        // its new callback object.
        first.onReceiveValue("null");
        waitFor("the second check", () -> shadowOf(web).getLastEvaluatedJavascriptCallback() != first);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        waitFor("the reload", () -> shadowOf(web).getReloadInvocations() == 1);

        // Without history, back finishes the activity.
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // 20000 bytes ending in a nonzero byte, so a download cut short fails the byte comparison
        // below.
        byte[] apk = new byte[20000];
        apk[19999] = 7;
        // Version code 10630 is published on the Mobile channel; the dialog shows it as 1.6.30.
        server.publishRelease("Mobile", "10630", "修复了若干问题", apk);
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = updateDialog();
        assertEquals("1.6.30", ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.updateNote)).getText().toString());

        dialog.findViewById(R.id.help).performClick();
        assertEquals(server.url + "/help.html", shadowOf(app).getNextStartedActivity().getDataString());

        // Accepting downloads the APK into the cache as update.apk and starts an installer intent
        // with the package-archive type and a file-provider content URI for that file.
        dialog.findViewById(R.id.ok).performClick();
        Intent[] install = new Intent[1];
        // The installer intent appears only after the download completes, so it is polled, and the
        // one-slot array keeps it once it shows up.
        waitFor("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content://com.vallenix.cloudphone.fileprovider/cache/update.apk", install[0].getDataString());
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getCacheDir(), "update.apk").toPath()));

        // Sent again in chunks, with no Content-Length: the end of the download is still seen.
        server.handle("/download/liteblack_MobileVersion_10630.apk", ex -> {
            // Passing 0 as the length to an HttpExchange selects chunked transfer, and closing the
            // body stream ends the response.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        // The same dialog's button is pressed a second time, so the dialog still starts a download
        // after a first one.
        dialog.findViewById(R.id.ok).performClick();
        waitFor("the installer again", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void channelReadsItsOwnKeysAndUpdatesFromItsStore() {
        // Two channels publish different builds; with the channel setting changed, the release
        // under that channel's key (11005, shown as 1.10.5) is offered instead of the Mobile one.
        server.publishRelease("Mobile", "10640", "general", new byte[10]);
        server.publishRelease("Huawei", "11005", "huawei", new byte[10]);
        mAppData.setting.setChannel("huawei");
        PackageInfo store = new PackageInfo();
        store.packageName = "com.huawei.appmarket";
        shadowOf(app.getPackageManager()).installPackage(store);
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = updateDialog();
        assertEquals("1.10.5", ((TextView) dialog.findViewById(R.id.version)).getText().toString());

        dialog.findViewById(R.id.ok).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.vallenix.cloudphone", market.getDataString());
        assertEquals("com.huawei.appmarket", market.getPackage());
    }

    @Test
    public void olderVersionOrBrokenReplyShowsNoDialog() throws Exception {
        // A release with code 10600 leads to no update dialog.
        server.publishRelease("Mobile", "10600", "old", new byte[10]);
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        updateChecked();
        assertNull(ShadowDialog.getLatestDialog());

        ShadowLog.clear();
        // Pointing the info URL at a page that is not an update reply makes the check log an error
        // message and show nothing.
        mAppData.urlSoftwareInfo = server.url + "/privacy.html";
        Robolectric.buildActivity(MainActivity.class).setup();
        updateChecked();
        assertTrue(ShadowLog.getLogsForTag("checkUpdate").get(0).msg.startsWith("网络错误"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedDownloadSendsTheUserToTheBrowser() {
        server.publishRelease("Mobile", "10630", "note", new byte[10]);
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = updateDialog();
        // Publishing 10631 after the dialog offered 10630 is expected to make the 10630 file
        // unavailable, which takes the fallback path: the browser opens at that file's URL and a
        // toast explains it.
        server.publishRelease("Mobile", "10631", "gone", new byte[10]);

        dialog.findViewById(R.id.ok).performClick();
        Intent[] browser = new Intent[1];
        waitFor("the browser", () -> (browser[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(server.url + "/download/liteblack_MobileVersion_10630.apk", browser[0].getDataString());
        // The toast uses a custom view, so its text is read from that view's text field.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("自动下载失败，请前往浏览器手动下载更新。", toast.getText().toString());
    }
}
