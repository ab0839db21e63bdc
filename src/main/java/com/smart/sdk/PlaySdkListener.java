/*
 * Passes the play layer's DataSourceListener events on to the owner's SdkCallback, translating
 * some codes on the way. Each call into the callback is guarded by a null check, so after baseStop
 * events are dropped. It also keeps BaseSdk's static state: connected goes false on errors,
 * reconnects, session ends and disconnects, and true on the first frame, which also sends a cached
 * stream profile again. A GPS switch-on sends a pending coordinate. Code 60504001 from onError or
 * onSessionEnd, and any disconnect detail while a callback exists, stops the owner.
 */
package com.smart.sdk;

import android.view.MotionEvent;

import com.smart.base.DataSourceListener;
import com.smart.base.StreamInfo;
import com.smart.base.report.ErrorReporter;
import com.smart.base.report.StatRecorder;
import com.smart.log.YSLog;
import com.smart.play.DataSource;
import com.smart.play.PlayController;

import org.json.JSONException;
import org.json.JSONObject;

class PlaySdkListener extends DataSourceListener {
    final BaseSdk owner;

    public PlaySdkListener(BaseSdk sdk) {
        super();
        this.owner = sdk;
    }


    @Override
    public void onConnectSuccess() {
        if (owner.sdkCallback != null) {
            owner.sdkCallback.onConnectSuccess();
        }
    }

    @Override
    public void onTransMsgResult(int code, String msg, String extra) {
        if (owner.sdkCallback != null) {
            owner.sdkCallback.onSendTransMsgRes(extra);
        }
    }

    @Override
    public void onError(int errCode) {
        // onStreamError also ends up here with its errType. 502002 becomes onConnectFail with a
        // parse-failure message; every other code becomes onDisconnect.
        BaseSdk.connected = false;
        if (owner.sdkCallback != null) {
            // 参数解析失败
            if (errCode == 502002) {
                owner.sdkCallback.onConnectFail(errCode, "参数解析失败");
            } else {
                owner.sdkCallback.onDisconnect(errCode);
            }
        }
        // The stop runs even when no callback is set. baseStop is synchronized, so it waits for a
        // stop that is already running.
        if (60504001 == errCode) {
            owner.baseStop();
        }
    }

    @Override
    public void onPhoneRotation(int rotation) {
        if (owner.sdkCallback != null) {
            owner.sdkCallback.onPhoneRotation(rotation);
        }
    }

    @Override
    public void onReconnect(int type) {
        BaseSdk.connected = false;
        if (owner.sdkCallback != null) {
            owner.sdkCallback.onReconnect(type);
        }
    }

    @Override
    public void onSessionEnd(boolean localStop, int code) {
        BaseSdk.connected = false;
        if (owner.sdkCallback != null) {
            // Forwarded for a local stop in a game or a remote end on a phone. For example, a
            // phone session ending remotely with code 7 yields onDisconnect(7), while a game
            // ending remotely yields nothing here.
            if ((PlayController.isCloudGame() && localStop) || !PlayController.isCloudGame() && !localStop) {
                owner.sdkCallback.onDisconnect(code);
            }
        }
        if (60504001 == code) {
            owner.baseStop();
        }
    }

    @Override
    public void onDelayTime(int delay) {
        if (owner.sdkCallback != null) {
            // delayTime and lastDelayTime are updated only while a callback exists. For example, a
            // delay of 40 sends onDelayTime(40), then onInfo with delayTime and netDelay both 40
            // and lastDelayTime set to now.
            BaseSdk.delayTime = delay;
            BaseSdk.lastDelayTime = System.currentTimeMillis();
            owner.sdkCallback.onDelayTime(delay);
            // The delay also goes out as info, where the callback reads it as "delayTime".
            onInfo("{\"delayTime\":" + delay + "}");
        }
    }

    @Override
    public void onSensorChanged(int sensorType, int status) {
        // Sensor changes take the same path as sensor events, with an empty extra.
        this.onSensorEvent(sensorType, status, "");
    }

    @Override
    public void onPermissionRequest(String permission) {
        if (owner.sdkCallback != null) {
            owner.sdkCallback.onRequestPermission(permission);
        }
    }

    @Override
    public void onResolutionChanged(StreamInfo info, int width, int height) {
        // Forwarded the same way as onChangeResolution; the StreamInfo is not used.
        if (owner.sdkCallback != null) {
            owner.sdkCallback.onChangeResolution(width, height);
        }
    }

    @Override
    public void onDisconnectDetail(boolean localStop, int statusCode, String msg) {
        super.onDisconnectDetail(localStop, statusCode, msg);
        BaseSdk.connected = false;
        // Callers can receive two onDisconnect calls for one event: the code above (a local stop in
        // a game or a remote end on a phone), then 60510005, 60500111 or 60510006 for those three
        // codes, or the raw code again for any other.
        // Stop is called only when a callback exists.
        if (owner.sdkCallback != null) {
            if ((PlayController.isCloudGame() && localStop) || !PlayController.isCloudGame() && !localStop) {
                owner.sdkCallback.onDisconnect(statusCode);
            }
            // statusCode is compared as decimal text; for example, 510005 becomes 60510005.
            if (String.valueOf(statusCode).equals("510005")) {
                owner.sdkCallback.onDisconnect(60510005);
            } else if (String.valueOf(statusCode).equals("500111")) {
                owner.sdkCallback.onDisconnect(60500111);
            } else if (String.valueOf(statusCode).equals("510006")) {
                owner.sdkCallback.onDisconnect(60510006);
            } else {
                owner.sdkCallback.onDisconnect(statusCode);
            }
            owner.baseStop();
        }

    }

    /**
     * Device type P_SENSOR_LOCATION is the GPS switch; value 1 means on. When it turns on, a
     * pending coordinate is sent once and then cleared.
     */
    public void onSensorEvent(int deviceType, int value, String extra) {
        // The GPS handling runs only while a callback exists. sendGps sees gpsFlag already true,
        // so it does not store the coordinate again, and the array is emptied afterwards.
        if (owner.sdkCallback != null) {
            // GPS开关改变
            if (deviceType == DataSource.P_SENSOR_LOCATION) {
                BaseSdk.gpsFlag = value == 1;
                if (BaseSdk.gpsFlag && BaseSdk.coordinate.length == 2) {
                    YSLog.i("BaseSdk", "onSensor 云机GPS开关打开，发送滞留的坐标:" + BaseSdk.coordinate[0] + "," + BaseSdk.coordinate[1]);
                    owner.sendGps(BaseSdk.coordinate[0], BaseSdk.coordinate[1]);
                    //发送之后清空缓存
                    BaseSdk.coordinate = new float[0];
                }
            }
            owner.sdkCallback.onSensor(deviceType, value);
        }
    }

    @Override
    public void onTransMessage(int type, String msg, String extra) {
        if (owner.sdkCallback != null) {
            owner.sdkCallback.onTransMsg(extra, msg);
        }
    }

    @Override
    public void onInfo(String info) {
        // info must be a JSON object; anything else is dropped after a stack trace. netDelay and
        // lastDelayTime are added to each one, overwriting any keys with those names.
        if (owner.sdkCallback != null) {
            try {
                JSONObject jo = new JSONObject(info);
                jo.put("netDelay", BaseSdk.delayTime);
                jo.put("lastDelayTime", BaseSdk.lastDelayTime);
                owner.sdkCallback.onInfo(jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCloseCode(int closeCode, long streamId) {
        if (owner.sdkCallback != null) {
            int errCode = 0;
            // A close code of 1 maps to 504004 and any other to 504003; the stream id is not used.
            if (closeCode == 1) {
                errCode = 504004;
            } else {
                errCode = 504003;
            }
            owner.sdkCallback.onDisconnect(errCode);
        }
    }

    @Override
    public void onOutCopy(String text) {
        if (owner.sdkCallback != null) {
            owner.sdkCallback.onOutCopy(text);
        }
    }

    @Override
    public void onTouch(int action, int index, int[] x, int[] y, float[] force, int[] ids, MotionEvent motionEvent) {
        // The base handler runs first. ids must hold at least two entries, because ids[0] and
        // ids[1] are passed separately, together with a timestamp taken here.
        super.onTouch(action, index, x, y, force, ids, motionEvent);
        if (owner.sdkCallback != null) {
            long ts = System.currentTimeMillis();
            owner.sdkCallback.onTouch(action, index, x, y, force, ids[0], ids[1], motionEvent, ts);
        }
    }

    @Override
    public void onFirstFrame(StreamInfo info, int width, int height) {
        // Set before the resend, so setStreamProfile clears the cache instead of storing it again.
        BaseSdk.connected = true;
        if (BaseSdk.videoProfileCache.length == 4) {
            YSLog.i("BaseSdk", "setStreamProfile " + "存在未发送指令,连接已经建立,重新发送," + "width=" + BaseSdk.videoProfileCache[2] + ",height=" + BaseSdk.videoProfileCache[1] + " ,fps=" + BaseSdk.videoProfileCache[2] + " ,bitrate=" + BaseSdk.videoProfileCache[3]);
            owner.setStreamProfile(BaseSdk.videoProfileCache[0], BaseSdk.videoProfileCache[1], BaseSdk.videoProfileCache[2], BaseSdk.videoProfileCache[3]);
        }
        // Read by baseStop and set whether or not a callback exists, while the FIRST_FRAME time
        // and event need one.
        owner.receiveFirstFrame = true;
        if (owner.sdkCallback != null) {
            owner.sdkCallback.onFirstFrame(width, height);

            StatRecorder.setFirstFrameTime(System.currentTimeMillis());
            ErrorReporter.reportEvent("FIRST_FRAME");
        }
    }

    @Override
    public void onPhoneRotationChanged(StreamInfo info, int rotation) {
        if (owner.sdkCallback != null) {
            owner.sdkCallback.onPhoneRotation(rotation);
        }
    }

    @Override
    public void onStreamError(StreamInfo info, int errType, String errMsg) {
        // Stream errors follow onError's rules, including the stop on 60504001.
        this.onError(errType);
    }

    @Override
    public void onCloudNotify(int type, String msg) {
        YSLog.i("BaseSdk", "onCloudNotify，type=" + type + ",msg=" + msg);
        if (owner.sdkCallback != null) {
            owner.sdkCallback.onCloudNotify(type, msg);
        }
    }

    @Override
    public void onChangeResolution(int width, int height) {
        if (owner.sdkCallback != null) {
            owner.sdkCallback.onChangeResolution(width, height);
        }
    }
}
