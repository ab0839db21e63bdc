/*
 * Hosts the video and keyboard bridge: two full-size render views (TCP and WebRTC) stacked in this
 * layout, a 1x1 camera preview registered with HandlerAV, and a hidden edit box whose text and
 * delete/enter keys go out through SdkViewCallback. setUsingSoftDecode stores the display type and
 * posts it to SdkHandler on the main looper, which shows one render and hides the other.
 * getSwDisplay picks the same render for orientation and visibility calls. mScreenSizeRunnable
 * reads the screen size after layout, setters supply video size and orientation, and
 * setViewPortrait resizes the shown render once all are known.
 */
package com.baidu.armvm.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.armvm.log.BLog;
import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.videorender.TcpVideoRender;
import com.baidu.armvm.videorender.webrtc.widget.WebRtcViewRender;
import com.nortetec.base.av.HandlerAV;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.play.localinput.DeviceInputEditText;
import com.nortetec.play.localinput.LocalKeyboardHelper;

public class SdkView extends FrameLayout {

    /**
     * Used both as the value of mDisplayType and as the message code SdkHandler switches on; 1
     * selects the TCP render and 2 the WebRTC render.
     */
    public final static int TCP_RENDER_SET = 1;
    public final static int WEBRTC_RENDER_SET = 2;
    TcpVideoRender mTcpVideoRender;
    WebRtcViewRender mWebRtcViewRender;

    private DeviceInputEditText localInput;
    LocalKeyboardHelper localKeyboardHelper;
    SdkViewCallback sdkViewCallback;
    private int touchX = 0;
    private int touchY = 0;
    private TextureView cameraPreview;

    /**
     * Stays -1 until setUsingSoftDecode is called; any value other than WEBRTC_RENDER_SET,
     * including -1, makes getSwDisplay return the TCP render.
     */
    private int mDisplayType = -1;
    /**
     * A value of -1 here and in the following size and orientation fields means unknown;
     * setViewPortrait returns early while any of them is still unset.
     */
    private int mVideoWidth = -1;
    private int mVideoHeight = -1;
    private int mVideoOrientation = -1;
    int mScreenWidth = -1;
    int mScreenHeight = -1;
    private SdkHandler mSdkHandler;

    public SdkView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SdkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SdkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SdkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Both renders start GONE and only SdkHandler makes one visible; the WebRTC render is added
     * after the TCP render, so it draws above it when both are shown.
     */
    private void initView(Context context) {

        mWebRtcViewRender = new WebRtcViewRender(context.getApplicationContext());
        mTcpVideoRender = new TcpVideoRender(context.getApplicationContext());

        // One LayoutParams object is given to both render views, so a width and height written
        // into it later by setViewPortrait are seen by both.
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mWebRtcViewRender.setLayoutParams(params);
        mTcpVideoRender.setLayoutParams(params);
        addView(mTcpVideoRender);
        addView(mWebRtcViewRender);
        // The camera preview is kept at 1x1 pixels so it stays in the hierarchy, where a
        // TextureView gets its surface only while attached to a window, yet takes almost no space.
        LayoutParams cameraParams = new LayoutParams(1, 1);
        cameraPreview = new TextureView(context);
        cameraPreview.setLayoutParams(cameraParams);
        addView(cameraPreview);
        HandlerAV.setPreviewTextureView(cameraPreview);
        localInput = new DeviceInputEditText(context);

        localKeyboardHelper = new LocalKeyboardHelper(localInput, new LocalKeyboardHelper.KeyboardInputCallback() {
            @Override
            public void commitText(String text) {
                if (sdkViewCallback != null) {
                    // Each committed string is sent with a NUL character appended.
                    sdkViewCallback.onTextChanged(text + "\0");
                }
            }

            @Override
            public void sendKeyEvent(int keyCode) {
                BLog.d("local_keyboard", String.valueOf(keyCode));
                // Only delete and enter are forwarded, as codes 14 and 28; every other key code is
                // only logged.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        if (sdkViewCallback != null) {
                            sdkViewCallback.onKeyDown(14);
                        }
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                        if (sdkViewCallback != null) {
                            sdkViewCallback.onKeyDown(28);
                        }
                        break;
                }
            }
        });

        mTcpVideoRender.setVisibility(GONE);
        mWebRtcViewRender.setVisibility(GONE);

        // Posted runnables run after the views are laid out, so measured sizes are available; it
        // is posted on both views, and each run re-reads the sizes and calls setViewPortrait.
        mTcpVideoRender.post(mScreenSizeRunnable);
        mWebRtcViewRender.post(mScreenSizeRunnable);
        // Created last, after both renders exist; because it runs on the main looper, visibility
        // changes requested from any thread happen on the UI thread.
        mSdkHandler = new SdkHandler(this, Looper.getMainLooper());
    }

    /**
     * Returns null once teardown has nulled both render fields, so callers must check for null or
     * use instanceof.
     */
    public View getSwDisplay() {
        if (mDisplayType != WEBRTC_RENDER_SET) {
            return mTcpVideoRender;
        } else {
            return mWebRtcViewRender;
        }
    }

    public View getTcpView() {
        return mTcpVideoRender;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The render fields are nulled after detach; setViewPortrait then does nothing.
        removeAllViews();
        mTcpVideoRender = null;
        mWebRtcViewRender = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The last touch position is kept so setLocalInputActive can place the hidden input box
        // where the user touched.
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        return super.onTouchEvent(event);
    }

    /**
     * Does the same teardown as onDetachedFromWindow without waiting for a detach, and also drops
     * the camera preview reference.
     */
    public void removeAll() {
        super.onDetachedFromWindow();
        removeAllViews();
        mTcpVideoRender = null;
        mWebRtcViewRender = null;
        cameraPreview = null;
    }

    public void setLocalInputActive(boolean active) {
        if (localInput == null) {
            return;
        }
        if (active) {
            // The parent check keeps the box from being added twice, which addView rejects for a
            // child that already has a parent.
            if (localInput.getParent() == null) {
                addView(localInput);
            }
            // A 1x1 box at the last touch point keeps the input nearly invisible; the keyboard is
            // requested 100 ms later rather than at once.
            LayoutParams params = new LayoutParams(1, 1);
            params.leftMargin = touchX;
            params.topMargin = touchY;
            localInput.setLayoutParams(params);
            localInput.setEnabled(true);
            localInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    localKeyboardHelper.showLocalKeyboard();
                }
            }, 100);
        } else {
            // Deactivation hides the keyboard first and then detaches the box, so a later
            // activation adds it again.
            localKeyboardHelper.hideSoftInput(this);
            if (localInput.getParent() != null) {
                removeView(localInput);
            }
        }

    }

    public void setOrientation(int orientation) {
        // Delegates to whichever render getSwDisplay picks; after teardown it returns null,
        // neither instanceof test matches and nothing happens.
        if (getSwDisplay() instanceof TcpVideoRender) {
            ((TcpVideoRender) getSwDisplay()).setOrientation(orientation);
        } else if (getSwDisplay() instanceof WebRtcViewRender) {
            ((WebRtcViewRender) getSwDisplay()).setOrientation(orientation);
        }
    }

    /**
     * Only the current display follows this view's visibility; the other render keeps whatever
     * state SdkHandler gave it.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (getSwDisplay() != null) {
            getSwDisplay().setVisibility(visibility);
        }
    }

    public void setSdkViewCallback(SdkViewCallback sdkViewCallback) {
        this.sdkViewCallback = sdkViewCallback;
    }

    /**
     * Prefers the TCP render's measured size and falls back to the WebRTC render when either TCP
     * dimension is below 1, for example when the TCP render reports 0x0.
     */
    private Runnable mScreenSizeRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (mTcpVideoRender != null) {
                    mScreenWidth = mTcpVideoRender.getMeasuredWidth();
                    mScreenHeight = mTcpVideoRender.getMeasuredHeight();
                }
                if (mScreenWidth < 1 || mScreenHeight < 1) {
                    if (mWebRtcViewRender != null) {
                        mScreenWidth = mWebRtcViewRender.getMeasuredWidth();
                        mScreenHeight = mWebRtcViewRender.getMeasuredHeight();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called even when the sizes are still unknown; setViewPortrait then returns early.
            setViewPortrait();
        }
    };

    /**
     * The type is stored at once, so getSwDisplay answers immediately, while the visibility switch
     * waits for SdkHandler; values other than 1 and 2 are stored but switch nothing.
     */
    public void setUsingSoftDecode(int displayType) {
        mDisplayType = displayType;
        if (mSdkHandler != null) {
            mSdkHandler.sendEmptyMessage(displayType);
        }
    }

    public void setVideoOrientation(int videoOrientation) {
        mVideoOrientation = videoOrientation;
        setViewPortrait();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        setViewPortrait();
    }

    /**
     * Resizes the visible render view to fit forced-portrait mode; it returns early until the
     * video size, orientation and screen size are all known, and once teardown nulled the views.
     */
    final void setViewPortrait() {
        if (!CommonUtils.getForcePortrait() || mVideoWidth <= 0 || mVideoHeight <= 0 || mVideoOrientation <= -1 || mScreenWidth <= 0 || mScreenHeight <= 0
                || mTcpVideoRender == null || mWebRtcViewRender == null) {
            return;
        }
        SWLog.d(10, "videoWidth = " + mVideoWidth + ", videoHeight = " + mVideoHeight + ", videoOrientation = " + mVideoOrientation + ", mScreenWidth = " + mScreenWidth + ", mScreenHeight = " + mScreenHeight);
        // Falls back to the TCP render when neither render is visible.
        View view = mTcpVideoRender;

        if (this.mTcpVideoRender.getVisibility() == View.VISIBLE) {
            view = mTcpVideoRender;
        } else if (this.mWebRtcViewRender.getVisibility() == View.VISIBLE) {
            view = mWebRtcViewRender;
        }

        // Example with a portrait 1080x2340 screen and 1280x720 video (ratio 1.7778): orientation
        // 0 gives 1920x1080, orientation 1 swaps the screen sides to 2340x1080, and any other
        // orientation fills 1080x2340.
        float ratio = mVideoWidth / (mVideoHeight * 1.0f);
        int dstWidth = 0;
        int dstHeight = 0;
        if (mScreenWidth < mScreenHeight) {
            // The force-portrait test is always true here, because the early return above already
            // required it.
            if (mVideoOrientation == 0 && CommonUtils.getForcePortrait()) {
                dstHeight = mScreenWidth;
                dstWidth = (int) (dstHeight * ratio);
            } else if (mVideoOrientation == 1) {
                dstHeight = mScreenWidth;
                dstWidth = mScreenHeight;
            } else {
                dstWidth = mScreenWidth;
                dstHeight = mScreenHeight;
            }
        } else {
            // On a landscape 2340x1080 screen the height stays 1080; orientation 0 scales the
            // width to (int)(1080 * 1.7778) = 1920, and other orientations fill 2340.
            if (mVideoOrientation == 0 && CommonUtils.getForcePortrait()) {
                dstWidth = (int) (mScreenHeight * ratio);
            } else {
                dstWidth = mScreenWidth;
            }
            dstHeight = mScreenHeight;
        }
        SWLog.d(10, "dstWidth = " + dstWidth + "; dstHeight = " + dstHeight);
        // The existing params are changed in place and then set again, which makes the view lay
        // out with the new size.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = dstWidth;
        params.height = dstHeight;
        view.setLayoutParams(params);
    }

    /**
     * Holds a strong reference to the view; each message code shows one render and hides the
     * other, and null checks skip renders already dropped by teardown.
     */
    static class SdkHandler extends Handler {
        final SdkView sdkView;
        public SdkHandler(SdkView sdkView, Looper looper) {
            super(looper);
            this.sdkView = sdkView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SdkView.TCP_RENDER_SET:
                    if (sdkView.mTcpVideoRender != null) {
                        sdkView.mTcpVideoRender.setVisibility(VISIBLE);
                        if (sdkView.mWebRtcViewRender != null) {
                            sdkView.mWebRtcViewRender.setVisibility(GONE);
                        }
                    }
                    break;
                case SdkView.WEBRTC_RENDER_SET:
                    if (sdkView.mWebRtcViewRender != null) {
                        sdkView.mWebRtcViewRender.setVisibility(VISIBLE);
                        if (sdkView.mTcpVideoRender != null) {
                            sdkView.mTcpVideoRender.setVisibility(GONE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Receives the text committed in the hidden input box and the key codes mapped in
     * sendKeyEvent.
     */
    public interface SdkViewCallback {

        public void onTextChanged(String text);
        public void onKeyDown(int keyCode);
    }
}
