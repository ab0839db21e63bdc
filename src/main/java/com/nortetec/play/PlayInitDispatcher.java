/*
 * Holds the arguments of one initialisation request and, when initCallBack fires, forwards them
 * with the error code and message to one of two static handlers. The variant field, fixed by which
 * constructor ran, picks the target: 0 goes to PlaySdkManager.onSoLoaded, 1 goes to
 * SWDataSourceWebrtc.onLoadSoResult. The extra field carries the one argument that differs between
 * the two paths.
 */
package com.nortetec.play;

import android.app.Application;

import com.nortetec.base.PlayInitListener;
import com.nortetec.base.so.HandlerNetworkRequest;
import com.nortetec.play.webrtc.SWDataSourceWebrtc;

public final class PlayInitDispatcher implements PlayInitListener {
    public final Application application;
    public final int playType;
    public final Boolean useFlag;
    public final String hostUrl;
    public final String userId;
    public final String token;
    public final PlayInitListener initListener;
    public final int variant;
    /**
     * Typed as Object because it holds a Boolean for variant 0 and a HandlerNetworkRequest for
     * variant 1; the casts in initCallBack depend on that pairing.
     */
    public final Object extra;
    /**
     * Variant 0: extra holds use64BitSo, and the callback goes to PlaySdkManager.onSoLoaded.
     */
    public PlayInitDispatcher(Application application, int playType, Boolean useFlag, String hostUrl, String userId, String token, Boolean use64BitSo, PlayInitListener initListener) {
        this.variant = 0;
        this.application = application;
        this.playType = playType;
        this.useFlag = useFlag;
        this.hostUrl = hostUrl;
        this.userId = userId;
        this.token = token;
        this.extra = use64BitSo;
        this.initListener = initListener;
    }

    @Override
    public final void initCallBack(int err, String msg) {
        switch (this.variant) {
            case 0: {
                Boolean use64BitSo = (Boolean) extra;
                PlaySdkManager.onSoLoaded(application, playType, useFlag, hostUrl, userId, token, use64BitSo, initListener, err, msg);
                break;
            }
            // Any variant other than 0 lands here, and only the second constructor sets another
            // value.
            default: {
                HandlerNetworkRequest request = (HandlerNetworkRequest) extra;
                SWDataSourceWebrtc.onLoadSoResult(playType, useFlag, application, hostUrl, userId, token, request, initListener, err, msg);
                break;
            }
        }
    }
    /**
     * Takes the same values as the first constructor in a different parameter order, with a
     * HandlerNetworkRequest in place of use64BitSo.
     */
    public PlayInitDispatcher(Application application, String hostUrl, String userId, String token, Boolean useFlag, int playType, HandlerNetworkRequest handlerNetworkRequest, PlayInitListener initListener) {
        this.variant = 1;
        this.playType = playType;
        this.useFlag = useFlag;
        this.application = application;
        this.hostUrl = hostUrl;
        this.userId = userId;
        this.token = token;
        this.extra = handlerNetworkRequest;
        this.initListener = initListener;
    }
}
