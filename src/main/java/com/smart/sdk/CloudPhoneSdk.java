package com.smart.sdk;

import android.app.Activity;

/**
 * The cloud phone face of the SDK: initPhone, then startPhone with the device's access keys, then
 * stop.
 */
public class CloudPhoneSdk extends BaseSdk {

    public CloudPhoneSdk(Activity activity) {
        super(activity);
    }

    public void startPhone(String accessKey, String accessSecretKey) {
        // The keys are passed on unchanged, together with the cloud phone call type.
        baseStart(CALL_TYPE_CLOUD_PHONE, accessKey, accessSecretKey);
    }

    public void stop() {
        stopPhone();
    }
}
