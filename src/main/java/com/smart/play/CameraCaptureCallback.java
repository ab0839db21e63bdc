/*
 * Receives events from a camera capture that EventHandler starts through MediaCapture, and
 * forwards header and frame data to the data source reached through the handler's weak reference.
 * Each forwarding method looks the source up again on every call and drops the event once the
 * source has been collected. Errors go to a counter kept on the owning handler, so the first
 * reported error is shared with the mic callback of the same handler.
 */
package com.smart.play;

import com.smart.log.YSLog;

import com.smart.base.report.ErrorReporter;
import callback.EventCallback;
import text.StringHelper;

import java.lang.ref.WeakReference;

class CameraCaptureCallback implements EventCallback {
    /**
     * The handler that started the capture; it supplies both the weak source reference and the
     * shared errorCount.
     */
    final EventHandler owner;

    public CameraCaptureCallback(EventHandler ownerHandler) {
        owner = ownerHandler;
    }

    /** The data source, or null once it has been collected. */
    private YSDataSource source() {
        WeakReference sourceRef = EventHandler.getSourceRef(owner);
        return sourceRef != null ? (YSDataSource) sourceRef.get() : null;
    }

    @Override
    public void onAudioHead(int codec, int sampleRate, int channelCount) {
        YSDataSource source = source();
        if (source != null) {
            source.sendAudioHead(codec, sampleRate, channelCount);
        }
    }

    @Override
    public void onLog(String msg) {
        YSLog.i("YSDataSourcer-j", msg);
    }

    @Override
    public void onError(String msg) {
        // Only the first error per handler goes to ErrorReporter; later ones are only logged and
        // counted. The count is shared with MicCaptureCallback and is set to zero only when the
        // handler is built.
        YSLog.i("YSDataSourcer-j", "onErr sErrNum: " + owner.errorCount);
        if (owner.errorCount == 0) {
            ErrorReporter.reportError(520005, "YSDataSourcer-j " + msg);
        }
        owner.errorCount = owner.errorCount + 1;
    }

    @Override
    public void onVideoHead(int codec, int width, int height, byte[] sps, byte[] pps) {
        YSDataSource source = source();
        if (source != null) {
            source.sendVideoHead(codec, width, height, sps, pps);
        }
    }

    @Override
    public void onAVData(int avType, int frameType, byte[] data) {
        // data.length is read for the log before any check, so a null buffer throws here.
        YSLog.d(12, StringHelper.concat("sendAVData avType: ", ", frameType: ", avType, ", len: ", frameType).append(data.length).toString());
        YSDataSource source = source();
        // Types 199 and 212 go to the video path and 211 to the audio path; any other type is
        // dropped after logging.
        if (avType == 199 || avType == 212) {
            if (source != null) {
                source.sendVideo(frameType, data);
            }
        } else if (avType == 211 && source != null) {
            source.sendAudio(frameType, data);
        }
    }

    @Override
    public void onException(Exception exc, String msg) {
        YSLog.ex("YSDataSourcer-j " + msg, exc);
    }

    @Override
    public void onMessage(String msg) {
        YSDataSource source = source();
        if (source != null && source.mListener != null) {
            source.mListener.onCaptureMessage(msg);
        }
    }

}
