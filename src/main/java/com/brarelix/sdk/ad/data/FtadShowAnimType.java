/*
 * Banner switch animations; AdConfig.showAnimType picks one and defaults to anim_random.
 */
package com.brarelix.sdk.ad.data;

/**
 * 广告切换动画类型, 见 AdAnimations
 */
public enum FtadShowAnimType {
	anim_random,
	anim_none,
	anim_alpha,
	anim_turn,
	anim_alpha_turn,
	anim_slide_from_left,
	anim_slide_from_right,
	anim_slide_from_top,
	anim_slide_from_bottom,
	anim_slide_hor,
	anim_slide_ver,
	anim_slide,
	anim_slide_alpha,
	anim_slide_turn
}
