/*
 * Decides whether an outgoing URL may be requested by checking, in order, the scheme, the port, an
 * empty host, the custom host set, localhost names and literal IP addresses. The two custom sets
 * are static and shared by the whole process. They only grow, and are read by every later check.
 * Any parse or lookup exception gives false.
 */
package com.nortetec.base.http;

import java.net.InetAddress;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

/**
 * Guards the SDK's outgoing requests: http(s) only, on the default ports or one added, and no
 * loopback, private or link-local address unless that host was added (e.g. a configured
 * platform address). Host names are not resolved here.
 */
public class SSRFCheckUtil {
    private static final Pattern IPV4 = Pattern.compile("^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");
    private static final Set<String> CUSTOM_HOSTS = new CopyOnWriteArraySet<>();
    private static final Set<Integer> CUSTOM_PORTS = new CopyOnWriteArraySet<>();

    public static void addCustomHost(String host) {
        CUSTOM_HOSTS.add(host.toLowerCase());
    }

    public static void addCustomPort(int port) {
        CUSTOM_PORTS.add(port);
    }

    public static boolean isIpv4(String host) {
        return host != null && IPV4.matcher(host).matches();
    }

    public static boolean checkValidUrl(String url) {
        try {
            URL parsed = new URL(url);
            String protocol = parsed.getProtocol();
            if (!"http".equals(protocol) && !"https".equals(protocol)) {
                return false;
            }
            int port = parsed.getPort();
            if (port != -1 && port != 80 && port != 443 && !CUSTOM_PORTS.contains(port)) {
                return false;
            }
            String host = parsed.getHost().toLowerCase();
            if (host.isEmpty()) {
                return false;
            }
            // An added host skips every later test, including the loopback and private-range ones.
            // Both sides are lowercased, so "Host.Example" added still matches.
            if (CUSTOM_HOSTS.contains(host)) {
                return true;
            }
            if ("localhost".equals(host) || host.endsWith(".localhost")) {
                return false;
            }
            if (isIpv4(host) || host.startsWith("[")) {
                InetAddress address = InetAddress.getByName(host);
                return !(address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress()
                        || address.isAnyLocalAddress() || address.isMulticastAddress());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
