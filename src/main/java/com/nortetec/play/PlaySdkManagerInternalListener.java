/*
 * Receives stream events for a PlaySdkManager and updates the manager's fields directly. Errors
 * and first frames both cancel the player's first-frame timeout under lockPlayer. Errors the
 * manager deems reconnectable schedule a delayed reconnect. Unsupported streams force H264 and
 * reconnect up to a limit, and protocol changes pick a streaming protocol code and reconnect at
 * once. First frames also reset the reconnect counters and record timing unless the frame is a
 * replay.
 */
package com.nortetec.play;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.tracking.TrackingUtils;
import com.baidu.armvm.util.HandlerUtils;
import com.nortetec.base.InternalListener;
import com.nortetec.base.util.CommonUtils;

class PlaySdkManagerInternalListener implements InternalListener {
    final PlaySdkManager manager;

    public PlaySdkManagerInternalListener(PlaySdkManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean errCodeNotify(int errCode) {
        TrackingUtils.handlerErrCode(manager.sdkTrackingData, errCode);
        // For reconnectable errors it returns false and sends HANDLER_SDK_RECONNECT (reConnect)
        // after RECONNECT_196612_SLEEP_TIME.
        if (manager.needReconnect(errCode)) {
            synchronized (manager.lockPlayer) {
                if (manager.mSwPlayer != null) {
                    manager.mSwPlayer.removeFirstFrameTimeout();
                }
            }
            HandlerUtils.sendEmptyMessageDelayed(manager.mManagerHandler, PlaySdkManager.HANDLER_SDK_RECONNECT,
                    PlaySdkManager.RECONNECT_196612_SLEEP_TIME);
            return false;
        }
        // Errors that are not reconnectable also cancel the timeout, and true is returned.
        synchronized (manager.lockPlayer) {
            if (manager.mSwPlayer != null) {
                manager.mSwPlayer.removeFirstFrameTimeout();
            }
        }
        return true;
    }

    @Override
    public void noSupportVideoStream(String url) {
        // Counts unsupported-stream reports since the last first frame, which resets it. For
        // example, the first two reports reconnect with H264, and the third reports error 65520 to
        // both listeners instead of reconnecting.
        manager.mHandlerNoSupportStreamNum++;
        SWLog.i("need reconnect for not support video Stream，" + " num： " + manager.mHandlerNoSupportStreamNum);
        manager.mChangeVideoDecodeType = CommonUtils.VIDEO_DECODE_TYPE_H264;
        if (manager.mHandlerNoSupportStreamNum >= 3) {
            if (manager.mInternalListener != null) {
                manager.mInternalListener.errCodeNotify(65520);
            }
            if (manager.mSWDataSourceListener != null) {
                manager.mSWDataSourceListener.onDisconnected(false, 65520);
            }

        } else {
            manager.reConnect();
        }
    }

    @Override
    public void onFirstFrameRendered(String videoStream, String audioStream, boolean isReplay) {
        manager.reset196612ReconnectInfo();
        manager.mHandlerNoSupportStreamNum = 0;
        SWLog.i("first frame notify， num： " + manager.mHandlerNoSupportStreamNum);
        synchronized (manager.lockPlayer) {
            if (manager.mSwPlayer != null) {
                manager.mSwPlayer.removeFirstFrameTimeout();
            }
        }
        // Replays leave the recorded first-frame time and surface size unchanged.
        if (isReplay) {
            return;
        }
        if (null != manager.baseInfo) {
            long time = System.currentTimeMillis();
            manager.baseInfo.setFirstFrameReceiveTime(time);
            if (manager.mSdkView != null) {
                manager.baseInfo.setSurfaceResolution(manager.mSdkView.getWidth() + "x" + manager.mSdkView.getHeight());
            }
        }
    }

    @Override
    public void protocolModeChangeNotify(String url, String fromMode) {
        // Protocol code 4 is used in p2p mode and 1 otherwise. The API level is restored to its
        // original value before reconnecting.
        if (manager.mSWPlayInfo != null && "p2p".equals(manager.mSWPlayInfo.getWebrtcMode())) {
            manager.restartStreamingProtocol = 4;
        } else {
            manager.restartStreamingProtocol = 1;
        }
        manager.mApiLevel = manager.mOriginalApiLevel;
        manager.reConnect();
    }

    @Override
    public void videoDecodeTypeNotify(String mime) {
        try {
            if (manager.mSWDataSourceListener != null) {
                // Any MIME other than video/hevc counts as H264. The type is stored only when a
                // data-source listener exists.
                boolean isHevc = "video/hevc".equals(mime);
                int decodeType = isHevc ? CommonUtils.VIDEO_DECODE_TYPE_H265 : CommonUtils.VIDEO_DECODE_TYPE_H264;
                manager.mVideoDecodeType = decodeType;
                manager.mSWDataSourceListener.onDecodeVideoType(decodeType);
            }
        } catch (Exception e) {
            SWLog.ex("PlaySdkManager", e);
        }
    }
}
