package com.vallenix.cloudphone.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class Setting {
    private final SharedPreferences sp;

    public Setting(Context context) {
        // Every key below lives in one private preferences file named "setting".
        sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public String getUserToken() {
        return sp.getString("userToken", "");
    }

    public void setUserToken(String value) {
        // apply() writes in the background, so a read right after already sees the new value in
        // memory.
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
        // This default is used until a URL is stored. mAppData reads it only in mInit, so a new
        // value changes the URLs only after the next mInit.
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
        // The clipboard and audio default to on; local input defaults to off.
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

    /** The stream quality level, 0 (best) to 2. */
    public int getQuality() {
        // Default 1 is the middle of the 0-2 range.
        return sp.getInt("quality", 1);
    }

    public void setQuality(int value) {
        sp.edit().putInt("quality", value).apply();
    }

    /** Full screen (the float ball) instead of the normal layout. */
    public boolean getFull() {
        return sp.getBoolean("full", false);
    }

    public void setFull(boolean value) {
        sp.edit().putBoolean("full", value).apply();
    }

    /** In full screen: 0 shows the navigation bar, 1 only the float ball. */
    public int getNavMode() {
        return sp.getInt("navMode", 0);
    }

    public void setNavMode(int value) {
        sp.edit().putInt("navMode", value).apply();
    }

    /** The index into R.array.rotate of the landscape rotation. */
    public int getLandscapeRotate() {
        // Default index 1, so R.array.rotate needs at least two entries.
        return sp.getInt("landscapeRotate", 1);
    }

    public void setLandscapeRotate(int value) {
        sp.edit().putInt("landscapeRotate", value).apply();
    }

    public boolean getAutoRotateOnFull() {
        return sp.getBoolean("autoRotateOnFull", true);
    }

    public void setAutoRotateOnFull(boolean value) {
        sp.edit().putBoolean("autoRotateOnFull", value).apply();
    }

    public boolean getShake() {
        return sp.getBoolean("shake", false);
    }

    public void setShake(boolean value) {
        sp.edit().putBoolean("shake", value).apply();
    }

    /** Shows the previous and next device buttons in the navigation bar. */
    public boolean getShowNavExButton() {
        return sp.getBoolean("showNavExButton", true);
    }

    public void setShowNavExButton(boolean value) {
        sp.edit().putBoolean("showNavExButton", value).apply();
    }
}
