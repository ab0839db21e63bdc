/*
 * Null-tolerant wrappers around android.os.Handler: each send or remove call is skipped when the
 * handler is null, so callers need no null checks of their own. The rmSend variants first remove
 * pending messages with the same what and then send, so a queued copy is replaced rather than
 * doubled.
 */
package com.baidu.armvm.util;

import android.os.Handler;
import android.os.Message;

/**
 * 消息发送工具类
 */
public class HandlerUtils {
    public static Message obtainMessage(Handler handler, int what, int arg1, int arg2){
        if (handler != null){
            return handler.obtainMessage(what, arg1, arg2);
        }else{
            // With no handler, a bare Message is built with the same fields and no target, so it
            // can still be filled in and passed along.
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            return msg;
        }
    }
    
    public static void removeCallbacksAndMessages(Handler handler,Object token){
        if (handler != null){
            handler.removeCallbacksAndMessages(token);
        }
    }
    
    public static void removeMessages(Handler handler,int what){
        if (handler != null){
            handler.removeMessages(what);
        }
    }
    
    public static void rmSendEmptyMessage(Handler handler,int what){
        removeMessages(handler, what);
        sendEmptyMessage(handler, what);
    }
    
    public static void rmSendEmptyMessageDelayed(Handler handler,int what,long delayMillis){
        removeMessages(handler, what);
        sendEmptyMessageDelayed(handler, what,delayMillis);
    }
    
    public static void rmSendMessage(Handler handler,Message msg){
        // msg must not be null, because msg.what is read before any check on the handler.
        removeMessages(handler, msg.what);
        sendMessage(handler, msg);
    }
    
    public static void rmSendMessageDelayed(Handler handler,Message msg,long delayMillis){
        removeMessages(handler, msg.what);
        // The send step ignores the delay value, so a zero delay sends the message at once.
        sendMessageDelayed(handler, msg,delayMillis);
    }
    
    public static void sendEmptyMessage(Handler handler,int what){
        if (handler != null){
            handler.sendEmptyMessage(what);
        }
    }
    
    public static void sendEmptyMessageDelayed(Handler handler,int what,long delayMillis){
        // A delay of zero or less sends nothing, not an immediate message, so
        // rmSendEmptyMessageDelayed with 0 only removes.
        if (handler != null && delayMillis > 0){
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }
    
    public static void sendMessage(Handler handler,Message msg){
        if (handler != null){
            handler.sendMessage(msg);
        }
    }
    
    public static void sendMessageDelayed(Handler handler,Message msg,long delayMillis){
        if (handler != null){
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }
}
