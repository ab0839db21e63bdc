/*
 * Bridges callbacks from the AV SDK into the owning event handler and its data source. Video
 * frames from either sensor go to sendVideo and audio frames to sendAudio. Permission requests are
 * forwarded to the data source's listener. Errors are counted on the handler's shared sErrNum
 * field, which decides whether an error gets uploaded.
 */
package com.nortetec.play;

import com.baidu.armvm.av.IAVcallback;
import com.baidu.armvm.log.SWLog;
import com.nortetec.base.av.HandlerAV;
import com.nortetec.base.uplog.StatisticsHelper;

class AvCallback implements IAVcallback {

    final SWDataSource.EventHandler handler;

    public AvCallback(SWDataSource.EventHandler handler) {
        this.handler = handler;
    }

    /**
     * AV日志信息
     */
    @Override
    public void log(String msg) {
        SWLog.i("SWDataSourcer-j", msg);
    }

    /**
     * AV SDK错误信息回调
     */
    @Override
    public void onErr(String msg) {
        SWLog.i("SWDataSourcer-j", "onErr sErrNum: " + handler.sErrNum);
        // Only an error that arrives while the handler's counter is zero is uploaded, with code
        // 10009. Every later error just increments the counter.
        if ( handler.sErrNum == 0) {
            StatisticsHelper.upErrLog(10009, "SWDataSourcer-j " + msg);
        }
        handler.sErrNum++;
    }

    /**
     * AV SDK需要上层APP申请权限通知
     */
    @Override
    public void onRequestPermission(String msg) {
        // Both the data source and its listener may be null, so each is checked. Any exception
        // thrown by the listener is logged here instead of reaching the SDK's calling thread.
        try{
            if ( handler.mDataSource != null) {
                if ( handler.mDataSource.mListener != null) {
                    handler.mDataSource.mListener.onRequestPermission(msg);
                }
            }
        }catch (Exception e){
            SWLog.ex("SWDataSourcer-j", e);
        }
    }

    /**
     * 音视频回调
     */
    @Override
    public void sendAVData(int avType, int frameType, byte[] data) {
        // The frame length is logged before the type switch, so data must be non-null here.
        SWLog.d(12, "sendAVData avType: " + avType + ", frameType: " + frameType + ", len: " + data.length);

        // Back and front video both go to video, and audio to audio. Any other type is dropped.
        switch ( avType) {
            case HandlerAV.SENSOR_TYPE_BACK_VIDEO:
            case HandlerAV.SENSOR_TYPE_FRONT_VIDEO: {
                if ( handler.mDataSource != null) {
                    handler.mDataSource.sendVideo(frameType, data);
                }
                break;
            }

            case HandlerAV.SENSOR_TYPE_AUDIO: {
                if ( handler.mDataSource != null) {
                    handler.mDataSource.sendAudio(frameType, data);
                }
                break;
            }
        }
    }

    @Override
    public void log(Exception e, String msg) {
        SWLog.ex("SWDataSourcer-j" + " " + msg, e);
    }
}
