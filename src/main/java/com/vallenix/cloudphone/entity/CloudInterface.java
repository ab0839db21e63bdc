/*
 * Declares the operations ControlActivity uses on a cloud phone backend: session lifecycle, key
 * and text input, audio and keyboard mode, backup-line choice and sensor forwarding, with
 * getVideoSize giving the source stream size.
 */
package com.vallenix.cloudphone.entity;

import android.util.Pair;
import android.view.View;

import com.vallenix.cloudphone.ControlActivity;

import java.util.HashMap;

public interface CloudInterface{
    void init(ControlActivity activity);
    void startVideo(View view, Device device, int qualitySelect, boolean audio);
    void stopVideo();
    void pauseVideo();
    void resumeVideo();

    Pair<Integer, Integer> getVideoSize();
    void inputString(String text);
    void inputBack();
    void inputHome();
    void inputSwitch();
    void volumeUp();
    void volumeDown();
    void setAudio(boolean audio);
    void setKeyboardMode(boolean localInput);

    /**
     * In CloudBaidu the map's keys are the line labels that setBackServer accepts.
     */
    HashMap<String, Boolean> getBackServer();
    void setBackServer(String line);
    void sendAccelerometerSensorData(float[] accelerometer);
    void sendGyroSensorData(float[] gyro);
    void sendAccelerometerGravityData(float[] gravity);

}
