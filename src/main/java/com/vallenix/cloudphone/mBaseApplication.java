/*
 * Sets up the application at start. onCreate calls initSdk, which runs the platform onCreate and
 * hands the application context to AppGlobals. onCreate then records the app name and icon in
 * AppGlobals and passes the application to mAppData.mInit.
 */
package com.vallenix.cloudphone;

import android.app.Application;

import com.vallenix.cloudphone.helper.mAppData;

import net.AppGlobals;

public class mBaseApplication extends Application
{
    public final void initSdk() {
        super.onCreate();
        AppGlobals.init(getApplicationContext());
    }

    @Override
    public void onCreate() {
        initSdk();
        AppGlobals.setAppInfo(
                "LiteBlack",
                com.vallenix.liteblack.R.drawable.find
        );
        mAppData.mInit(this);
    }
}
