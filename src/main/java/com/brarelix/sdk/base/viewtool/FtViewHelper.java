/*
 * View helpers: shared match-parent and wrap-content layout params, a full-screen flag test and
 * detaching a view from its parent.
 */
package com.brarelix.sdk.base.viewtool;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

public final class FtViewHelper {

	/**
	 * This is one shared instance, so every addView call that passes it gets the same object, and
	 * changing its fields would affect all of them.
	 */
	public static final ViewGroup.LayoutParams fflayout = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	public static final ViewGroup.LayoutParams wwlayout = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	public static final boolean isFullScreen(int windowFlags) {
		return (windowFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	public static final void removeViewFromSuperView(View view) {
		if (view != null) {
			ViewParent parent = view.getParent();
			// Only a ViewGroup parent can remove a child; a null parent or any other ViewParent
			// leaves the view as it is.
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
		}
	}
}
