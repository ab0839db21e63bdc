/*
 * Boots the app under Robolectric the way a launcher would: it starts a CloudServer, saves its URL
 * as the server setting, runs mAppData.mInit and launches the activity named by the package's
 * launch intent. After the main looper has had time to run, it prints every visible non-empty text
 * of the window and of any showing dialog, lists the requests the server received, and renders the
 * window with the dialog centred on it into a PNG file. NATIVE graphics mode lets draw produce
 * real pixels for that image.
 */
package com.vallenix.cloudphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.cloudphone.helper.Setting;
import com.vallenix.cloudphone.helper.mAppData;

import cloudserver.CloudServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start on its host (Robolectric), as Android starts it: the stand-in server up, the
 * Application created, the manifest's launcher activity launched; then the texts on screen are
 * printed and the window is saved as target/start.png. Not a test: `mvn -Pstart` runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sending Robolectric's log to stdout puts the app's log lines in the run's output.
        ShadowLog.stream = System.out;
        CloudServer server = CloudServer.start();
        Application app = RuntimeEnvironment.getApplication();
        new Setting(app).setServerUrl(server.url);
        mAppData.mInit(app);
        // The launcher class is looked up from the launch intent instead of being named here, so
        // the run follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Fifty rounds of idle and a 20 ms pause, about one second in all, give replies from other
        // threads time to be posted and run on the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View window = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== On screen: " + launcher.getSimpleName());
        printTexts(window);
        if (dialog != null && dialog.isShowing()) printTexts(dialog.getWindow().getDecorView());
        System.out.println("== Requests to the stand-in server: " + server.requests);
        save(window, dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null);
        server.stop();
    }

    /**
     * Walks the view tree depth first; a hidden view is skipped along with its whole subtree, and
     * each TextView, buttons included, prints its class name and text when the text is not empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }

    /**
     * The bitmap has the display's size; the dialog's view is drawn over the window, and save and
     * restore keep its offset from carrying over. The file goes under the stub.server.root
     * property, or the working directory when that is unset.
     */
    private static void save(View window, View dialog) throws Exception {
        DisplayMetrics metrics = window.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        if (dialog != null) {
            canvas.save();
            // Centres the dialog: on a 1080-pixel-wide display, a 900-pixel-wide dialog starts at
            // x = (1080 - 900) / 2 = 90.
            canvas.translate((metrics.widthPixels - dialog.getWidth()) / 2f, (metrics.heightPixels - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        File file = new File(System.getProperty("stub.server.root", "."), "app/target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Window saved: " + file.getCanonicalPath());
    }
}
