/*
 * Stand-in for the WebRTC drawer of the maker's SDK (part of the WebRTC library build that cannot
 * be had): the drawer type the WebRTC view is set up with.
 */
package com.baidu.armvm.videorender.webrtc.drawer;

import com.baidu.armvm.mciwebrtc.RendererCommon;

public class WebRtcGlRectDrawer implements RendererCommon.GlDrawer {
}
