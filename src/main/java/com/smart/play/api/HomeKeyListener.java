/*
 * Default click handler that BottomBar puts on the home button: it plays the bar's press animation
 * on the tapped view, then shows a short toast asking for a real handler.
 */
package com.smart.play.api;

import android.view.View;
import android.widget.Toast;

class HomeKeyListener implements View.OnClickListener{

	final BottomBar bar;

    public HomeKeyListener(BottomBar bottomBar) {
        this.bar = bottomBar;
    }

    @Override
	public void onClick(View view) {
		// 按钮点击时触发动画效果
		// 按钮点击放大缩小动画
		bar.animateButton(view);
		// 提示用户需要为“主页”键设置点击事件
		Toast.makeText(
				bar.getContext(),        // 获取上下文
				"please set click event on home key",  // 提示信息
				Toast.LENGTH_SHORT       // 提示显示时间较短
		).show();
	}
} //没有实现按键
