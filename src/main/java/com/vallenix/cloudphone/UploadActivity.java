/*
 * Screen that queues file uploads and lists their progress per target. The user picks an installed
 * non-system app's APK or a document, after a notice dialog unless that has been turned off; the
 * opened stream becomes a FileTask holding one UploadTask per target device, or a single
 * cloud-drive task. FileTasks go into a static list that later instances read back in onCreate,
 * while uploadTaskArrayList is the flat list of tasks UploadTaskAdapter shows. The device arrays
 * come from the launching intent and are read by matching index.
 */
package com.vallenix.cloudphone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.cloudphone.databinding.ActivityUploadBinding;
import com.vallenix.cloudphone.databinding.ItemAppListBinding;
import com.vallenix.cloudphone.databinding.ItemUploadAlertBinding;
import com.vallenix.cloudphone.entity.FileTask;
import com.vallenix.cloudphone.entity.UploadTask;
import com.vallenix.cloudphone.helper.FileHelper;
import com.vallenix.cloudphone.helper.mAppData;
import com.vallenix.cloudphone.helper.mPublicTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import base.BaseActivity;
import net.LogUtils;
import net.AppGlobals;
import net.ViewListAdapter;
import dialog.DialogFactory;

public class UploadActivity extends BaseActivity {
    /**
     * Static, so it holds every FileTask created in this process across activity instances;
     * onCreate reads open tasks from it and onDestroy detaches their callbacks.
     */
    private static final ArrayList fileTasks;
    private ActivityUploadBinding activityUploadBinding;
    /**
     * Parallel arrays from the intent: entry i of each describes the same device, and
     * createFileTask reads all three at the same index, so the name and type arrays must be at
     * least as long as uploadDeviceList.
     */
    private String[] uploadDeviceList;
    private String[] uploadDeviceNameList;
    private int[] uploadDeviceTypeList;
    /**
     * Defaults to true when the intent has no such extra; when false, the upload goes only to the
     * cloud drive even if devices were given.
     */
    private boolean isAutoDownload;
    private ViewListAdapter uploadTaskAdapter;
    /**
     * Package-visible because UploadTaskAdapter reads its size and items directly.
     */
    final ArrayList uploadTaskArrayList;

    public UploadActivity() {
        uploadTaskArrayList = new ArrayList();
    }

    /**
     * These static dispatch methods give listener and runnable classes a way into this activity's
     * private handlers.
     */
    public static void dispatchFileButtonClick(UploadActivity activity, View view) {
        activity.startFileUpload(view);
    }

    public static void dispatchReloadAppList(UploadActivity activity, ArrayList list, ViewListAdapter adapter) {
        activity.reloadAppList(list, adapter);
    }

    /**
     * Turns one opened stream into a FileTask and its UploadTasks, adds them to both lists, and
     * refreshes the task list. size is in bytes and becomes whole megabytes, rounded down:
     * 5,500,000 bytes gives 5,500,000 / 1024 / 1024 = 5.
     */
    private void createFileTask(InputStream stream, String fileName, long size) {
        // Device type used for the single cloud-drive task.
        int deviceType = 1;
        ArrayList tasks = new ArrayList();
        // The cloud drive is the only target when no devices were passed or auto download is off;
        // in that case the device arrays are never read.
        if(this.uploadDeviceList == null || this.uploadDeviceList.length == 0 || !this.isAutoDownload) {
            String deviceName = "云盘";
            int sizeMb = (int)(size / 1024 / 1024);
            UploadTask task = new UploadTask(FileTask.CLOUD_DRIVE, deviceName, deviceType, fileName, sizeMb);
            tasks.add(task);
            this.uploadTaskArrayList.add(task);
        }
        else {
            int i;
            // One task per device, all for the same file name and size, so both the FileTask's
            // list and uploadTaskArrayList grow by uploadDeviceList.length.
            for(i = 0; true; ++i) {
                if(i >= this.uploadDeviceList.length) {
                    break;
                }

                UploadTask task = new UploadTask(this.uploadDeviceList[i], this.uploadDeviceNameList[i], this.uploadDeviceTypeList[i], fileName, ((int)(size / 1024 / 1024)));
                tasks.add(task);
                this.uploadTaskArrayList.add(task);
            }
        }

        // The stream is handed to the FileTask and not closed here.
        FileTask fileTask = new FileTask(this.isAutoDownload, stream, fileName, size, tasks);
        UploadActivity.fileTasks.add(fileTask);
        // Recount, then notify, so the new rows appear; the adapter's count is taken from
        // uploadTaskArrayList.
        ViewListAdapter adapter = this.uploadTaskAdapter;
        adapter.itemCount = adapter.holderAdapter.getListSize();
        adapter.notifier.notifyChanged();
    }

    public static void dispatchAppButtonClick(UploadActivity activity, View view) {
        activity.startAppUpload(view);
    }

    public static void dispatchBackButtonClick(UploadActivity activity, View view) {
        activity.finishActivity(view);
    }

    /**
     * Has the same parameters as InputFilter.filter, so it can back an input filter.
     */
    public static CharSequence dispatchInputFilter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        return UploadActivity.removeNewlines(source, start, end, dest, destStart, destEnd);
    }

    /**
     * Builds the picker's items from the installed packages, also leaving out any package with no
     * ApplicationInfo.
     */
    private ArrayList getAppList() {
        ArrayList apps = new ArrayList();
        Iterator iterator = mAppData.packageManager.getInstalledPackages(0).iterator();
        while(iterator.hasNext()) {
            PackageInfo packageInfo = (PackageInfo)iterator.next();
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // skip system apps
            if(appInfo == null || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }

            // On Android 5.1 and later the icon is loaded without its profile badge; older
            // versions fall back to loadIcon.
            Drawable icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? appInfo.loadUnbadgedIcon(mAppData.packageManager) : appInfo.loadIcon(mAppData.packageManager);
            // Each item is (icon, (packageName, label)). AppListAdapter reads items in this
            // exact nested shape.
            apps.add(new Pair(icon, new Pair(appInfo.packageName, appInfo.loadLabel(mAppData.packageManager).toString())));
        }

        return apps;
    }

    /**
     * Gathers the tasks not yet closed from every FileTask, in the order they were created, so a
     * new instance lists only open uploads.
     */
    private ArrayList getUploadTaskList() {
        ArrayList tasks = new ArrayList();
        Iterator fileTaskIterator = UploadActivity.fileTasks.iterator();
        while(fileTaskIterator.hasNext()) {
            Object fileTask = fileTaskIterator.next();
            Iterator taskIterator = ((FileTask)fileTask).uploadTasks.iterator();
            while(taskIterator.hasNext()) {
                Object task = taskIterator.next();
                if(!((UploadTask)task).isClosed) {
                    tasks.add(task);
                }
            }
        }

        return tasks;
    }

    private void finishActivity(View view) {
        this.finish();
    }

    /**
     * Type 1 means app upload and type 2 file upload; startSelect treats every type other than 1
     * as a file pick.
     */
    private void startAppUpload(View view) {
        this.showUploadDialog(1);
    }

    private void startFileUpload(View view) {
        this.showUploadDialog(2);
    }

    /**
     * Replaces the contents of the list, including its placeholder row, with the scanned apps,
     * then recounts; the list object itself is kept, because AppListAdapter holds the same
     * reference.
     */
    private void reloadAppList(ArrayList list, ViewListAdapter adapter) {
        list.clear();
        list.addAll(this.getAppList());
        adapter.itemCount = adapter.holderAdapter.getListSize();
        adapter.notifier.notifyChanged();
    }

    private static CharSequence removeNewlines(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        // Newlines, tabs and carriage returns are dropped from the inserted text, pasted or typed.
        String text = source.subSequence(start, end).toString();
        // For inserted text "a\nb" the filtered "ab" is returned and replaces the insertion; text
        // without these characters gives null, which keeps the input unchanged.
        String kept = text.replaceAll("[\n\t\r]", "");
        if(kept.length() != text.length()) {
            return kept;
        }

        return null;
    }

    /**
     * The checkbox state is saved before selection starts, so a ticked box makes showUploadDialog
     * skip the notice on later uploads.
     */
    private void confirmUploadNotice(ItemUploadAlertBinding binding, Dialog dialog, int type, View view) {
        boolean checked = binding.donotNotice.isChecked();
        mAppData.setting.setDonotNotice(checked);
        dialog.cancel();
        this.startSelect(type);
    }

    private void setButtonListener() {
        this.activityUploadBinding.buttonBack.setOnClickListener(new UploadClickListener(this, 0));
        this.activityUploadBinding.buttonApp.setOnClickListener(new UploadClickListener(this, 1));
        this.activityUploadBinding.buttonFile.setOnClickListener(new UploadClickListener(this, 2));
    }

    private void showAppDialog() {
        ArrayList itemList = new ArrayList();
        ArrayList itemListToShow = new ArrayList();
        // Placeholder row with a null icon, shown until the posted reload replaces the list
        // contents.
        itemList.add(new Pair(null, new Pair("扫描中", "扫描中")));
        // One-element array so the watcher and the adapter share the current query by reference.
        String[] searchText = new String[]{""};
        ItemAppListBinding binding = ItemAppListBinding.inflate(LayoutInflater.from(this));
        AlertDialog dialog = DialogFactory.createDialog(this, true, binding.getRoot());
        dialog.show();
        ViewListAdapter adapter = new ViewListAdapter(new AppListAdapter(this, this, itemList, dialog, itemListToShow, searchText));
        binding.listView.setAdapter(adapter);
        // Index 1 makes ActivityTaskRunnable call dispatchReloadAppList with this list and
        // adapter, filling the list with the scanned apps.
        AppGlobals.uiHandler.post(new ActivityTaskRunnable(this, itemList, adapter, 1));
        binding.search.addTextChangedListener(new AppSearchWatcher(this, searchText, adapter));
        binding.search.setFilters(new InputFilter[]{new UploadInputFilter()});
    }

    private void showUploadDialog(int type) {
        // Set once the user has ticked the do-not-notice box in an earlier notice dialog.
        if(mAppData.setting.getDonotNotice()) {
            this.startSelect(type);
            return;
        }

        ItemUploadAlertBinding binding = ItemUploadAlertBinding.inflate(LayoutInflater.from(this));
        AlertDialog dialog = DialogFactory.createDialog(this, true, binding.getRoot());
        // The lambda captures binding, dialog and type, so the OK button goes on with the same
        // upload type.
        binding.ok.setOnClickListener(view -> this.confirmUploadNotice(binding, dialog, type, view));
        dialog.show();
    }

    /**
     * Any type other than 1 goes to mPublicTool.selectFile; only type 1 opens the app picker.
     */
    private void startSelect(int type) {
        if(type != 1) {
            mPublicTool.selectFile(this);
            return;
        }

        this.showAppDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled here; every other result goes to the
        // superclass.
        if(resultCode == RESULT_OK && requestCode == 1) {
            String fileName = null;
            InputStream stream = null;
            Long size = null;
            Uri uri = data.getData();
            if(uri != null) {
                ContentResolver resolver = this.getContentResolver();
                // The columns read below, _display_name and _size, are the OpenableColumns names.
                Cursor cursor = resolver.query(uri, null, null, null, null);
                if(cursor != null) {
                    // With no rows there is no name or size to read.
                    boolean hasRow = cursor.moveToFirst();
                    // getColumnIndex returns -1 for a missing column, so each value stays null
                    // when its column is absent.
                    int columnIndex = cursor.getColumnIndex("_display_name");
                    if(hasRow && columnIndex != -1) {
                        fileName = cursor.getString(columnIndex);
                    }

                    columnIndex = cursor.getColumnIndex("_size");
                    if(hasRow && columnIndex != -1) {
                        size = cursor.getLong(columnIndex);
                    }

                    try {
                        // A failed open leaves stream null, which sends the flow to the toast
                        // branch below.
                        stream = resolver.openInputStream(uri);
                    }
                    catch(FileNotFoundException e) {
                    }

                    cursor.close();
                }
            }

            // All three values are needed; size is a boxed Long, so a missing size stays apart
            // from a real size of 0.
            if(fileName != null && stream != null && size != null) {
                // Five random hex characters from a UUID, inserted before the extension.
                String suffix = UUID.randomUUID().toString().substring(0, 5).replace("-", "");
                // dotIndex > 0 keeps a leading-dot name like ".bashrc" whole, so
                // "a.txt" becomes "a" + suffix + ".txt".
                int dotIndex = fileName.lastIndexOf('.');
                String extension;
                if(dotIndex > 0) {
                    extension = fileName.substring(dotIndex);
                    fileName = fileName.substring(0, dotIndex);
                }
                else {
                    extension = "";
                }

                this.createFileTask(stream, fileName + suffix + extension, size.longValue());
            }
            else {
                LogUtils.logToast("UploadActivity", "文件未知", true);
                // The stream is closed here only when it opened but the name or size was missing,
                // since no task takes it over in that case.
                if(stream != null) {
                    try {
                        stream.close();
                    }
                    catch(IOException e) {
                    }
                }
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityUploadBinding = ActivityUploadBinding.inflate(this.getLayoutInflater());
        this.setBodyView(this.activityUploadBinding.body);
        this.setContentView(this.activityUploadBinding.getRoot());
        this.setButtonListener();
        this.uploadDeviceNameList = this.getIntent().getStringArrayExtra("uploadDeviceNameList");
        this.uploadDeviceTypeList = this.getIntent().getIntArrayExtra("uploadDeviceTypeList");
        this.uploadDeviceList = this.getIntent().getStringArrayExtra("uploadDeviceList");
        // When the extra is missing the default of true is used.
        this.isAutoDownload = this.getIntent().getBooleanExtra("isAutoDownload", true);
        FileHelper.initQiniuSdk();
        // Restores open tasks from the static list, so uploads started by an earlier instance
        // appear again.
        this.uploadTaskArrayList.addAll(this.getUploadTaskList());
        // The miniBlank dimension, cut to whole pixels, becomes the margin on every side of each
        // task row.
        int margin = ((int)this.getResources().getDimension(com.vallenix.liteblack.R.dimen.miniBlank));
        this.uploadTaskAdapter = new ViewListAdapter(new UploadTaskAdapter(this, this, margin));
        this.activityUploadBinding.uploadTaskList.setAdapter(this.uploadTaskAdapter);
    }

    @Override
    public void onDestroy() {
        // Clears each task's progress callback, since those callbacks refer to this instance's
        // adapter and row bindings; a later instance sets new ones as it binds its rows.
        Iterator fileTaskIterator = UploadActivity.fileTasks.iterator();
        while(fileTaskIterator.hasNext()) {
            Object fileTask = fileTaskIterator.next();
            Iterator taskIterator = ((FileTask)fileTask).uploadTasks.iterator();
            while(taskIterator.hasNext()) {
                Object task = taskIterator.next();
                ((UploadTask)task).setOnProcess(null);
            }
        }

        super.onDestroy();
    }

    /**
     * Queues the APK at the app's sourceDir, named by its label plus a random suffix and ".apk";
     * the file length is read before the stream is opened.
     */
    public void onSelectApp(String packageName) {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(packageName, 0);
            File apkFile = new File(appInfo.sourceDir);
            long length = apkFile.length();
            String suffix = UUID.randomUUID().toString().substring(0, 5).replace("-", "");
            FileInputStream stream = new FileInputStream(apkFile);
            this.createFileTask(stream, appInfo.loadLabel(this.getPackageManager()) + suffix + ".apk", length);
        }
        catch(PackageManager.NameNotFoundException | FileNotFoundException e) {
            LogUtils.logToast("onSelectApp", "找不到应用" + packageName, true);
        }
    }

    static {
        // Created once per process, so every instance shares the same list.
        fileTasks = new ArrayList();
    }
}
