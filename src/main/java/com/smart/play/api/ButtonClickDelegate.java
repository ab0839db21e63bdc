/*
 * Wraps a caller's BtnOnClickListener so each click first plays the bar's shrink-and-return
 * animation on the tapped view, then passes that same view to the caller.
 */
package com.smart.play.api;

import android.view.View;

class ButtonClickDelegate implements View.OnClickListener {

    final BottomBar bar;
    final BottomBar.BtnOnClickListener listener;

    public ButtonClickDelegate(BottomBar bottomBar, BottomBar.BtnOnClickListener listener) {
        this.bar = bottomBar;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // 播放点击动画效果
        bar.animateButton(view);

        // 调用外部监听器的回调
        listener.onClick(view);
    }
}
