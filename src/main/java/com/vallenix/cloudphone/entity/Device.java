package com.vallenix.cloudphone.entity;

import org.json.JSONObject;

/**
 * One cloud phone as the home page's device list gives it.
 */
public class Device {
    /** The signed-in user's token (the page's uuid). */
    public final String userId;
    public final String deviceId;
    public final String deviceName;
    public final String prodName;
    public final String groupName;
    public final String controlToken;
    public final String controlTokenKey;
    /** 0 plays through BgsSdk, any other value through CloudPhoneSdk. */
    public final int manufacturerType;

    public Device(JSONObject json) {
        userId = json.optString("uuid");
        deviceId = json.optString("DeviceCode");
        // Without a DeviceName the device code is used as the name. Other missing strings become
        // empty, and a missing ManufacturerType becomes 0.
        deviceName = json.optString("DeviceName", deviceId);
        prodName = json.optString("ProdName");
        groupName = json.optString("GroupName");
        controlToken = json.optString("ControlToken");
        controlTokenKey = json.optString("ControlTokenKey");
        manufacturerType = json.optInt("ManufacturerType");
    }
}
