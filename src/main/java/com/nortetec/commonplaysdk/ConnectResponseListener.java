/*
 * Handles the HTTP result of one connect request for a given call type. A reply on a retry is
 * recorded as a reconnect success. A negative code is retried until the attempt count goes above 2
 * and then fails with 330201. A code of 0 passes the body to BgsSdk's response parser, and every
 * other code fails with 330204.
 */
package com.nortetec.commonplaysdk;

import com.baidu.armvm.log.SWLog;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.uplog.StatisticsHelper;

class ConnectResponseListener implements SWHttp.OnResponseListener {

    final BgsSdk sdk;
    final String connectType;

    public ConnectResponseListener(BgsSdk bgsSdk, String callType) {
        sdk =bgsSdk;
        connectType = callType;
    }

    @Override
    public void onResponse(int responseCode, String strMessage) {
        // On a retry, a code of 0 or above 100 records reconnect statistics and then still falls
        // through. For example, 200 on the second attempt logs a reconnect success and then fails
        // with 330204.
        if (BgsSdk.getConnectCount(sdk) > 1 && (responseCode == 0 || responseCode > 100)) {
            // 重连成功
            LogBean.setaPaasBindDevicesReconnectNum(BgsSdk.getConnectCount(sdk));
            LogBean.setReconnectSuccessTime(System.currentTimeMillis());
            StatisticsHelper.upStatInfo("aPaasBindDevicesReconnectSuccess");
        } else if (responseCode < 0) {
            // The count is at most 2 on the first two attempts, so a third negative reply gives
            // up.
            if (BgsSdk.getConnectCount(sdk) <= 2) {
                BgsSdk.retryConnect(sdk,connectType);
                return;
            }
            if (BgsSdk.getCallback(sdk) != null) {
                BgsSdk.getCallback(sdk).onConnectFail(330201, strMessage);
            }
            StatisticsHelper.upErrLog(330201, strMessage);
            return;
        }
        // Positive codes from 1 to 100 also end in 330204, with the code added to the uploaded
        // log.
        if (responseCode == 0) {
            BgsSdk.handleConnectResponse(sdk,strMessage);
        } else {
            SWLog.i("BgsSdk", "saasConnectRequest failed: " + strMessage);
            if (BgsSdk.getCallback(sdk) != null) {
                BgsSdk.getCallback(sdk).onConnectFail(330204, strMessage);
            }
            StatisticsHelper.upErrLog(330204, responseCode + ":" + strMessage);
        }
    }
}
