/*
 * Plain holder of one control entry: a default control IP, three per-line IPs, a single port and a
 * trace server value. Getters and setters copy the values without checks, so unset strings read as
 * null and the port reads as 0.
 */
package com.nortetec.base.bean;

/**
 * One control address of the instance: the default IP, the IP of each carrier line, the port.
 */
public class ControlInfoBean {
    private String controlIp;
    private String cmccLine;
    private String cuLine;
    private String ctLine;
    private int controlPort;
    private String traceServer;

    public String getControlIp() {
        return controlIp;
    }

    public void setControlIp(String controlIp) {
        this.controlIp = controlIp;
    }

    public String getCmccLine() {
        return cmccLine;
    }

    public void setCmccLine(String cmccLine) {
        this.cmccLine = cmccLine;
    }

    public String getCuLine() {
        return cuLine;
    }

    public void setCuLine(String cuLine) {
        this.cuLine = cuLine;
    }

    public String getCtLine() {
        return ctLine;
    }

    public void setCtLine(String ctLine) {
        this.ctLine = ctLine;
    }

    public int getControlPort() {
        return controlPort;
    }

    /**
     * No range check is made; the default is 0.
     */
    public void setControlPort(int controlPort) {
        this.controlPort = controlPort;
    }

    public void setTraceServer(String traceServer) {
        this.traceServer = traceServer;
    }
}
