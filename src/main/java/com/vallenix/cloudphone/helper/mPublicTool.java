package com.vallenix.cloudphone.helper;

import android.app.Activity;
import android.content.Intent;

public class mPublicTool {

    /** The system file picker; its result comes back with request code 1. */
    public static void selectFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type; CATEGORY_OPENABLE limits the choice to files that can be opened as a
        // stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, 1);
    }
}
