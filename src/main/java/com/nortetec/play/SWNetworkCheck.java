/*
 * Collects connection diagnostics for one play session and can post them as JSON to a trace
 * server. setConnectedTime begins a session by stamping the connect time and network type and
 * clearing the reconnect lists. addReconnectErrorCode appends a timestamped code and the current
 * network type to two parallel lists, and setDisconnectErrorCode records the disconnect. check
 * returns the stored disconnect code. Only when that code is 262254 and a trace server is set does
 * it POST the assembled message, returning 10008 if the request fails.
 */
package com.nortetec.play;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.state.PlayState;
import com.nortetec.base.uplog.NetWorkState;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SWNetworkCheck {

    private static final String TAG = "SWNetworkCheck";
    /**
     * Millisecond-precision local timestamps, shared by the connect, reconnect, disconnect and
     * report times.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private String padCode = "";
    private String token = "";
    private String userId = "";
    private String controlUrl = "";

    private String connectedTime = "";//开始连接的时间
    private String connectedNetworkType = "";//当前的网络信息
    /**
     * This list runs parallel to reconnectNetworkTypeList: entry i in each belongs to the same
     * reconnect. Entries have the form "timestamp,code".
     */
    private CopyOnWriteArrayList reconnectErrorCodeList = new CopyOnWriteArrayList();//重连的错误码数组
    private CopyOnWriteArrayList reconnectNetworkTypeList = new CopyOnWriteArrayList();//重连时存储的网络信息
    private int disconnectErrorCode = 0;//当前的错误码，如果有错误码且包含262254需要发起http请求到traceServer
    private String disconnectTime = "";//断流的时间
    private String disconnectNetworkType = "";//断流的网络信息
    private String traceServer = "";

    private PlayState playState;

    public SWNetworkCheck(PlayState playState) {
        this.playState = playState;
    }


    //拼装服务器的请求参数
    private String getMessage() {
        String reportTime = dateFormat.format(new Date());

        try {
            JSONObject message = new JSONObject();
            message.put("optype", "NetworkCheck");
            message.put("padcode", this.padCode);
            message.put("token", this.token);
            message.put("userid", this.userId);
            message.put("controlAddr", this.controlUrl);

            message.put("connectedTime", this.connectedTime);//开始连接信息
            message.put("connectedNetworkType", this.connectedNetworkType);//开始连接的网络信息

            // Keys are numbered from 1, so two reconnects yield reconnectErrorCode_1,
            // reconnectNetworkType_1, reconnectErrorCode_2 and reconnectNetworkType_2.
            for(int index = 0; index < this.reconnectErrorCodeList.size(); ++index) {//重连录制错误信息
                String errorCodeKey = "reconnectErrorCode_" + (index + 1);
                String networkTypeKey = "reconnectNetworkType_" + (index + 1);
                message.put(errorCodeKey, this.reconnectErrorCodeList.get(index));
                message.put(networkTypeKey, this.reconnectNetworkTypeList.get(index));
            }

            message.put("disconnectErrorCode", this.disconnectTime);
            message.put("disconnectNetworkType", this.disconnectNetworkType);
            message.put("reportTime", reportTime);

            return message.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns null when building the JSON fails. The caller then fails when writing the
            // body, and that failure is caught there, giving false.
            return null;
        }
    }


    //发起网络请求
    private boolean requestTraceServer() {
        // Returns true only for HTTP 200. Any other status has its error body logged and gives
        // false. Any exception, including the 3 s connect or 4 s read timeout, is logged and also
        // gives false.
        boolean success = false;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(this.traceServer);
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(4000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body must be fully written and closed before getResponseCode is read, because
            // reading the status completes the exchange.
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(this.getMessage());
            outputStream.flush();
            outputStream.close();
            StringBuilder result = new StringBuilder();
            String logLine = "result_code=code:" + connection.getResponseCode();
            Log.d("result", logLine);
            if (connection.getResponseCode() == 200) {
                success = true;
                SWLog.i(TAG, "net test success");
                return success;
            } else {
                StringBuilder errorResult = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));

                String line;
                while((line = reader.readLine()) != null) {
                    errorResult.append(line);
                }

                reader.close();
                line = "result_err=" + errorResult.toString();
                Log.d("result_err", line);
                logLine = "result=" + result.toString();
                Log.d("result", logLine);
                success = false;
                return success;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SWLog.i(TAG,"traceServer:" + this.traceServer);
            SWLog.i(TAG, e.getMessage());
        } finally {
            // Runs on every path, including both early returns, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }

        }

        return success;
    }

    /**
     * Each call adds exactly one entry to each list, keeping the two lists the same length so
     * getMessage can read them by a shared index.
     */
    public void addReconnectErrorCode(int count, int errCode) {
        //当前时间
        String time = dateFormat.format(new Date());
        //记录错误
        String data = time + "," + errCode;
        this.reconnectErrorCodeList.add(data);
        this.reconnectNetworkTypeList.add(NetWorkState.getCurrentNetworkType());
    }


    /**
     * For example, code 262254 with a trace server set returns 10008 if the server does not answer
     * 200, and 262254 if it does. Any other code, including the initial 0, is returned without a
     * request.
     */
    public int check() {
        int ret = disconnectErrorCode;

        if (this.disconnectErrorCode == 262254 && !TextUtils.isEmpty(this.traceServer)) {
            if (!this.requestTraceServer()) {
                ret = 10008;
            }
        }
        return ret;
    }

    public PlayState getPlayState() {
        return this.playState;
    }

    public void release() {
        // After release, getPlayState returns null.
        this.playState = null;
    }

    //开始连接时间
    public void setConnectedTime() {
        this.connectedTime = dateFormat.format(new Date());//开始连接的时间
        this.connectedNetworkType = NetWorkState.getCurrentNetworkType();//开始连接时网络信息
        // Clearing both lists at connect time makes each report cover only the reconnects since
        // the latest connection.
        this.reconnectErrorCodeList.clear();
        this.reconnectNetworkTypeList.clear();
    }

    public void setControlUrl(String value) {
        this.controlUrl = value;
    }

    //断流时间
    public void setDisconnectErrorCode(int value) {
        String time = dateFormat.format(new Date());
        this.disconnectErrorCode = value;
        // Stored as "timestamp,code", the same shape as the reconnect entries.
        this.disconnectTime = time + "," + this.disconnectErrorCode;//断流时间
        this.disconnectNetworkType = NetWorkState.getCurrentNetworkType();//断流的网络信息
    }

    //将padCode存下来
    public void setPadCode(String value) {
        this.padCode = value;
    }

    public void setToken(String value) {
        this.token = value;
    }

    public void setTraceServer(String value) {
        this.traceServer = value;
    }

    public void setUserId(String value) {
        this.userId = value;
    }


}
