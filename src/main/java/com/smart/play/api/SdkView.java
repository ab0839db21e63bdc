/*
 * Hosts two full-size video renderers, a 1x1 camera preview and a BottomBar drawn on top, and
 * sizes whichever renderer is visible. Callers pick the renderer with setUsingSoftDecode, which
 * stores the type and posts it to SdkHandler to switch visibility on the main thread.
 * setVideoSize, setVideoOrientation and the posted ScreenSizeRunnable each store their part and
 * call setViewPortrait, which resizes only once video size, orientation and screen size are all
 * known. Showing the bar shrinks the renderer by 48dp on the side the bar occupies. Detaching
 * releases both renderers and clears the references, after which the null checks turn most methods
 * into no-ops.
 */
package com.smart.play.api;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.smart.base.camera.CameraPreviewHelper;
import com.smart.base.config.SdkConfig;
import com.smart.log.YSLog;
import com.smart.play.YSVideoDisplay;
import com.smart.videorender.TcpVideoRender;
import com.smart.videorender.webrtc.widget.WebRtcViewRender;

import java.lang.ref.WeakReference;

public class SdkView extends FrameLayout {

    // 定义常量：显示类型
    public static final int TCP_RENDER_SET = 1; // TCP 渲染方式
    /**
     * Both constants double as mDisplayType values and as SdkHandler message codes, so changing
     * one changes the other meaning too.
     */
    public static final int WEBRTC_RENDER_SET = 2; // WebRTC 渲染方式

    private TextureView cameraPreview; // 摄像头预览视图
    /**
     * Raw WeakReference, so get() returns Object and the constructors cast it back to Context;
     * detach clears it and sets it to null.
     */
    private WeakReference context; // 弱引用上下文
    /**
     * -1 means no type chosen yet; getYsDisplay treats it like TCP_RENDER_SET.
     */
    private int mDisplayType = -1; // 显示类型
    /**
     * Video width, height and orientation start at -1, which setViewPortrait treats as unknown, so
     * it skips resizing.
     */
    private int mVideoWidth = -1; // 视频宽度
    private int mVideoHeight = -1; // 视频高度
    private int mVideoOrientation = -1; // 视频方向
    /**
     * Package-private so SdkHandler and ScreenSizeRunnable can use the renderers directly; both
     * fields become null after detach or removeAll.
     */
    TcpVideoRender mTcpVideoRender; // TCP 视频渲染器
    WebRtcViewRender mWebRtcViewRender; // WebRTC 视频渲染器
    /**
     * Written by ScreenSizeRunnable from a renderer's measured size; while either is 0 or less,
     * setViewPortrait does not resize.
     */
    int mScreenWidth = -1; // 屏幕宽度
    int mScreenHeight = -1; // 屏幕高度
    private SdkHandler mSdkHandler; // Sdk 处理器
    private BottomBar bottomBar; // 底部导航栏
    /**
     * Configuration orientation, read in initView and updated in onConfigurationChanged; it
     * decides whether the bar's 48dp comes off the width or the height.
     */
    private int orientation; // 屏幕方向
    /**
     * One instance is posted to both renderers, so it runs once per renderer.
     */
    private Runnable mScreenSizeRunnable = new ScreenSizeRunnable(this); // 用于更新屏幕大小的 Runnable

    // 构造函数
    public SdkView(Context context) {
        super(context);
        this.context = new WeakReference<>(context);
        initView((Context) this.context.get());
    }

    // 构造函数
    public SdkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = new WeakReference<>(context);
        initView((Context) this.context.get());
    }

    // 构造函数
    public SdkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = new WeakReference<>(context);
        initView((Context) this.context.get());
    }

    // 构造函数
    public SdkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = new WeakReference<>(context);
        initView((Context) this.context.get());
    }

    // 将 dp 值转换为 px 值
    private int dpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // 48dp at density 2.75 gives 132 + 0.5 = 132.5, truncated to 132 px.
        return (int) (dp * scale + 0.5f); // 转换公式
    }

    // 初始化视图
    private void initView(Context context) {
        // 初始化渲染器
        mWebRtcViewRender = new WebRtcViewRender(context);
        mTcpVideoRender = new TcpVideoRender(context);
        // 设置渲染器布局参数
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mWebRtcViewRender.setZOrderOnTop(false); // 设置渲染器的显示顺序
        mWebRtcViewRender.setLayoutParams(params);
        // Both renderers hold this same LayoutParams object until setBottomBarVisibility gives one
        // of them new params, so changing it through getLayoutParams affects both.
        mTcpVideoRender.setLayoutParams(params);
        // 将渲染器添加到视图层级中
        addView(mTcpVideoRender);
        addView(mWebRtcViewRender);

        // 初始化摄像头预览视图
        LayoutParams previewParams = new LayoutParams(1, 1);
        cameraPreview = new TextureView(context);
        cameraPreview.setLayoutParams(previewParams);
        addView(cameraPreview);
        CameraPreviewHelper.attach(cameraPreview); // 绑定摄像头预览

        // 隐藏两个渲染器
        mTcpVideoRender.setVisibility(GONE);
        mWebRtcViewRender.setVisibility(GONE);

        // post runs the runnable once each renderer is attached, so it runs twice; the later run
        // overwrites the stored size and resizes again.
        mTcpVideoRender.post(mScreenSizeRunnable); // 更新屏幕大小
        mWebRtcViewRender.post(mScreenSizeRunnable);

        // 初始化处理器
        mSdkHandler = new SdkHandler(this, Looper.getMainLooper());

        // 初始化底部导航栏
        bottomBar = new BottomBar(context);
        bottomBar.setVisibility(GONE); // 设置导航栏可见性
        orientation = getResources().getConfiguration().orientation; // 屏幕方向
        // Index 3 places the bar after the two renderers and the preview, so FrameLayout draws it
        // over the video.
        addView(bottomBar, 3); // 将导航栏添加到视图层级中
    }

    /**
     * 根据视频方向和大小调整渲染器尺寸
     */
    final void setViewPortrait() {
        // Returns early while video size, an orientation of 0 or more, or a positive screen size
        // is missing, and whenever SdkConfig.isEnabled() is false.
        if (!SdkConfig.isEnabled() || mVideoWidth <= 0 || mVideoHeight <= 0 || mVideoOrientation <= -1 || mScreenWidth <= 0 || mScreenHeight <= 0) {
            return;
        }

        // 输出日志信息
        YSLog.d(10,
                "videoWidth = " + mVideoWidth + ", videoHeight = " + mVideoHeight + ", videoOrientation = " + mVideoOrientation + ", mScreenWidth = " + mScreenWidth + ", mScreenHeight = " + mScreenHeight);
        // 确定当前显示的渲染器
        View view = mTcpVideoRender;
        // The TCP renderer is used if it is visible or if neither renderer is visible; the WebRTC
        // one only when TCP is hidden and WebRTC is shown.
        if (view.getVisibility() == VISIBLE) {
            view = mTcpVideoRender;
        } else if (mWebRtcViewRender.getVisibility() == VISIBLE) {
            view = mWebRtcViewRender;
        }

        // 计算显示区域的宽度和高度
        int dstWidth = 0, dstHeight = 0;
        // Width over height, so a 720x1280 video gives 0.5625.
        float aspectRatio = (mVideoWidth * 1.0f) / (mVideoHeight * 1.0f);
        // Portrait screen: orientation 0 keeps the screen width and derives the other side from
        // the ratio, e.g. a 1080x2340 screen gives 1080 and (int)(1080 * 0.5625) = 607;
        // orientation 1 takes the screen as is; any other value swaps the screen sides.
        if (mScreenWidth < mScreenHeight) {
            if (mVideoOrientation == 0 && SdkConfig.isEnabled()) {
                dstWidth = mScreenWidth;
                dstHeight = (int) (dstWidth * aspectRatio);
            } else if (mVideoOrientation == 1) {
                dstWidth = mScreenWidth;
                dstHeight = mScreenHeight;
            } else {
                dstWidth = mScreenHeight;
                dstHeight = mScreenWidth;
            }
        } else {
            // Screen wider than tall, or square: orientation 0 starts from the screen height and
            // applies the ratio, any other orientation swaps the screen sides.
            if (mVideoOrientation == 0 && SdkConfig.isEnabled()) {
                dstWidth = mScreenHeight;
                dstHeight = (int) (dstWidth * aspectRatio);
            } else {
                dstWidth = mScreenHeight;
                dstHeight = mScreenWidth;
            }
        }
        YSLog.d(10, "dstWidth = " + dstHeight + "; dstHeight = " + dstWidth);

        // 更新渲染器布局参数
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = dstHeight;
        params.height = dstWidth;
        view.setLayoutParams(params);
    }

    // 获取底部导航栏
    public BottomBar getBottomBar() {
        return bottomBar;
    }

    // 获取底部导航栏可见性
    public int getBottomBarVisibility() {
        // Reports GONE once detach has cleared the bar.
        if (bottomBar != null) {
            return bottomBar.getVisibility();
        } else {
            return View.GONE;
        }
    }

    // 获取屏幕高度
    public int getScreenHeight(Context context) {
        // 获取窗口管理器
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Any exception is logged and gives 0.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            // 小米设备需扣除导航栏高度
            if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                wm.getDefaultDisplay().getRealMetrics(dm);
                int resourceId = getResources().getIdentifier("navigation_bar_height",
                        "dimen", "android");
                int barHeight = 0;
                if (resourceId > 0) {
                    barHeight = getResources().getDimensionPixelSize(resourceId);
                } else {
                    wm.getDefaultDisplay().getMetrics(dm);
                }
                return dm.heightPixels - barHeight;
            } else {
                wm.getDefaultDisplay().getMetrics(dm);
                return dm.heightPixels;
            }

        } catch (Exception e) {
            YSLog.d(10,"获取屏幕高度异常:" + e.getMessage());
            // 记录错误日志
            return 0;
        }
    }

    // 获取 TCP 视图
    public View getTcpView() {
            // Null after detach or removeAll.
            return mTcpVideoRender;
    }

    // 获取设备渲染视图
    public View getYsDisplay() {
        // Unknown types fall back to the TCP renderer; the result is null once the renderers are
        // released.
        switch (mDisplayType) {
            case -1:
            case TCP_RENDER_SET:
                return mTcpVideoRender;
            case WEBRTC_RENDER_SET:
                return mWebRtcViewRender;
            default:
                return mTcpVideoRender;
        }
    }

    // 当配置改变时被调用
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored first because setBottomBarVisibility reads it to choose the side that gives up
        // 48dp.
        orientation = newConfig.orientation;
        if (bottomBar != null) {
            bottomBar.setBarOrientation(newConfig.orientation);
        }
        // bottomBar is null once onDetachedFromWindow has cleared it.
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            // In landscape the larger of the current width and height is passed as width, in
            // portrait as height, so the sizes suit the new orientation whether or not the view
            // has been resized yet.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (getWidth() > getHeight()) {
                    setBottomBarVisibility(VISIBLE, getWidth(), getHeight());
                } else {
                    setBottomBarVisibility(VISIBLE, getHeight(), getWidth());
                }
            } else {
                if (getHeight() > getWidth()) {
                    setBottomBarVisibility(VISIBLE, getWidth(), getHeight());
                } else {
                    setBottomBarVisibility(VISIBLE, getHeight(), getWidth());
                }
            }
        }
    }

    // 当视图从窗口分离时被调用
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending messages are dropped first so none reach the renderers after they are released.
        // A view attached again keeps none of these, so a second detach finds them null.
        if (mSdkHandler != null) {
            mSdkHandler.removeCallbacksAndMessages(null);
            mSdkHandler = null;
        }
        // Each renderer is released before its field is set to null; from then on, methods guarded
        // by null checks do nothing.
        if (mTcpVideoRender != null) {
            mTcpVideoRender.release();
        }
        if (mWebRtcViewRender != null) {
            mWebRtcViewRender.release();
        }
        mTcpVideoRender = null;
        mWebRtcViewRender = null;
        if (bottomBar != null) {
            bottomBar.removeAllViews();
            bottomBar = null;
        }
        cameraPreview = null;
        this.removeAllViews();
        if (context != null) {
            context.clear();
            context = null;
        }
    }

    // 移除所有渲染器
    public void removeAll() {
        // Releases and drops both renderers and removes all children, but keeps the handler, the
        // bar field and the context; handler messages then meet null renderers and change nothing.
        super.onDetachedFromWindow();
        this.removeAllViews();
        if (mTcpVideoRender != null) {
            mTcpVideoRender.release();
            mTcpVideoRender = null;
        }
        if (mWebRtcViewRender != null) {
            mWebRtcViewRender.release();
            mWebRtcViewRender = null;
        }
        cameraPreview = null;
    }

    // 设置底部导航栏可见性
    public int[] setBottomBarVisibility(int visibility) {
        // Returns the renderer size it set, as {width, height} in portrait and {height, width} in
        // landscape; both are 0 when the bar or either renderer is gone.
        int height = 0;
        int width = 0;
        // removeAll drops the renderers but keeps the bar.
        if (bottomBar != null && mTcpVideoRender != null && mWebRtcViewRender != null) {
            height = getHeight();
            width = getWidth();
            bottomBar.setBarVisibility(visibility);
            // Here the WebRTC renderer wins if visible, else TCP, which is also the fallback when
            // neither is shown.
            View view = mTcpVideoRender;
            if (mWebRtcViewRender.getVisibility() == VISIBLE) {
                view = mWebRtcViewRender;
            } else if (mTcpVideoRender.getVisibility() == VISIBLE) {
                view = mTcpVideoRender;
            }
            LayoutParams params;
            // Hiding the bar gives the renderer the full frame again; showing it takes 48dp off
            // one side, e.g. a portrait 1080x2200 view at density 3 becomes 1080x2056, returned as
            // {1080, 2056}.
            if (visibility != VISIBLE) {
                params = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
            } else {
                // 扣除底部导航栏占用的 48dp
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    width -= dpToPx(48);
                } else {
                    height -= dpToPx(48);
                }
                params = new LayoutParams(width, height);
            }
            view.setLayoutParams(params);
        }
        // The pair's order follows the current resource configuration, not the cached orientation
        // field.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }

    // 设置底部导航栏可见性和大小
    public void setBottomBarVisibility(int visibility, int width, int height) {
        // Works like the one-argument form but uses the given size instead of the view's own and
        // returns nothing; onConfigurationChanged calls it with the sides already ordered for the
        // new orientation.
        if (bottomBar != null && mTcpVideoRender != null && mWebRtcViewRender != null) {
            bottomBar.setBarVisibility(visibility);
            View view = mTcpVideoRender;
            if (mWebRtcViewRender.getVisibility() == VISIBLE) {
                view = mWebRtcViewRender;
            } else if (mTcpVideoRender.getVisibility() == VISIBLE) {
                view = mTcpVideoRender;
            }
            LayoutParams params;
            if (visibility != VISIBLE) {
                params = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
            } else {
                // 扣除底部导航栏占用的 48dp
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    width -= dpToPx(48);
                } else {
                    height -= dpToPx(48);
                }
                params = new LayoutParams(width, height);
            }
            view.setLayoutParams(params);
        }

    }

    // 设置屏幕方向
    public void setOrientation(int orientation) {
        // 调用YSVideoDisplay的setOrientation方法设置屏幕方向
        if (getYsDisplay() instanceof YSVideoDisplay) {
            ((YSVideoDisplay) getYsDisplay()).setOrientation(orientation);
        }
    }

    // 设置显示类型
    public void setUsingSoftDecode(int type) {
        // The type is kept for getYsDisplay and also sent as the message code, so only 1 and 2
        // change visibility; after detach the handler is null and only the field changes.
        this.mDisplayType = type;
        if (mSdkHandler != null) mSdkHandler.sendEmptyMessage(type);
    }

    // 设置视频方向
    public void setVideoOrientation(int videoOrientation) {
        // Each video setter stores its value and calls setViewPortrait, which does nothing until
        // the other inputs are known, so the setters may be called in any order.
        mVideoOrientation = videoOrientation;
        setViewPortrait();
    }

    // 设置视频大小
    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        setViewPortrait();
    }

    // 设置视图可见性
    @Override
    public void setVisibility(int visibility) {
        // Passes the same visibility only to the renderer getYsDisplay picks; the other renderer,
        // the preview and the bar keep theirs.
        super.setVisibility(visibility);
        if (getYsDisplay() != null) getYsDisplay().setVisibility(visibility);
    }

}
