/*
 * Hosts the app's main WebView page and bridges it to native features. onCreate either shows a
 * consent dialog or goes straight to drawUI, which configures the WebView, routes links and
 * exposes this activity to page scripts. checkUpdate then fetches version info and compares it
 * with a built-in version number. If an update exists, a dialog's button either downloads the APK
 * with progress or is given a store listener. Page scripts call the bridge methods to open
 * device-control and upload screens, save the login token and read fixed flags, while static
 * forwarders let helper objects reach the private methods.
 */
package com.vallenix.cloudphone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.vallenix.cloudphone.databinding.ActivityMainBinding;
import com.vallenix.cloudphone.databinding.ItemPriUserAlertBinding;
import com.vallenix.cloudphone.databinding.ItemUpdateAlertBinding;
import com.vallenix.cloudphone.helper.mAppData;
import com.vallenix.cloudphone.helper.mPublicTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.saymzx.aui.AButton;

import net.AppGlobals;
import net.LogUtils;
import net.NetworkClient;

import dialog.DialogFactory;
import base.BaseActivity;
import model.UpdateInfo;

public class MainActivity extends BaseActivity {
    /**
     * Same object as this, kept so the anonymous WebChromeClient in drawUI can store the
     * file-chooser callback and pass the activity to mPublicTool.selectFile.
     */
    MainActivity mainActivity;

    private ActivityMainBinding activityMainBinding;
    /**
     * Last in-app URL the WebViewClient let load; it stays empty until the first navigation under
     * the home-page prefix, and onResume reads it to skip the liveness check on login pages.
     */
    String nowUrl = "";

    private void reloadPage() {
        activityMainBinding.webview.reload();
    }

    private void checkUpdate() {
        // Callback code 1 on CallbackDispatcher routes the JSON reply; processUpdateResponse
        // accepts null as the failure signal.
        NetworkClient.requestJson(mAppData.urlSoftwareInfo, null, new CallbackDispatcher(1, this));
    }

    private void processUpdateResponse(JSONObject data) {
        // A null reply means the request failed; a toast is logged and no dialog appears.
        if (data == null) {
            LogUtils.logToast("checkUpdate", "网络错误，无法检测更新", false);
            return;
        }
        try {
            // The useful fields sit under a nested "data" object; a missing key here or below
            // throws into the catch, which logs the raw reply.
            data = data.getJSONObject("data");
            String helpUrl = data.getString("HelpURL");
            UpdateInfo info = getUpdateInfo(data);
            String version = info.version;
            // If getUpdateInfo could not find the version key it returns "", and parseInt then
            // throws NumberFormatException, so a missing key ends in the same error toast as a
            // network failure.
            int latestVersion = Integer.parseInt(version);
            // Called inside the try, so a version shorter than five digits, which throws
            // StringIndexOutOfBoundsException, is also caught below.
            String updateTC = parseVersionStr(version);
            String downloadUrl = info.url;
            String updateNote = info.note;
            LogUtils.logToast("checkUpdate", "检测到最新版本：" + latestVersion + " , 当前版本：10628", false);
            // The installed version is a fixed number, 10628, compared numerically; for example a
            // server value of 10630 shows the dialog, while 10628 or lower does nothing.
            if (latestVersion > 10628) {
                // The request callback may arrive off the main thread, so inflating and showing
                // the dialog is posted to the UI handler.
                AppGlobals.uiHandler.post(() -> {
                    ItemUpdateAlertBinding itemUpdateAlertBinding = ItemUpdateAlertBinding.inflate(LayoutInflater.from(this));
                    Dialog alert = DialogFactory.createDialog(this, true, itemUpdateAlertBinding.getRoot());
                    itemUpdateAlertBinding.version.setText(updateTC);
                    itemUpdateAlertBinding.updateNote.setText(updateNote);
                    // A direct download is used when the channel is the generic one or no store
                    // app is installed for the channel; in the other cases the button gets the
                    // listener with code 0.
                    if (mAppData.channelName.equals("liteblack_通用_") || !isHaveStore(mAppData.channelName))
                        itemUpdateAlertBinding.ok.setOnClickListener(new DownloadClickListener(this, downloadUrl, itemUpdateAlertBinding.ok, itemUpdateAlertBinding.progressBar, 1));
                    else
                        itemUpdateAlertBinding.ok.setOnClickListener(new MainButtonClickListener(this, 0));
                    // The help button opens the HelpURL value read at the top, captured by the
                    // lambda.
                    itemUpdateAlertBinding.help.setOnClickListener(new MainClickListener(this, helpUrl, 1));
                    alert.show();
                });
            }
        } catch (Exception e) {
            LogUtils.logToast("checkUpdate", "网络错误，无法检测更新" + e + "\n" + data, false);
        }
    }

    /**
     * The channel name, not a package name, is passed on; updateAppFromStore maps it to a store
     * package itself.
     */
    private void updateFromStore(View view) {
        String packageName = mAppData.channelName;
        updateAppFromStore(packageName);
    }

    private void openDownloadUrl(String url) {
        LogUtils.startUrl(this, url);
    }

    private void openHelpUrlClick(String helpUrl, View view) {
        openDownloadUrl(helpUrl);
    }

    /**
     * This static method and the forwarders below give listener, runnable and callback objects
     * access to private instance methods; each one only delegates to the activity it is given.
     */
    public static void handleUpdateResponse(MainActivity activity, JSONObject json) {
        activity.processUpdateResponse(json);
    }

    public static void updateFromStore(MainActivity activity, View view) {
        activity.updateFromStore(view);
    }

    public static void openDownloadUrl(MainActivity activity, String url) {
        activity.openDownloadUrl(url);
    }

    public static void openHelpUrl(MainActivity activity, String helpUrl, View view) {
        activity.openHelpUrlClick(helpUrl, view);
    }

    public static void openPrivacy(MainActivity activity, View view) {
        activity.openPrivacyPage(view);
    }

    public static void openAgreement(MainActivity activity, View view) {
        activity.openAgreementPage(view);
    }

    public static void reloadWebView(MainActivity activity) {
        activity.reloadPage();
    }

    public static void confirmPrivacy(MainActivity activity, AlertDialog dialog, View view) {
        activity.confirmPrivacyAndStart(dialog, view);
    }

    public static void cancelPrivacy(MainActivity activity, View view) {
        activity.closeActivity(view);
    }

    public static void updateFromAlert(MainActivity activity, String url, ItemUpdateAlertBinding binding, View view) {
        activity.updateAppFromAlert(url, binding, view);
    }

    /**
     * Maps a distribution channel name to the package name of that channel's app store; any
     * unknown channel, including the generic one, yields the empty string, which isHaveStore and
     * updateAppFromStore treat as no store.
     */
    private String getStoreName(String channelName) {
        switch (channelName) {
            case "wandoujia":
                return "com.wandoujia.phoenix2";
            case "huawei":
                return "com.huawei.appmarket";
            case "xiaomi":
                return "com.xiaomi.market";
            case "yingyongbao":
                return "com.tencent.android.qqdownloader";
            case "oppo":
                return "com.oppo.market";
            case "vivo":
                return "com.bbk.appstore";
            case "honor":
                return "com.hihonor.appmarket";
            case "meizu":
                return "com.meizu.mstore";
            case "coolapk":
                return "com.coolapk.market";
            default:
                return "";
        }
    }

    /**
     * Picks the three JSON keys for version, download URL and note: a default set, swapped for a
     * channel-specific set when mAppData.channelName matches one of the listed channels.
     */
    private UpdateInfo getUpdateInfo(JSONObject dataObj) {
        String ver = "liteblack" + "MobileVersion",
                url = "liteblack" + "MobileUpdateURL",
                note = "liteblack" + "AndroidUpdateNote";
        switch (mAppData.channelName) {
            case "huawei":
                ver = "liteblack" + "HuaweiVersion";
                url = "liteblack" + "HuaweiURL";
                note = "liteblack" + "HuaweiNote";
                break;
            case "yingyongbao":
                ver = "liteblack" + "YingyongbaoVersion";
                url = "liteblack" + "YingyongbaoURL";
                note = "liteblack" + "YingyongbaoNote";
                break;
            case "xiaomi":
                ver = "liteblack" + "XiaomiVersion";
                url = "liteblack" + "XiaomiURL";
                note = "liteblack" + "XiaomiNote";
                break;
            case "oppo":
                ver = "liteblack" + "OppoVersion";
                url = "liteblack" + "OppoURL";
                note = "liteblack" + "OppoNote";
                break;
            case "vivo":
                ver = "liteblack" + "VivoVersion";
                url = "liteblack" + "VivoURL";
                note = "liteblack" + "VivoNote";
                break;
            case "honor":
                ver = "liteblack" + "HonorVersion";
                url = "liteblack" + "HonorURL";
                note = "liteblack" + "HonorNote";
                break;
            case "meizu":
                ver = "liteblack" + "MeizuVersion";
                url = "liteblack" + "MeizuURL";
                note = "liteblack" + "MeizuNote";
                break;
            case "wandoujia":
                ver = "liteblack" + "WandoujiaVersion";
                url = "liteblack" + "WandoujiaURL";
                note = "liteblack" + "WandoujiaNote";
                break;
            case "coolapk":
                ver = "liteblack" + "CoolapkVersion";
                url = "liteblack" + "CoolapkURL";
                note = "liteblack" + "CoolapkNote";
                break;
        }
        // Defaults are empty strings, so the UpdateInfo returned is never null even when keys are
        // absent.
        String version = "", downloadUrl = "", updateNote = "";
        // The reads run in order inside one try, so if the version key is missing all three stay
        // empty; if only the note is missing, the version and URL are kept.
        try {
            version = dataObj.getString(ver);
            downloadUrl = dataObj.getString(url);
            updateNote = dataObj.getString(note);
        } catch (Exception ignored) {
        }
        return new UpdateInfo(version, downloadUrl, updateNote);
    }

    /**
     * Turns a five-digit version code into dotted text, dropping a zero in the second and fourth
     * digits; for example "10628" gives "1.6.28" and "20105" gives "2.1.5".
     */
    private String parseVersionStr(String version) {
        StringBuilder ver = new StringBuilder();
        ver.append(version.charAt(0)).append(".");
        if (version.charAt(1) != '0') ver.append(version.charAt(1));
        ver.append(version.charAt(2)).append(".");
        if (version.charAt(3) != '0') ver.append(version.charAt(3));
        ver.append(version.charAt(4));
        return ver.toString();
    }

    /**
     * Linear search for the first group whose "ID" equals groupId; with no match, including an
     * empty array, the fixed default group name is returned. A group lacking "ID" or "GroupName"
     * throws JSONException to the caller.
     */
    private String getGroupName(int groupId, JSONArray groupList) throws JSONException {
        for (int j = 0; j < groupList.length(); j++) {
            JSONObject group = groupList.getJSONObject(j);
            if (group.getInt("ID") == groupId)
                return group.getString("GroupName");
        }
        return "默认分组";
    }

    private void updateAppFromAlert(String url, ItemUpdateAlertBinding itemUpdateAlertBinding, View view) {
        AButton ok = itemUpdateAlertBinding.ok;
        ProgressBar progressBar = itemUpdateAlertBinding.progressBar;
        updateApp(url, ok, progressBar);
    }

    /**
     * Called for every progress report of the download; all UI work is posted to the UI handler
     * because the report can come from the download thread.
     */
    private void postDownloadProgress(ProgressBar progressBar, String url, AButton ok, File apkFile, long currentLength, long contentLength) {
        AppGlobals.uiHandler.post(() -> {
            // (-1, -1) is a failed download, which the division alone would read as 100.
            int progress = currentLength < 0 ? -1 : (int) (100 * currentLength / contentLength);
            try {
                // On failure the button is re-armed with listener code 0, and one second later the
                // URL is opened in the browser as a fallback.
                if (progress == -1) {
                    progressBar.setVisibility(View.GONE);
                    LogUtils.logToast("updateApp", "自动下载失败，请前往浏览器手动下载更新。", true);
                    AppGlobals.uiHandler.postDelayed(() -> openDownloadUrl(url), 1000);
                    ok.setOnClickListener(new DownloadClickListener(this, url, ok, progressBar, 0));
                } else if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The installer reads the APK through a content URI rather than a file path,
                    // so read permission on that URI must be granted to it.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Needs a FileProvider declared with authority "<package>.fileprovider" that
                    // covers the cache directory; otherwise getUriForFile throws and the catch
                    // below logs it.
                    Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    startActivity(intent);
                    // Re-arming the button with code 1 lets the user start the installer again if
                    // they leave it.
                    ok.setOnClickListener(new DownloadClickListener(this, url, ok, progressBar, 1));
                } else {
                    progressBar.setProgress(progress);
                }
            } catch (Exception e) {
                LogUtils.logToast("updateApp", "自动下载失败，请前往浏览器手动下载更新。" + e + "\n" + progress, true);
            }
        });
    }

    public static void onDownloadProgress(long currentLength, long contentLength, ProgressBar progressBar, MainActivity context, File apkFile, String url, AButton ok) {
        context.postDownloadProgress(progressBar, url, ok, apkFile, currentLength, contentLength);
    }

    private void updateApp(String url, AButton ok, ProgressBar progressBar) {
        // The listener is cleared first so a second tap cannot start a parallel download into the
        // same file; postDownloadProgress sets a new one when the download ends or fails.
        ok.setOnClickListener(null);
        File apkFile = new File(this.getCacheDir(), "update.apk");
        // A leftover update.apk from an earlier run is removed before the new download writes to
        // it.
        if (apkFile.exists()) apkFile.delete();
        progressBar.setVisibility(View.VISIBLE);
        // DownloadProgressCallback carries the views and target file so progress can be routed
        // back to postDownloadProgress.
        NetworkClient.downloadFile(url, apkFile, new DownloadProgressCallback(this, progressBar, url, ok, apkFile));
    }

    public static void updateAppOnClick(MainActivity context, String url, AButton ok, ProgressBar progressBar, View view) {
        context.updateApp(url, ok, progressBar);
    }

    public static void updateAppOnRetry(MainActivity context, String url, AButton buttonRetry, ProgressBar progressBar, View v) {
        context.updateApp(url, buttonRetry, progressBar);
    }

    private void updateAppFromStore(String packageName) {
        try {
            String storeName = getStoreName(packageName);
            if (storeName.isEmpty()) return;
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(storeName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.logToast("updateAppFromStore", "updateAppFromStore" + e, false);
        }
    }

    /**
     * True only when the channel maps to a store package and that package appears among the
     * installed packages returned by the package manager.
     */
    public boolean isHaveStore(String packageName) {
        String storeName = getStoreName(packageName);
        if (storeName.isEmpty()) return false;
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        List<String> packageNameList = new ArrayList<>();
        for (int j = 0; j < packages.size(); j++)
            packageNameList.add(packages.get(j).packageName);
        return packageNameList.contains(storeName);
    }

    private void openPrivacyPage(View view) {
        LogUtils.startUrl(this, mAppData.urlPrivacy);
    }

    private void openAgreementPage(View view) {
        LogUtils.startUrl(this, mAppData.urlAgreement);
    }

    @JavascriptInterface
    public void openControl(String title, String deviceDataList, String token) {
        // Overload without groups: an empty group array makes every device get the default group
        // name.
        openControl(title, deviceDataList, "[]", token);
    }

    @JavascriptInterface
    public void openControl(String title, String deviceDataList, String groupList, String token) {
        try {
            // Both strings must be JSON arrays; a parse error or a device without an integer
            // "GroupID" aborts the whole call and shows a toast with the raw device list.
            JSONArray deviceArray = new JSONArray(deviceDataList);
            JSONArray groupArray = new JSONArray(groupList);
            for (int i = 0; i < deviceArray.length(); i++) {
                JSONObject deviceObj = deviceArray.getJSONObject(i);
                int type = 0;
                // Every device gets type 0 and the caller's token as "uuid"; the objects are
                // changed in place and the same array is passed on.
                deviceObj.put("ManufacturerType", type);
                deviceObj.put("uuid", token);
                deviceObj.put("GroupName", getGroupName(deviceObj.getInt("GroupID"), groupArray));
                // A device without a product name gets a fixed placeholder, so later screens can
                // read "ProdName" without a check.
                if (!deviceObj.has("ProdName"))
                    deviceObj.put("ProdName", "未知");
            }
            EmptyActivity.startEmpty(this, title, deviceArray);
        } catch (JSONException e) {
            LogUtils.logToast("openControl", "deviceList格式错误" + e + "\n" + deviceDataList, true);
        }
    }

    @JavascriptInterface
    public void openUpload(String[] rCodeList, String[] rNameList, int[] rTypeList, boolean autoUpApk) {
        // Names and types must be at least as long as the codes; longer arrays are accepted and
        // sent in full, while shorter ones are refused with a toast.
        if (rNameList.length < rCodeList.length || rTypeList.length < rCodeList.length) {
            LogUtils.logToast("openUpload", "错误，传入参数不符", true);
            return;
        }
        Intent intent = new Intent(this, UploadActivity.class);
        intent.putExtra("uploadDeviceNameList", rNameList);
        intent.putExtra("uploadDeviceList", rCodeList);
        intent.putExtra("uploadDeviceTypeList", rTypeList);
        intent.putExtra("isAutoDownload", autoUpApk);
        startActivity(intent);
    }

    @JavascriptInterface
    public void openUpload(String[] rCodeList, String[] rNameList, boolean autoUpApk) {
        // Same as the four-argument overload, but every device's type is set to 0.
        if (rNameList.length < rCodeList.length) {
            LogUtils.logToast("openUpload", "错误，传入参数不符", true);
            return;
        }
        Intent intent = new Intent(this, UploadActivity.class);
        intent.putExtra("uploadDeviceNameList", rNameList);
        intent.putExtra("uploadDeviceList", rCodeList);
        int[] types = new int[rCodeList.length];
        Arrays.fill(types, 0);
        intent.putExtra("uploadDeviceTypeList", types);
        intent.putExtra("isAutoDownload", autoUpApk);
        startActivity(intent);
    }

    /**
     * Pending WebView file-chooser callback, set in onShowFileChooser and consumed in
     * onActivityResult; it is raw-typed, while the WebView expects a Uri[].
     */
    ValueCallback filePathCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; other results pass through to the base class alone.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri selectedFileUri = data.getData();
                if (selectedFileUri != null && filePathCallback != null) {
                    // A successful pick is passed as a one-element array and the field is cleared,
                    // which also skips the null delivery below.
                    filePathCallback.onReceiveValue(new Uri[]{selectedFileUri});
                    filePathCallback = null;
                }
            }
            // On cancel or a result without a URI the WebView is told null, since WebView needs
            // onReceiveValue to be called before it can open another chooser.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and only closes the activity once the page has
        // nothing to go back to.
        if (activityMainBinding.webview.canGoBack()) {
            activityMainBinding.webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        activityMainBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setBodyView(activityMainBinding.body);
        setContentView(activityMainBinding.getRoot());
        // An empty stored token is treated as a first run: the consent dialog must be accepted
        // before the WebView is set up and the update check runs.
        if (mAppData.userToken.isEmpty()) {
            ItemPriUserAlertBinding itemPriUserAlertBinding = ItemPriUserAlertBinding.inflate(getLayoutInflater());
            Dialog alert = DialogFactory.createDialog(this, false, itemPriUserAlertBinding.getRoot());
            // Replaces one app name with another in the dialog's layout text before it is shown.
            itemPriUserAlertBinding.text.setText(itemPriUserAlertBinding.text.getText().toString().replace("Ace云手机", "小黑云手机"));
            itemPriUserAlertBinding.pri.setOnClickListener(new MainButtonClickListener(this, 1));
            itemPriUserAlertBinding.user.setOnClickListener(new MainButtonClickListener(this, 2));
            itemPriUserAlertBinding.cancel.setOnClickListener(new MainButtonClickListener(this, 3));
            // The accept button gets the dialog itself, so that path can close it before calling
            // confirmPrivacyAndStart.
            itemPriUserAlertBinding.ok.setOnClickListener(new MainClickListener(this, alert, 0));
            alert.show();
        } else {
            drawUI();
            checkUpdate();
        }
    }

    private void drawUI() {
        activityMainBinding.webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = activityMainBinding.webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        activityMainBinding.webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbackTemp,
                                             FileChooserParams fileChooserParams) {
                mainActivity.filePathCallback = filePathCallbackTemp;
                mPublicTool.selectFile(mainActivity);
                return true;
            }
        });
        // Downloads are not fetched inside the WebView; the URL is handed to LogUtils.startUrl
        // instead.
        activityMainBinding.webview.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                LogUtils.startUrl(MainActivity.this, url));
        activityMainBinding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent://")) {
                    try {
                        LogUtils.logToast("webview", "shouldOverrideUrlLoading--intent--" + url, false);
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (!getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                            // Request code -1 means no result is awaited; true is returned in
                            // every intent branch so the WebView never tries to load the intent
                            // URL itself.
                            startActivityIfNeeded(intent, -1);
                        }
                    } catch (Exception e) {
                        LogUtils.logToast("webview", "shouldOverrideUrlLoading--intent--" + e, false);
                        return true;
                    }
                    return true;
                } else if (url.startsWith(mAppData.urlHomePage)) {
                    // Only the app's own server's pages stay here, with the bridge; other links open outside.
                    nowUrl = url;
                    LogUtils.logToast("webview", "shouldOverrideUrlLoading--normal--" + url, false);
                    // Returning false lets the WebView load the page itself, keeping it inside the
                    // app with the bridge attached.
                    return false;
                } else {
                    try {
                        LogUtils.logToast("webview", "shouldOverrideUrlLoading--scheme--" + url, false);
                        // Any other scheme or host is handed to the system as a VIEW intent; if no
                        // app can open it, a toast is shown and the WebView still does not load
                        // it.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.logToast("webview", "shouldOverrideUrlLoading--scheme--" + e, false);
                        LogUtils.logToast("webview", "跳转失败，或未安装该APP", true);
                        return true;
                    }
                }
                return true;
            }
        });
        // Registered before loadUrl so the first page already sees the "Android" object.
        activityMainBinding.webview.addJavascriptInterface(this, "Android");
        // drawUI runs once per activity instance, from onCreate or after consent, and this first
        // load starts the page flow.
        activityMainBinding.webview.loadUrl(mAppData.urlHomePage);
        Window window = getWindow();
        // Light status bar; from Android O on also a light navigation bar
        boolean lightNavigationBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) lightNavigationBar = true;
        // The current flags are read and OR-ed, so other system UI flags already set are kept.
        int systemUiFlags = window.getDecorView().getSystemUiVisibility();
        if (lightNavigationBar) systemUiFlags |= (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        else systemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(systemUiFlags);
    }

    private void confirmPrivacyAndStart(Dialog alert, View view) {
        // Both the consent path and the stored-token path in onCreate end in the same drawUI then
        // checkUpdate order.
        alert.cancel();
        drawUI();
        checkUpdate();
    }

    private void closeActivity(View view) {
        finish();
    }

    @JavascriptInterface
    public boolean isLittleBlack() {
        return true;
    }

    @JavascriptInterface
    public boolean isGGPhone() {
        return false;
    }

    @JavascriptInterface
    public boolean isAndroid() {
        return true;
    }

    @JavascriptInterface
    public int getAndroidApiVersion() {
        // Fixed bridge level reported to the page; it is a constant and does not follow
        // Build.VERSION.
        return 103;
    }

    @JavascriptInterface
    public void saveUserToken(String token) {
        // Saves the token through the settings object, then calls mInit with the Application
        // rather than the activity so the shared data is rebuilt with a long-lived context.
        mAppData.setting.setUserToken(token);
        mAppData.mInit(MainActivity.this.getApplication());
    }

    @JavascriptInterface
    public void setClipboard(String content) {
        LogUtils.setClipboard(content);
    }

    // Second check failed as well: reload the page
    private void retryIfUrlMissing(String url) {
        // A missing result is null, empty or the literal text "null", which is what
        // evaluateJavascript returns when the script gives back nothing.
        if (url == null || url.isEmpty() || url.equals("null")) {
            // The runnable gets code 0 and runs after 500 ms on the UI handler.
            AppGlobals.uiHandler.postDelayed(new MainRunnable(this, 0), 500);
        }
    }

    public static void reloadIfUrlMissing(MainActivity context, String url) {
        context.retryIfUrlMissing(url);
    }

    private void checkWebActiveNow() {
        // Runs the page's checkWebActive function again; StringValueCallback gets code 1,
        // separating this second check from the one in onResume.
        activityMainBinding.webview.evaluateJavascript("javascript:checkWebActive()", new StringValueCallback(this, 1));
    }

    public static void checkWebActiveAgain(MainActivity context) {
        context.checkWebActiveNow();
    }

    @Override
    public void onResume() {
        // The check is skipped while the last in-app URL contains "login", compared in lower case;
        // an empty nowUrl does not match, so the check also runs before the first in-app
        // navigation.
        if (!nowUrl.toLowerCase().contains("login")) {
            LogUtils.logToast("MainActivity", "onResume--检查页面状态--" + nowUrl, false);
            // The probe runs before super.onResume; its result arrives later through
            // StringValueCallback with code 0.
            activityMainBinding.webview.evaluateJavascript("javascript:checkWebActive()", new StringValueCallback(this, 0));
        }
        super.onResume();
    }

    // First check failed: check the page once more after a short delay
    private void retryIfUrlMissingOnResume(String url) {
        // Same missing-result test as retryIfUrlMissing; a non-empty answer means the page is live
        // and nothing is scheduled.
        if (url == null || url.isEmpty() || url.equals("null")) {
            // Runnable code 1 after 500 ms, separate from the reload runnable's code 0.
            AppGlobals.uiHandler.postDelayed(new MainRunnable(this, 1), 500);
        }
    }

    public static void recheckIfUrlMissing(MainActivity context, String url) {
        context.retryIfUrlMissingOnResume(url);
    }
}
