/*
 * Plain holder of an instance's WebRTC remote addresses in three groups of five fields, for
 * WebSocket, UDP and TCP. Each group has a default IP, three per-line IPs and a single port for
 * that transport. The accessors read and write the fields directly with no checks, so an unset IP
 * reads as null and an unset port as 0.
 */
package com.nortetec.base.bean;

/**
 * The WebRTC remote addresses of an instance: WebSocket, UDP and TCP, each with its carrier lines.
 */
public class RemoteBean {
    /**
     * WebSocket group: a default IP, then three per-line IPs, then the port.
     */
    private String remoteWsIp;
    private String remoteWsCmccLine;
    private String remoteWsCuLine;
    private String remoteWsCtLine;
    /**
     * One port per transport; the line IPs of a group have no port of their own.
     */
    private int remoteWsPort;
    /**
     * UDP group, laid out the same way as the WebSocket group.
     */
    private String remoteUdpIp;
    private String remoteUdpCmccLine;
    private String remoteUdpCuLine;
    private String remoteUdpCtLine;
    private int remoteUdpPort;
    /**
     * TCP group, same layout again; its port is independent of the other two.
     */
    private String remoteTcpIp;
    private String remoteTcpCmccLine;
    private String remoteTcpCuLine;
    private String remoteTcpCtLine;
    private int remoteTcpPort;

    /**
     * The getters and setters follow field order, WebSocket then UDP then TCP, and within each
     * group the IP, the lines, then the port.
     */
    public String getRemoteWsIp() {
        return remoteWsIp;
    }

    public void setRemoteWsIp(String remoteWsIp) {
        this.remoteWsIp = remoteWsIp;
    }

    public String getRemoteWsCmccLine() {
        return remoteWsCmccLine;
    }

    public void setRemoteWsCmccLine(String remoteWsCmccLine) {
        this.remoteWsCmccLine = remoteWsCmccLine;
    }

    public String getRemoteWsCuLine() {
        return remoteWsCuLine;
    }

    public void setRemoteWsCuLine(String remoteWsCuLine) {
        this.remoteWsCuLine = remoteWsCuLine;
    }

    public String getRemoteWsCtLine() {
        return remoteWsCtLine;
    }

    public void setRemoteWsCtLine(String remoteWsCtLine) {
        this.remoteWsCtLine = remoteWsCtLine;
    }

    public int getRemoteWsPort() {
        return remoteWsPort;
    }

    /**
     * Ports are stored as given, with no range check.
     */
    public void setRemoteWsPort(int remoteWsPort) {
        this.remoteWsPort = remoteWsPort;
    }

    /**
     * Start of the UDP accessors; each getter returns exactly what its setter last stored.
     */
    public String getRemoteUdpIp() {
        return remoteUdpIp;
    }

    public void setRemoteUdpIp(String remoteUdpIp) {
        this.remoteUdpIp = remoteUdpIp;
    }

    public String getRemoteUdpCmccLine() {
        return remoteUdpCmccLine;
    }

    public void setRemoteUdpCmccLine(String remoteUdpCmccLine) {
        this.remoteUdpCmccLine = remoteUdpCmccLine;
    }

    public String getRemoteUdpCuLine() {
        return remoteUdpCuLine;
    }

    public void setRemoteUdpCuLine(String remoteUdpCuLine) {
        this.remoteUdpCuLine = remoteUdpCuLine;
    }

    public String getRemoteUdpCtLine() {
        return remoteUdpCtLine;
    }

    public void setRemoteUdpCtLine(String remoteUdpCtLine) {
        this.remoteUdpCtLine = remoteUdpCtLine;
    }

    public int getRemoteUdpPort() {
        return remoteUdpPort;
    }

    public void setRemoteUdpPort(int remoteUdpPort) {
        this.remoteUdpPort = remoteUdpPort;
    }

    /**
     * Start of the TCP accessors.
     */
    public String getRemoteTcpIp() {
        return remoteTcpIp;
    }

    public void setRemoteTcpIp(String remoteTcpIp) {
        this.remoteTcpIp = remoteTcpIp;
    }

    public String getRemoteTcpCmccLine() {
        return remoteTcpCmccLine;
    }

    public void setRemoteTcpCmccLine(String remoteTcpCmccLine) {
        this.remoteTcpCmccLine = remoteTcpCmccLine;
    }

    public String getRemoteTcpCuLine() {
        return remoteTcpCuLine;
    }

    public void setRemoteTcpCuLine(String remoteTcpCuLine) {
        this.remoteTcpCuLine = remoteTcpCuLine;
    }

    public String getRemoteTcpCtLine() {
        return remoteTcpCtLine;
    }

    public void setRemoteTcpCtLine(String remoteTcpCtLine) {
        this.remoteTcpCtLine = remoteTcpCtLine;
    }

    public int getRemoteTcpPort() {
        return remoteTcpPort;
    }

    public void setRemoteTcpPort(int remoteTcpPort) {
        this.remoteTcpPort = remoteTcpPort;
    }
}
