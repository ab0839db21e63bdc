/*
 * Receives orientation changes and no-video timeouts raised by YSViewDisplay; YSPlayerSoftImpl
 * implements it.
 */
package com.smart.play;

/**
 * <br>提供监听器回调，用于获取屏幕朝向变化和无视频超时，以便控制Activity转屏
 * 
 */
public interface OnScreenRotationChangedListener 
{
	/**
	 * <br>检测器回调，告诉Activity需要切换横竖屏
	 * @param orientation 当前朝向
	 */
	public void onPhoneRotation(int orientation);
	public void onNoVideoTimeout(int errorCode);
}
