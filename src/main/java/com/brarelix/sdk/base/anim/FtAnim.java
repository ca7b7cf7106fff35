/*
 * Factory for view animations, each a new object lasting 500 ms, so callers never share animation
 * state. Slide animations move by fractions of the view's own size. The two translate animations
 * move by the parent's width.
 */
package com.brarelix.sdk.base.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 每次返回新的动画: 淡入淡出, 从某边滑入 / 向某边滑出, 以及横穿父容器的平移.
 */
public final class FtAnim {

	private static final long DURATION = 500;

	public static final Animation getFadeInAnim() {
		return timed(new AlphaAnimation(0f, 1f));
	}

	public static final Animation getFadeOutAnim() {
		return timed(new AlphaAnimation(1f, 0f));
	}

	public static final Animation getSlideLeftInAnim() {
		// fromX -1 relative to self starts one own width to the left and ends at the view's place.
		return slide(-1f, 0f, 0f, 0f);
	}

	public static final Animation getSlideLeftOutAnim() {
		return slide(0f, -1f, 0f, 0f);
	}

	public static final Animation getSlideRightInAnim() {
		return slide(1f, 0f, 0f, 0f);
	}

	public static final Animation getSlideRightOutAnim() {
		return slide(0f, 1f, 0f, 0f);
	}

	public static final Animation getSlideTopInAnim() {
		return slide(0f, 0f, -1f, 0f);
	}

	public static final Animation getSlideTopOutAnim() {
		// Ends one own height above the view's place.
		return slide(0f, 0f, 0f, -1f);
	}

	public static final Animation getSlideBottomInAnim() {
		return slide(0f, 0f, 1f, 0f);
	}

	public static final Animation getSlideBottomOutAnim() {
		return slide(0f, 0f, 0f, 1f);
	}

	/**
	 * 从父容器右边向左平移到位
	 */
	public static final Animation getTranslateLeftAnim() {
		// Starts one parent width to the right and ends in place; Y stays unchanged.
		return timed(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f));
	}

	/**
	 * 向右平移出父容器
	 */
	public static final Animation getTranslateRightAnim() {
		return timed(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f));
	}

	/**
	 * Each argument is a fraction of the view's own size; for example, fromX 1 starts one full
	 * width to the right.
	 */
	private static final Animation slide(float fromX, float toX, float fromY, float toY) {
		return timed(new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY));
	}

	/**
	 * Sets the shared 500 ms and returns the same object, so callers can wrap a constructor call.
	 */
	private static final Animation timed(Animation anim) {
		anim.setDuration(DURATION);
		return anim;
	}
}
