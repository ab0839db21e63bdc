package com.nortetec.play;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainHandler extends Handler {

    final SWDataSource dataSource;

    public MainHandler(SWDataSource dataSource, Looper looper) {
        super(looper);
        this.dataSource = dataSource;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Only message 10001 is handled, and it carries the client creation count in arg1. Other
        // codes are ignored.
        switch ( msg.what) {
            case 10001: {
                int createNum = msg.arg1;
                dataSource.onCreateWebrtcClient(createNum);
                break;
            }
        }
    }
}
