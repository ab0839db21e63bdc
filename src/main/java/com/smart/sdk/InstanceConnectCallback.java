/*
 * Handles the answer to one connect post made by BaseSdk.connectInstance. A negative code retries
 * through reconnectInstance until connectInstanceNum passes the ceiling, then reports 60502003.
 * Code 0 hands the body to playCloudPhone, and any positive code reports 60502004. On a retry,
 * code 0 or above 100 first records reconnect-success statistics, so a code above 100 is counted
 * as a reconnect success yet still reported as a failure.
 */
package com.smart.sdk;

import com.smart.base.report.ErrorReporter;
import com.smart.base.report.StatRecorder;
import com.smart.log.YSLog;

class InstanceConnectCallback implements ConnectCallback {
    final BaseSdk owner;
    final String callType;

    public InstanceConnectCallback(BaseSdk baseSdk, String callType) {
        this.owner = baseSdk;
        this.callType = callType;
    }

    @Override
    public void onConnectResult(int code, String msg) {
        if ((owner.connectInstanceNum > 1) && (code == 0 || code > 100)) {
            StatRecorder.setConnectInstanceNum(owner.connectInstanceNum);
            StatRecorder.setReconnectSuccessTime(System.currentTimeMillis());
            ErrorReporter.reportEvent("aPaasBindDevicesReconnectSuccess");
        } else if (code < 0) {
            if (owner.connectInstanceNum <= BaseSdk.CONNECT_INSTANCE_MAX_NUM) {
                owner.reconnectInstance(callType);
            } else {
                if (owner.sdkCallback != null) {
                    owner.sdkCallback.onConnectFail(60502003, msg);
                }
                ErrorReporter.reportFailure(60502003, msg);
            }
            return;
        }

        if (code == 0) {
            owner.playCloudPhone(msg);
        } else {
            YSLog.i("BaseSdk", "paasConnectRequest failed: " + msg);
            if (owner.sdkCallback != null) {
                owner.sdkCallback.onConnectFail(60502004, msg);
            }
            ErrorReporter.reportError(60502004, code + ":" + msg);
        }
    }
}
