/*
 * Plain holder of one WebRTC gateway address, an IP and a port, which are set and read without
 * checks; an unset IP is null and an unset port is 0.
 */
package com.nortetec.base.bean;

/**
 * The WebRTC gateway of a control entry.
 */
public class GatewayBean {
    private String gatewayIp;
    private int gatewayPort;

    public String getGatewayIp() {
        return gatewayIp;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public void setGatewayPort(int gatewayPort) {
        this.gatewayPort = gatewayPort;
    }
}
