/*
 * Drives UploadActivity under Robolectric against a CloudServer and an UploadServer attached to
 * it, which keeps the uploaded files by name and can mark phones offline. open builds the screen's
 * intent from phone codes, pickFile answers the file picker with a content Uri whose name, size
 * and bytes the shadow ContentResolver serves, and waitClosed polls until every task is closed
 * before rows are checked. Tests cover a file sent to several phones, the cloud drive used when no
 * phone is given or an installed app is chosen, tasks kept across a reopened screen, an
 * unreachable server, and how an adapter row follows progress and rebinding.
 */
package com.vallenix.cloudphone;

import static com.vallenix.cloudphone.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.cloudphone.entity.UploadTask;
import com.vallenix.cloudphone.helper.mAppData;

import cloudserver.CloudServer;
import cloudserver.UploadServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {
    private CloudServer server;
    /**
     * Its files map is keyed by stored name and read through stored(); a code in offlinePhones
     * makes that phone's task end failed.
     */
    private UploadServer storage;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        storage = UploadServer.of(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen as MainActivity.openUpload starts it. */
    private ActivityController<UploadActivity> open(boolean autoDownload, String... codes) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class);
        // Each name is "phone " plus the code and every type is 0; with no codes all three arrays
        // are empty, which sends the upload to the cloud drive.
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) names[i] = "phone " + codes[i];
        intent.putExtra("uploadDeviceNameList", names);
        intent.putExtra("uploadDeviceList", codes);
        intent.putExtra("uploadDeviceTypeList", new int[codes.length]);
        intent.putExtra("isAutoDownload", autoDownload);
        return Robolectric.buildActivity(UploadActivity.class, intent).setup();
    }

    /** A picked document's name and size, as its provider answers the query. */
    private static class PickedFile extends BaseCursor {
        private final String name;
        private final long size;

        PickedFile(String name, long size) {
            this.name = name;
            this.size = size;
        }

        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public int getColumnIndex(String column) {
            return column.equals("_display_name") ? 0 : column.equals("_size") ? 1 : -1;
        }

        @Override
        public String getString(int column) {
            return name;
        }

        @Override
        public long getLong(int column) {
            return size;
        }

        @Override
        public void close() {
        }
    }

    /** Clicks the file button and hands back a picked file, as the system picker would. */
    private void pickFile(UploadActivity activity, String name, byte[] bytes) {
        // Callers have already accepted or disabled the notice, so this click goes straight to the
        // GET_CONTENT picker checked here.
        activity.findViewById(R.id.button_file).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/" + name);
        // The cursor and the input stream are registered for the exact Uri before the result is
        // delivered, so the activity's query and read of that Uri find them.
        shadowOf(activity.getContentResolver()).setCursor(uri, new PickedFile(name, bytes.length));
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void waitClosed(UploadActivity activity) {
        waitFor("the upload tasks to end", () -> activity.uploadTaskArrayList.stream().allMatch(t -> ((UploadTask) t).isClosed));
        // The final idle runs the row updates posted when the last task closed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks that the row at position shows the device's name and has ended in colour. */
    private static void assertEnded(UploadActivity activity, int position, String deviceName, int color) {
        View row = ((ListView) activity.findViewById(R.id.upload_task_list)).getChildAt(position);
        assertEquals(deviceName, ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        assertEquals(activity.getColor(color), ((ImageView) row.findViewById(R.id.icon)).getImageTintList().getDefaultColor());
        assertEquals(View.GONE, row.findViewById(R.id.progress_bar).getVisibility());
    }

    private static byte[] stored(UploadServer storage, String prefix, String suffix) {
        // Matches on the start and end of the stored name, whatever lies between them, and fails
        // when no stored file matches.
        return storage.files.entrySet().stream().filter(e -> e.getKey().startsWith(prefix) && e.getKey().endsWith(suffix))
                .findFirst().orElseThrow(AssertionError::new).getValue();
    }

    @Test
    public void fileGoesToEachPhoneAndEndsDoneOrFailed() throws Exception {
        // Phone B is offline, so its row ends red while A's ends green.
        storage.offlinePhones.add("B");
        UploadActivity activity = open(true, "A", "B").get();
        activity.findViewById(R.id.button_file).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        ((CheckBox) notice.findViewById(R.id.donot_notice)).setChecked(true);
        notice.findViewById(R.id.ok).performClick();
        assertTrue(mAppData.setting.getDonotNotice());
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        byte[] bytes = "a file for two phones".getBytes();
        pickFile(activity, "notes.txt", bytes);
        // The notice is still the latest dialog, so picking the file opened no other dialog.
        assertSame(notice, ShadowDialog.getLatestDialog());
        waitClosed(activity);

        assertArrayEquals(bytes, stored(storage, "notes", ".txt"));
        // One push per phone and at least one status request per phone.
        assertEquals(2, server.requests.stream().filter(r -> r.equals("POST /api/upload/push")).count());
        assertTrue(server.requests.stream().filter(r -> r.equals("POST /api/upload/status")).count() >= 2);
        assertEnded(activity, 0, "phone A", R.color.green);
        assertEnded(activity, 1, "phone B", R.color.red);
    }

    @Test
    public void installedAppGoesToTheCloudDrive() throws Exception {
        // Both installed packages point sourceDir at the same temporary file, so the chosen app
        // uploads those bytes.
        File apk = File.createTempFile("calc", ".apk");
        Files.write(apk.toPath(), "an apk".getBytes());
        for (String name : new String[]{"Calculator", "Notes"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            info.applicationInfo.sourceDir = apk.getPath();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        UploadActivity activity = open(false, "A", "B").get();
        activity.findViewById(R.id.button_app).performClick();
        // Confirming the notice opens the app list dialog; idle runs whatever was posted while it
        // opened, before the search.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Dialog apps = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = apps.findViewById(R.id.list_view);
        ((EditText) apps.findViewById(R.id.search)).setText("CALC");
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Calculator", ((TextView) item.findViewById(R.id.text)).getText().toString());
        // Picking the app closes the dialog and makes one cloud-drive task; no push request
        // follows although two phones were passed.
        item.performClick();
        assertFalse(apps.isShowing());

        waitClosed(activity);
        assertEquals(1, activity.uploadTaskArrayList.size());
        assertArrayEquals("an apk".getBytes(), stored(storage, "Calculator", ".apk"));
        assertFalse(server.requests.contains("POST /api/upload/push"));
        assertEnded(activity, 0, "云盘", R.color.green);
    }

    @Test
    public void reopenedScreenShowsTheUnfinishedTasks() throws Exception {
        mAppData.setting.setDonotNotice(true);
        ActivityController<UploadActivity> first = open(true, "A");
        pickFile(first.get(), "movie.mp4", new byte[3000]);
        // The first screen is closed and destroyed right after the pick, and the second one,
        // opened with no phones, still lists that task and sees it finish.
        first.get().findViewById(R.id.button_back).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        UploadActivity second = open(true).get();
        assertEquals(1, ((ListView) second.findViewById(R.id.upload_task_list)).getAdapter().getCount());
        waitClosed(second);
        assertEnded(second, 0, "phone A", R.color.green);
    }

    @Test
    public void withoutPhonesTheFileGoesToTheCloudDrive() throws Exception {
        mAppData.setting.setDonotNotice(true);
        UploadActivity activity = open(true).get();
        pickFile(activity, "photo.jpg", new byte[]{1, 2, 3});
        waitClosed(activity);
        assertEnded(activity, 0, "云盘", R.color.green);
        assertArrayEquals(new byte[]{1, 2, 3}, stored(storage, "photo", ".jpg"));
        assertFalse(server.requests.contains("POST /api/upload/push"));
    }

    @Test
    public void unreachableServerFailsTheTasks() throws Exception {
        mAppData.setting.setDonotNotice(true);
        UploadActivity activity = open(true, "A").get();
        // With the server stopped before the pick, the task cannot reach it and ends red.
        server.stop();
        pickFile(activity, "notes.txt", new byte[]{1});
        waitClosed(activity);
        assertEnded(activity, 0, "phone A", R.color.red);
    }

    @Test
    public void rowFollowsProgressUntilTheTaskEnds() {
        UploadActivity activity = open(true).get();
        UploadTask task = new UploadTask("A", "phone A", 0, "a.bin", 7);
        activity.uploadTaskArrayList.add(task);
        UploadTaskAdapter rows = new UploadTaskAdapter(activity, activity, 0);
        net.ViewHolderItem holder = rows.onCreateHolder();
        rows.onBindHolder(holder, 0);
        View row = holder.root;

        // At 50 percent of 7 the row shows 3/7M, so the amount is truncated: 3.5 becomes 3.
        task.setProcess(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/7M", ((TextView) row.findViewById(R.id.size_process)).getText().toString());
        assertEquals(40, ((ProgressBar) row.findViewById(R.id.progress_bar)).getProgress());
        // -1 followed by 101 closes the task as failed and turns its icon red.
        task.setProcess(-1);
        task.setProcess(101);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isClosed);
        assertEquals(activity.getColor(R.color.red), ((ImageView) row.findViewById(R.id.icon)).getImageTintList().getDefaultColor());
    }

    @Test
    public void recycledRowShowsOnlyItsNewTask() {
        UploadActivity activity = open(true).get();
        UploadTask first = new UploadTask("A", "phone A", 0, "a.bin", 7);
        UploadTask second = new UploadTask("B", "phone B", 0, "b.bin", 9);
        activity.uploadTaskArrayList.add(first);
        activity.uploadTaskArrayList.add(second);
        UploadTaskAdapter rows = new UploadTaskAdapter(activity, activity, 0);
        net.ViewHolderItem holder = rows.onCreateHolder();
        rows.onBindHolder(holder, 0);
        // Rebinding the holder to row 1 detaches it from the first task: 50 percent on task one
        // leaves 0/9M, while 50 percent of 9 on task two shows 4/9M, with 4.5 truncated to 4.
        rows.onBindHolder(holder, 1);

        first.setProcess(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0/9M", ((TextView) holder.root.findViewById(R.id.size_process)).getText().toString());
        second.setProcess(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4/9M", ((TextView) holder.root.findViewById(R.id.size_process)).getText().toString());
    }
}
