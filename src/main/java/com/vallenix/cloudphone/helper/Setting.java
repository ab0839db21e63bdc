package com.vallenix.cloudphone.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class Setting {
    private final SharedPreferences sp;

    public Setting(Context context) {
        sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public String getUserToken() {
        return sp.getString("userToken", "");
    }

    public void setUserToken(String value) {
        sp.edit().putString("userToken", value).apply();
    }

    /** The sales channel the app was published through; it picks the update keys and the store. */
    public String getChannel() {
        return sp.getString("channel", "liteblack_通用_");
    }

    public void setChannel(String value) {
        sp.edit().putString("channel", value).apply();
    }

    /** The address of the app's server. */
    public String getServerUrl() {
        return sp.getString("serverUrl", "http://localhost:8080");
    }

    public void setServerUrl(String value) {
        sp.edit().putString("serverUrl", value).apply();
    }

    public boolean getDonotNotice() {
        return sp.getBoolean("donotNotice", false);
    }

    public void setDonotNotice(boolean value) {
        sp.edit().putBoolean("donotNotice", value).apply();
    }

    public boolean getRemoteCliboard() {
        return sp.getBoolean("remoteCliboard", true);
    }

    public void setRemoteCliboard(boolean value) {
        sp.edit().putBoolean("remoteCliboard", value).apply();
    }

    public boolean getLocalInput() {
        return sp.getBoolean("localInput", false);
    }

    public void setLocalInput(boolean value) {
        sp.edit().putBoolean("localInput", value).apply();
    }

    public boolean getAudio() {
        return sp.getBoolean("audio", true);
    }

    public void setAudio(boolean value) {
        sp.edit().putBoolean("audio", value).apply();
    }
}
