/*
 * Builds a navigation bar with back, home and menu buttons. A transparent area with weight 1 takes
 * the free space, and a 48dp black row holds the three 45dp buttons separated by equal-weight
 * spacers. Each button starts with a listener that only animates and shows a toast, and
 * setBtnOnClickListener swaps that for a ButtonClickDelegate that animates and then calls the
 * caller's code. In every per-button setter, keys 1, 2 and 3 select back, home and menu, and other
 * keys are ignored. setBarOrientation moves the row to a 48dp column at the side in landscape and
 * back under the free area otherwise.
 */
package com.smart.play.api;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	private ImageView back;
	private ImageView home;
	private ImageView menu;

	public BottomBar(Context context) {
		super(context);
		initView(context);
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Package-private so the click listeners can call it. The button shrinks to 80% about its
	 * centre in 200 ms, then the single REVERSE repeat grows it back, so a press takes 400 ms and
	 * ends at full size.
	 */
	final void animateButton(View view) {
		// 创建动画 (ScaleAnimation)，通过缩放实现动画效果
		ScaleAnimation scaleAnimation = new ScaleAnimation(
				1.0f, 0.8f, // X 轴从 1.0 缩小到 0.8
				1.0f, 0.8f, // Y 轴从 1.0 缩小到 0.8
				Animation.RELATIVE_TO_SELF, // 基于自身的相对位置
				0.5f, // 按钮中心点 X 轴
				Animation.RELATIVE_TO_SELF,
				0.5f  // 按钮中心点 Y 轴
		);
		scaleAnimation.setDuration(200);      // 动画持续时间 (毫秒)
		scaleAnimation.setRepeatCount(1);     // 重复次数 (缩小后再播放一次)
		scaleAnimation.setRepeatMode(Animation.REVERSE); // 动画播放完毕后反向播放 (回弹效果)
		scaleAnimation.setFillAfter(false);   // 动画结束后恢复到原始状态

		// 启动动画
		view.startAnimation(scaleAnimation);
	}

	private ImageView createBtn(Context context, View.OnClickListener listener) {
		ImageView btn = new ImageView(context);
		btn.setLayoutParams(new LayoutParams(dpToPx(45), dpToPx(45)));
		btn.setBackgroundColor(Color.TRANSPARENT);
		btn.setOnClickListener(listener);
		return btn;
	}

	/**
	 * Rounds to the nearest pixel: 45dp at density 2.75 is 123.75 + 0.5 = 124.25, truncated to 124
	 * px.
	 */
	private int dpToPx(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private ImageView getBtn(int key) {
		switch (key) {
			case 1: // 返回键
				return back;
			case 2: // 主页键
				return home;
			case 3: // 菜单键
				return menu;
			default:
				return null;
		}
	}

	private View getView(Context context) {
		View view = new View(context);
		// Width 0 with weight 1 lets the four spacers split the row's spare width equally, which
		// centres the buttons with even gaps; the 1dp height keeps the spacers practically
		// invisible.
		view.setLayoutParams(new LayoutParams(0, dpToPx(1), 1f));
		return view;
	}

	private void initView(Context context) {
		// The weight-1 area above and the fixed 48dp row below keep the button row at the bottom
		// 48dp of whatever height the parent gives this bar.
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);

		// 创建垂直方向的布局参数，用于子视图布局
		LayoutParams vlp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				0,
				1f
		);

		// 创建水平方向的布局参数，用于底部按钮行布局
		LayoutParams hlp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				dpToPx(48)
		);

		// 初始化顶部布局器
		topLayout = new LinearLayout(context);
		topLayout.setLayoutParams(vlp);
		topLayout.setBackgroundColor(Color.TRANSPARENT); // 完全透明背景
		addView(topLayout); // 将顶部布局添加到根容器中

		// 初始化底部整个布局
		bottomLayout = new LinearLayout(context);
		bottomLayout.setLayoutParams(hlp);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL); // 水平排列
		bottomLayout.setBackgroundColor(0XFF000000); // 黑色背景
		bottomLayout.setGravity(Gravity.CENTER); // 默认居中
		bottomLayout.addView(getView(context)); // 添加左侧间隔空间

		// Each default listener gets this bar so it can run animateButton and reach the bar's
		// context for its toast.
		back = createBtn(context, new BackKeyListener(this));
		bottomLayout.addView(back); // 添加按钮
		bottomLayout.addView(getView(context)); // 添加中间间隔空间

		home = createBtn(context, new HomeKeyListener(this));
		bottomLayout.addView(home); // 添加主页按钮
		bottomLayout.addView(getView(context)); // 添加中间间隔空间

		menu = createBtn(context, new MenuKeyListener(this));
		bottomLayout.addView(menu); // 添加菜单按钮
		bottomLayout.addView(getView(context)); // 添加右侧间隔空间

		// 将底部布局添加到根容器
		addView(bottomLayout);
	}

	/**
	 * Colours the root, which only shows through the transparent upper area; the button row keeps
	 * its own black background.
	 */
	public void setBarBackgroud(int color) {
		// 设置整体导航条的背景颜色（通过传入的颜色 int 值）
		setBackgroundColor(color);
	}

	public void setBarOrientation(int screenOrientation) {
		// 横屏时切换成水平布局，底部按钮排成竖排
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the root turns horizontal, so the free area takes the width and the
			// 48dp column sits at the right edge.
			setOrientation(LinearLayout.HORIZONTAL); // 根布局方向设为水平

			// 设置顶部布局宽高为填满水平空间
			LayoutParams vlp = new LayoutParams(
					0, ViewGroup.LayoutParams.MATCH_PARENT, 1f
			);
			topLayout.setLayoutParams(vlp);

			// 设置底部按钮区域宽度固定（48dp），高度填满
			LayoutParams hlp = new LayoutParams(
					dpToPx(48), ViewGroup.LayoutParams.MATCH_PARENT
			);
			bottomLayout.setLayoutParams(hlp);
			bottomLayout.setOrientation(LinearLayout.VERTICAL); // 按钮竖排
			bottomLayout.setGravity(Gravity.CENTER);           // 居中对齐
			// Rotating the column 180 degrees reverses the button order top to bottom; each button
			// gets another 180 degrees, making 360 in total, so the icons appear upright.
			bottomLayout.setRotation(180f);                    // 旋转 180 度显示

			// 所有按钮图标也同步旋转 180 度
			back.setRotation(180f);
			home.setRotation(180f);
			menu.setRotation(180f);
		}
		// 竖屏时恢复为垂直布局
		else {
			// Any orientation value other than landscape, including undefined, restores the
			// initial portrait layout and clears all rotations.
			setOrientation(LinearLayout.VERTICAL); // 根布局方向设为垂直

			// 设置顶部布局宽高为填满垂直空间
			LayoutParams vlp = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f
			);
			topLayout.setLayoutParams(vlp);

			// 设置底部按钮区域宽度填满，高度为 48dp
			LayoutParams hlp = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(48)
			);
			bottomLayout.setLayoutParams(hlp);
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL); // 按钮横排
			bottomLayout.setGravity(Gravity.CENTER);             // 居中对齐
			bottomLayout.setRotation(0f);                        // 不旋转

			// 所有按钮图标恢复默认方向
			back.setRotation(0f);
			home.setRotation(0f);
			menu.setRotation(0f);
		}
	}

	public void setBarVisibility(int visibility) {
		setVisibility(visibility);
	}


	public void setBtnIcon(int key, int resId) {
		ImageView btn = getBtn(key);
		if (btn != null) {
			btn.setImageResource(resId);
			// CENTER draws the image at its own size in the middle of the 45dp button without
			// scaling, so a larger icon is cropped.
			btn.setScaleType(ImageView.ScaleType.CENTER);
		}
	}

	public void setBtnOnClickListener(int key, final BtnOnClickListener listener) {
		View btn = getBtn(key);
		if (btn != null) {
			// The delegate replaces the default toast listener for this one button only.
			btn.setOnClickListener(new ButtonClickDelegate(this, listener));
		}
	}

	public void setBtnVisibility(int key, int visibility) {
		ImageView btn = getBtn(key);
		if (btn != null) {
			btn.setVisibility(visibility);
		}
	}

	public interface BtnOnClickListener {
		void onClick(View view);
	}

}
