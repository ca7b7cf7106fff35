/*
 * Helpers for an activity window's layout: reading a status-bar height from the top padding of a
 * root view's single child, and turning the window's fullscreen flag on or off. Fullscreen state
 * is read from the window's layout flags through FtViewHelper.isFullScreen, and the setter reads
 * it again after any change to report the outcome.
 */
package com.brarelix.sdk.base.viewtool;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FtActivityViewTools {

	/**
	 * Returns the top padding of the root's only child when that child is a LinearLayout or
	 * FrameLayout, and -1 for a null root, a root with zero or several children, or any other
	 * child type.
	 */
	public static final int getActivityStatusBarHeight(FrameLayout rootView) {
		if (rootView == null) {
			return -1;
		} else {
			if (rootView.getChildCount() == 1 
					&& rootView.getChildAt(0) instanceof LinearLayout) {
				LinearLayout contentView = (LinearLayout) rootView.getChildAt(0);
				if (contentView != null) {
					return contentView.getPaddingTop();
				}
			} else if (rootView.getChildCount() == 1 
					&& rootView.getChildAt(0) instanceof FrameLayout) {
				FrameLayout contentView = (FrameLayout) rootView.getChildAt(0);
				if (contentView != null) {
					return contentView.getPaddingTop();
				}
			} else {
				return -1;
			}
			return -1;
		}
	}
	
	/**
	 * get status of container if is fullscreen or not
	 * 
	 * @param activity
	 *            activity to check
	 * @return true if is fullscreen;false if not
	 */
	public static final boolean isActivityFullScreen(Activity activity) {
		return FtViewHelper.isFullScreen(activity.getWindow().getAttributes().flags);
	}

	/**
	 * set activity full screen mode
	 * 
	 * @param activity
	 *            activity container
	 * @param enableFullScreen
	 *            set full screen or not
	 */
	public static final boolean setActivityFullScreen(Activity activity,
			final boolean enableFullScreen) {
		// Returns whether the window ends in the requested state: true when fullscreen was asked
		// for and is set, or was turned off and is clear; false for a null activity.
		if (activity != null) {
			if (enableFullScreen) {
				if (!isActivityFullScreen(activity)) {
					activity.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					if (isActivityFullScreen(activity)) {
						return true;
					} else {
						return false;
					}
				} else {
					if (isActivityFullScreen(activity)) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				if (isActivityFullScreen(activity)) {
					activity.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					if (isActivityFullScreen(activity)) {
						return false;
					} else {
						return true;
					}
				} else {
					if (isActivityFullScreen(activity)) {
						return false;
					} else {
						return true;
					}
				}
			}
		} else {
			return false;
		}
	}
}
