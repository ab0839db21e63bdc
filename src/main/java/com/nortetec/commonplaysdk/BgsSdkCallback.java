package com.nortetec.commonplaysdk;

import java.util.List;

/**
 * Only init, connect and stop are abstract; every other callback defaults to doing nothing, so
 * subclasses override just what they need.
 */
public abstract class BgsSdkCallback {
    /**
     * 初始化成功回调
     */
    public abstract void onInitSuccess();

    /**
     * 初始化失败回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public abstract void onInitFail(int errorCode, String errorMsg);

    /**
     * 连接成功回调
     */
    public abstract void onConnectSuccess();

    /**
     * 连接失败回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public abstract void onConnectFail(int errorCode, String errorMsg);

    /**
     * 断开连接彻底结束
     */
    public abstract void onStopped();

    /**
     * 云机重连回调
     *
     * @param reconnectCount 重连次数
     */
    public void onReconnecting(int reconnectCount) {
    }

    /**
     * 页面第一帧显示上屏回调
     *
     * @param width  视频宽
     * @param height 视频高
     */
    public void onRenderedFirstFrame(int width, int height) {
    }

    /**
     * 传输视频的协议回调
     *
     * @param protocol 视频协议
     */
    public void onStreamingProtocol(int protocol) {
    }

    /**
     * 云手机断开连接
     *
     * @param errorCode (错误码)
     */
    public void onDisconnected(int errorCode) {
    }

    /**
     * 键盘输入法
     *
     * @param imeMode 输入法类型
     */
    public void onKeyboardType(int imeMode) {
    }

    /**
     * 视频码流分辨率变化回调
     *
     * @param width  宽
     * @param height 高
     */
    public void onVideoSizeChanged(int width, int height) {
    }

    /**
     * Default does nothing; the meaning of state is not defined here.
     */
    public void onNavBarState(int state) {
    }

    /**
     * 云机发给客户端的透传消息。
     *
     * @param msgcode       ，消息类型
     * @param msgidentify   消息明细
     * @param transparentMsg 消息内容
     */
    public void onTransparentMsg(int msgcode, String msgidentify, String transparentMsg) {

    }

    /**
     * 透传消息失败回调。
     *
     * @param msgcode        ，消息类型
     * @param errMsg         失败原因，
     * @param transparentMsg 失败的消息
     */
    public void onTransparentMsgFail(int msgcode, String errMsg, String transparentMsg) {
    }

    /**
     * 截图回调
     *
     * @param imagePath     截图名字
     * @param ImageBuffer    截图内容
     */
    public void onGameScreenshots(String imagePath,  byte[] ImageBuffer) {

    }

    /**
     * 录屏回调
     *
     * @param videoName     录屏名字
     * @param videoPath     录屏路径
     * @param duration      录屏时长
     */
    public void onGameVideo(String videoName, String videoPath, int duration){

    }
    /**
     * 当前设备亮度回调
     *
     * @param Bright 亮度值
     */
    public void onOutputBright(float Bright) {
    }

    /**
     * 云机内部NavBar九宫格落点回调
     *
     * @param clipperData json格式的数据
     */
    public void onOutputClipper(String clipperData) {
    }
    
    /**
     * 固原版本Gms回调
     */
    public void onCloudNotify(int bAbroad, String gms) {
    }

    /**
     * 收到playInfo
     */
    public void onPlayInfo(String jsonStr) {
    }

    /**
     * 是否开启外接键盘模式
     */
    public void onRemoteKeyboardActive(boolean bActive) {
    }

    /**
     * 手机拨打电话
     */
    public void onTelphoneCall(String jsonStr) {
    }

    /**
     * 云机控制videoView
     */
    public void onControlVideo(int action, int param) {
    }

    /**
     * 云机AppForeground事件
     */
    public void onCloudAppEvent(int type, int param) {
    }

    /**
     * 解码视频类型回调
     */
    public void onDecodeVideoType(int type) {
    }

    /**
     * 请求权限
     */
    public void onRequestPermission(String jsonStr) {
    }

    /**
     * 云机支持加密方式
     */
    public void onSupportMsgEncryptTypes(List<String> supportTypes) {
    }
    /**
    * 屏幕旋转回调
    */
    public void onScreenRotation(int RotationDegree) {
    }

    /**
    * 云机透传给手机的内容
    */
    public void onSensorInput(int index, int type, String struct) {
    }
    /**
     * 备份服务器更新通知。
     *
     * @param httpServer backup http server
     */
    public void onBackupServer( String httpServer){
    }
}
