package com.smart.sdk;

import android.util.Patterns;

import java.util.UUID;

/**
 * Small helpers of the connect request.
 */
class SdkUtils {

    static boolean isValidIp(String ip) {
        return ip != null && Patterns.IP_ADDRESS.matcher(ip).matches();
    }

    /** A ticket naming this client's connect attempt; appNo is -1 for a phone. */
    static String generateClientTicket(int appNo) {
        // The random UUID makes every ticket distinct, e.g. "android--1-" followed by a UUID for a
        // phone.
        return "android-" + appNo + "-" + UUID.randomUUID();
    }
}
