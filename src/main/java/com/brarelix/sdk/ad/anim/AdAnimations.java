/*
 * Maps the global AdConfig.showAnimType setting plus a running index to an Android Animation for
 * an ad appearing or disappearing. getShowAnimation and getHideAnimation share the same branch
 * structure. A fixed type always gives one animation. A mixed type rotates through a set by the
 * index's remainder, so consecutive indexes vary the effect. Both methods read the same
 * showAnimType, so a show and a hide for the same index form a mirrored pair. anim_none and any
 * type not listed here give null.
 */
package com.brarelix.sdk.ad.anim;

import android.view.animation.Animation;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.data.FtadShowAnimType;
import com.brarelix.sdk.base.anim.FtAnim;

public final class AdAnimations {
	
	/**
	 * Returns null when no animation should play, so callers must handle null. The index only
	 * matters for the rotating types, and any int is accepted. Java's % keeps the sign, so a
	 * negative index yields a negative remainder. That remainder lands in a default branch, or in
	 * the odd branch of a two-way split.
	 */
	public static final Animation getShowAnimation(final int index) {
		
		
		Animation ret = null;
		if(AdConfig.showAnimType == FtadShowAnimType.anim_random) {
		
			// Remainder 2 has no case of its own and is handled by default, together with negative
			// remainders. Index 8 gives 2 and slides in from the left; index -1 gives -1 and also
			// slides in from the left.
			switch (index % 6) {
			case 0:
				ret = FtAnim.getFadeInAnim();
				break;
			case 1:
				ret = FtAnim.getTranslateLeftAnim();
				break;
			default:
				ret = FtAnim.getSlideLeftInAnim();
				break;
			case 3:
				ret = FtAnim.getSlideRightInAnim();
				break;
			case 4:
				ret = FtAnim.getSlideTopInAnim();
				break;
			case 5:
				ret = FtAnim.getSlideBottomInAnim();
				break;
			
			}
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_none) {
			
			// must be null.

		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_alpha) {
			
			ret = FtAnim.getFadeInAnim();

		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_turn) {
			
			ret = FtAnim.getTranslateLeftAnim();
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_alpha_turn) {
			
			// Even indexes fade and odd ones translate: index 0 fades, 1 translates and 2 fades
			// again.
			if(index % 2 == 0) {
				ret = FtAnim.getFadeInAnim();
			} else {
				ret = FtAnim.getTranslateLeftAnim();
			}
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_from_left) {
			
			ret = FtAnim.getSlideLeftInAnim();
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_from_right) {
			
			ret = FtAnim.getSlideRightInAnim();
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_from_top) {
			
			ret = FtAnim.getSlideTopInAnim();
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_from_bottom) {
			
			ret = FtAnim.getSlideBottomInAnim();
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_hor) {
			
			if(index % 2 == 0) {
				ret = FtAnim.getSlideLeftInAnim();
			} else {
				ret = FtAnim.getSlideRightInAnim();
			}
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_ver) {
			
			if(index % 2 == 0) {
				ret = FtAnim.getSlideTopInAnim();
			} else {
				ret = FtAnim.getSlideBottomInAnim();
			}
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide) {
			
			// This is a cycle of four: remainder 0 slides from the right, 1 from the top and 2
			// from the bottom. Remainder 3 and negative remainders fall to default and slide from
			// the left, so index 7 gives 3 and slides from the left.
			switch (index % 4) {
			
			case 0:
				ret = FtAnim.getSlideRightInAnim();
				break;
			case 1:
				ret = FtAnim.getSlideTopInAnim();
				break;
			case 2:
				ret = FtAnim.getSlideBottomInAnim();
				break;
			default:
				ret = FtAnim.getSlideLeftInAnim();
				break;
			
			}
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_alpha) {

			// Four slides are followed by a fade: remainder 4, for example index 9, reaches
			// default and fades in.
			switch (index % 5) {
			
			case 0:
				ret = FtAnim.getSlideRightInAnim();
				break;
			case 1:
				ret = FtAnim.getSlideTopInAnim();
				break;
			case 2:
				ret = FtAnim.getSlideBottomInAnim();
				break;
			case 3:
				ret = FtAnim.getSlideLeftInAnim();
				break;
			default:
				ret = FtAnim.getFadeInAnim();
				break;
			
			}
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_turn) {
			
			// Uses the same four slides as anim_slide_alpha, but the fifth step, remainder 4,
			// translates instead of fading.
			switch (index % 5) {
			
			case 0:
				ret = FtAnim.getSlideRightInAnim();
				break;
			case 1:
				ret = FtAnim.getSlideTopInAnim();
				break;
			case 2:
				ret = FtAnim.getSlideBottomInAnim();
				break;
			case 3:
				ret = FtAnim.getSlideLeftInAnim();
				break;
			default:
				ret = FtAnim.getTranslateLeftAnim();
				break;
			
			}
			
		}
		
		return ret;
		
	}
	
	/**
	 * Mirrors getShowAnimation branch for branch, choosing out animations, and translate-right
	 * where the show side uses translate-left. It also reads showAnimType, so passing the same
	 * index for show and hide gives a matching pair. Null again means no animation.
	 */
	public static final Animation getHideAnimation(final int index) {
		
		Animation ret = null;
		if(AdConfig.showAnimType == FtadShowAnimType.anim_random) {
		
			// As in the show case, remainder 2 and negative remainders take default and slide out
			// to the left.
			switch (index % 6) {
			case 0:
				ret = FtAnim.getFadeOutAnim();
				break;
			case 1:
				ret = FtAnim.getTranslateRightAnim();
				break;
			default:
				ret = FtAnim.getSlideLeftOutAnim();
				break;
			case 3:
				ret = FtAnim.getSlideRightOutAnim();
				break;
			case 4:
				ret = FtAnim.getSlideTopOutAnim();
				break;
			case 5:
				ret = FtAnim.getSlideBottomOutAnim();
				break;
			
			}
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_none) {
			
			// must be null.

		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_alpha) {
			
			ret = FtAnim.getFadeOutAnim();

		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_turn) {
			
			ret = FtAnim.getTranslateRightAnim();
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_alpha_turn) {
			
			if(index % 2 == 0) {
				ret = FtAnim.getFadeOutAnim();
			} else {
				ret = FtAnim.getTranslateRightAnim();
			}
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_from_left) {
			
			ret = FtAnim.getSlideLeftOutAnim();
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_from_right) {
			
			ret = FtAnim.getSlideRightOutAnim();
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_from_top) {
			
			ret = FtAnim.getSlideTopOutAnim();
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_from_bottom) {
			
			ret = FtAnim.getSlideBottomOutAnim();
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_hor) {
			
			if(index % 2 == 0) {
				ret = FtAnim.getSlideLeftOutAnim();
			} else {
				ret = FtAnim.getSlideRightOutAnim();
			}
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_ver) {
			
			if(index % 2 == 0) {
				ret = FtAnim.getSlideTopOutAnim();
			} else {
				ret = FtAnim.getSlideBottomOutAnim();
			}
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide) {
			
			switch (index % 4) {
			
			case 0:
				ret = FtAnim.getSlideRightOutAnim();
				break;
			case 1:
				ret = FtAnim.getSlideTopOutAnim();
				break;
			case 2:
				ret = FtAnim.getSlideBottomOutAnim();
				break;
			default:
				ret = FtAnim.getSlideLeftOutAnim();
				break;
			
			}
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_alpha) {

			switch (index % 5) {
			
			case 0:
				ret = FtAnim.getSlideRightOutAnim();
				break;
			case 1:
				ret = FtAnim.getSlideTopOutAnim();
				break;
			case 2:
				ret = FtAnim.getSlideBottomOutAnim();
				break;
			case 3:
				ret = FtAnim.getSlideLeftOutAnim();
				break;
			default:
				ret = FtAnim.getFadeOutAnim();
				break;
			
			}
			
		} else if(AdConfig.showAnimType == FtadShowAnimType.anim_slide_turn) {
			
			switch (index % 5) {
			
			case 0:
				ret = FtAnim.getSlideRightOutAnim();
				break;
			case 1:
				ret = FtAnim.getSlideTopOutAnim();
				break;
			case 2:
				ret = FtAnim.getSlideBottomOutAnim();
				break;
			case 3:
				ret = FtAnim.getSlideLeftOutAnim();
				break;
			default:
				ret = FtAnim.getTranslateRightAnim();
				break;
			
			}
			
		}
		
		return ret;
	}

}
