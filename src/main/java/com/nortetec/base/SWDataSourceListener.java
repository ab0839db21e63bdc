package com.nortetec.base;

import android.util.Base64;

import com.nortetec.base.http.HttpUtils;
import com.nortetec.base.http.IHttp;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.uplog.StatisticsHelper;

import java.util.List;

/**
 * Base class for data-source callbacks. Every method is empty or forwards to a simpler overload,
 * so subclasses override only what they need.
 */
public abstract class SWDataSourceListener implements SWPlayer.OnVideoSizeChangedListener, SWPlayer.OnPlayerErrorListener {
    /**
     * Values for the protocol argument of onStreamingProtocol.
     */
    public final static int STREAMING_PROTOCOL_TCP = 0x01;//tcp
    public final static int STREAMING_PROTOCOL_WEBRTC= 0x02;//webrtc
    private final static String TAG = "SWDataSourceListener";
    /**
     * 和安卓服务器成功建立连接
     */
    public void onConnected(){}

    /**
     * 和安卓服务器重连
     * @param errorCode 错误码
     */
    public void onReconnecting(int errorCode){}

    /**
     * 和安卓服务器重连
     * @param errorCode 错误码，建议展示给用户，有助于和客服沟通和定位问题
     * @param reconnectTimes 重连次数
     */
    public void onReconnecting(int errorCode, int reconnectTimes){
        // Drops the reconnect count, so subclasses that override only the one-argument form still
        // get called.
        onReconnecting(errorCode);
    }

    /**
     * 和安卓服务器断开连接
     */
    public void onDisconnected(int errorCode){}

    /**
     * 和安卓服务器断开连接
     * @param reconnect 是否可以尝试重连
     * @param errorCode 错误码
     */
    public void onDisconnected(boolean reconnect, int errorCode){}

    /**
     * 和安卓服务器断开连接
     * @param reconnect 是否可以尝试重连
     * @param errorCode 错误码，建议展示给用户，有助于和客服沟通和定位问题
     * @param errorMessage 错误信息，建议展示给用户
     */
    public void onDisconnected(boolean reconnect, int errorCode, String errorMessage){}

    /**
     * 透传消息发送失败回调
     */
    public void onTransparentMsgFail(int errorCode, String id, String errorMessage){}

    /**
     * 接收到传感器相关信息。
     * @param type
     * @param index
     */
    public void onSensorInput(int type, int index){}

    public void onSensorInput(int type, int index, String info){
        // Drops info and forwards to the two-argument overload.
        onSensorInput(type, index);
    }

    /**
     * 收到封面图片数据
     * @param url 封面图片的url
     * @param videoData 图片数据
     */
    public void onGameScreenshots(String url, byte[] videoData){}

    /**
     * 在新线程中下载封面图片，成功后回调 onGameScreenshots(String, byte[])
     */
    public void onGameScreenshots(final String url, final String fileName, final int fileLen, final int controlType){
        // Stores the URL in LogBean before the download starts.
        LogBean.setImgUrl(url);
        // The download runs on a new thread, so onGameScreenshots(String, byte[]) is called on
        // that thread, not on the caller's.
        new Thread(new Runnable(){
            @Override
            public void run() {
                // fileName and fileLen go to HttpUtils.download unchanged.
                HttpUtils.download(url, fileName, fileLen, new IHttp() {
                    @Override
                    public void onGameScreenshots(String url, byte[] videoData) {
                        // An exception thrown by the subclass callback is caught and logged with
                        // code 20011, so it does not end the download thread.
                        try {
                            // Null or empty data is dropped without a callback and without an
                            // error log.
                            if (videoData != null && videoData.length > 0) {
                                // Inside an instance method this reference is never null, so this
                                // check always passes.
                                if (null != SWDataSourceListener.this) {
                                    SWDataSourceListener.this.onGameScreenshots(url, videoData);
                                }
                            }

                        } catch (Exception e) {
                            StatisticsHelper.upErrLog(20011, e.getMessage(), controlType);
                        }
                    }

                    @Override
                    public void onGameScreenshotsFail(String error) {
                        // A failed download uses the same code 20011 as a callback exception,
                        // tagged with controlType.
                        StatisticsHelper.upErrLog(20011, error, controlType);
                    }
                });
            }
        }).start();
    }

    /**
     * 透传消息
     * @param id 消息标识，用来识别消息类别
     * @param errorCode 错误码
     * @param bytes 消息内容
     */
    @Deprecated
    public void onTransparentMsg(int type, int id, int errorCode, byte[] bytes, String msg){}

    /**
     * Decodes the Base64 text and forwards the bytes to the byte[] overload.
     */
    @Deprecated
    public void onTransparentMsg(int type, int id, int errorCode, String bytes, String msg){
        // Bad Base64 or an exception from the forwarded call is only printed; no callback follows.
        try{
            onTransparentMsg(type, id, errorCode, Base64.decode(bytes, Base64.DEFAULT), msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 透传消息
     */
    public void onTransparentMsg(int type, String id, String msg){}

    /**
     * 接收到视频宽高
     * @param width
     * @param height
     */
    public void onVideoSizeChanged(int width, int height){}

    /**
     * Default ignores the player argument and does nothing. It does not forward to
     * onScreenRotation(int).
     */
    @Override
    public void onScreenRotation(SWPlayer player, int direction) {}
    //视屏旋转
    public void onScreenRotation(int direction){}

    /**
     * Drops the player argument and forwards the size to onVideoSizeChanged(int, int).
     */
    @Override
    public void onVideoSizeChanged(SWPlayer player, int width, int height) {
        onVideoSizeChanged(width, height);
    }

    /**
     * Default does nothing, so first-frame events are dropped unless a subclass overrides this.
     */
    @Override
    public void onRenderedFirstFrame(SWPlayer player, int width, int height) {}

    /**
     * 无操作时间回调
     */
    public void onControlTime(int time){}

    /**
     * 人数回调
     */
    public void onControlUserCount(int user){}

    /**
     * 视频质量调整回调
     */
    public void onControlVideo(int model, int value){}

    /**
     * 操作权限变化通知
     */
    public void onControlAuthChangeNotify(int auth){}

    /**
     * 操作权限查询请求
     */
    public void onControlQueryAuthReq(int auth){}

    /**
     * 系统级 Toast 提示
     * @param toastText
     */
    public void onCloudAppNotification(String toastText){}

    /**
     * 系统级系统通知
     * @param level 通知级别
     * @param jsonMsg 系统通知内容
     */
    public void onCloudNotify(int level, String jsonMsg){}

    /**
     * 解码视频类型
     */
    public void onDecodeVideoType(int type){}

    /**
     * 服务器把资源的拷贝权限给到客户端
     * @param authCopyResult
     */
    public void onCopyToRemoteRes(int authCopyResult){}

    /**
     * 服务器推送回来的剪切板数据
     * @param copyTxt
     */
    public void onCopyFromRemote(String copyTxt){}

    /**
     * 云端应用事件
     * @param type
     * @param msg
     */
    public void onCloudAppEvent(int type, int msg){}

    /***
     * 超时回调
     * @param type
     * @param ms_s  超时时间
     */
    public void onTimeOut(int type, long ms_s){}

    /**
     * 输出亮度
     * @param out_bright
     */
    public void onOutputBright(float out_bright){}

    /**
     * 当前输入法状态
     * */
    public void onKeyboardType(int type){}

    /**
     * 远程编辑器模式
     * @param state
     */
    public void onRemoteEditModeActive(int state) {}

    /**
     * 键盘显隐
     * @param state
     */
    public void onRemoteKeyboardActive(int state) {}

    /**
     * 导航栏状态
     * @param state
     */
    public void onNavBarState(int state){}

    /***
     * 电话的状态
     * @param phoneNumber
     */
    public void onTelphoneCall(String phoneNumber){}

    /***
     * 支持的消息加密类型
     * @param msgTypes
     */
    public void onSupportMsgEncryptTypes(List msgTypes){}
    /**
     * Further hooks with empty default bodies. Overriding one is optional.
     */
    public void onRequestPermission(String permission){}
    public void onPlayInfo(String playinfo){}
    /**
     * protocol is compared with STREAMING_PROTOCOL_TCP (0x01) or STREAMING_PROTOCOL_WEBRTC (0x02).
     */
    public void onStreamingProtocol(int protocol){}
    public void onScreenSharing(boolean isSharing , boolean ifPlaySharedScreen){}
    public void onGameVideo(String action, String playInfo, int controlType) {}

}
