package com.smart.play;

import com.smart.log.YSLog;

import com.smart.base.report.ErrorReporter;
import callback.EventCallback;
import text.StringHelper;

/**
 * Forwards captured microphone media into the data source, using the handler's weak source
 * reference.
 */
class EventCallbackSecond implements EventCallback {
    final EventHandler owner;

    public EventCallbackSecond(EventHandler ownerHandler) {
        owner = ownerHandler;
    }


    @Override
    public void onAudioHead(int codec, int sampleRate, int channelCount) {
        // Only the WeakReference itself is checked; get() may return null once the source is
        // collected.
        if (EventHandler.getSourceRef(owner) != null) {
            ((YSDataSource) EventHandler.getSourceRef(owner).get()).sendAudioHead(codec, sampleRate, channelCount);
        }
    }

    @Override
    public void onLog(String msg) {
        YSLog.i("YSDataSourcer-j", msg);
    }

    @Override
    public void onError(String msg) {
        YSLog.i("YSDataSourcer-j", "onErr sErrNum: " + owner.errorCount);
        // Only the first error per handler is reported; later ones are just counted.
        if (owner.errorCount == 0) {
            ErrorReporter.reportError(520005, "YSDataSourcer-j " + msg);
        }
        owner.errorCount = owner.errorCount + 1;
    }

    @Override
    public void onVideoHead(int codec, int width, int height, byte[] sps, byte[] pps) {
        if (EventHandler.getSourceRef(owner) != null) {
            ((YSDataSource) EventHandler.getSourceRef(owner).get()).sendVideoHead(codec, width, height, sps, pps);
        }
    }

    @Override
    public void onAVData(int avType, int frameType, byte[] data) {
        YSLog.d(12, StringHelper.concat("sendAVData avType: ", ", frameType: ", avType, ", len: ", frameType).append(data.length).toString());
        // Video is sent for av types 199 and 212, audio for 211. Other types are dropped.
        if (avType == 199 || avType == 212) {
            if (EventHandler.getSourceRef(owner) != null) {
                ((YSDataSource) EventHandler.getSourceRef(owner).get()).sendVideo(frameType, data);
            }
        } else if (avType == 211 && EventHandler.getSourceRef(owner) != null) {
            ((YSDataSource) EventHandler.getSourceRef(owner).get()).sendAudio(frameType, data);
        }
    }

    @Override
    public void onException(Exception exc, String msg) {
        YSLog.ex("YSDataSourcer-j " + msg, exc);
    }

    @Override
    public void onMessage(String msg) {
        if (EventHandler.getSourceRef(owner) != null && ((YSDataSource) EventHandler.getSourceRef(owner).get()).mListener != null) {
            ((YSDataSource) EventHandler.getSourceRef(owner).get()).mListener.onCaptureMessage(msg);
        }
    }

}
