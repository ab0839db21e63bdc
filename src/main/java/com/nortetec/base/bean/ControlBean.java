/*
 * Mutable bean pairing a control code with a list of control info entries and a gateway, exposed
 * through plain getters and setters.
 */
package com.nortetec.base.bean;

import java.util.ArrayList;
import java.util.List;

public class ControlBean {

    private String controlCode;
    private List<ControlInfoBean> controlInfoList;
    private GatewayBean gateway;

    public ControlBean() {
        // The list starts empty rather than null, so callers can add to it at once;
        // setControlInfoList can still replace it with any list, including null.
        controlInfoList = new ArrayList<>();
    }

    public String getControlCode() {
        return controlCode;
    }

    public List<ControlInfoBean> getControlInfoList() {
        return controlInfoList;
    }

    public GatewayBean getGateway() {
        return gateway;
    }

    public void setControlCode(String controlCode) {
        this.controlCode = controlCode;
    }

    public void setControlInfoList(List<ControlInfoBean> controlInfoList) {
        this.controlInfoList = controlInfoList;
    }

    public void setGateway(GatewayBean gateway) {
        this.gateway = gateway;
    }
}
