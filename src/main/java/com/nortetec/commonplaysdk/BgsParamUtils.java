package com.nortetec.commonplaysdk;

import com.nortetec.base.http.SSRFCheckUtil;
import com.nortetec.base.util.CommonUtils;

import java.util.regex.Pattern;

/**
 * Checks of the init parameters, and the client token of a connect request.
 */
class BgsParamUtils {
    private static final Pattern DOMAIN = Pattern.compile("^(?=.{1,253}$)([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,63}$");

    /** The user's id, the app id and the time of the request, which the platform echoes. */
    static String createClientToken(int appId) {
        return CommonUtils.getUUID() + "_" + appId + "_" + System.currentTimeMillis();
    }

    static boolean isValidIp(String ip) {
        return SSRFCheckUtil.isIpv4(ip);
    }

    static boolean isValidDomain(String domain) {
        return domain != null && DOMAIN.matcher(domain).matches();
    }
}
