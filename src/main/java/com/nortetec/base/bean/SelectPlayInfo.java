package com.nortetec.base.bean;

/**
 * The address chosen for the current line and the mode it serves.
 */
public class SelectPlayInfo {
    /**
     * All fields are final, so the choice is fixed at construction.
     */
    private final String controlIp;
    private final int controlPort;
    private final String mode;

    public SelectPlayInfo(String controlIp, int controlPort, String mode) {
        this.controlIp = controlIp;
        this.controlPort = controlPort;
        this.mode = mode;
    }

    public String getControlIp() {
        return controlIp;
    }

    public int getControlPort() {
        return controlPort;
    }
}
