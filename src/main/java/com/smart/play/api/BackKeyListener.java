/*
 * Default click handler that BottomBar puts on the back button: it plays the bar's press animation
 * on the tapped view, then shows a short toast asking for a real handler.
 */
package com.smart.play.api;

import android.view.View;
import android.widget.Toast;

class BackKeyListener implements View.OnClickListener{

	final BottomBar bar;

    public BackKeyListener(BottomBar bottomBar) {
        this.bar = bottomBar;
    }

    @Override
	public void onClick(View v) {
		// 按钮点击放大缩小动画
		bar.animateButton(v);
		// 提示用户：需要为“返回”键设置点击事件
		Toast.makeText(
				bar.getContext(),           // 获取当前上下文
				"please set click event on back key",  // 提示文本（设置返回键点击事件）
				Toast.LENGTH_SHORT          // 显示时间较短
		).show();
	}
} // 没有实现按键
