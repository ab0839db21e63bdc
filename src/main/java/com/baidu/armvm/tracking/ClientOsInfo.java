/*
 * Captures the client device's android.os.Build values (SDK level, brand, model, ABI, fingerprint,
 * product, release, manufacturer, hardware and display) when the object is created. It serializes
 * them, together with an optional decoder name, to a JSON string. Every field except decodeName is
 * fixed once the object exists, and BaseInfo embeds this JSON in its own output.
 */
package com.baidu.armvm.tracking;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientOsInfo {
    private int sdkInt = Build.VERSION.SDK_INT;     //sdk版本
    private String brand = Build.BRAND;     // 品牌
    private String model = Build.MODEL;     // 型号
    private String cpuAbi = Build.CPU_ABI;         //架构
    private String fingerprint = Build.FINGERPRINT;
    private String product = Build.PRODUCT; // 产品
    private String version = Build.VERSION.RELEASE; // 系统版本

    private String maker = Build.MANUFACTURER;  // 厂商

    private String hardware = Build.HARDWARE; // 主板
    private String display = Build.DISPLAY; // 版本号
    /**
     * Stays null until setDecodeName first receives a non-empty name.
     */
    private String decodeName; //解码器名称

    public String getBrand() {
        return brand;
    }

    public String getCpuAbi() {
        return cpuAbi;
    }

    public String getDecodeName() {
        return decodeName;
    }

    public String getDisplay() {
        return display;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getHardware() {
        return hardware;
    }

    public String getMaker() {
        return maker;
    }

    public String getModel() {
        return model;
    }

    public String getProduct() {
        return product;
    }

    public int getSdkInt() {
        return sdkInt;
    }

    public String getVersion() {
        return version;
    }

    public void setDecodeName(String decodeName) {
        // The first non-empty name wins and later calls are ignored, so a later decoder change is
        // not reflected here.
        if (TextUtils.isEmpty(this.decodeName)) {
            this.decodeName = decodeName;
        }
    }

    /**
     * While decodeName is null, JSONObject.put drops the key, so the output omits decodeName until
     * one is set. A JSONException is printed and the partial object is returned.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("sdkInt",getSdkInt());
            jsonObject.put("brand",getBrand());
            jsonObject.put("model",getModel());
            jsonObject.put("cpuAbi",getCpuAbi());
            jsonObject.put("fingerprint",getFingerprint());
            jsonObject.put("product",getProduct());
            jsonObject.put("version",getVersion());
            jsonObject.put("maker",getMaker());
            jsonObject.put("hardware",getHardware());
            jsonObject.put("display",getDisplay());
            jsonObject.put("decodeName",getDecodeName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
